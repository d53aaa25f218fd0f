/*
 * Robolectric tests of NewsSearch, covering keyword search of posts (paging, likes, retry after a
 * missed page) and user search that leads to a user's own posts. The search helper only starts the
 * screen and types the keyword; each test chooses how to submit it. The retry test makes page
 * requests fail, first by going offline and then by pointing RestBase.BASE_URL at a failing path.
 * In each case it restores the setting and checks that the missed page is fetched again.
 */
package com.mv.manyamvoice.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.RestBase;
import com.mv.manyamvoice.sidemenu.Welcome;

import localserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

public class NewsSearchTest extends PostTestBase {
    private NewsServer.User me, sita;

    @Before
    public void users() {
        me = signIn("Ravi", "9000000001");
        sita = registerUser("Sita Devi", "9000000002");
    }

    private NewsSearch search(String keyword) {
        NewsSearch s = start(NewsSearch.class, new Intent(app(), NewsSearch.class));
        ((EditText) s.findViewById(R.id.newssearch_et)).setText(keyword);
        return s;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void welcomeSearchFindsPostsByKeywordAndLikesOne() {
        // Two of the three titles contain "rain" in different cases, so the count of 2 below shows
        // the match ignores case.
        post(sita.id, "title=Rain in Araku");
        post(sita.id, "title=Roads repaired");
        post(sita.id, "title=Heavy rain at Paderu");
        Welcome w = start(Welcome.class, new Intent(app(), Welcome.class));
        click(w, R.id.welcome_search_rl);
        NewsSearch s = next(w, NewsSearch.class);
        ((EditText) s.findViewById(R.id.newssearch_et)).setText("rain");
        // Two taps: the first opens the search options and the second runs the posts search.
        click(s, R.id.newssearch_ll);
        click(s, R.id.newssearch_postsearch_ll);

        RecyclerView list = s.findViewById(R.id.content_search_home_rv);
        View first = row(list, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Heavy rain at Paderu", text(first, R.id.row_post_news_title_tv));
        first.findViewById(R.id.row_post_news_like_ll).performClick();
        waitFor("liked", () -> text(row(list, 0), R.id.row_post_news_like_count_tv).equals("Likes(1)"));
        // Index 2 on the server is the third post, "Heavy rain at Paderu", which was row 0.
        assertTrue(server.posts().get(2).likedBy.contains(me.id));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Twelve matches split into pages of 10 and 2.
        for (int i = 1; i <= 12; i++) post(sita.id, "title=Rain report " + i);
        NewsSearch s = search("rain");
        click(s, R.id.newssearch_ll);
        click(s, R.id.newssearch_postsearch_ll);
        RecyclerView list = s.findViewById(R.id.content_search_home_rv);
        row(list, 0);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("Rain report 1", s.arrayList.get(11).getTitle());
    }

    @Test
    public void aPageMissedOfflineOrByAFailedReplyIsAskedForAgain() {
        for (int i = 1; i <= 25; i++) post(sita.id, "title=Rain report " + i);
        NewsSearch s = search("rain");
        click(s, R.id.newssearch_ll);
        click(s, R.id.newssearch_postsearch_ll);
        RecyclerView list = s.findViewById(R.id.content_search_home_rv);
        row(list, 0);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(cm);
        net.setActiveNetworkInfo(null);
        // The drag while offline loads nothing, so the second page has to be asked for again once
        // the network is back.
        dragToTheEnd(list);
        net.setActiveNetworkInfo(online);
        dragToTheEnd(list);
        waitFor("the second page", () -> s.arrayList.size() == 20);

        // Points requests at a path on the local server that fails, so the third page's request
        // gets a failed reply.
        RestBase.BASE_URL = server.baseUrl() + "down/";
        dragToTheEnd(list);
        RestBase.BASE_URL = server.baseUrl();
        dragToTheEnd(list);
        waitFor("the third page", () -> s.arrayList.size() == 25);
        // With 25 posts newest first, index 14 is report 25 − 14 = 11.
        assertEquals("Rain report 11", s.arrayList.get(14).getTitle());
    }

    @Test
    public void keyboardSearchFindsUsersAndOneOpensTheirPosts() {
        NewsSearch s = search("sita");
        ((EditText) s.findViewById(R.id.newssearch_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View user = row(s.findViewById(R.id.content_search_home_usersearch_rv), 0);
        assertEquals("Sita Devi", text(user, R.id.item_usersearch_username_tv));
        assertEquals("Visakhapatnam, Paderu", text(user, R.id.item_usersearch_address_tv));

        user.findViewById(R.id.item_search_main_ll).performClick();
        OtherUserNewsActivity other = next(s, OtherUserNewsActivity.class);
        // The chosen user's id and name are passed on to the posts screen.
        assertEquals(sita.id, other.userID);
        assertEquals("Sita Devi", other.userName);
    }

    @Test
    public void anEmptyKeywordIsRefusedAndNoMatchSaysSo() {
        NewsSearch s = search("");
        click(s, R.id.newssearch_ll);
        click(s, R.id.newssearch_postsearch_ll);
        // An empty keyword gives a toast; a keyword with no match gives a dialog instead.
        assertEquals("Please enter a search keyword", ShadowToast.getTextOfLatestToast());

        ((EditText) s.findViewById(R.id.newssearch_et)).setText("snow");
        click(s, R.id.newssearch_ll);
        click(s, R.id.newssearch_postsearch_ll);
        waitFor("no results", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No results found".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }
}
