/*
 * Robolectric tests of OtherUserNewsActivity, which shows one user's posts under a collapsing
 * header inside a NestedScrollView. Reaching the end of the scroll view loads pages of 10. The
 * tests cover opening the screen from a post's author name, the header fields, likes, the
 * scroll-to-top button, and paging, including a retry after a request fails. They also cover the
 * text shown for a user with no posts.
 */
package com.mv.manyamvoice.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.RestBase;

import localserver.NewsServer;

import org.junit.Before;
import org.junit.Test;

public class OtherUserNewsTest extends PostTestBase {
    private NewsServer.User me, sita;

    @Before
    public void users() {
        me = signIn("Ravi", "9000000001");
        sita = registerUser("Sita", "9000000002");
    }

    private OtherUserNewsActivity openSita() {
        // Opens sita's posts directly, with an empty picture.
        return start(OtherUserNewsActivity.class, new Intent(app(), OtherUserNewsActivity.class)
                .putExtra("userID", sita.id).putExtra("userName", "Sita").putExtra("userPic", ""));
    }

    @Test
    public void theAuthorNameOpensTheirPostsWithHeaderLikesAndScrollToTop() {
        post(sita.id, "title=Rain in Araku");
        String id = post(sita.id, "title=Roads repaired");
        IndividuvalPostDetails d = open(id);
        // Tapping the author's name on a post opens that author's posts.
        click(d, R.id.content_ind_post_useraname_tv);

        OtherUserNewsActivity other = next(d, OtherUserNewsActivity.class);
        RecyclerView list = other.findViewById(R.id.other_user_rv);
        View first = row(list, 0);
        assertEquals("Sita", ((CollapsingToolbarLayout) other.findViewById(R.id.other_user_collapsing_toolbar)).getTitle());
        assertEquals("Visakhapatnam, Paderu", text(other, R.id.other_user_profile_city_tv));
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first, so the second post created leads the list.
        assertEquals("Roads repaired", ((TextView) first.findViewById(R.id.row_post_news_title_tv)).getText().toString());

        first.findViewById(R.id.row_post_news_like_ll).performClick();
        waitFor("liked", () -> "1".equals(other.arrayList.get(0).getLikes()));
        // Server index 1 is "Roads repaired", the post that was liked.
        assertTrue(server.posts().get(1).likedBy.contains(me.id));

        NestedScrollView scroll = other.findViewById(R.id.other_user_nsv);
        scroll.scrollTo(0, 100000);
        assertTrue(scroll.getScrollY() > 0);
        // The button must bring the scroll view back to the top.
        click(other, R.id.other_user_fab_btn);
        waitFor("back at the top", () -> scroll.getScrollY() == 0);
    }

    @Test
    public void scrollingToTheEndKeepsLoadingPages() {
        // Twenty-five posts need three pages: 10, 20, then 25.
        for (int i = 1; i <= 25; i++) post(sita.id, "title=Report " + i);
        OtherUserNewsActivity other = openSita();
        NestedScrollView scroll = other.findViewById(R.id.other_user_nsv);
        row(other.findViewById(R.id.other_user_rv), 0);
        assertEquals(10, other.arrayList.size());
        scroll.scrollTo(0, 1000000);
        waitFor("second page", () -> other.arrayList.size() == 20);
        row(other.findViewById(R.id.other_user_rv), 19);
        // A larger target than before reaches the new end now that 20 rows fill the view.
        scroll.scrollTo(0, 2000000);
        waitFor("third page", () -> other.arrayList.size() == 25);
        // Index 24 is the last row and holds the oldest post.
        assertEquals("Report 1", other.arrayList.get(24).getTitle());
    }

    @Test
    public void aPageMissedByAFailedReplyIsAskedForAgain() {
        for (int i = 1; i <= 15; i++) post(sita.id, "title=Report " + i);
        OtherUserNewsActivity other = openSita();
        NestedScrollView scroll = other.findViewById(R.id.other_user_nsv);
        row(other.findViewById(R.id.other_user_rv), 9);
        // The first end-of-list request goes to a failing path, so the second page is missed.
        RestBase.BASE_URL = server.baseUrl() + "down/";
        scroll.scrollTo(0, 1000000);
        settle();
        RestBase.BASE_URL = server.baseUrl();
        // Scrolling back up and down again reaches the end anew, which triggers the retry.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 1000000);
        waitFor("the second page", () -> other.arrayList.size() == 15);
        assertEquals("Report 1", other.arrayList.get(14).getTitle());
    }

    @Test
    public void aUserWithoutPostsShowsTheNoPostsText() {
        OtherUserNewsActivity other = openSita();
        waitFor("no posts", () -> other.findViewById(R.id.otheruserposts_noposts_tv).getVisibility() == View.VISIBLE);
        // With no posts, the list is hidden and the no-posts text takes its place.
        assertEquals(View.GONE, other.findViewById(R.id.other_user_rv).getVisibility());
    }
}
