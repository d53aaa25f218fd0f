/*
 * Shows a district-filtered news feed in a scrolling list with pull-to-refresh and page-by-page
 * loading. onCreateView builds the session and calls initData, which wires the swipe and scroll
 * listeners and starts the first fetch through getNews. Each successful response goes to loadData,
 * which turns the JSON items into maps in district_list and then calls setDataintoAdater to build
 * or refresh the adapter. The fields min, max, pro_count and loading are shared between the scroll
 * listener and the response handlers, and together they decide when the next page is requested.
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

public class DIstrictposts extends Fragment {

    /**
     * Fixed offset pair for the first page, used only by pull-to-refresh so a refresh always
     * starts from the top.
     */
    int min_f = 0;
    int max_f = 10;
    /**
     * Offset of the page currently being requested; it advances by 10 per scroll page and is reset
     * to 0 by a refresh load.
     */
    int min = 0;
    int max = 10;
    /**
     * Server-reported total from the "count" field, compared against min to decide whether more
     * pages exist.
     */
    int pro_count = 0;
    RecyclerView posts_rv;

    private TextView nonews_tv;

    PostsAdapter mAdapter;

    String TAG = "Allposts";
    SessionManager session;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The session must exist before initData runs, because getNews reads the user ID and
        // district from it.
        View view = inflater.inflate(R.layout.fragment_home_district, null);
        session = new SessionManager(getActivity());
        Log.e(TAG, "onCreateView: "+session.getuserID());
        initData(view);

        return view;

    }

    public void initData(View view) {
        nonews_tv=view.findViewById(R.id.home_dis_nonews_tv);
        posts_rv=view.findViewById(R.id.fragment_home_rv);
        mSwipeRefreshLayout=view.findViewById(R.id.frag_home_swiperefreshlayout);

        mSwipeRefreshLayout.setColorSchemeColors(Color.MAGENTA, Color.YELLOW, Color.BLUE);

        district_list= new ArrayList<HashMap<String, Object>>();
        // A pull always reloads the first page with compare true, so the list is cleared and
        // rebuilt rather than appended to.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (!AppMethods.isConnectingToInternet(getActivity()))
                AppMethods.alertForNoInternet(getActivity());
            else getNews(min_f, max_f, true);
        });

        if (!AppMethods.isConnectingToInternet(getActivity())) {
            AppMethods.alertForNoInternet(getActivity());
        } else {
            setDatatolist();
        }
        // Loads the next page once the list is scrolled to its end
        posts_rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.e(TAG, "onScrolled: " + visibleItemCount);
                // mLayoutManager is assigned only in setDataintoAdater on a first-page load, so
                // these reads depend on that load having completed.
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                // loading is cleared here and set back to true only when a reply is in, so a
                // page request is not sent again while it is pending.
                if (loading) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                        loading = false;
                        // The next page is asked for only while it starts below the count, so with
                        // pro_count 15 one request goes out at min 10 and none at min 20.
                        if (pro_count > min + 10) {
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
     * Loading has no separate completion step, so this only stops the refresh spinner.
     */
    void refreshItems() {
        onItemsLoadComplete();
    }


    void onItemsLoadComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    void onItemsLoadStart() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    HashMap<String, Object> map;
    ArrayList<HashMap<String, Object>> district_list;


    public void setDatatolist() {
        getNews(min, max, true);
    }



    /**
     * The parameters shadow the fields of the same names, so the values passed in are sent and the
     * fields themselves are left untouched here, but for min going back on a failed next page.
     * compare true means replace the list, and false means append to it.
     */
    public void getNews(int min, int max, boolean compare) {
        onItemsLoadStart();

        RestBase.post("getnews", RestMethods.getParams(getActivity(), session.getuserID(),min, max,2, session.getDistrict()), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("response :" + response.toString());
                try {
                    // Any non-"success" status shows a toast and leaves the current list as it
                    // was.
                    if (response.getString("status").equals("success")) {
                        AppMethods.ChecktheStatus(getActivity(), response);

                        // pro_count is updated before loadData so the next scroll check uses the
                        // new total.
                        pro_count = response.getInt("count");
                        loadData(response.getJSONArray("result"), compare);
                        refreshItems();

                    } else {
                        AppMethods.showToast(getActivity(), getResources().getString(R.string.No_data_found));
                        refreshItems();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                try {
                    System.out.println("response :" + statusCode);
                } catch (Exception e) {
                }
                // A failed next page is asked for again by the next scroll to the end.
                if (!compare) DIstrictposts.this.min = min - 10;
                refreshItems();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }


            @Override
            public void onStart() {
                onItemsLoadStart();
                super.onStart();
            }

            @Override
            public void onFinish() {
                loading = true;
                refreshItems();
                super.onFinish();
            }
        });
    }







    private void loadData(JSONArray array, boolean compare) {
        Log.e("Distict data", "loadData: " + array);

        // A first-page load resets paging to offset 0 and clears the old items before the new ones
        // are added.
        if (compare) {
            min = 0;
            max = 10;
            district_list.clear();

        }
        // Each item is parsed inside its own try, so one bad item is logged and left out, and the
        // loop moves on to the next.
        for (int i = 0; i < array.length(); i++) {try {
            JSONObject object = array.getJSONObject(i);
            map = new HashMap<String, Object>();
            map.put("id", object.getString("id"));
            map.put("title", object.getString("title"));
            map.put("description", object.getString("description"));
            map.put("media", object.getString("media"));
            map.put("image", object.getString("image"));
            map.put("type", object.getString("type"));
            map.put("uid", object.getString("uid"));
            map.put("likes", object.get("likes"));
            map.put("comments", object.get("comments"));
            map.put("likestatus", object.getInt("likestatus"));
            map.put("postdate", object.getString("postdate"));
            map.put("audiotype", object.getString("audiotype"));
            map.put("username", object.getString("username"));

            map.put("profile_pic", object.getString("profile_pic"));

            // Audio fields are read only when audiotype is "1"; every other type gets empty
            // strings, so each map always holds both keys.
            if (object.getString("audiotype").equals("1")) {
                map.put("audio", object.optString("audio"));
                map.put("duration", object.optString("duration"));
            } else {
                map.put("audio", "");
                map.put("duration", "");
            }




        }catch (Exception e) {
            e.printStackTrace();
            continue;
        }
            Log.e("data ddd", "loadDat assa: "+ map.toString());
   district_list.add(map);
        }
        setDataintoAdater(compare);
    }

    int totalItemCount;
    int visibleItemCount, pastVisiblesItems;


    /**
     * Starts true so that the first scroll to the end can request a page.
     */
    private boolean loading = true;

    @Override
    public void onResume() {
        super.onResume();
    }

    LinearLayoutManager mLayoutManager;

    /**
     * compare true creates a new adapter and layout manager over district_list, while false only
     * notifies the existing adapter, which must already exist from an earlier first-page load.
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
        // The "no news" label is shown exactly when the list ended up empty after this load.
        if (district_list.isEmpty()) {
            nonews_tv.setVisibility(View.VISIBLE);
        } else {
            nonews_tv.setVisibility(View.GONE);
        }
    }






}
