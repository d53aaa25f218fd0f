/*
 * Shows the signed-in user's own posts in a pull-to-refresh list that loads more on scroll, asking
 * the "myposts" endpoint for pages of ten with the user ID. initData wires the refresh and scroll
 * listeners and starts the first load. getNews sends the request, loadData maps each JSON item
 * into district_list, and setDataintoAdater builds a new adapter for a first page or notifies the
 * existing one for a next page. min, pro_count and loading are shared between the scroll listener
 * and the response callbacks. Write-storage permission handling is also included.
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

public class MyPosts extends Fragment {
    SessionManager session;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * First-page bounds used only by pull-to-refresh; they never change.
     */
    int min_f =0;
    int max_f=10;
    private TextView nonews_tv;
    /**
     * Offset of the last page requested; raised by 10 per scroll-triggered page, reset to 0 by a
     * first-page load, moved back by 10 when a next page fails. max stays 10 and is sent as the
     * end value.
     */
    int min=0;
    int max=10;
    /**
     * Total count reported by the server; next-page requests stop once the next page's offset is no
     * longer below it.
     */
    int pro_count=0;
    /**
     * Written and read only inside onScrolled.
     */
    int visibleItemCount,totalItemCount,pastVisiblesItems;
    /**
     * Set false after a next-page request fires and back to true once its reply is in, so a
     * pending request is not sent again.
     */
    private boolean loading = true;
    /**
     * Rows shown by PostsAdapter; next pages append to it and only a first-page load clears it.
     */
    ArrayList<HashMap<String, Object>> district_list;
    /**
     * Row under construction in loadData; a fresh map is made for each item.
     */
    HashMap<String, Object> map;

    LinearLayoutManager mLayoutManager;
    PostsAdapter mAdapter;
    RecyclerView posts_rv;

    String TAG="Allposts";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null root, so no parent layout params are applied.
        View view = inflater.inflate(R.layout.fragment_home_district,null);

        session = new SessionManager(getActivity());

        Log.e(TAG, "onCreateView: "+session.getuserID());

        // Needs session already set, because the first load sends its user ID.
        initData(view);

        return view;
    }
    public void initData(View view)
    {


        posts_rv = view.findViewById(R.id.fragment_home_rv);
        nonews_tv = view.findViewById(R.id.home_dis_nonews_tv);
        mSwipeRefreshLayout = view.findViewById(R.id.frag_home_swiperefreshlayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.MAGENTA, Color.YELLOW, Color.BLUE);

        district_list = new ArrayList<HashMap<String,Object>>();

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        if (!AppMethods.isConnectingToInternet(getActivity())) {
                            AppMethods.alertForNoInternet(getActivity());
                        } else {
                            // Refresh always requests the first page with compare true, which
                            // resets paging and replaces the list.
                            getNews(min_f,max_f,true);
                        }

                    }
                }
        );


        // With no connection only the alert appears; no adapter exists until a later load
        // succeeds.
        if (!AppMethods.isConnectingToInternet(getActivity())) {
            AppMethods.alertForNoInternet(getActivity());
        } else {

            setDatatolist();
        }
        posts_rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                Log.e(TAG, "onScrolled: "+visibleItemCount );
                // mLayoutManager is only assigned by a first-page load in setDataintoAdater, so
                // scrolling relies on that load having finished.
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    // Reached when the last row is visible, e.g. first visible 5 plus 5 visible
                    // children equals 10 total rows.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Cleared even when no page remains; it stays false until some request's
                        // onFinish sets it again.
                        loading = false;
                        // With count 15: 15 > 10 moves min to 10 and fetches; next time 15 > 20
                        // fails, so nothing more is requested.
                        if(pro_count>min+10)
                        {
                            // The offset moves before the request and back if it fails, so the
                            // next scroll fetches that page again.
                            min=min+10;
                            getNews(min,max,false);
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
     * Only forwards to onItemsLoadComplete to stop the spinner.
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

    public void setDatatolist()
    {
        // min and max are 0 and 10 here, so the first page is requested and replaces the list.
        getNews(min,max,true);
    }
    /**
     * Sends the user ID with start and end. compare true replaces the list with the first page;
     * false appends a next page.
     */
    public void getNews(final int start,final int end, final boolean compare)
    {

        // Spinner turned on here and again in onStart; the reply handlers and onFinish turn it
        // off.
        onItemsLoadStart();
        RestBase.post("myposts", RestMethods.getPosts(getActivity(),session.getuserID(),start,end),new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json)
            {
                System.out.println("response :"+json.toString());

                try
                {
                    // On success the total and the rows are taken from the reply; any failure
                    // reading them is caught below.
                    if (json.getString("status").equals("success") ) {
                        AppMethods.ChecktheStatus(getActivity(),json);
                        // Stored before rows are added so the next scroll check uses the latest
                        // total.
                        pro_count=json.getInt("count");
                        loadData(json.getJSONArray("result"),compare);
                        refreshItems();
                    }

                    else
                    {
                        // A non-success reply keeps the current rows and only syncs the empty-list
                        // text with them.
                        if (district_list.size() == 0) {
                            nonews_tv.setVisibility(View.VISIBLE);
                        } else {
                            nonews_tv.setVisibility(View.GONE);
                        }
                        refreshItems();
                    }

                }
                catch (Exception e)
                {
                    // Only logged; onFinish still re-enables paging and stops the spinner.
                    e.printStackTrace();

                }

                super.onSuccess(statusCode, headers, json);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                try
                {
                    System.out.println("response :"+statusCode);
                } catch (Exception e) {

                }

                // Clears the spinner on failure; a failed next page moves min back.
                if(!compare) min=start-10;
                refreshItems();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
            @Override
            public void onStart() {
                onItemsLoadStart();
                super.onStart();
            }

            @Override
            public void onFinish()
            {
                // Runs after success or failure, allowing the next scroll-triggered page.
                loading=true;
                refreshItems();
                super.onFinish();
            }
        });


    }
    private void loadData(JSONArray res_arr, boolean compare)
    {
        Log.e("Distict data", "loadData: "+res_arr );
        // A first-page load resets the offsets and drops the old rows first.
        if(compare)
        {
            min=0;
            max=10;
            district_list.clear();
        }

        for (int i = 0; i < res_arr.length(); i++) {
            try
            {
                // A missing or mistyped required field throws, and the catch then skips just that
                // item.
                JSONObject obj = res_arr.getJSONObject(i);
                map = new HashMap<String,Object>();
                map.put("id", obj.getString("id"));
                map.put("title",obj.getString("title"));
                map.put("description",obj.getString("description"));
                map.put("media",obj.getString("media"));
                map.put("image",obj.getString("image"));
                map.put("type",obj.getString("type"));
                map.put("uid",obj.getString("uid"));
                // likes and comments are kept as the raw JSON values, while likestatus must be an
                // int.
                map.put("likes",obj.get("likes"));
                map.put("comments",obj.get("comments"));
                map.put("likestatus",obj.getInt("likestatus"));
                map.put("postdate",obj.getString("postdate"));
                map.put("audiotype",obj.getString("audiotype"));
                map.put("username",obj.getString("username"));
                map.put("profile_pic",obj.getString("profile_pic"));
                // Only audiotype "1" reads audio and duration, where optString yields an empty
                // string when absent; other types store empty strings.
                if(obj.getString("audiotype").equals("1"))
                {
                    map.put("audio",obj.optString("audio"));
                    map.put("duration",obj.optString("duration"));
                }
                else
                {
                    map.put("audio","");
                    map.put("duration","");
                }


            }catch (Exception e){
                e.printStackTrace();
                continue;
            }
            Log.e("data ddd", "loadDat assa: "+map.toString() );
            district_list.add(map);
        }
        setDataintoAdater(compare);

    }



    @Override
    public void onResume() {
        super.onResume();
    }

    public void setDataintoAdater(boolean compare)
    {
        // A first-page load creates a new adapter and layout manager, replacing the one the scroll
        // listener reads; a next page just notifies the existing adapter.
        if(compare==true)
        {
            mAdapter = new PostsAdapter(getActivity(), district_list);
            mLayoutManager = new LinearLayoutManager(getActivity());
            posts_rv.setLayoutManager(mLayoutManager);
            posts_rv.setItemAnimator(new DefaultItemAnimator());
            posts_rv.setAdapter(mAdapter);
        }
        else
        {
            mAdapter.notifyDataSetChanged();
        }
        // Runs after both branches, so an empty first page shows the empty-list text.
        if(district_list.isEmpty())
        {
            nonews_tv.setVisibility(View.VISIBLE);
        }
        else
        {
            nonews_tv.setVisibility(View.GONE);
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Handles only request code 1, and only when the first permission in the result was
        // granted.
        if (requestCode == 1)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Runs the write-permission check again after a grant.
                checkPermision();
            }
        }
    }
    public void checkPermision()
    {
        // Asks for write-storage permission only when PermessionUtil reports it is not yet
        // granted.
        if (!PermessionUtil.checkWriteExternalPermission(getActivity()))
        {
            PermessionUtil.requestWritePermission(getActivity());
        }
    }

}
