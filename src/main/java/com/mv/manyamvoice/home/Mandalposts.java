/*
 * Shows a pull-to-refresh list of posts for the session's mandal that loads more as the user
 * scrolls, asking the "getnews" endpoint for pages of ten. initData wires the refresh and scroll
 * listeners and starts the first load. getNews sends the request. On success loadData turns each
 * JSON item into a map in district_list, and setDataintoAdater either builds a fresh adapter
 * (first page or refresh) or notifies the existing one (next page). The scroll listener and the
 * response callbacks share min, pro_count and loading to decide when the next page is requested.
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

public class Mandalposts extends Fragment {
    SessionManager session;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Fixed first-page bounds used only by pull-to-refresh; nothing changes them, unlike min and
     * max.
     */
    int min_f =0;
    int max_f=10;
    private TextView nonews_tv;
    /**
     * Offset of the last page requested: the scroll listener raises it by 10, a first-page load in
     * loadData resets it to 0, and onFailure moves it back after a failed next page. max is passed
     * as the end value and stays 10.
     */
    int min=0;
    int max=10;
    /**
     * Total post count from the last successful response; paging stops once the next page's offset
     * reaches it.
     */
    int pro_count=0;
    /**
     * Scratch values written and read only inside onScrolled.
     */
    int visibleItemCount,totalItemCount,pastVisiblesItems;
    /**
     * Guards the scroll listener so a pending next-page request is not sent again; reset when its
     * reply is in.
     */
    private boolean loading = true;

    /**
     * Rows shown by PostsAdapter; next pages append to it, and only a first-page load in loadData
     * clears it.
     */
    ArrayList<HashMap<String, Object>> district_list;
    /**
     * Row being built in loadData; a new map is created for each item, so list entries are
     * distinct objects.
     */
    HashMap<String, Object> map;

    LinearLayoutManager mLayoutManager;
    PostsAdapter mAdapter;
    RecyclerView posts_rv;

    String TAG="Allposts";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null root, so no parent layout params are applied to the returned view.
        View view = inflater.inflate(R.layout.fragment_home_district,null);

        session = new SessionManager(getActivity());

        Log.e(TAG, "onCreateView: "+session.getuserID());

        // session must be set before this call, because the first load reads the user ID and
        // mandal from it.
        initData(view);

        return view;
    }
    public void initData(View view)
    {
        nonews_tv = view.findViewById(R.id.home_dis_nonews_tv);

        posts_rv = view.findViewById(R.id.fragment_home_rv);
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
                            // A refresh always asks for the first page with compare true, so
                            // loadData resets min and max and replaces the list.
                            getNews(min_f,max_f,true);
                        }

                    }
                }
        );


        // Without a connection only the alert is shown; no request is sent and no adapter is set
        // until a refresh succeeds.
        if (!AppMethods.isConnectingToInternet(getActivity())) {
            AppMethods.alertForNoInternet(getActivity());
        } else {

            setDatatolist();
        }

        posts_rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                Log.e(TAG, "onScrolled: "+visibleItemCount );
                // mLayoutManager is assigned only in setDataintoAdater on a first-page load, so
                // this listener relies on that load having completed.
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    // True once the last row is on screen, e.g. 10 rows, first visible position 4
                    // and 6 visible children give 10 >= 10.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Cleared even when no page is left; it then stays false until a request's
                        // onFinish, such as after a refresh, sets it again.
                        loading = false;
                        // With count 25: 25 > 10 moves min to 10 and fetches, 25 > 20 moves it to
                        // 20 and fetches, then 25 > 30 fails and paging stops.
                        if(pro_count>min+10)
                        {
                            // min is advanced before the request and moved back if it fails, so
                            // the next scroll asks for that page again.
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
     * Only forwards to onItemsLoadComplete, which stops the refresh spinner.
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
        // At first load min and max are still 0 and 10, so this asks for the first page with
        // compare true.
        getNews(min,max,true);
    }
    /**
     * Sends start and end with the user ID, the mandal and the value 3. compare true marks a
     * first-page load that replaces the list; false marks a next page that is appended.
     */
    public void getNews(final int start,final int end, final boolean compare)
    {

        // The spinner is turned on here and again in onStart; onSuccess, onFailure and onFinish
        // all turn it off.
        onItemsLoadStart();
        RestBase.post("getnews", RestMethods.getParams(getActivity(),session.getuserID(),start,end,3,session.getMandal()),new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json)
            {
                System.out.println("response :"+json.toString());

                try
                {
                    // Any other status keeps the current list and only shows the no-data toast.
                    if (json.getString("status").equals("success") ) {
                        AppMethods.ChecktheStatus(getActivity(),json);
                        // Updated before rows are added, so the next scroll compares against the
                        // newest total.
                        pro_count=json.getInt("count");
                        loadData(json.getJSONArray("result"),compare);
                        refreshItems();
                    }

                    else
                    {
                        AppMethods.showToast(getActivity(),getResources().getString(R.string.No_data_found));
                        refreshItems();
                    }

                }
                catch (Exception e)
                {
                    // A reply with missing keys is only logged; onFinish still resets loading and
                    // the spinner.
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

                // Stops the spinner on failure; a failed next page moves min back.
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
                // Runs after both success and failure, letting the scroll listener request the
                // next page again.
                loading=true;
                refreshItems();
                super.onFinish();
            }
        });


    }
    private void loadData(JSONArray res_arr, boolean compare)
    {
        Log.e("Distict data", "loadData: "+res_arr );
        // A first-page load resets paging and drops the old rows before adding the new ones.
        if(compare)
        {
            min=0;
            max=10;
            district_list.clear();
        }

        for (int i = 0; i < res_arr.length(); i++) {
            try
            {
                // If a required field is missing or has the wrong type, this throws and the catch
                // skips only that item.
                JSONObject obj = res_arr.getJSONObject(i);
                map = new HashMap<String,Object>();
                map.put("id", obj.getString("id"));
                map.put("title",obj.getString("title"));
                map.put("description",obj.getString("description"));
                map.put("media",obj.getString("media"));
                map.put("image",obj.getString("image"));
                map.put("type",obj.getString("type"));
                map.put("uid",obj.getString("uid"));
                // likes and comments keep whatever JSON type the server sent, while likestatus
                // must be an int.
                map.put("likes",obj.get("likes"));
                map.put("comments",obj.get("comments"));
                map.put("likestatus",obj.getInt("likestatus"));
                map.put("postdate",obj.getString("postdate"));
                map.put("audiotype",obj.getString("audiotype"));
                map.put("username",obj.getString("username"));
                map.put("profile_pic",obj.getString("profile_pic"));
                // Audio fields are read only when audiotype is "1", and optString gives an empty
                // string if they are absent; other types get empty strings.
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
        // A first-page load builds a new adapter and a new layout manager, replacing the one the
        // scroll listener reads; a next page only notifies the existing adapter of the appended
        // rows.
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
        // Checked after both branches, so a refresh that returns no items shows the empty-list
        // text.
        if(district_list.isEmpty())
        {
            nonews_tv.setVisibility(View.VISIBLE);
        }
        else
        {
            nonews_tv.setVisibility(View.GONE);
        }

    }



}
