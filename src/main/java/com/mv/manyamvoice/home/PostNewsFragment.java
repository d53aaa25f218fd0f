/*
 * Shows a paged, pull-to-refresh feed of news posts for the type and id passed in the fragment
 * arguments, and updates like counts on those posts. initData wires the list and posts onRefresh,
 * which clears the list and asks getNews for the first page. The reply comes back through
 * onAsyncHttpResponseGet to getNewsJson, which appends parsed PostModel items and re-enables
 * paging. Scrolling to the bottom moves min forward by 10 and requests the next page while the
 * server's count is still above min. likePost and handlePostNewsFragmentResponse change the like
 * count and status of one item in the shared list in place.
 */
package com.mv.manyamvoice.home;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.handlers.NewPostNewsAdapter;
import com.mv.manyamvoice.model.BannerModel;
import com.mv.manyamvoice.model.PostModel;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.restservices.AsyncPostMethod;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.sidemenu.Welcome;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;
import com.mv.manyamvoice.widget.HideShowScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostNewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AsyncHttpResponse.AsyncHttpResponseListener {
    private static final String TAG = "PostNewsFragment";
    RecyclerView posts_rv;
    ArrayList<PostModel> arrayList;
    NewPostNewsAdapter adapter;
    private int updatedLikePostion;
    /**
     * Paging gate: set false when a next-page request starts and set true again only by a
     * successful or failed parse in getNewsJson, or by onRefresh.
     */
    boolean loading = true;
    TextView nonews_tv;
    SessionManager session;
    FloatingActionButton fab = null;
    LinearLayoutManager manager;
    /**
     * min is the start offset sent to the server and grows by 10 per page; max stays 10; pro_count
     * holds the "count" value from the last successful reply.
     */
    int min = 0, max = 10, pro_count = 0;
    int count, type;
    String id = "";
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Scratch values filled by onScrolled to detect that the last row is on screen.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;

    HashMap<String, Object> map;
    HideShowScrollListener hideShowScrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_news, container, false);
        initData(view);
        return view;
    }

    public void initData(View view) {
        // If there are no arguments, the exception is caught, so type stays 0 and id stays empty.
        try {
            type = getArguments().getInt("type");
            id = getArguments().getString("id");
            Log.e(TAG, "initData: " + id );
        } catch (Exception e) {
            e.printStackTrace();
        }
        session = new SessionManager(getActivity());
        posts_rv = view.findViewById(R.id.fragment_home_rv);
        nonews_tv = view.findViewById(R.id.home_dis_nonews_tv);
        fab = view.findViewById(R.id.fab_btn);
        mSwipeRefreshLayout = view.findViewById(R.id.frag_home_swiperefreshlayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.MAGENTA, Color.RED, Color.BLUE);
        arrayList = new ArrayList<PostModel>();
        // The adapter holds this same list instance, so the adds and clears below reach it once a
        // notify call is made.
        adapter = new NewPostNewsAdapter(getActivity(), arrayList, PostNewsFragment.this,
                "1", "PostNewsFragment");
        manager = new LinearLayoutManager(getActivity());
        posts_rv.setLayoutManager(manager);
        posts_rv.setAdapter(adapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting delays the first load until the view is attached, so setRefreshing(true) inside
        // onRefresh actually shows the spinner.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        posts_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
            @Override
            public void onScrolled (RecyclerView recyclerView,int dx,int dy){
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls while no page request is pending are considered.
                if (loading) {
                    if (dy > 0) {
                        visibleItemCount = manager.getChildCount();
                        totalItemCount = manager.getItemCount();
                        pastVisiblesItems = manager.findFirstVisibleItemPosition();
                        // True when the first visible index plus the visible row count reaches the
                        // item count, e.g. 3 visible from index 7 with 10 items.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so further scroll events cannot fire
                            // duplicate page requests.
                            loading = false;
                            // With pro_count 25, min goes 0→10→20→30, and at 30 the check fails,
                            // so no more pages are requested.
                            if (pro_count > min) {
                                min += 10;
                                getNews(min, max, type);
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * position indexes arrayList. The reply goes to this call's own listener and then to
     * setLikeData with the same position; when offline, an alert is shown and nothing is sent.
     */
    public void likePost(final Activity context, final int position) {
        Log.e(TAG, "likePost: " + position );
        Log.e(TAG, "likePost: -----------------------" );
        if (AppMethods.isConnectingToInternet(context)) {
            RequestParams likeparams = RestMethods.getLikeparams(context, arrayList.get(position).getId());
            AsyncPostMethod asyncPostMethod = new AsyncPostMethod();
            asyncPostMethod.PostAsyncHttpsCall("postlike", likeparams, "");
            asyncPostMethod.setApiResponseListener(new AsyncPostMethod.PostResponseListener() {
                @Override
                public void onEventAccured(String response) {
                    setLikeData(response, position);
                }
            });
        } else {
            AppMethods.alertForNoInternet(context);
        }
    }

    /**
     * A "count" of "0" means the post is now unliked, so likes drop by one but never below zero.
     * Anything else adds one, e.g. likes "5" becomes "6" with likestatus "1". Only the changed row
     * is redrawn.
     */
    private void setLikeData(String response, int pos) {
        Log.e(TAG, "setLikeData() called with: response = [" + response + "], pos = [" + pos + "]");
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optString("status").equals("success")) {
                AppMethods.showToast(getActivity(), jsonObject.optString("message"));
                String result = jsonObject.optString("result");
                JSONObject jsonObject1 = new JSONObject(result);
                // A likes value that is not numeric throws here, and the catch below leaves the
                // item unchanged.
                int likeCount = Integer.parseInt(arrayList.get(pos).getLikes());
                if (jsonObject1.optString("count").equals("0")) {
                    if (likeCount != 0)
                        likeCount = likeCount - 1;
                    arrayList.get(pos).setLikes("" + likeCount);
                    arrayList.get(pos).setLikestatus("0");
                } else  {
                    likeCount = likeCount + 1;
                    arrayList.get(pos).setLikes("" + likeCount);
                    arrayList.get(pos).setLikestatus("1");
                }
                adapter.notifyItemChanged(pos);
            } else {
                AppMethods.showToast(getActivity(), jsonObject.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts "getnews2" with the session user id, the offset, the page size, type and id. This
     * fragment is the listener, so the reply arrives in onAsyncHttpResponseGet.
     */
    public void getNews(int start, int end, int type) {
        Log.e(TAG, "getNews: min "+start );
        Log.e(TAG, "getNews: max "+end );
        new AsyncHttpResponse(PostNewsFragment.this, false).postAsyncHttp("getnews2", RestMethods.getParams(getActivity(), session.getuserID(), start, end, type,id),"",false);
    }

    /**
     * Always stops the spinner first. Items are appended, not replaced, so only onRefresh's clear
     * resets the list.
     */
    public void getNewsJson(String response) {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        nonews_tv.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optString("status").equals("success")) {
                // Paging is re-enabled only on a "success" status; any other status leaves loading
                // false.
                loading = true;
                String res = jsonObject.optString("result");
                session.setStringData("block_status", jsonObject.optString("blocked_status"));
                ((Welcome) getActivity()).setData();
                // getInt throws if "count" is missing or not numeric, which skips the items and
                // goes to the catch.
                pro_count = jsonObject.getInt("count");
                Log.e(TAG, "getNewsJson: pro_count "+pro_count );
                JSONArray jsonArray = new JSONArray(res);
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(k);
                    PostModel model = new PostModel();
                    model.setUid(jsonObject1.optString("uid"));
                    model.setPostdate(jsonObject1.optString("postdate"));
                    model.setMandal(jsonObject1.optString("mandal"));
                    model.setAudio(jsonObject1.optString("audio"));
                    model.setState(jsonObject1.optString("state"));
                    model.setExpdate(jsonObject1.optString("expdate"));
                    model.setImage(jsonObject1.optString("image"));
                    model.setViewcount(jsonObject1.optString("viewcount"));
                    model.setLikestatus(jsonObject1.optString("likestatus"));
                    model.setType(jsonObject1.optString("type"));
                    model.setCity(jsonObject1.optString("city"));
                    model.setId(jsonObject1.optString("id"));
                    model.setDuration(jsonObject1.optString("duration"));
                    model.setUsername(jsonObject1.optString("username"));
                    model.setTitle(jsonObject1.optString("title"));
                    model.setCategory(jsonObject1.optString("category"));
                    model.setDescription(jsonObject1.optString("description"));
                    model.setLikes(jsonObject1.optString("likes"));
                    model.setCategoryname(jsonObject1.optString("categoryname"));
                    model.setProfile_pic(jsonObject1.optString("profile_pic"));
                    model.setLanguage(jsonObject1.optString("language"));
                    model.setDistrict(jsonObject1.optString("district"));
                    model.setMedia(jsonObject1.optString("media"));
                    model.setComments(jsonObject1.optString("comments"));
                    model.setMediaArray(jsonObject1.optString("media_array"));
                    model.setBlock_news(jsonObject1.optString("block_news"));
                    model.setEditedby(jsonObject1.optString("editedby"));
                    model.setYoutubeUrl(jsonObject1.optString("youtubeUrl"));
                    //Images Object: a post whose media_array is missing or empty has no images
                    String media_array = jsonObject1.optString("media_array");
                    JSONArray array = new JSONArray(media_array.isEmpty() ? "[]" : media_array);
                    model.setImagesArray(array.toString());
                    ArrayList<BannerModel> bannerlist = new ArrayList<>();
                    bannerlist.clear();
                    for (int i = 0; i < array.length(); i++) {
                        String img_str = array.optString(i);
                        BannerModel bannerModel = new BannerModel();
                        bannerModel.setBannerImage(img_str);
                        bannerlist.add(bannerModel);
                    }
                    model.setBannerlist(bannerlist);
                    arrayList.add(model);

                }
                adapter.notifyDataSetChanged();
            }

            // Runs after success or non-success alike, so an empty list shows the no-news text
            // instead of the list.
            if (arrayList.isEmpty()) {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                nonews_tv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Restores the paging gate and shows the rows parsed so far; an empty list shows the
            // no-news text, as above.
            e.printStackTrace();
            loading = true;
            adapter.notifyDataSetChanged();
            if (arrayList.isEmpty()) {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                nonews_tv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAsyncHttpResponseGet(String response, String urlRequested, boolean flag) throws JSONException{
        switch (urlRequested) {
            case "getnews2":
                getNewsJson(response);
                break;
            case "postlike":
                break;
        }
    }

    @Override
    public void onupdate(int bytesWritten, int totalSize) throws JSONException {
    }

    /**
     * Resets paging to the first page, and clears the list and notifies the adapter so the old
     * rows disappear while the first page loads.
     */
    @Override
    public void onRefresh() {
        loading = true;
        min = 0;
        max = 10;
        try {
            mSwipeRefreshLayout.setRefreshing(true);
            if (arrayList.isEmpty() != true) {
                arrayList.clear();
                getNews(min, max, type);
                adapter.notifyDataSetChanged();
            } else {
                getNews(min, max, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            posts_rv.smoothScrollToPosition(
                posts_rv.getAdapter().getItemViewType(0));
            }
        });
        // The scroll listener hides the button on onHide and shows it on onShow; the one added on
        // the last resume is removed first, so they do not pile up.
        posts_rv.removeOnScrollListener(hideShowScrollListener);
        hideShowScrollListener = new HideShowScrollListener() {
            @Override
            public void onHide() {
                fab.hide();
            }

            @Override
            public void onShow() {
                fab.show();
            }
        };
        posts_rv.addOnScrollListener(hideShowScrollListener);
    }

    /**
     * The item to write is found by the reply's newsid, but the base like count is read from
     * updatedLikePostion, and only that row is redrawn. likestatus is set to the reply's count
     * string as is.
     */
    public void handlePostNewsFragmentResponse(String response,int updatedLikePostion){
        try{
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optString("status").equals("success")) {
                AppMethods.showToast(getActivity(), jsonObject.optString("message"));
                String result = jsonObject.optString("result");
                JSONObject jsonObject1 = new JSONObject(result);
                String newsid = jsonObject1.optString("newsid");
                arrayList.get(getNewsId(newsid, arrayList)).setLikestatus(jsonObject1.optString("count"));
                int likeCount = Integer.parseInt(arrayList.get(updatedLikePostion).getLikes());
                if (jsonObject1.optString("count").equals("0")) {
                    if (likeCount != 0)
                        likeCount = likeCount - 1;
                    arrayList.get(getNewsId(newsid, arrayList)).setLikes("" + likeCount);
                } else {
                    likeCount = likeCount + 1;
                    arrayList.get(getNewsId(newsid, arrayList)).setLikes("" + likeCount);
                }
                adapter.notifyItemChanged(updatedLikePostion);
            } else {
                AppMethods.showToast(getActivity(), jsonObject.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Linear search that returns the index of the first post whose id equals newsId, or -1 when
     * none matches. A null newsId throws.
     */
    public static int getNewsId(String newsId, ArrayList<PostModel> lis) {
        for (int i = 0; i < lis.size(); i++) {
            if (newsId.equals(lis.get(i).getId())) {
                Log.e(TAG, "getId: " + newsId);
                return i;
            }
        }
        return -1;
    }
}
