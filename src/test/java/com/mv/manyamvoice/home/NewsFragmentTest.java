/*
 * Robolectric tests of the "My news" fragment and its paging, likes and empty state, plus how the
 * scroll listener behaves when Welcome is paused and resumed. One test feeds the fragment's
 * response handler a server reply edited by hand, to check that a post without media does not drop
 * the posts after it. The buttonListeners helper reads RecyclerView's private listener list to
 * count HideShowScrollListener instances.
 */
package com.mv.manyamvoice.home;

import static com.mv.manyamvoice.sidemenu.WelcomeTest.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.sidemenu.Welcome;
import com.mv.manyamvoice.widget.HideShowScrollListener;

import localserver.NewsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

public class NewsFragmentTest extends AppTestBase {

    private static NewsFragment myNews(Welcome w) {
        // Taps the My news menu item, then takes whatever fragment now fills containerView.
        click(w, R.id.home_nav_news_ll);
        return (NewsFragment) w.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    @Test
    public void myNewsListsOwnPostsPagedAndLikes() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        NewsServer.User sita = registerUser("Sita", "9000000002");
        // Twelve own posts plus one by sita; only the user's own posts may be listed.
        for (int i = 1; i <= 12; i++) addPost("uid=" + ravi.id, "title=Mine " + i);
        addPost("uid=" + sita.id, "title=Not mine");
        signIn(ravi);
        NewsFragment mine = myNews(welcome());
        waitFor("the first page", () -> mine.arrayList.size() == 10);
        // Newest first: the first page holds "Mine 12" down to "Mine 3".
        assertEquals("Mine 12", mine.arrayList.get(0).getTitle());
        mine.posts_rv.scrollBy(0, 100000);
        waitFor("the second page", () -> mine.arrayList.size() == 12);
        assertEquals("Mine 1", mine.arrayList.get(11).getTitle());

        PostNewsFragmentTest.row(mine.posts_rv, 0).findViewById(R.id.row_post_news_like_ll).performClick();
        waitFor("the like", () -> mine.arrayList.get(0).getLikestatus().equals("1"));
        assertEquals("1", mine.arrayList.get(0).getLikes());
        // The server stores posts in creation order, so index 11 is "Mine 12", the row that was
        // liked.
        assertTrue(server.posts().get(11).likedBy.contains(ravi.id));
    }

    @Test
    public void aPostWithoutMediaKeepsThoseAfterIt() throws Exception {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        for (int i = 1; i <= 13; i++) addPost("uid=" + ravi.id, "title=Mine " + i);
        signIn(ravi);
        NewsFragment mine = myNews(welcome());
        waitFor("the first page", () -> mine.arrayList.size() == 10);
        // The next page as the server sends it, but its first post has no media_array.
        JSONObject reply = new JSONObject(serverPost("myposts", "uid=" + ravi.id + "&min=10&max=10&language=en"));
        reply.getJSONArray("result").getJSONObject(0).remove("media_array");
        // The edited reply is handed straight to the fragment's response handler, bypassing the
        // network.
        mine.onAsyncHttpResponseGet(reply.toString(), "myposts", false);
        // 10 + 3 = 13 rows: the post without media is kept, and so are the two after it.
        assertEquals(13, mine.posts_rv.getAdapter().getItemCount());
        assertEquals("Mine 3", mine.arrayList.get(10).getTitle());
        assertEquals("Mine 1", mine.arrayList.get(12).getTitle());
    }

    @Test
    public void resumesKeepOneScrollListenerForTheTopButton() throws Exception {
        signIn(registerUser("Ravi", "9000000001"));
        Welcome.status = false;
        ActivityController<Welcome> c = Robolectric.buildActivity(Welcome.class, new Intent(app(), Welcome.class)).setup();
        PostNewsFragment feed = PostNewsFragmentTest.tab(c.get(), 0);
        // Two pause and resume cycles must still leave exactly one HideShowScrollListener on each
        // list.
        c.pause().resume().pause().resume();
        assertEquals(1, buttonListeners(feed.posts_rv));
        NewsFragment mine = myNews(c.get());
        c.pause().resume().pause().resume();
        assertEquals(1, buttonListeners(mine.posts_rv));
    }

    private static long buttonListeners(RecyclerView rv) throws Exception {
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        // Other kinds of scroll listener are ignored; only HideShowScrollListener instances are
        // counted.
        return ((List<?>) listeners.get(rv)).stream().filter(l -> l instanceof HideShowScrollListener).count();
    }

    @Test
    public void myNewsShowsTheServerMessageWhenThereAreNone() {
        signIn(registerUser("Ravi", "9000000001"));
        NewsFragment mine = myNews(welcome());
        waitFor("the message", () -> mine.nonews_tv.getVisibility() == View.VISIBLE);
        assertEquals("No news found", mine.nonews_tv.getText().toString());
        // When there is no news, the message text replaces the refreshable list.
        assertEquals(View.GONE, mine.mSwipeRefreshLayout.getVisibility());
    }
}
