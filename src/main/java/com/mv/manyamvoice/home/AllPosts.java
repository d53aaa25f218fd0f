/*
 * Fetches posts from the "getnews" service ten at a time and shows them in a list with
 * pull-to-refresh and load-more on scroll. The first load on view creation and every refresh pass
 * compare true, which resets paging, clears the list and rebuilds the adapter. A scroll to the end
 * passes compare false and appends the next page. The scroll listener, the request callbacks and
 * loadData share min, pro_count and loading, which decide whether the next page is requested and
 * from which offset. Each result row becomes a map that is handed to the adapter.
 */
package com.mv.manyamvoice.home;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.handlers.PostsAdapter;
import com.mv.manyamvoice.restservices.RestBase;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.PermessionUtil;
import com.mv.manyamvoice.utils.SessionManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllPosts  extends Fragment {

    RecyclerView posts_rv;
    LinearLayoutManager mLayoutManager;
    PostsAdapter mAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One map per post, in the order the server returned them; only a load with compare true
     * clears it.
     */
    ArrayList<HashMap<String, Object>> district_list;
    /**
     * Holds the row being parsed; loadData makes a new map for each row, so maps already in the
     * list are not overwritten.
     */
    HashMap<String, Object> map;
    private TextView nonews_tv;
    SessionManager session;
    /**
     * Fixed first-page bounds used by pull-to-refresh, so a refresh starts at offset 0 whatever
     * page min has reached.
     */
    int min_f = 0, max_f = 10;
    /**
     * min is the offset of the last page asked for and pro_count the total the server reported;
     * paging stops once the next page's offset is no longer below pro_count. max stays 10 and is
     * sent unchanged with every page.
     */
    int min = 0, max = 10, pro_count = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_district, null);
        // The session is created before initData because the first request reads the user id from
        // it.
        session = new SessionManager(getActivity());
        Log.e(TAG, "onCreateView: "+session.getuserID() );
        initData(view);
        return view;
    }

    /**
     * Cleared when a page is requested and set again once its reply is in, so a pending request is
     * not sent again.
     */
    private boolean loading = true;
    /**
     * Values read from the layout manager on each scroll event, used only for the end-of-list
     * check.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    String TAG = "Allposts";

    public void initData(View view) {
        posts_rv = view.findViewById(R.id.fragment_home_rv);
        nonews_tv = view.findViewById(R.id.home_dis_nonews_tv);
        mSwipeRefreshLayout = view.findViewById(R.id.frag_home_swiperefreshlayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.MAGENTA, Color.YELLOW, Color.BLUE);
        district_list = new ArrayList<HashMap<String, Object>>();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (!AppMethods.isConnectingToInternet(getActivity())) {
                    AppMethods.alertForNoInternet(getActivity());
                } else {
                    // A refresh always asks for the first page with compare true, so a success
                    // replaces the whole list and resets paging.
                    getNews(min_f, max_f, true);
                }
            }
        });
        // With no connection no first request is made, and the list stays empty until a refresh.
        if (!AppMethods.isConnectingToInternet(getActivity())) {
            AppMethods.alertForNoInternet(getActivity());
        } else {
            setDatatolist();
        }

        posts_rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.e(TAG, "onScrolled: " + visibleItemCount);
                // These reads need mLayoutManager, which setDataintoAdater creates only after a
                // compare-true load has succeeded.
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();


                // Load the next page once the end of the list is reached
                if (loading) {
                    // This is true once the last row is on screen: for example, 4 visible rows
                    // starting at position 6 of 10 items gives 10 >= 10.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // This is cleared even when no page is left, so after the last page the
                        // check stays off until some request's onFinish sets it again.
                        loading = false;
                        // With count 25, requests go out at offsets 10 and 20; at min 20 the check
                        // fails and no further call is made.
                        if (pro_count > min + 10) {
                            // min advances before the request and back if it fails, so the next
                            // scroll to the end asks for that page again.
                            min = min + 10;
                            getNews(min, max, false);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    /**
     * Only stops the refresh indicator; the list itself is updated in loadData.
     */
    void refreshItems() {
        onItemsLoadComplete();
    }

    void onItemsLoadComplete() {
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Called both before the request is sent and again from onStart.
     */
    void onItemsLoadStart() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Uses the current min and max, which are 0 and 10 when the view is first created, with
     * compare true so the reply replaces the list.
     */
    public void setDatatolist() {

        getNews(min, max, true);

    }

    /**
     * Posts one page request. min and max here are the parameters, which shadow the fields, so the
     * callbacks read the values this request was sent with. With compare true the reply replaces
     * the list; with false it is appended.
     */
    public void getNews(int min, int max, final boolean compare) {
        onItemsLoadStart();
        // The trailing 0 and empty string go to RestMethods.getParams as its last two arguments;
        // CityPosts sends 4 and the session city in their place.
        RestBase.post("getnews", RestMethods.getParams(getActivity(), session.getuserID(), min, max, 0, ""), new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                onItemsLoadStart();
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
                System.out.println("response :" + responseBody.toString());

                try {
                    // Only a status of "success" is loaded. Any other status keeps the current
                    // list and shows a toast. A missing key throws into the catch below, which
                    // only prints it and leaves the list unchanged.
                    if (responseBody.getString("status").equals("success")) {
                        AppMethods.ChecktheStatus(getActivity(), responseBody);
                        // count is the total number of posts reported by the server, which the
                        // scroll listener compares against min + 10.
                        pro_count = responseBody.getInt("count");
                        loadData(responseBody.getJSONArray("result"), compare);
                        refreshItems();
                    } else {
                        AppMethods.showToast(getActivity(), getResources().getString(R.string.No_data_found));
                        refreshItems();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                try {
                    System.out.println("response :" + statusCode);
                } catch (Exception e) {

                }
                // Uses the parameter, so a failed request for offset 20 sets the field back to 10.
                // A failed compare-true load leaves min as it was.
                if (!compare) AllPosts.this.min = min - 10;
                refreshItems();
                super.onFailure(statusCode, headers, error, errorResponse);
            }

            @Override
            public void onFinish() {
                // Runs after either outcome, so the refresh indicator stops even when onSuccess
                // threw before refreshItems; paging is re-armed only once a reply is in.
                loading = true;
                refreshItems();
                super.onFinish();
            }
        });
    }

    /**
     * Appends a map for each row that parses, then updates the adapter. With compare true it first
     * clears the list and resets min to 0, so after paging to min 20 a refresh makes the next
     * scroll ask for offset 10 again.
     */
    private void loadData(final JSONArray responseBody, boolean compare) {
        Log.e("Distict data", "loadData: " + responseBody);
        if (compare) {
            min = 0;
            max = 10;
            district_list.clear();
        }
        for (int i = 0; i < responseBody.length(); i++) {
            try {
                final JSONObject obj = responseBody.getJSONObject(i);

                // A fresh map per row; a row with a missing key is left out.
                map = new HashMap<>();
                map.put("id", obj.getString("id"));
                map.put("title", obj.getString("title"));
                map.put("description", obj.getString("description"));
                map.put("media", obj.getString("media"));
                map.put("image", obj.getString("image"));
                map.put("type", obj.getString("type"));
                map.put("uid", obj.getString("uid"));
                // likes and comments are stored as their raw JSON values of whatever type, while
                // likestatus must read as an int or the row is skipped.
                map.put("likes", obj.get("likes"));
                map.put("comments", obj.get("comments"));
                map.put("likestatus", obj.getInt("likestatus"));
                map.put("postdate", obj.getString("postdate"));
                map.put("audiotype", obj.getString("audiotype"));
                map.put("username", obj.getString("username"));
                map.put("profile_pic", obj.getString("profile_pic"));
                // Only audiotype "1" reads audio and duration, using optString so a missing key
                // gives an empty string instead of dropping the row. Other types get empty
                // strings, so every map has both keys.
                if (obj.getString("audiotype").equals("1")) {
                    map.put("audio", obj.optString("audio"));
                    map.put("duration", obj.optString("duration"));
                } else {
                    map.put("audio", "");
                    map.put("duration", "");
                }

            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            Log.e("data ddd", "loadDat assa: " + map.toString());
            district_list.add(map);

        }
        // This runs even when no row parsed, so an empty reply still updates the no-news text.
        setDataintoAdater(compare);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * With compare true it builds a new adapter and layout manager over district_list. Later pages
     * add to that same list and only notify the adapter.
     */
    public void setDataintoAdater(boolean compare) {
        if (compare) {
            mAdapter = new PostsAdapter(getActivity(), district_list);
            mLayoutManager = new LinearLayoutManager(getActivity());
            posts_rv.setLayoutManager(mLayoutManager);
            posts_rv.setItemAnimator(new DefaultItemAnimator());
            posts_rv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The no-news text is visible only while the list holds no rows.
        if (district_list.isEmpty()) {
            nonews_tv.setVisibility(View.VISIBLE);
        } else
            nonews_tv.setVisibility(View.GONE);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with at least one result is handled, and only the first result is
        // checked. On a grant, checkPermision runs and requests write permission only if it is
        // still not held.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermision();
            }

        }
    }

    public void checkPermision() {
        if (!PermessionUtil.checkWriteExternalPermission(getActivity())) {
            PermessionUtil.requestWritePermission(getActivity());
        }
    }

}
