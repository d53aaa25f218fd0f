/*
 * Fragment that lists state posts from the getnews service, with pull-to-refresh and paging ten
 * posts at a time as the list reaches its end. getNews sends the request; on success, loadData
 * turns each JSON post into a HashMap in district_list. setDataintoAdater then either installs a
 * fresh adapter (first load or refresh) or notifies the existing one (next page). The compare flag
 * passed through these three calls chooses between replacing and appending. The swipe indicator is
 * switched on when a request starts and off when it finishes; the loading flag is cleared by the
 * scroll listener and set again in onFinish, so only one scroll-triggered request runs at a time.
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
import com.loopj.android.http.RequestParams;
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

public class Stateposts extends Fragment{
    RecyclerView posts_rv;
    PostsAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    HashMap<String, Object> map;
    /**
     * Posts shown in the list, as one map of field values per post; it is cleared by a replace
     * load and added to by a page load.
     */
    ArrayList<HashMap<String,Object>> district_list;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Shown when district_list is empty after a load.
     */
    private TextView nonews_tv;
    int min_f=0,max_f=10;
    /**
     * min is the start offset of the page last requested; loadData resets it to 0 on a replace
     * load.
     */
    int min=0,max=10;
    /**
     * Total post count from the last successful reply; the scroll listener uses it to stop paging.
     */
    int pro_count=0;
    private boolean loading = true;
    SessionManager session;
    String TAG="Allposts";
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    /**
     * The view is inflated without a parent, and loading starts at once from initData.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_home_district,null);
        session=new SessionManager(getActivity());
        Log.e("Allposts", "onCreateView: "+session.getuserID() );
        initData(v);
        return v;
    }

    /**
     * Wires the refresh and scroll listeners, and makes the first request only when a connection
     * is present; otherwise the list stays empty until a refresh.
     */
    public void initData(View v)
    {
        nonews_tv=v.findViewById(R.id.home_dis_nonews_tv);
        posts_rv=v.findViewById(R.id.fragment_home_rv);
        mSwipeRefreshLayout = v.findViewById(R.id.frag_home_swiperefreshlayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.MAGENTA, Color.YELLOW,
                Color.BLUE);
        district_list=new ArrayList<HashMap<String, Object>>();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if(!AppMethods.isConnectingToInternet(getActivity())) {
                    AppMethods.alertForNoInternet(getActivity());
                }else{
                    // A refresh always asks for the first page (0, 10) in replace mode, whatever
                    // page was last loaded.
                    getNews(min_f,max_f,true);
                }
            }
        });
        if(!AppMethods.isConnectingToInternet(getActivity())) {
            AppMethods.alertForNoInternet(getActivity());
        }else{
            setDatatolist();
        }
        // Unlike a listener that checks dy, this one runs on every scroll, and it reads positions
        // from the layout manager that setDataintoAdater installs.
        posts_rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.e(TAG, "onScrolled: "+visibleItemCount );

                visibleItemCount=mLayoutManager.getChildCount();
                totalItemCount=mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    // Example: with 20 items and 5 on screen starting at position 15, 5 + 15 >=
                    // 20, so the end has been reached.
                    if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                    {
                        loading = false;

                        // Paging stops once the next page would start at or past the server's
                        // count; min is reset to 0 on a refresh.
                        if(pro_count>min+10)
                        {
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
     * Only stops the refresh animation; it runs after each reply and again from onFinish.
     */
    void refreshItems() {
        // Load complete
        onItemsLoadComplete();
    }

    void onItemsLoadComplete() {
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);
    }
    void onItemsLoadStart() {
        mSwipeRefreshLayout.setRefreshing(true);
    }
    /**
     * First load, in replace mode, with the current min and max, which are 0 and 10 on a new
     * fragment.
     */
    public void setDatatolist()
    {
       getNews(min,max,true);
    }
    /**
     * compare selects replace (true) or append (false): on true the list and paging window are
     * reset and a new adapter is installed.
     */
    public void getNews(int min, int max, final boolean compare)
    {
        onItemsLoadStart();
        // The user id and state come from the session; the field min is not changed here.
        final RequestParams params=RestMethods.getParams(getActivity(),session.getuserID(),min,max,1,session.getState());
        Log.e(TAG, "getNews: regues :"+params);
        RestBase.post("getnews",params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("response :"+response.toString());
                try {
                    if(response.getString("status").equals("success"))
                    {
                       AppMethods.ChecktheStatus(getActivity(),response);
                        // count must be present, or getInt throws and the page is dropped in the
                        // catch below.
                        pro_count=response.getInt("count");
                        JSONArray array=response.getJSONArray("result");
                        loadData(array,compare);
                        refreshItems();
                    }else{
                        // The list is left untouched, and min keeps the value the scroll listener
                        // advanced it to.
                        AppMethods.showToast(getActivity(),getResources().getString(R.string.No_data_found));
                        refreshItems();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                try {
                    System.out.println("response :"+statusCode);
                }catch (Exception e){

                }
                // A failed next page is asked for again by the next scroll to the end.
                if(!compare) Stateposts.this.min=min-10;
                refreshItems();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onStart() {
                // Turns the indicator on again when the library reports that the request has
                // actually started.
                onItemsLoadStart();
                super.onStart();
            }

            @Override
            public void onFinish() {
                // onFinish always stops the refresh indicator, so success and failure both end the
                // animation even when parsing throws; paging is re-armed only once a reply is in.
                loading = true;
                refreshItems();
                super.onFinish();
            }
        });
    }
    /**
     * Replace mode resets the paging window and clears the list before the new posts are added, so
     * a refresh starts paging again from offset 0.
     */
    private void loadData(JSONArray result, boolean compare) {
        Log.e("Distict data", "loadData: "+result );
        if(compare){
            min=0;max=10;
            district_list.clear();
        }
        // A post with a missing field throws part-way and is left out.
        for(int i=0;i<result.length();i++)
        {
            try {
                JSONObject object=result.getJSONObject(i);
                map=new HashMap<String,Object>();
                map.put("id",object.getString("id"));
                map.put("title",object.getString("title"));
                map.put("description",object.getString("description"));
                map.put("media",object.getString("media"));
                map.put("image",object.getString("image"));
                map.put("type",object.getString("type"));
                map.put("uid",object.getString("uid"));
                // likes and comments are kept as whatever JSON type the reply holds; likestatus
                // must be an integer, or the post is skipped.
                map.put("likes",object.get("likes"));
                map.put("comments",object.get("comments"));
                map.put("likestatus",object.getInt("likestatus"));
                map.put("postdate",object.getString("postdate"));
                map.put("audiotype",object.getString("audiotype"));
                map.put("username",object.getString("username"));
                map.put("profile_pic",object.getString("profile_pic"));
                // Audio fields are read only when audiotype is "1"; other posts get empty strings,
                // so every map has both keys.
                if(object.getString("audiotype").equals("1")){
                    map.put("audio",object.optString("audio"));
                    map.put("duration",object.optString("duration"));
                }else{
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
        setDataintoAdater(min,compare);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replace mode builds a new adapter and layout manager over district_list. Append mode only
     * notifies the existing adapter, which an earlier replace load must have created.
     */
    public void setDataintoAdater(int min, boolean compare)
    {
        if(compare){
            mAdapter=new PostsAdapter(getActivity(),district_list);
            mLayoutManager = new LinearLayoutManager(getActivity());
            posts_rv.setLayoutManager(mLayoutManager);
            posts_rv.setItemAnimator(new DefaultItemAnimator());
            posts_rv.setAdapter(mAdapter);

        }else{
            mAdapter.notifyDataSetChanged();
        }
        // The no-news text follows the list after every load, so a refresh whose result array is
        // empty shows it.
        if(district_list.isEmpty()){
            nonews_tv.setVisibility(View.VISIBLE);
        }else{
            nonews_tv.setVisibility(View.GONE);
        }

    }

}
