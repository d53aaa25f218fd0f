/*
 * Lists posts fetched for the session's user id in pages of ten and lets the user like them. Each
 * page is requested from the "myposts" endpoint with offset min, page size max, the user id and
 * the session language. The reply reaches onAsyncHttpResponseGet, which routes it by request id to
 * getNewsJson, where each post becomes a PostModel appended to arrayList. A swipe refresh, also
 * run once when the view is created, resets the offsets and clears the list. Scrolling down to the
 * last row asks for the next page while pro_count is above min. Likes go through a separate
 * request whose reply updates one row, and the floating button hides and shows as the list
 * scrolls.
 */
package com.mv.manyamvoice.home;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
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
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;
import com.mv.manyamvoice.widget.HideShowScrollListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AsyncHttpResponse.AsyncHttpResponseListener {
    private static final String TAG = "PostNewsFragment";
    int pastVisiblesItems;
    int visibleItemCount;
    int totalItemCount;
    /**
     * Row position of the last like, held in a static field so it is shared by all instances; the
     * "postlike" branch of onAsyncHttpResponseGet reads it.
     */
    private static int updatedLikePostion;
    RecyclerView posts_rv;
    ArrayList<PostModel> arrayList;
    NewPostNewsAdapter adapter;
    LinearLayoutManager manager;
    SessionManager session;
    TextView nonews_tv;
    /**
     * Total post count from the latest page; further pages are requested only while it is above
     * min.
     */
    int pro_count = 0;
    int min = 0;
    int max = 10;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Cleared when scrolling sends a page request, and set again only when a successful page reply
     * is handled or its parsing throws; until then scrolling sends no further page request.
     */
    boolean loading = true;
    FloatingActionButton fab = null;
    HideShowScrollListener hideShowScrollListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_post_news, container, false);
        initData(rootView);
        return rootView;
    }

    public void initData(View rootView) {
        session = new SessionManager(getActivity());
        posts_rv = rootView.findViewById(R.id.fragment_home_rv);
        nonews_tv = rootView.findViewById(R.id.home_dis_nonews_tv);
        fab = rootView.findViewById(R.id.fab_btn);
        mSwipeRefreshLayout = rootView.findViewById(R.id.frag_home_swiperefreshlayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.MAGENTA, Color.RED, Color.BLUE);
        arrayList = new ArrayList<>();
        adapter = new NewPostNewsAdapter(getActivity(), arrayList, this, "1", "NewsFragment");

        manager = new LinearLayoutManager(getActivity());
        posts_rv.setAdapter(adapter);
        posts_rv.setLayoutManager(manager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                posts_rv.getContext(),
                manager.getOrientation());
        posts_rv.addItemDecoration(dividerItemDecoration);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Queued on the view, so the first load and its spinner start once the view is attached.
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
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (loading) {
                    if (dy > 0) //check for scroll down
                    {
                        visibleItemCount = manager.getChildCount();
                        totalItemCount = manager.getItemCount();
                        pastVisiblesItems = manager.findFirstVisibleItemPosition();

                        if (loading) {
                            // The last row is in view when the first visible position plus the
                            // visible row count reaches the item count. Example with a total of
                            // 25: successive ends ask for offsets 10, 20 and 30, then stop because
                            // 25 is not above 30.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                loading = false;

                                if (pro_count > min) {
                                    // The step is the literal 10, which equals max after a
                                    // refresh.
                                    min = min + 10;
                                    getNews(min, max);
                                }
                            }
                        }
                    }
                }
            }


        });

    }


    /**
     * when we click like image on recycler view
     *
     * @param mActivity
     * @param pos
     */
    public void likePost(final Activity mActivity, final int pos) {
        // Saved before the request, so the position is still known when the reply arrives.
        NewsFragment.updatedLikePostion = pos;
        if (AppMethods.isConnectingToInternet(mActivity)) {
            RequestParams params = RestMethods.getLikeparams(mActivity, arrayList.get(pos).getId());
            AsyncPostMethod asyncMethod = new AsyncPostMethod();
            asyncMethod.PostAsyncHttpsCall("postlike", params, "");
            asyncMethod.setApiResponseListener(new AsyncPostMethod.PostResponseListener() {
                @Override
                public void onEventAccured(String result) {
                    // setLikeData applies the reply to the position captured when the like was
                    // sent.
                    setLikeData(result, pos);
                }
            });
        } else {
            AppMethods.alertForNoInternet(mActivity);
        }
    }

    /**
     * setting data after like the data
     *
     * @param json
     * @param pos
     */
    private void setLikeData(String json, int pos) {
        Log.e(TAG, "setLikeData() called with: response = [" + json + "], pos = [" + pos + "]");
        try {
            JSONObject response = new JSONObject(json);
            // optString gives an empty string when "status" is absent, which counts as failure
            // here.
            if (response.optString("status").equals("success")) {
                AppMethods.showToast(getActivity(), response.optString("message"));
                String obj_result = response.optString("result");

                // The reply's "result" is itself a JSON object in string form, and a "count" of
                // "0" means the post is now unliked. Example: with likes "5", a count of "0" gives
                // "4" and like status "0", while any other count gives "6" and status "1"; a like
                // count of 0 never goes below 0.
                JSONObject object1 = new JSONObject(obj_result);
                // A likes value that is not a whole number throws here and is caught below,
                // leaving the row unchanged.
                int likecount = Integer.parseInt(arrayList.get(pos).getLikes());
                if (object1.optString("count").equals("0")) {
                    if (likecount != 0)
                        likecount = likecount - 1;


                    arrayList.get(pos).setLikes(likecount + "");
                    arrayList.get(pos).setLikestatus("0");

                } else {
                    likecount = likecount + 1;
                    arrayList.get(pos).setLikes(likecount + "");
                    arrayList.get(pos).setLikestatus("1");
                }


                // Only the changed row is redrawn.
                adapter.notifyItemChanged(pos);
            } else {
                AppMethods.showToast(getActivity(), response.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one page request under the request id "myposts", the id that onAsyncHttpResponseGet
     * routes to getNewsJson.
     */
    public void getNews(int min, int max) {
        AsyncHttpResponse alResponse = new AsyncHttpResponse(NewsFragment.this, false);
        RequestParams params = new RequestParams();
        params.put("min", min);
        params.put("max", max);
        params.put("uid", session.getuserID());
        params.put("language", session.getLanguage());
        alResponse.postAsyncHttp("myposts", params, "", false);
    }

    /**
     * Parses a page reply. The spinner stops and the list is shown before parsing, whatever the
     * outcome. On a "success" status it re-enables scroll loading, stores "count" in pro_count and
     * appends every post; other statuses add nothing.
     */
    public void getNewsJson(String response) {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        nonews_tv.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optString("status").equals("success")) {
                String result = jsonObject.optString("result");
                loading = true;
                // getInt throws when "count" is missing or not a number; the catch below still
                // re-enables scroll loading.
                pro_count = jsonObject.getInt("count");
                JSONArray jsonArray = new JSONArray(result);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    PostModel model = new PostModel();

                    model.setUid(object.optString("uid"));
                    model.setPostdate(object.optString("postdate"));
                    model.setMandal(object.optString("mandal"));
                    model.setAudio(object.optString("audio"));
                    model.setState(object.optString("state"));
                    model.setExpdate(object.optString("expdate"));
                    model.setImage(object.optString("image"));
                    model.setViewcount(object.optString("viewcount"));
                    model.setLikestatus(object.optString("likestatus"));
                    model.setType(object.optString("type"));
                    model.setCity(object.optString("city"));
                    model.setId(object.optString("id"));
                    model.setDuration(object.optString("duration"));
                    model.setUsername(object.optString("username"));
                    model.setTitle(object.optString("title"));
                    model.setCategory(object.optString("category"));
                    model.setDescription(object.optString("description"));
                    model.setLikes(object.optString("likes"));
                    model.setCategoryname(object.optString("categoryname"));
                    // The picture comes from the session, not from the post.
                    model.setProfile_pic(session.getProfilePic());
                    model.setLanguage(object.optString("language"));
                    model.setDistrict(object.optString("district"));
                    model.setMedia(object.optString("media"));
                    model.setComments(object.optString("comments"));
                    model.setMediaArray(object.optString("media_array"));
                    model.setBlock_news(object.optString("block_news"));
                    model.setEditedby(object.optString("editedby"));
                    model.setYoutubeUrl(object.optString("youtubeUrl"));
                    // A missing or empty "media_array" gives no banners.
                    String media_array = object.optString("media_array");
                    JSONArray banner_array = new JSONArray(media_array.isEmpty() ? "[]" : media_array);
                    ArrayList<BannerModel> bannerList = new ArrayList<BannerModel>();
                    for (int j = 0; j < banner_array.length(); j++) {
                        String banner_str = banner_array.optString(j);
                        BannerModel bannerModel = new BannerModel();
                        bannerModel.setBannerImage(banner_str);
                        bannerList.add(bannerModel);
                    }
                    model.setBannerlist(bannerList);
                    // Posts are appended, so later pages follow earlier ones; only a refresh
                    // clears the list.
                    arrayList.add(model);

                }

                adapter.notifyDataSetChanged();

            }
            // This check runs for any status, so a first load that fails or returns nothing shows
            // the server's message in place of the list.
            if (arrayList.size() == 0) {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                nonews_tv.setVisibility(View.VISIBLE);
                nonews_tv.setText(jsonObject.optString("message"));

            }
        } catch (Exception e) {
            e.printStackTrace();
            loading = true;
        }
    }

    @Override
    public void onAsyncHttpResponseGet(String response, String requestID, boolean flag) throws JSONException {
        switch (requestID) {
            case "myposts":
                getNewsJson(response);
                break;
            case "postlike":
                // Uses the position saved by likePost, since this callback receives no position of
                // its own.
                AppMethods.likePostJson(getActivity(), arrayList, adapter, response, NewsFragment.updatedLikePostion);
                break;
        }

    }

    @Override
    public void onRefresh() {
        min = 0;
        max = 10;
        try {
            mSwipeRefreshLayout.setRefreshing(true);
            if (!arrayList.isEmpty()) {
                arrayList.clear();
                getNews(min, max);
                adapter.notifyDataSetChanged();
            } else {
                getNews(min, max);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posts_rv.smoothScrollToPosition(posts_rv.getAdapter().getItemViewType(0));
            }
        });

        // The listener added on the last resume is removed first, so only one hides and shows
        // the button.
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
     * Required by the listener interface; upload progress is not used here.
     */
    @Override
    public void onupdate(int bytesWritten, int totalSize) throws JSONException {

    }

    /**
     * Only logs the position it is given.
     */
    public void scrollPossition(int position) {

        Log.e(TAG, "scrollPossition: " + position);
    }
}
