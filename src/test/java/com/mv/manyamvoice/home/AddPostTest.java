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

import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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
        add.add_post_category_sp.setSelection(2);

        Calendar in2 = Calendar.getInstance();
        in2.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(in2.getTime()),
                ((TextView) add.findViewById(R.id.add_post_date_tv)).getText().toString());
        click(add, R.id.add_post_date_tv);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        assertTrue(Math.abs(picker.getDatePicker().getMinDate() - System.currentTimeMillis()) < 60000); // from today
        Calendar in5 = Calendar.getInstance();
        in5.add(Calendar.DAY_OF_MONTH, 5);
        picker.updateDate(in5.get(Calendar.YEAR), in5.get(Calendar.MONTH), in5.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        click(add, R.id.add_post_location_iv);
        Dialog location = dialog();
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
        assertEquals("2/3/5/8", post.state + "/" + post.district + "/" + post.mandal + "/" + post.city);
        assertEquals("0", post.type);
        assertTrue(post.images.isEmpty());
        waitFor("the post in the feed", () -> shows(welcome.getWindow().getDecorView(), "Road opened at Chintapalle"));
    }

    @Test
    public void guestIsRefusedAndBlockedUserHasNoAddButton() {
        NewsServer.User u = signIn("Guest", "9000000002");
        session().setStringData("user_type", "2");
        Welcome welcome = start(Welcome.class, new Intent(app(), Welcome.class));
        click(welcome, R.id.fab);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertEquals(welcome.getString(R.string.post_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        session().setStringData("user_type", "1");
        session().setStringData("block_status", "1");
        server.setBlocked(u.id, true);
        welcome = start(Welcome.class, new Intent(app(), Welcome.class));
        assertEquals(View.GONE, welcome.findViewById(R.id.fab).getVisibility());
        // A blocked user reaching the screen some other way (a share) is sent back to Welcome.
        AddPostActivity add = start(AddPostActivity.class, new Intent(app(), AddPostActivity.class));
        assertTrue(add.isFinishing());
        assertEquals(Welcome.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void titleLocationAndCategoryAreRequired() {
        signIn("Ravi", "9000000001");
        session().setState("");
        AddPostActivity add = openFromWelcome();
        click(add, R.id.add_post_tv);
        assertEquals(add.getString(R.string.validate_title), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.add_post_headline_et)).setText("Market day moved");
        click(add, R.id.add_post_tv);
        assertEquals(add.getString(R.string.validate_details), ShadowToast.getTextOfLatestToast());

        click(add, R.id.add_post_location_iv);
        Dialog location = dialog();
        pick(location, R.id.add_post_state_sp, "Telangana");
        clickIn(location, R.id.add_post_ok_tv);
        assertEquals(add.getString(R.string.validate_details), ShadowToast.getTextOfLatestToast());
        assertTrue(location.isShowing());
        assertTrue(server.posts().isEmpty());

        // Without the category list (the server did not answer it) no category can be chosen.
        RestBase.BASE_URL = server.baseUrl() + "down/";
        AddPostActivity offline = start(AddPostActivity.class, new Intent(app(), AddPostActivity.class));
        ((EditText) offline.findViewById(R.id.add_post_headline_et)).setText("Market day moved");
        click(offline, R.id.add_post_tv);
        assertEquals(add.getString(R.string.validate_cat), ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
    }
}
