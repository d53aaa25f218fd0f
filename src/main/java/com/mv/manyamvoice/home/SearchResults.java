/*
 * Shows search results for the query carried by an ACTION_SEARCH intent, in a list that pages in
 * more posts as the user scrolls to the bottom. onCreate builds the list, and setDatatolist sends
 * the first "search" request through getNews. The reply comes back to onAsyncHttpResponseGet,
 * which hands it to getSearchJson; that method turns each JSON post into a PostModel and appends
 * it to arrayList. The fields min, pro_count and loading are shared by the scroll listener,
 * getNews and getSearchJson, and together they decide when the next page is requested. likePost
 * sends a like request, and setLikeData uses the reply to adjust one post's like count in place.
 */
package com.mv.manyamvoice.home;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.handlers.NewPostNewsAdapter;
import com.mv.manyamvoice.model.BannerModel;
import com.mv.manyamvoice.model.PostModel;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.restservices.AsyncPostMethod;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the AsyncHttpResponse listener so that replies to requests started in getNews arrive
 * in onAsyncHttpResponseGet.
 */
public class SearchResults extends AppCompatActivity implements AsyncHttpResponse.AsyncHttpResponseListener {
    RecyclerView posts_rv;
    NewPostNewsAdapter adapter;
    LinearLayoutManager mLayoutManager;
    int min_f=0,max_f=10;
    /**
     * min is the start offset of the page most recently requested, and it moves in steps of 10;
     * max is passed unchanged with every request.
     */
    int min=0,max=10;
    /**
     * Total result count from the last successful search reply; it starts at 0, only getSearchJson
     * updates it, and the scroll listener compares it with min to decide whether another page
     * exists.
     */
    int pro_count=0;
    /**
     * Guards against firing a second page request while one is in flight: cleared when a request
     * is sent, set again by getSearchJson, or by getNews when there is no connection.
     */
    private boolean loading = true;
    SessionManager session;
    String TAG="Allposts";
    /**
     * Posts shown so far; getSearchJson appends to it and setLikeData edits entries in it, and
     * each change is followed by notifyDataSetChanged on the adapter built from it.
     */
    ArrayList<PostModel> arrayList;
    /**
     * Snapshot the scroll listener takes from the layout manager: children on screen, items in the
     * adapter, and the first visible position.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    /**
     * Search text from the intent; it stays empty when the activity was not started with
     * ACTION_SEARCH, and then no request is made.
     */
    String query="";
    private int updatedLikePostion;

    /**
     * The list is set up before the query is read, so the adapter already exists when the first
     * page arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        session=new SessionManager(SearchResults.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initData();
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            query = getIntent().getStringExtra(SearchManager.QUERY);
            setDatatolist();
        }

    }
    /**
     * Installs the adapter, the layout manager and a scroll listener that asks for the next page
     * once the last item comes into view.
     */
    public void initData()
    {
        posts_rv=findViewById(R.id.content_search_home_rv);
        arrayList=new ArrayList<PostModel>();
        adapter=new NewPostNewsAdapter(SearchResults.this,arrayList,"0","SearchResults");
        mLayoutManager = new LinearLayoutManager(SearchResults.this);
        posts_rv.setLayoutManager(mLayoutManager);
        posts_rv.setAdapter(adapter);
        posts_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are measured, and only while no page request is in flight.
                if(loading)
                {
                    if (dy > 0) {
                        Log.e(TAG, "onScrolled: " + visibleItemCount);

                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                        if (loading) {
                            // Example: with 10 items and 6 on screen starting at position 4, 6 + 4
                            // >= 10, so the end has been reached.
                            if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                loading = false;

                                // With a count of 25, pages start at 0, 10 and 20; at min 30
                                // nothing more is requested. loading stays false until a response
                                // arrives, or getNews finds no connection.
                                if(pro_count>min)
                                {
                                    min = min + 10;
                                    getNews(min,max);
                                }
                            }
                        }
                    }
                }

            }
        });
    }
    /**
     * Sends the first page request with the current min, which is 0 on a fresh activity.
     */
    public void setDatatolist()
    {
       getNews(min,max);
    }
    /**
     * The parameters shadow the fields. The request goes out as the "search" service, and its
     * reply is routed by that name in onAsyncHttpResponseGet.
     */
    public void getNews(int min,int max)
    {
        if (AppMethods.isConnectingToInternet(this)) {
            AsyncHttpResponse responseListener = new AsyncHttpResponse(this, false);
            responseListener.postAsyncHttp("search", RestMethods.getSearchparms(this,min,max,query), "", false);
        } else {
            // Example: if the first request finds no connection, min becomes -10; with pro_count
            // still 0, the next scroll to the end passes 0 > -10 and asks for offset 0 again.
            AppMethods.alertForNoInternet(this);
            // Nothing was sent: step back so that the next scroll to the end asks for this page again.
            this.min=min-10;
            loading=true;
        }
    }
    /**
     * Sends a "postlike" request for the post at this position in arrayList, and passes the reply
     * with the same position to setLikeData. Without a connection, only the no-internet alert is
     * shown.
     */
    public void likePost(final Activity activity, final int position)
    {
        Log.e(TAG, "likePost: "+position );
        Log.e(TAG, "likePost: -----------------------");
        if(AppMethods.isConnectingToInternet(activity))
        {
            RequestParams requestParams = RestMethods.getLikeparams(activity,arrayList.get(position).getId());
            AsyncPostMethod asyncPostMethod = new AsyncPostMethod();
            asyncPostMethod.PostAsyncHttpsCall("postlike",requestParams,"");
            asyncPostMethod.setApiResponseListener(new AsyncPostMethod.PostResponseListener() {
                @Override
                public void onEventAccured(String response) {
                    setLikeData(response,position);
                }
            });
        }else{
            AppMethods.alertForNoInternet(activity);
        }

    }
    /**
     * Updates the like count locally instead of reloading the list. The reply's result is a JSON
     * string, and its count field decides whether the local count goes up or down.
     */
    private void setLikeData(String response, int pos) {
        Log.e(TAG, "setLikeData() called with: response = [" + response + "], pos = [" + pos + "]");
        try {
            JSONObject object = new JSONObject(response);
            if(object.optString("status").equals("success"))
            {
                AppMethods.showToast(this,object.optString("message"));
                String result=object.optString("result");
                JSONObject object1=new JSONObject(result);
                int count;
                int oldCount=Integer.parseInt(arrayList.get(pos).getLikes());
                // Example: with likes "5", a count of "0" gives 4 and any other count gives 6;
                // with likes "0", a count of "0" leaves it at 0.
                if(object1.optString("count").equals("0")){
                    count=oldCount!=0?oldCount-1:oldCount;
                    arrayList.get(pos).setLikes(count+"");
                }else{
                    count=oldCount;
                    count=count+1;
                    arrayList.get(pos).setLikes(count+"");
                }
                adapter.notifyDataSetChanged();
            }else{
                AppMethods.showToast(this,object.optString("message"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Parses one page of search results and appends it to the list. Earlier pages are kept, so
     * results build up as the user scrolls.
     */
    public void getSearchJson(String response)
    {
        try {
            JSONObject object=new JSONObject(response);
            if(object.optString("status").equals("success")) {
                String result = object.optString("result");
                // Re-arms paging once a page has arrived; pro_count, set below, decides whether
                // another page will be requested.
                loading=true;
                // Stored in the session under block_status, replacing any earlier value.
                session.setStringData("block_status",object.optString("blocked_status"));
                Log.e(TAG, "getSearchJson:-------------> "+session.getStringData("block_status"));
                pro_count = object.getInt("count");
                JSONArray jsonArray = new JSONArray(result);
                // Fields are read with optString, so a missing field becomes an empty string
                // instead of dropping the post.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object1 = jsonArray.getJSONObject(i);
                    PostModel model = new PostModel();
                    model.setUid(object1.optString("uid"));
                    model.setPostdate(object1.optString("postdate"));
                    model.setMandal(object1.optString("mandal"));
                    model.setAudio(object1.optString("audio"));
                    model.setState(object1.optString("state"));
                    model.setExpdate(object1.optString("expdate"));
                    model.setImage(object1.optString("image"));
                    model.setViewcount(object1.optString("viewcount"));
                    model.setLikestatus(object1.optString("likestatus"));
                    model.setType(object1.optString("type"));
                    model.setCity(object1.optString("city"));
                    model.setId(object1.optString("id"));
                    model.setDuration(object1.optString("duration"));
                    model.setUsername(object1.optString("username"));
                    model.setTitle(object1.optString("title"));
                    model.setCategory(object1.optString("category"));
                    model.setDescription(object1.optString("description"));
                    model.setLikes(object1.optString("likes"));
                    model.setCategoryname(object1.optString("categoryname"));
                    model.setProfile_pic(object1.optString("profile_pic"));
                    model.setLanguage(object1.optString("language"));
                    model.setDistrict(object1.optString("district"));
                    model.setMedia(object1.optString("media"));
                    model.setComments(object1.optString("comments"));
                    model.setMediaArray(object1.optString("media_array"));
                    model.setBlock_news(object1.optString("block_news"));
                    model.setEditedby(object1.optString("editedby"));
                    // media_array is stored as a string and also parsed here; a post whose value
                    // is missing, empty or not an array gets no media instead of ending the page.
                    JSONArray mediaArray=new JSONArray(model.getMediaArray().startsWith("[")?model.getMediaArray():"[]");
                    ArrayList<BannerModel> modelArrayList=new ArrayList<BannerModel>();
                    // The loop runs once, so each post gets exactly one banner: it holds the first
                    // media entry, or an empty string when the array is empty.
                    for (int j=0;j<1;j++)
                    {
                        String image=mediaArray.optString(j);
                        BannerModel bannerModel=new BannerModel();
                        bannerModel.setBannerImage(image);
                        modelArrayList.add(bannerModel);
                    }
                    model.setBannerlist(modelArrayList);
                    arrayList.add(model);
                }
                adapter.notifyDataSetChanged();
            }else{
                // The page did not come: the next scroll to the end asks for it again.
                min=min-10;
                loading=true;
            }
        }catch (Exception e){
            e.printStackTrace();
            loading=true;
        }
    }
    @Override
    public void onupdate(int bytesWritten, int totalSize) throws JSONException {

    }

    /**
     * Replies are routed by service name; only "search" is handled, and any other name is ignored.
     */
    @Override
    public void onAsyncHttpResponseGet(String response, String service_name, boolean flag) throws JSONException {
        switch (service_name) {
            case "search":
                getSearchJson(response);
                break;
        }
    }
}
