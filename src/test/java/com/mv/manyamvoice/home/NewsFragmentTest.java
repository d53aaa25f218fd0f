package com.mv.manyamvoice.home;

import static com.mv.manyamvoice.sidemenu.WelcomeTest.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.sidemenu.Welcome;

import localserver.NewsServer;

import org.junit.Test;

public class NewsFragmentTest extends AppTestBase {

    private static NewsFragment myNews(Welcome w) {
        click(w, R.id.home_nav_news_ll);
        return (NewsFragment) w.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    @Test
    public void myNewsListsOwnPostsPagedAndLikes() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        NewsServer.User sita = registerUser("Sita", "9000000002");
        for (int i = 1; i <= 12; i++) addPost("uid=" + ravi.id, "title=Mine " + i);
        addPost("uid=" + sita.id, "title=Not mine");
        signIn(ravi);
        NewsFragment mine = myNews(welcome());
        waitFor("the first page", () -> mine.arrayList.size() == 10);
        assertEquals("Mine 12", mine.arrayList.get(0).getTitle());
        mine.posts_rv.scrollBy(0, 100000);
        waitFor("the second page", () -> mine.arrayList.size() == 12);
        assertEquals("Mine 1", mine.arrayList.get(11).getTitle());

        PostNewsFragmentTest.row(mine.posts_rv, 0).findViewById(R.id.row_post_news_like_ll).performClick();
        waitFor("the like", () -> mine.arrayList.get(0).getLikestatus().equals("1"));
        assertEquals("1", mine.arrayList.get(0).getLikes());
        assertTrue(server.posts().get(11).likedBy.contains(ravi.id));
    }

    @Test
    public void myNewsShowsTheServerMessageWhenThereAreNone() {
        signIn(registerUser("Ravi", "9000000001"));
        NewsFragment mine = myNews(welcome());
        waitFor("the message", () -> mine.nonews_tv.getVisibility() == View.VISIBLE);
        assertEquals("No news found", mine.nonews_tv.getText().toString());
        assertEquals(View.GONE, mine.mSwipeRefreshLayout.getVisibility());
    }
}
