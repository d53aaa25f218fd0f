/*
 * Checks the text-only post against the local NewsServer, then looks for the stored post in
 * Welcome's feed. The screen is driven through its fields, its category, a date picker limited to
 * today onward, and a state/district/mandal/city dialog filled from server replies. It also covers
 * who may post, set through the session's user_type and block_status, and the checks made before
 * sending. A refused or unanswered send must leave the send button usable for a retry. Several
 * tests change RestBase.BASE_URL to a path the server refuses, a busy server, or a front that
 * loses the category list.
 */
package com.mv.manyamvoice.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.RestBase;
import com.mv.manyamvoice.sidemenu.Welcome;
import com.sun.net.httpserver.HttpServer;

import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** A text post from Welcome's add button, who may post, and the checks before sending. */
public class AddPostTest extends AddPostTestBase {

    @Test
    public void textPostWithDateAndLocationIsStoredAndShownInTheFeed() {
        NewsServer.User ravi = signIn("Ravi", "9000000001");
        AddPostActivity add = openFromWelcome();
        ((EditText) add.findViewById(R.id.add_post_headline_et)).setText("Road opened at Chintapalle");
        ((EditText) add.findViewById(R.id.add_post_news_et)).setText("The new road is open to buses.");
        // Selecting spinner position 2 reaches the server as category "3", as checked after
        // submitting.
        add.add_post_category_sp.setSelection(2);

        Calendar in2 = Calendar.getInstance();
        in2.add(Calendar.DAY_OF_MONTH, 2);
        // The date field starts two days ahead, in MM/dd/yyyy with the US locale.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(in2.getTime()),
                ((TextView) add.findViewById(R.id.add_post_date_tv)).getText().toString());
        click(add, R.id.add_post_date_tv);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // Allows a minute of slack between the picker's minDate and this clock reading.
        assertTrue(Math.abs(picker.getDatePicker().getMinDate() - System.currentTimeMillis()) < 60000); // from today
        Calendar in5 = Calendar.getInstance();
        in5.add(Calendar.DAY_OF_MONTH, 5);
        picker.updateDate(in5.get(Calendar.YEAR), in5.get(Calendar.MONTH), in5.get(Calendar.DAY_OF_MONTH));
        // Five days ahead is chosen on screen and must reach the server in yyyy-MM-dd form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        click(add, R.id.add_post_location_iv);
        Dialog location = dialog();
        // Each pick waits until the server-filled list holds the name, so the spinners are chosen
        // in order from state down to city.
        pick(location, R.id.add_post_state_sp, "Telangana");
        pick(location, R.id.add_post_dis_sp, "Bhadradri Kothagudem");
        pick(location, R.id.add_post_mandal_sp, "Bhadrachalam");
        pick(location, R.id.add_post_city_sp, "Bhadrachalam");
        clickIn(location, R.id.add_post_ok_tv);

        Welcome welcome = submit(add);
        NewsServer.Post post = server.posts().get(0);
        assertEquals("Road opened at Chintapalle", post.title);
        assertEquals("The new road is open to buses.", post.description);
        assertEquals(ravi.id, post.uid);
        assertEquals("3", post.category);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(in5.getTime()), post.expdate);
        // On the local server these four names have the ids 2, 3, 5 and 8.
        assertEquals("2/3/5/8", post.state + "/" + post.district + "/" + post.mandal + "/" + post.city);
        assertEquals("0", post.type);
        assertTrue(post.images.isEmpty());
        // The feed fills later, so the test polls until a shown TextView holds the headline.
        waitFor("the post in the feed", () -> shows(welcome.getWindow().getDecorView(), "Road opened at Chintapalle"));
    }

    @Test
    public void guestIsRefusedAndBlockedUserHasNoAddButton() {
        NewsServer.User u = signIn("Guest", "9000000002");
        // user_type "2" marks the session as a guest's.
        session().setStringData("user_type", "2");
        Welcome welcome = start(Welcome.class, new Intent(app(), Welcome.class));
        click(welcome, R.id.fab);
        // The add button starts nothing and raises an alert with post_error.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertEquals(welcome.getString(R.string.post_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        settle(); // the guest's feed reply brings blocked_status "0" into the session

        // The member is then blocked both in the session and on the server, and a fresh Welcome
        // hides the add button.
        session().setStringData("user_type", "1");
        session().setStringData("block_status", "1");
        server.setBlocked(u.id, true);
        welcome = start(Welcome.class, new Intent(app(), Welcome.class));
        assertEquals(View.GONE, welcome.findViewById(R.id.fab).getVisibility());
        // A blocked user reaching the screen some other way (a share) is sent back to Welcome.
        AddPostActivity add = start(AddPostActivity.class, new Intent(app(), AddPostActivity.class));
        // The screen finishes itself at once and starts Welcome.
        assertTrue(add.isFinishing());
        assertEquals(Welcome.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void titleLocationAndCategoryAreRequired() {
        signIn("Ravi", "9000000001");
        // Empties the state stored in the session before the screen opens.
        session().setState("");
        AddPostActivity add = openFromWelcome();
        // With no headline, the title check fires first.
        click(add, R.id.add_post_tv);
        assertEquals(add.getString(R.string.validate_title), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.add_post_headline_et)).setText("Market day moved");
        // A headline alone still gives validate_details.
        click(add, R.id.add_post_tv);
        assertEquals(add.getString(R.string.validate_details), ShadowToast.getTextOfLatestToast());

        click(add, R.id.add_post_location_iv);
        Dialog location = dialog();
        pick(location, R.id.add_post_state_sp, "Telangana");
        clickIn(location, R.id.add_post_ok_tv);
        // A state without the lower levels gives the same toast, keeps the dialog open and sends
        // nothing.
        assertEquals(add.getString(R.string.validate_details), ShadowToast.getTextOfLatestToast());
        assertTrue(location.isShowing());
        assertTrue(server.posts().isEmpty());

        // Without the category list (the server did not answer it) no category can be chosen.
        RestBase.BASE_URL = server.baseUrl() + "down/";
        // Opened after BASE_URL points at a path the server does not know, so its category request
        // is refused.
        AddPostActivity offline = start(AddPostActivity.class, new Intent(app(), AddPostActivity.class));
        ((EditText) offline.findViewById(R.id.add_post_headline_et)).setText("Market day moved");
        click(offline, R.id.add_post_tv);
        // The toast comes from offline; add is used only to read the string.
        assertEquals(add.getString(R.string.validate_cat), ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
    }

    /** Waits for the toast of a reply that the server refused (the address of a request it lacks). */
    static void refused() {
        // String.valueOf turns a missing toast into "null", so polling goes on until a toast
        // starting with "Unknown request" appears.
        waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Unknown request"));
    }

    @Test
    public void aPostTheServerRefusesCanBeSentAgain() throws IOException {
        signIn("Ravi", "9000000001");
        AddPostActivity add = openFromWelcome();
        ((EditText) add.findViewById(R.id.add_post_headline_et)).setText("Well dug at Paderu");
        // Requests now go to a path the server refuses.
        RestBase.BASE_URL = server.baseUrl() + "down/";
        click(add, R.id.add_post_tv);
        refused();
        // After a refusal the send button is clickable again for a retry.
        assertTrue(add.findViewById(R.id.add_post_tv).isClickable());
        // A server too busy to answer with any text (503, no body).
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            // A length of -1 sends the 503 with no body.
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        busy.start();
        RestBase.BASE_URL = "http://" + busy.getAddress().getHostString() + ":" + busy.getAddress().getPort() + "/";
        click(add, R.id.add_post_tv);
        // Settles before stopping the busy server, so the 503 reaches the app first.
        settle();
        busy.stop(0);
        assertTrue(add.findViewById(R.id.add_post_tv).isClickable());
        // Back on the real server, the same screen sends the post.
        RestBase.BASE_URL = server.baseUrl();
        submit(add);
        assertEquals("Well dug at Paderu", server.posts().get(0).title);
    }

    /**
     * Points the app at a front for the local server that passes every request on but loses the
     * category list, as a poor connection may. Stop it when done.
     */
    static HttpServer withoutCategories(NewsServer server) throws IOException {
        HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        front.createContext("/", ex -> {
            // The path without its leading slash, so /categories becomes categories.
            String name = ex.getRequestURI().getPath().substring(1);
            // Only categories is rerouted, to lost/categories under the server's base URL; every
            // other name passes through unchanged.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + (name.equals("categories") ? "lost/" : "") + name).openConnection();
            // setDoOutput together with the body write makes each forwarded request a POST,
            // whatever method came in.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
            c.getOutputStream().write(ex.getRequestBody().readAllBytes());
            int code = c.getResponseCode();
            // For codes other than 200 the reply is read from the error stream, because
            // getInputStream throws for error codes.
            byte[] reply = (code == 200 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
            ex.sendResponseHeaders(code, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        front.start();
        // From here on the app talks to the front, until a test sets BASE_URL again.
        RestBase.BASE_URL = "http://" + front.getAddress().getHostString() + ":" + front.getAddress().getPort() + "/";
        return front;
    }

    @Test
    public void olderAddScreenWantsContentAndCategoriesAndSendsARefusedPostAgain() throws Exception {
        signIn("Ravi", "9000000001");
        HttpServer front = withoutCategories(server);
        Addpost old = start(Addpost.class, new Intent(app(), Addpost.class));
        settle(); // the home place is chosen in the spinners
        ((EditText) old.findViewById(R.id.content_addpost_tittle_et)).setText("Fair at Araku");
        click(old, R.id.content_addpost_send);
        // A title without a description gives validate_p_d.
        assertEquals(old.getString(R.string.validate_p_d), ShadowToast.getTextOfLatestToast());
        ((EditText) old.findViewById(R.id.content_addpost_des_et)).setText("Stalls open at nine.");
        click(old, R.id.content_addpost_send);
        // With content but no category list from the front, the toast is validate_cat.
        assertEquals(old.getString(R.string.validate_cat), ShadowToast.getTextOfLatestToast());
        RestBase.BASE_URL = server.baseUrl();
        // Restores the direct address before stopping the front, so the fresh screen below loads
        // its categories.
        front.stop(0);

        Addpost add = start(Addpost.class, new Intent(app(), Addpost.class));
        settle();
        ((EditText) add.findViewById(R.id.content_addpost_tittle_et)).setText("Fair at Araku");
        ((EditText) add.findViewById(R.id.content_addpost_des_et)).setText("Stalls open at nine.");
        RestBase.BASE_URL = server.baseUrl() + "down/";
        // A refused send leaves the send button clickable.
        click(add, R.id.content_addpost_send);
        refused();
        assertTrue(add.findViewById(R.id.content_addpost_send).isClickable());
        RestBase.BASE_URL = server.baseUrl();
        click(add, R.id.content_addpost_send);
        // The resend opens Welcome and stores the description.
        next(add, Welcome.class);
        assertEquals("Stalls open at nine.", server.posts().get(0).description);
    }
}
