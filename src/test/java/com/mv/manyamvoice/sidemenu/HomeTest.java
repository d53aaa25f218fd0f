/*
 * Checks the feed filter from end to end against the local server. Four posts are added, one with
 * a long-past expiry date, and a second user likes the server's first post; unfiltered, the feed
 * lists them newest first. The filter panel must refuse Done with no type chosen. It must then
 * save type, category and end date to the session, restart Welcome and show only the matching
 * posts. Reopening keeps the saved category, and Cancel clears the session and brings back the
 * full feed. titles reads the rows into a comma-separated string and waitForTitles waits on it.
 */
package com.mv.manyamvoice.sidemenu;

import static com.mv.manyamvoice.sidemenu.WelcomeTest.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;

import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HomeTest extends AppTestBase {

    private static String titles(Welcome w) {
        RecyclerView rv = w.findViewById(R.id.fragment_home_rv);
        StringBuilder sb = new StringBuilder();
        // Each row is bound through PostNewsFragmentTest.row before its title is read; the first
        // title has no comma, so four rows give "Newest,Expired,Sports,Liked".
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(((TextView) com.mv.manyamvoice.home.PostNewsFragmentTest.row(rv, i)
                    .findViewById(R.id.row_post_news_title_tv)).getText());
        }
        return sb.toString();
    }

    private static void waitForTitles(Welcome w, String expected) {
        waitFor("feed " + expected, () -> {
            RecyclerView rv = w.findViewById(R.id.fragment_home_rv);
            // The list and its adapter may not exist yet while Welcome is starting, so both are
            // checked before titles are read.
            return rv != null && rv.getAdapter() != null && titles(w).equals(expected);
        });
    }

    @Test
    public void filterIsSavedAndSentWithTheNextPageKeptOnReopeningThenCancelled() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        NewsServer.User sita = registerUser("Sita", "9000000002");
        addPost("uid=" + ravi.id, "title=Liked", "category=1");
        addPost("uid=" + ravi.id, "title=Sports", "category=5");
        addPost("uid=" + ravi.id, "title=Expired", "category=1", "expdate=2000-01-01");
        addPost("uid=" + ravi.id, "title=Newest", "category=1");
        serverPost("postlike", "uid=" + sita.id + "&newsid=" + server.posts().get(0).id);
        signIn(ravi);
        Welcome w = welcome();
        waitForTitles(w, "Newest,Expired,Sports,Liked");

        click(w, R.id.welcome_filter_rl);
        click(w, R.id.filter_done_tv);
        // Done with nothing chosen must be refused with this toast.
        assertEquals("Please select atleast one type", ShadowToast.getTextOfLatestToast());
        AppCompatSpinner category = w.findViewById(R.id.filter_category);
        // The selection waits until the server's seven categories have filled the spinner.
        waitFor("categories", () -> category.getAdapter() != null && category.getAdapter().getCount() == 7);
        category.setSelection(1);
        ((AppCompatSpinner) w.findViewById(R.id.filter_type)).setSelection(1);
        click(w, R.id.content_filter_eod);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the date picker's callback write the chosen date, which defaults
        // to today.
        shadowOf(Looper.getMainLooper()).idle();
        // Formatted month first with US digits, the way the panel is expected to show it.
        String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
        assertEquals(today, ((TextView) w.findViewById(R.id.content_filter_eod)).getText().toString());
        click(w, R.id.filter_done_tv);

        assertEquals(1, session().getFilterType());
        assertEquals("[{\"category_id\":\"1\"}]", session().getCategories());
        assertEquals(today, session().getDate());
        Welcome filtered = next(w, Welcome.class);
        assertTrue(w.isFinishing());
        // Only the two category 1 posts without a past expiry remain: "Sports" has category 5 and
        // "Expired" a date long gone.
        waitForTitles(filtered, "Liked,Newest");

        click(filtered, R.id.welcome_filter_rl);
        AppCompatSpinner kept = filtered.findViewById(R.id.filter_category);
        // The reopened panel reloads its categories, so the saved choice is awaited rather than
        // read at once.
        waitFor("the saved category", () -> kept.getAdapter() != null && kept.getSelectedItemPosition() == 1);
        click(filtered, R.id.filter_done_tv);
        assertEquals("[{\"category_id\":\"1\"}]", session().getCategories());
        Welcome refiltered = next(filtered, Welcome.class);

        click(refiltered, R.id.welcome_filter_rl);
        click(refiltered, R.id.filter_cancel_tv);
        assertEquals(0, session().getFilterType());
        // Cancel must leave both categories and date empty; the concatenation checks the two at
        // once.
        assertEquals("", session().getCategories() + session().getDate());
        Welcome again = next(refiltered, Welcome.class);
        waitForTitles(again, "Newest,Expired,Sports,Liked");
        click(again, R.id.welcome_filter_rl);
        // After these restarts, a single click on the toolbar button must still open the panel.
        assertEquals("one tap opens the panel again", View.VISIBLE, again.findViewById(R.id.fragment_home_filter).getVisibility());
    }
}
