/*
 * Checks the Welcome screen that hosts the drawer and its fragments. It covers the header with
 * round picture, name and number, the headline ticker and the ad popup. It also covers the logo
 * that flips between playing and still, the one-time showcase and the admin message. The remaining
 * checks are the drawer entries, a guest's refusal of My News, and the toolbar's location, search
 * and filter buttons. welcome resets the static Welcome.status before each start, and other test
 * classes import it for that reason. shown and title read the current fragment and the toolbar
 * text.
 */
package com.mv.manyamvoice.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.home.ContactAdminFragment;
import com.mv.manyamvoice.home.IndividuvalPostDetails;
import com.mv.manyamvoice.home.Location;
import com.mv.manyamvoice.home.NewsFragment;
import com.mv.manyamvoice.home.NewsSearch;
import com.mv.manyamvoice.widget.AutoScrollViewPager;
import com.mv.manyamvoice.widget.GifView;

import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

public class WelcomeTest extends AppTestBase {

    /** Starts Welcome as in a new process, where the static filter toggle is still off. */
    public static Welcome welcome() {
        // Static state survives between tests in one JVM, so it is reset on every start.
        Welcome.status = false;
        return start(Welcome.class, new Intent(app(), Welcome.class));
    }

    private static Fragment shown(Welcome w) {
        return w.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    private static String title(Welcome w) {
        return ((TextView) w.findViewById(R.id.toolbar_tv)).getText().toString();
    }

    @Test
    public void welcomeShowsHeaderHeadlinesAdShowcaseAndLogo() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        serverPost("new_newspost", "uid=" + ravi.id + "&title=Bridge+opened&language=en");
        signIn(ravi);
        // The header picture is loaded from this server path and must end up rounded.
        session().setProfilePic(server.baseUrl() + "uploads/ad_1.png");
        Welcome w = welcome();

        ImageView pic = w.findViewById(R.id.welcome_pic_iv);
        waitFor("the round picture", () -> pic.getDrawable() instanceof RoundedBitmapDrawable);
        assertEquals("Ravi", ((TextView) w.findViewById(R.id.welcome_username_tv)).getText().toString());
        assertEquals("9000000001", ((TextView) w.findViewById(R.id.welcome_phn_tv)).getText().toString());
        AutoScrollViewPager ticker = w.findViewById(R.id.welcome_vp);
        // One headline for the one post made above.
        waitFor("headlines", () -> ticker.getAdapter() != null && ticker.getAdapter().getCount() == 1);
        // The ad dialog appears once its reply arrives; the id of that ad is then stored as
        // add_id.
        waitFor("the ad", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("the last ad shown is kept", "1", session().getStringData("add_id"));

        GifView logo = w.findViewById(R.id.logo_gif);
        boolean playing = logo.isPlaying();
        // Advancing 1200 ms must flip the logo once, whatever state it started in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("the logo toggles every 1.2 s", !playing, logo.isPlaying());
        ArrayList<View> found = new ArrayList<>();
        // found collects views showing the showcase text and is reused below, so a size still at 1
        // shows the second Welcome added none.
        w.getWindow().getDecorView().findViewsWithText(found, w.getString(R.string.post_tut), View.FIND_VIEWS_WITH_TEXT);
        assertEquals("the showcase over the add button", 1, found.size());
        Welcome second = welcome();
        // Gives the second start 600 ms for any showcase to appear before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        second.getWindow().getDecorView().findViewsWithText(found, w.getString(R.string.post_tut), View.FIND_VIEWS_WITH_TEXT);
        assertEquals("the showcase is shown on first use only", 1, found.size());

        TextView headline = ticker.findViewById(R.id.row_headline_sctv);
        // The ticker prefixes each headline with a star character.
        assertEquals("\u2606 Bridge opened", headline.getText().toString());
        // English text must not use the NATS font loaded from assets.
        assertNotEquals("an English headline keeps the default font",
                Typeface.createFromAsset(w.getAssets(), "fonts/NATS.otf"), headline.getTypeface());
        headline.performClick();
        // Tapping the headline opens the post's details with its server id.
        assertEquals(server.posts().get(0).id, next(w, IndividuvalPostDetails.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void logoTogglesEvery1200MsAfterAPauseWithoutAStop() {
        signIn(registerUser("Ravi", "9000000001"));
        Welcome.status = false;
        // A pause without a stop, as when a permission dialog covers the screen.
        Welcome w = Robolectric.buildActivity(Welcome.class, new Intent(app(), Welcome.class)).setup().pause().resume().get();
        // Runs the work posted during the pause and resume, so the logo's toggling is running
        // before the interval is measured.
        shadowOf(Looper.getMainLooper()).idle();
        GifView logo = w.findViewById(R.id.logo_gif);
        boolean playing = logo.isPlaying();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // After a pause followed directly by resume, the logo must still flip within one interval.
        assertEquals(!playing, logo.isPlaying());
    }

    @Test
    public void adminMessageKeptInTheSessionShowsOnce() {
        signIn(registerUser("Ravi", "9000000001"));
        session().setStringData("adminmsgpopup", "show");
        session().setStringData("admin_alertmessage", "Notice");
        session().setStringData("admin_message", "Roads closed today");
        welcome();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Roads closed today", shadowOf(popup).getMessage().toString());
        // The popup flag flips to "no" once shown, so the second welcome below shows nothing.
        assertEquals("no", session().getStringData("adminmsgpopup"));
        // reset clears the recorded dialog, so a null result afterwards proves no new popup
        // appeared.
        ShadowAlertDialog.reset();
        welcome();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        signIn(ravi);
        Welcome w = welcome();
        click(w, R.id.home_nav_profile_ll);
        assertTrue(shown(w) instanceof Profile);
        assertEquals(w.getString(R.string.profile), title(w));
        click(w, R.id.home_nav_settings_ll);
        assertTrue(shown(w) instanceof NotificationsFragment);
        click(w, R.id.home_nav_contact_ll);
        assertTrue(shown(w) instanceof ContactAdminFragment);
        click(w, R.id.home_nav_news_ll);
        assertTrue(shown(w) instanceof NewsFragment);
        assertEquals(w.getString(R.string.nav_my_posts), title(w));
        click(w, R.id.home_nav_home_ll);
        assertTrue(shown(w) instanceof Home);

        click(w, R.id.home_nav_share_ll);
        // Share starts a chooser that wraps the send intent, whose text must be the share link
        // string.
        Intent chooser = shadowOf(w).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(w.getString(R.string.link_3_share), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void guestIsRefusedMyNews() {
        // A guest account is made on the server; as the only user, it is users().get(0).
        serverPost("guestLogin", "deviceid=d1&state=1&district=1&mandal=1&city=1&language=en");
        signIn(server.users().get(0));
        Welcome w = welcome();
        assertEquals("GUEST USER", ((TextView) w.findViewById(R.id.welcome_username_tv)).getText().toString());
        click(w, R.id.home_nav_news_ll);
        // A guest tapping My News gets the post_error alert and stays on Home.
        assertEquals(w.getString(R.string.post_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shown(w) instanceof Home);
    }

    @Test
    public void toolbarOpensLocationFilterAndSearch() {
        signIn(registerUser("Ravi", "9000000001"));
        Welcome w = welcome();
        click(w, R.id.welcome_loc_rl);
        // Each toolbar button starts its activity, and next checks each one in turn from the same
        // Welcome.
        next(w, Location.class);
        click(w, R.id.welcome_search_rl);
        next(w, NewsSearch.class);
        View filter = w.findViewById(R.id.fragment_home_filter);
        click(w, R.id.welcome_filter_rl);
        // The filter button toggles the panel: the first click shows it and the second hides it.
        assertEquals(View.VISIBLE, filter.getVisibility());
        click(w, R.id.welcome_filter_rl);
        assertEquals(View.GONE, filter.getVisibility());
    }
}
