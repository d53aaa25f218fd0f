/*
 * Fetches posts from the "getnews" service ten at a time, sending 4 and the session's city with
 * each request, and shows them in a list with pull-to-refresh and load-more on scroll. The first
 * load on view creation and each refresh pass compare true, which resets paging, clears
 * district_list and rebuilds the adapter. A scroll to the end passes compare false and appends the
 * next page. The scroll listener and the request callbacks share min, pro_count and loading: min
 * is the offset last asked for, pro_count is the server's total, and loading blocks a second page
 * request while one is pending.
 */
package com.mv.manyamvoice.home;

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
import com.mv.manyamvoice.utils.SessionManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityPosts extends Fragment {

    RecyclerView posts_rv;
    LinearLayoutManager mLayoutManager;
    PostsAdapter mAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One map per post, in the order the server returned them; only a compare-true load clears it.
     */
    ArrayList<HashMap<String, Object>> district_list;
    /**
     * Holds the row being parsed; loadData creates a new map for each row, so maps already in the
     * list are never overwritten.
     */
    HashMap<String, Object> map;
    private TextView nonews_tv;
    SessionManager session;
    /**
     * Bounds used by every pull-to-refresh, so refreshing always restarts at offset 0.
     */
    int min_f=0,max_f=10;
    /**
     * min is the offset of the last page requested and pro_count is the total reported by the
     * server; max stays 10 and is sent unchanged.
     */
    int min=0,max=10,pro_count=0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_district, null);
        // The session is created before initData because the first request reads the user id and
        // city from it.
        session=new SessionManager(getActivity());
        Log.e(TAG, "onCreateView: "+session.getuserID() );
        initData(view);
        return view;
    }

    /**
     * Reset to true when a page request's reply is in, so a pending request is not sent again.
     */
    private boolean loading = true;
    /**
     * Values taken from the layout manager on each scroll event, used only for the end-of-list
     * check.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    String TAG="Allposts";

    public void initData(View view) {
        nonews_tv = view.findViewById(R.id.home_dis_nonews_tv);
        posts_rv = view.findViewById(R.id.fragment_home_rv);
        mSwipeRefreshLayout = view.findViewById(R.id.frag_home_swiperefreshlayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.MAGENTA, Color.YELLOW, Color.BLUE);
        district_list = new ArrayList<HashMap<String, Object>>();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (!AppMethods.isConnectingToInternet(getActivity())) {
                    AppMethods.alertForNoInternet(getActivity());
                } else {
                    // A refresh always requests the first page with compare true, so a success
                    // replaces the list and resets min.
                    getNews(min_f, max_f, true);
                }
            }
        });
        // Without a connection no first request is made, and the list stays empty until a refresh.
        if (!AppMethods.isConnectingToInternet(getActivity())) {
            AppMethods.alertForNoInternet(getActivity());
        } else {
            setDatatolist();
        }

        posts_rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.e(TAG, "onScrolled: "+visibleItemCount);
                // mLayoutManager exists only after a compare-true load has succeeded, because
                // setDataintoAdater creates it.
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();


                // Load the next page once the end of the list is reached
                if (loading)
                {
                    // This is true once the last row is on screen: for example, 5 visible rows
                    // starting at position 5 of 10 items gives 10 >= 10.
                    if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                    {
                        // This is cleared even if no page is left, so after the last page the
                        // check stays off until a request's onFinish sets it again.
                        loading = false;
                        // With count 15, one more page at offset 10 is fetched and none at
                        // offset 20.
                        if(pro_count>min+10){
                            // Advanced before the request and moved back if it fails, so the next
                            // scroll retries that page.
                            min=min+10;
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
    void onItemsLoadStart(){
        mSwipeRefreshLayout.setRefreshing(true);
    }
    /**
     * Starts the first load from the current min and max, which are 0 and 10 on creation,
     * replacing the list.
     */
    public void setDatatolist() {

        getNews(min, max, true);

    }

    /**
     * min and max are the parameters sent with this request and shadow the fields, so the failure
     * callback can step the field back from the value actually requested. With compare true the
     * reply replaces the list; with false it is appended.
     */
    public void getNews(int min, int max, final boolean compare) {
        onItemsLoadStart();
        // The 4 and the session city go to RestMethods.getParams as its last two arguments;
        // AllPosts sends 0 and an empty string there.
        RestBase.post("getnews", RestMethods.getParams(getActivity(),
                session.getuserID(),min, max, 4,(session.getCity())), new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                onItemsLoadStart();
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
                System.out.println("response :" + responseBody.toString());

                try {
                    // Any status other than "success" leaves the list untouched and shows a toast.
                    // A missing key throws into the catch below and is only printed.
                    if (responseBody.getString("status").equals("success")) {
                        AppMethods.ChecktheStatus(getActivity(),responseBody);
                        // pro_count bounds paging: the scroll listener requests another page only
                        // while pro_count exceeds min + 10.
                        pro_count=responseBody.getInt("count");
                        loadData(responseBody.getJSONArray("result"), compare);
                        refreshItems();
                    } else {
                        AppMethods.showToast(getActivity(),getResources().getString(R.string.No_data_found));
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
                // A failed next page is asked for again by the next scroll to the end.
                if (!compare) CityPosts.this.min = min - 10;
                refreshItems();
                super.onFailure(statusCode, headers, error, errorResponse);
            }

            @Override
            public void onFinish() {
                // Also fires after failures and parse errors, so the spinner always stops and
                // paging is re-armed.
                loading = true;
                refreshItems();
                super.onFinish();
            }
        });
    }

    /**
     * Adds one map for each row that parses, then updates the adapter. With compare true it first
     * resets min to 0 and clears the list, so after a refresh at min 30 the next scroll asks for
     * offset 10.
     */
    private void loadData(final JSONArray responseBody, boolean compare) {
        Log.e("Distict data", "loadData: " + responseBody);
        if(compare){
            min=0;
            max=10;
            district_list.clear();
        }
        for (int i = 0; i < responseBody.length(); i++) {
            try {
                final JSONObject obj = responseBody.getJSONObject(i);

                // New map per row; a row that fails to parse is left out.
                map = new HashMap<>();
                map.put("id", obj.getString("id"));
                map.put("title", obj.getString("title"));
                map.put("description", obj.getString("description"));
                map.put("media", obj.getString("media"));
                map.put("image", obj.getString("image"));
                map.put("type", obj.getString("type"));
                map.put("uid", obj.getString("uid"));
                // likes and comments keep their raw JSON values of whatever type, while likestatus
                // must read as an int or the row is skipped.
                map.put("likes", obj.get("likes"));
                map.put("comments", obj.get("comments"));
                map.put("likestatus", obj.getInt("likestatus"));
                map.put("postdate", obj.getString("postdate"));
                map.put("audiotype", obj.getString("audiotype"));
                map.put("username", obj.getString("username"));
                map.put("profile_pic", obj.getString("profile_pic"));
                // Only audiotype "1" reads audio and duration, using optString so a missing key
                // gives an empty string. Other types get empty strings, so every map has both
                // keys.
                if(obj.getString("audiotype").equals("1")) {
                    map.put("audio", obj.optString("audio"));
                    map.put("duration", obj.optString("duration"));
                }else {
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
        // This runs even if no row was added, so the no-news text reflects an empty reply.
        setDataintoAdater(compare);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * With compare true it creates a new adapter and layout manager over district_list. Later
     * pages add to that same list and only notify the adapter.
     */
    public void setDataintoAdater(boolean compare) {
        if(compare) {
            mAdapter = new PostsAdapter(getActivity(), district_list);
            mLayoutManager = new LinearLayoutManager(getActivity());
            posts_rv.setLayoutManager(mLayoutManager);
            posts_rv.setItemAnimator(new DefaultItemAnimator());
            posts_rv.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }
        // The no-news text is visible only while the list holds no rows after this load.
        if (district_list.isEmpty()) {
            nonews_tv.setVisibility(View.VISIBLE);
        } else
            nonews_tv.setVisibility(View.GONE);

    }





}
