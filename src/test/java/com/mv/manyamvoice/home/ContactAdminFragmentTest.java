/*
 * Robolectric test of the contact-admin page reached from the Welcome menu. It taps send with an
 * empty box and checks that nothing reaches the server. It then sends real text and checks the
 * stored message, the sender id and the reply toast.
 */
package com.mv.manyamvoice.home;

import static com.mv.manyamvoice.sidemenu.WelcomeTest.welcome;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.sidemenu.Welcome;

import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContactAdminFragmentTest extends AppTestBase {

    @Test
    public void messageIsSentAndAnEmptyOneRefused() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        signIn(ravi);
        Welcome w = welcome();
        click(w, R.id.home_nav_contact_ll);
        click(w, R.id.contact_fab);
        // An empty message brings up the contact_msg toast and stores no contact on the server.
        assertEquals(w.getString(R.string.contact_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.contacts().size());

        EditText text = w.findViewById(R.id.contact_et);
        text.setText("The road to Paderu is closed");
        click(w, R.id.contact_fab);
        // The box is emptied when the reply arrives, so this wait marks the point at which the
        // send has finished.
        waitFor("the reply", () -> text.getText().length() == 0);
        assertEquals("The road to Paderu is closed", server.contacts().get(0).get("message"));
        // The message is stored under the signed-in user's id.
        assertEquals(ravi.id, server.contacts().get(0).get("uid"));
        assertEquals("Thank you, your message has been sent", ShadowToast.getTextOfLatestToast());
    }
}
