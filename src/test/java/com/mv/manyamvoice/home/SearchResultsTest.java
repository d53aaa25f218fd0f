/*
 * Drives the search results screen against the local news server. Each test seeds posts through
 * serverPost, sets the session's user, then opens SearchResults with an ACTION_SEARCH intent
 * carrying SearchManager.QUERY. Results are read back either from the RecyclerView's rows or from
 * the screen's arrayList field. One test switches the network off and points RestBase.BASE_URL at
 * a failing path, to check that a page request that did not complete is sent again on the next
 * drag to the end. Another test feeds a hand-edited reply straight into onAsyncHttpResponseGet.
 */
package com.mv.manyamvoice.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.restservices.RestBase;

import localserver.NewsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

/** The older screens kept beside the fuller ones; SearchResults is what a system search opens. */
public class SearchResultsTest extends AppTestBase {

    @Test
    public void searchIntentWithAQueryShowsTheServersResults() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        // Only one of the two titles contains "bridge", so a single row shows that the keyword
        // filtered the posts.
        serverPost("new_newspost", "uid=" + ravi.id + "&title=Bridge+opened&description=At+the+river");
        serverPost("new_newspost", "uid=" + ravi.id + "&title=Rain+today&description=Heavy");
        session().setuserID(ravi.id);

        // setPackage without a class leaves Android to choose the activity from the manifest's
        // intent filters, and the assertion below checks that they resolve to SearchResults before
        // the screen is started.
        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app().getPackageName())
                .putExtra(SearchManager.QUERY, "bridge");
        String target = app().getPackageManager().resolveActivity(search, 0).activityInfo.name;
        assertEquals(SearchResults.class.getName(), target);
        SearchResults screen = start(SearchResults.class, search.setClassName(app(), target));

        RecyclerView list = screen.findViewById(R.id.content_search_home_rv);
        // Both counts are awaited: the adapter count shows the data arrived, and the child count
        // shows the row was laid out before its title is read.
        waitFor("the results", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        TextView title = list.getChildAt(0).findViewById(R.id.row_post_news_title_tv);
        assertEquals("Bridge opened", title.getText().toString());
    }

    private SearchResults searchFor(String query) {
        return start(SearchResults.class, new Intent(Intent.ACTION_SEARCH).setClass(app(), SearchResults.class)
                .putExtra(SearchManager.QUERY, query));
    }

    @Test
    public void aPageMissedOfflineOrByAFailedReplyIsAskedForAgain() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        // 25 matching posts give pages of 10, 10 and 5, the first page size being the 10 that the
        // wait below expects.
        for (int i = 1; i <= 25; i++) serverPost("new_newspost", "uid=" + ravi.id + "&title=Bridge+" + i);
        session().setuserID(ravi.id);
        SearchResults screen = searchFor("bridge");
        RecyclerView list = screen.findViewById(R.id.content_search_home_rv);
        waitFor("the first page", () -> list.getChildCount() > 0 && screen.arrayList.size() == 10);

        ShadowConnectivityManager net = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the drag to the end must not load anything; once the network is
        // back, the next drag must bring the second page to 20 items.
        net.setActiveNetworkInfo(null);
        dragToTheEnd(list);
        net.setActiveNetworkInfo(online);
        dragToTheEnd(list);
        waitFor("the second page", () -> screen.arrayList.size() == 20);

        // A BASE_URL under "down/" makes the request fail, so the list stays at 20; after
        // restoring it, the next drag must ask for the same page again instead of skipping past
        // it.
        RestBase.BASE_URL = server.baseUrl() + "down/";
        dragToTheEnd(list);
        assertEquals(20, screen.arrayList.size());
        RestBase.BASE_URL = server.baseUrl();
        dragToTheEnd(list);
        waitFor("the third page", () -> screen.arrayList.size() == 25);
        // Posts come newest first: with 25 posts, index 14 is the 15th newest, Bridge 25 - 14 =
        // Bridge 11, and index 24 is Bridge 1.
        assertEquals("Bridge 11", screen.arrayList.get(14).getTitle());
        assertEquals("Bridge 1", screen.arrayList.get(24).getTitle());
    }

    @Test
    public void postsWithoutMediaStayInThePage() throws Exception {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        for (int i = 1; i <= 3; i++) serverPost("new_newspost", "uid=" + ravi.id + "&title=Bridge+" + i);
        // Takes a real search reply, then removes media_array from the first post and blanks it in
        // the second, so posts without media are checked in the same page as one with media.
        JSONObject reply = new JSONObject(serverPost("search", "min=0&max=10&keyword=bridge&language=en&uid=" + ravi.id));
        JSONArray posts = reply.getJSONArray("result");
        posts.getJSONObject(0).remove("media_array");
        posts.getJSONObject(1).put("media_array", "");
        SearchResults screen = start(SearchResults.class, new Intent(app(), SearchResults.class));
        // The edited reply goes directly into the response callback, so no request is made; the
        // screen itself was started without a query.
        screen.onAsyncHttpResponseGet(reply.toString(), "search", false);
        RecyclerView list = screen.findViewById(R.id.content_search_home_rv);
        waitFor("the results", () -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        assertEquals("Bridge 3", ((TextView) list.getChildAt(0).findViewById(R.id.row_post_news_title_tv)).getText().toString());
        assertEquals("Bridge 1", screen.arrayList.get(2).getTitle());
    }

    @Test
    public void olderScreensStayDeclared() throws Exception {
        // getActivityInfo throws NameNotFoundException for a class the manifest does not declare,
        // which fails the test without needing an assertion.
        for (Class<? extends Activity> screen : new Class[]{Addpost.class, Updatepost.class, NewsComments.class}) {
            app().getPackageManager().getActivityInfo(new ComponentName(app(), screen), 0);
        }
    }
}
