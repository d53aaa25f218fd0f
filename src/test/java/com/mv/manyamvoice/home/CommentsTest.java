/*
 * Robolectric tests for the comments on one post, covering both CommentsActivity and the older
 * NewsComments screen. The @Before step signs in one user, registers a second user as the author,
 * and creates a post by the author, so each test starts with that post and its id. Tests add
 * comments through the local server or through the screen's input box, then check the rendered
 * rows and the server's stored comments together. The pull helper fires a screen's refresh
 * listener the way a swipe would. The offline test switches the shadow connectivity manager to no
 * network and restores it afterwards.
 */
package com.mv.manyamvoice.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mv.manyamvoice.R;

import localserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class CommentsTest extends PostTestBase {
    /**
     * me is the signed-in reader and sita writes the post, so comments by sita show another user's
     * row and comments by me show the reader's own row.
     */
    private NewsServer.User me, sita;
    private String id;

    @Before
    public void aPostBySita() {
        me = signIn("Ravi", "9000000001");
        sita = registerUser("Sita", "9000000002");
        id = post(sita.id, "title=Rain in Araku");
    }

    private void comment(NewsServer.User by, String text) {
        // Writes the comment straight to the server, so it exists before any screen is opened.
        serverPost("postcomment", "newsid=" + id + "&uid=" + by.id + "&description=" + text);
    }

    private CommentsActivity openComments() {
        // Opens the comments screen for the shared post without going through the details page.
        return start(CommentsActivity.class, new Intent(app(), CommentsActivity.class).putExtra("id", id).putExtra("back", "0"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsOpenTheCommentsAndANewCommentGoesOnTop() {
        comment(sita, "First");
        IndividuvalPostDetails d = open(id);
        // The count in the label reflects the single comment seeded just above.
        assertEquals("Comments(1)", text(d, R.id.content_ind_post_det_comment_tv));
        click(d, R.id.content_ind_post_det_comment_tv);
        CommentsActivity c = next(d, CommentsActivity.class);
        RecyclerView list = c.findViewById(R.id.content_news_comments_rv);
        View first = row(list, 0);
        assertEquals("Sita", text(first, R.id.list_data_comment_user_tv));
        assertEquals("First", text(first, R.id.list_data_comment_comment_tv));
        assertTrue(text(first, R.id.list_data_comment_date_tv).endsWith("ago"));
        assertEquals("0 Likes", text(first, R.id.list_data_comment_like_tv));
        assertEquals(View.GONE, first.findViewById(R.id.list_data_comment_edit_rl).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.list_data_comment_delete_rl).getVisibility());

        ((EditText) c.findViewById(R.id.content_news_comments_et)).setText(" Stay safe ");
        click(c, R.id.content_news_comments_lv);
        // The new comment takes row 0, so the list shows the newest comment first.
        waitFor("posted", () -> list.getAdapter().getItemCount() == 2);
        View mine = row(list, 0);
        assertEquals("Stay safe", text(mine, R.id.list_data_comment_comment_tv));
        assertEquals("Ravi", text(mine, R.id.list_data_comment_user_tv));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.list_data_comment_edit_rl).getVisibility());
        // On the server the new comment is at index 1, after the seeded one, while on screen it
        // sits at row 0.
        assertEquals(me.id, server.comments().get(1).uid);
        // The input box is cleared once the comment has posted.
        assertEquals("", ((EditText) c.findViewById(R.id.content_news_comments_et)).getText().toString());
    }

    @Test
    public void theOlderCommentsScreenListsPagesOnceAndRefreshStartsAgain() throws Exception {
        // Fifteen comments are more than one page, so the scroll below must fetch the rest.
        for (int i = 1; i <= 15; i++) comment(sita, "Comment " + i);
        NewsComments n = start(NewsComments.class, new Intent(app(), NewsComments.class).putExtra("id", id));
        RecyclerView list = n.findViewById(R.id.content_news_comments_rv);
        View first = row(list, 0);
        assertEquals("Sita", text(first, R.id.list_data_comment_user_tv));
        // Newest first, so "Comment 15" leads and "Comment 1" ends up at index 14.
        assertEquals("Comment 15", text(first, R.id.list_data_comment_comment_tv));
        list.scrollBy(0, 100000);
        // Waiting for at least 15 and then settling before asserting exactly 15 catches a page
        // that was appended twice.
        waitFor("the rest", () -> n.comment_list.size() >= 15);
        settle();
        assertEquals(15, n.comment_list.size());
        assertEquals("Comment 1", n.comment_list.get(14).get("description"));

        comment(sita, "Comment 16");
        pull(n.findViewById(R.id.content_news_comments_srl));
        // After "Comment 16" is added there are 16 comments, but a refresh starts again from the
        // first page, so only 12 are listed and the newest leads.
        waitFor("refreshed", () -> n.comment_list.size() == 12 && "Comment 16".equals(n.comment_list.get(0).get("description")));
    }

    @Test
    public void anEmptyCommentIsRefused() {
        CommentsActivity c = openComments();
        ((EditText) c.findViewById(R.id.content_news_comments_et)).setText("   ");
        click(c, R.id.content_news_comments_lv);
        assertEquals("Please enter a comment", ShadowToast.getTextOfLatestToast());
        assertTrue(server.comments().isEmpty());
    }

    @Test
    public void aGuestGetsAnErrorInsteadOfTheComments() {
        // With user_type set to "2", the details screen treats the session as a guest, as the
        // dialog text asserted below shows.
        session().setStringData("user_type", "2");
        IndividuvalPostDetails d = open(id);
        click(d, R.id.content_ind_post_det_comment_tv);
        assertEquals("Guest users can't comment. Please register to comment.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal is shown instead of opening the comments screen.
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void likeThenUnlikeAComment() {
        comment(sita, "First");
        RecyclerView list = openComments().findViewById(R.id.content_news_comments_rv);
        row(list, 0).findViewById(R.id.list_data_comment_like_rl).performClick();
        waitFor("liked", () -> text(row(list, 0), R.id.list_data_comment_like_tv).equals("1 Likes"));
        assertTrue(server.comments().get(0).likedBy.contains(me.id));

        row(list, 0).findViewById(R.id.list_data_comment_like_rl).performClick();
        waitFor("unliked", () -> text(row(list, 0), R.id.list_data_comment_like_tv).equals("0 Likes"));
        assertTrue(server.comments().get(0).likedBy.isEmpty());
    }

    @Test
    public void editThenDeleteOwnComment() {
        // The comment is written by the signed-in user so that its edit and delete controls are
        // visible.
        comment(me, "Helo");
        RecyclerView list = openComments().findViewById(R.id.content_news_comments_rv);
        row(list, 0).findViewById(R.id.list_data_comment_edit_rl).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText box = edit.findViewById(R.id.dialog_updatecommnent_et);
        // The edit dialog opens filled with the current text.
        assertEquals("Helo", box.getText().toString());
        box.setText("Hello");
        edit.findViewById(R.id.dialog_updatecommnent_update_tv).performClick();
        // The count stays at 1, so an edit replaces the row instead of adding one.
        waitFor("edited", () -> list.getAdapter().getItemCount() == 1 && text(row(list, 0), R.id.list_data_comment_comment_tv).equals("Hello"));
        assertEquals("Hello", server.comments().get(0).description);

        row(list, 0).findViewById(R.id.list_data_comment_delete_rl).performClick();
        // Delete must empty both the server and the list.
        waitFor("deleted", () -> server.comments().isEmpty() && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void scrollingLoadsTheNextPageAndRefreshShowsNewComments() {
        // Thirteen comments split into a first page of 10 and a second page of 3.
        for (int i = 1; i <= 13; i++) comment(sita, "Comment " + i);
        CommentsActivity c = openComments();
        RecyclerView list = c.findViewById(R.id.content_news_comments_rv);
        row(list, 0);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 13);
        // Index 12 is the last of 13 rows and holds the oldest comment.
        assertEquals("Comment 1", c.arrayList.get(12).getDescription());

        comment(sita, "Comment 14");
        // Calls the refresh handler directly; afterwards only the first page of 10 remains, with
        // the new comment on top.
        c.onRefresh();
        waitFor("refreshed", () -> c.arrayList.size() == 10 && c.arrayList.get(0).getDescription().equals("Comment 14"));
    }

    /** What a pull on the list does: the spinner starts, then the screen's refresh listener runs. */
    private static void pull(SwipeRefreshLayout srl) throws ReflectiveOperationException {
        // The listener sits in SwipeRefreshLayout's private mListener field, and
        // setRefreshing(true) alone does not call it, so reflection reaches it. A different field
        // name in the support library would make this throw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first so that the test can then assert the screen turned it
        // off.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }

    @Test
    public void aRefreshWithoutAConnectionStopsTheSpinner() throws Exception {
        CommentsActivity c = openComments();
        // Both screens are opened so that each one's refresh can be tried offline.
        NewsComments n = start(NewsComments.class, new Intent(app(), NewsComments.class).putExtra("id", id));
        settle();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(cm);
        // A null active network makes the device look offline to both screens.
        net.setActiveNetworkInfo(null);
        try {
            SwipeRefreshLayout srl = c.findViewById(R.id.content_news_comments_srl);
            pull(srl);
            settle();
            // Even with no request possible, the refresh must stop the spinner.
            assertFalse(srl.isRefreshing());

            SwipeRefreshLayout older = n.findViewById(R.id.content_news_comments_srl);
            pull(older);
            settle();
            assertFalse(older.isRefreshing());
        } finally {
            // Runs in finally so the saved network is put back even when an assertion fails.
            net.setActiveNetworkInfo(online);
        }
    }
}
