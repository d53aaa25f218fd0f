package com.mv.manyamvoice.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;

import localserver.NewsServer;

import org.junit.Test;

/** The older screens kept beside the fuller ones; SearchResults is what a system search opens. */
public class SearchResultsTest extends AppTestBase {

    @Test
    public void searchIntentWithAQueryShowsTheServersResults() {
        NewsServer.User ravi = registerUser("Ravi", "9000000001");
        serverPost("new_newspost", "uid=" + ravi.id + "&title=Bridge+opened&description=At+the+river");
        serverPost("new_newspost", "uid=" + ravi.id + "&title=Rain+today&description=Heavy");
        session().setuserID(ravi.id);

        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app().getPackageName())
                .putExtra(SearchManager.QUERY, "bridge");
        String target = app().getPackageManager().resolveActivity(search, 0).activityInfo.name;
        assertEquals(SearchResults.class.getName(), target);
        SearchResults screen = start(SearchResults.class, search.setClassName(app(), target));

        RecyclerView list = screen.findViewById(R.id.content_search_home_rv);
        waitFor("the results", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        TextView title = list.getChildAt(0).findViewById(R.id.row_post_news_title_tv);
        assertEquals("Bridge opened", title.getText().toString());
    }

    @Test
    public void olderScreensStayDeclared() throws Exception {
        for (Class<? extends Activity> screen : new Class[]{Addpost.class, Updatepost.class, NewsComments.class}) {
            app().getPackageManager().getActivityInfo(new ComponentName(app(), screen), 0);
        }
    }
}
