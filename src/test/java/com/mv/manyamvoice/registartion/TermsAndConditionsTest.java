/*
 * Exercises the terms screen two ways: from sign-up, where the web view must load the server's
 * English terms page and that page must hold the expected heading; and opened directly against a
 * base URL that answers plain text, where the progress dialog must still close. The second test
 * reassigns the static RestBase.BASE_URL so the screen's request goes to that path.
 */
package com.mv.manyamvoice.registartion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.RestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

public class TermsAndConditionsTest extends AppTestBase {

    @Test
    public void theLinkOnSignUpOpensThePageThatTcdataNames() throws Exception {
        SignUp signUp = start(SignUp.class, new Intent(app(), SignUp.class));
        click(signUp, R.id.activity_signup_termsandcond_tv);
        TermsAndConditions terms = next(signUp, TermsAndConditions.class);

        WebView web = terms.findViewById(R.id.content_trems_and_conditions_wv);
        // The page loads asynchronously, so the test waits until the shadow web view records a URL
        // before comparing it.
        waitFor("the terms page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.baseUrl() + "terms?language=en", shadowOf(web).getLastLoadedUrl());
        // Fetches the loaded URL over a real stream; the "\A" delimiter makes next() return the
        // whole body as one token.
        try (Scanner page = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(page.next().contains("<h2>Terms and conditions</h2>"));
        }
    }

    @Test
    public void aReplyThatIsNotJsonStillClosesTheLoadingDialog() {
        RestBase.BASE_URL = server.baseUrl() + "uploads/"; // the server answers "Not found" as plain text
        start(TermsAndConditions.class, new Intent(app(), TermsAndConditions.class));
        // Taken right after start, before settle lets the request finish, so this is the dialog
        // shown while loading.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        settle();
        assertFalse(loading.isShowing());
    }
}
