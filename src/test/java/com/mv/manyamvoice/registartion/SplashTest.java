/*
 * Drives the launch screen by starting it with launcher or link intents, idling the main looper
 * past its delay and reading the next started activity. Layout and language checks look at the
 * screen and the session right after start. Deep-link tests set up a post and a logged-in session
 * through the server and session helpers first, then expect the post screen with matching extras,
 * or login when no one is signed in.
 */
package com.mv.manyamvoice.registartion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.home.IndividuvalPostDetails;

import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** What LaunchTest leaves out: the two layouts, the version, the first-launch language, deep links. */
public class SplashTest extends AppTestBase {

    private static Splash launch() {
        // Starts the splash with the same intent the home-screen launcher would send.
        return start(Splash.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    private static ViewGroup layout(Splash splash) {
        // The first child of the content frame is the root of whichever layout the splash chose.
        return (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launchesAlternateTheTwoLayoutsAndShowTheVersion() {
        Splash first = launch();
        Splash second = launch();
        Splash third = launch();
        // The layout alternates on each launch, starting with the relative layout in a fresh app.
        assertTrue(layout(first) instanceof RelativeLayout);
        assertTrue(layout(second) instanceof LinearLayout);
        assertTrue(layout(third) instanceof RelativeLayout);
        assertEquals("1.0", ((TextView) second.findViewById(R.id.activity_splash_version)).getText().toString());
    }

    @Test
    public void firstLaunchEverSetsTeluguAndLaterLaunchesKeepTheChoice() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_SMS); // else the permission screen comes first
        Splash splash = launch();
        // Telugu is already set during start, before the delay has run.
        assertEquals("te", session().getLanguage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Login login = next(splash, Login.class);
        assertEquals("లాగిన్", ((TextView) login.findViewById(R.id.activity_login_getlogin_btn)).getText().toString());

        session().setLanguage("en");
        // A later launch must keep the saved English choice.
        launch();
        assertEquals("en", session().getLanguage());
    }

    @Test
    public void theNextScreenOpensOnceAfterAPauseAndNotAtAllAfterBack() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_SMS);
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, launcher).setup();
        // The pause comes one second in, so the delay is interrupted midway; after resume, three
        // more seconds must start login exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Login.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // A second read returning null shows that no duplicate start was queued.
        assertNull(shadowOf(app()).getNextStartedActivity());

        ActivityController<Splash> left = Robolectric.buildActivity(Splash.class, launcher).setup();
        // Back followed by destroying the splash must cancel the pending move to login.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void postLinkOpensThePostWhenLoggedIn() {
        NewsServer.User ravi = registerUser("Ravi", "9000000002");
        // The post is created through the server, so its id is a real one.
        serverPost("new_newspost", "uid=" + ravi.id + "&title=Paderu road opened&description=Work done&category=1&type=0");
        String id = server.posts().get(0).id;
        session().setuserID(ravi.id);
        session().LoggedIn();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://newsportal.example/" + id));
        // Confirms that the manifest routes view links of this form to the splash screen.
        assertEquals(Splash.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Splash splash = start(Splash.class, link);
        IndividuvalPostDetails details = next(splash, IndividuvalPostDetails.class);
        assertEquals(id, details.getIntent().getStringExtra("id"));
        // The post screen gets the id from the link and a back extra of "0".
        assertEquals("0", details.getIntent().getStringExtra("back"));
        waitFor("the post", () -> "Paderu road opened".equals(
                ((TextView) details.findViewById(R.id.content_ind_post_det_title_tv)).getText().toString()));
    }

    @Test
    public void postLinkOpensLoginWhenLoggedOut() {
        Splash splash = start(Splash.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://newsportal.example/1")));
        Login login = next(splash, Login.class);
        // The logged-out path passes "0" under the allowPer extra.
        assertEquals("0", login.getIntent().getStringExtra("allowPer"));
    }
}
