/*
 * Shows one other user's posts under a collapsing header, taking the user's id, name and picture
 * from the starting Intent for the title, header image and request. initUI builds the views, binds
 * a NewPostNewsAdapter to the shared arrayList and asks the "myposts" endpoint for the first page.
 * AsyncHttpResponse answers through onAsyncHttpResponseGet, which routes by API name to
 * getNewsJson, and that appends PostModel rows and refreshes the adapter. Paging starts in
 * onScrollChanged: when the scroll view's last child meets the bottom edge, minMax may request
 * another page using the min, max, pro_count and loading fields. likePost sends a like and
 * setLikeData adjusts the like count of that row in the same list.
 */
package com.mv.manyamvoice.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.handlers.NewPostNewsAdapter;
import com.mv.manyamvoice.model.BannerModel;
import com.mv.manyamvoice.model.PostModel;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.restservices.AsyncPostMethod;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.NestedScrollViewExt;
import com.mv.manyamvoice.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherUserNewsActivity extends AppCompatActivity implements NestedScrollViewExt.ScrollViewListener, AsyncHttpResponse.AsyncHttpResponseListener {
    private static final String TAG = "OtherUserNewsActivity";
    AppBarLayout other_user_appbar;
    NestedScrollViewExt other_user_nsv;
    FloatingActionButton other_user_fab_btn;
    CollapsingToolbarLayout other_user_collapsing_toolbar;
    TextView other_user_profile_city_tv;
    Intent intent;
    SessionManager sm;
    Toolbar other_user_toolbar;
    ImageView other_user_profile_pic_iv;
    RecyclerView other_user_rv;
    NewPostNewsAdapter adapter;
    ArrayList<PostModel> arrayList;
    TextView otheruserposts_noposts_tv;
    /**
     * Snapshot of the layout manager taken by minMax each time it runs, used only to decide
     * whether the list end is on screen.
     */
    int visibleItemCount, totalItemCount;
    /**
     * min is the offset of the last page asked for and grows by 10 per page; max is sent unchanged
     * as 10; pro_count holds the server's "count" from the latest successful reply.
     */
    int pastVisiblesItems, min = 0, max = 10, pro_count = 0;
    /**
     * Gate for minMax: cleared when a page is asked for, set again when a reply arrives.
     */
    boolean loading = true;
    String userID = "", userName = "", userPic = "";
    LinearLayoutManager manager;
    /**
     * Passed as the row position to AppMethods.likePostJson when a "postlike" reply comes through
     * onAsyncHttpResponseGet; nothing here assigns it, so it keeps the int default of 0.
     */
    private int updatedLikePostion;


    /*
     * MEthod for initialising views
     * */
    private void initUI() {
        // getStringExtra gives null for an absent extra, so a missing userID is sent as the "uid"
        // param and a missing name leaves the title empty.
        intent = getIntent();
        userID = intent.getStringExtra("userID");
        userName = intent.getStringExtra("userName");
        userPic = intent.getStringExtra("userPic");
        sm = new SessionManager(this);
        other_user_appbar = findViewById(R.id.other_user_appbar);
        other_user_nsv = findViewById(R.id.other_user_nsv);
        other_user_profile_city_tv = findViewById(R.id.other_user_profile_city_tv);
        // Registered before any scrolling can happen so that onScrollChanged sees every move and
        // can trigger paging.
        other_user_nsv.setScrollViewListener(this);
        other_user_fab_btn = findViewById(R.id.other_user_fab_btn);
        other_user_collapsing_toolbar = findViewById(R.id.other_user_collapsing_toolbar);
        other_user_toolbar = findViewById(R.id.other_user_toolbar);
        other_user_profile_pic_iv = findViewById(R.id.other_user_profile_pic_iv);
        other_user_rv = findViewById(R.id.other_user_rv);
        otheruserposts_noposts_tv = findViewById(R.id.otheruserposts_noposts_tv);

        arrayList = new ArrayList<>();
        // The adapter keeps this same list, so rows added later in getNewsJson or changed in
        // setLikeData show once notifyDataSetChanged runs.
        adapter = new NewPostNewsAdapter(this, arrayList, "0", TAG);
        manager = AppMethods.getlinearLayoutManager(this);
        other_user_rv.setAdapter(adapter);
        other_user_rv.setLayoutManager(manager);
        DividerItemDecoration decoration = new DividerItemDecoration(other_user_rv.getContext(), manager.getOrientation());
        other_user_rv.addItemDecoration(decoration);
        other_user_toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.mipmap.back));
        other_user_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Glide.with(this).load(userPic).placeholder(R.drawable.dummy_pic).into(other_user_profile_pic_iv);
        other_user_collapsing_toolbar.setTitle(userName);
        // First page: offset 0 with max 10, matching the field defaults min = 0 and max = 10.
        getNews(0, 10);

        // Runs before the first reply is parsed, while the list is empty: child count 0 plus first
        // visible position -1 is below item count 0, so nothing more is requested and loading
        // stays true.
        minMax();

    }

    /*
     * For like a post..
     * */
    public void likePost(Activity activity, final int pos) {
        Log.e(TAG, "likePost: " + pos);
        Log.e(TAG, "likePost: -----------------------");
        /*Send the like request*/
        if (AppMethods.isConnectingToInternet(activity)) {
            // pos must be a valid index into arrayList; the post id at that row is what the like
            // params carry.
            RequestParams params = RestMethods.getLikeparams(activity, arrayList.get(pos).getId());
            AsyncPostMethod mAsyncPost = new AsyncPostMethod();
            mAsyncPost.PostAsyncHttpsCall("postlike", params, "");
            mAsyncPost.setApiResponseListener(new AsyncPostMethod.PostResponseListener() {
                @Override
                public void onEventAccured(String response) {
                    // The reply is handled by this listener, not by onAsyncHttpResponseGet, and
                    // pos is the same row index that was liked.
                    setLikeData(response, pos);
                }
            });
        } else {
            AppMethods.alertForNoInternet(activity);
        }

    }

    /*
     * For like data handling
     * */
    private void setLikeData(String response, int pos) {
        Log.e(TAG, "setLikeData() called with: response = [" + response + "], pos = [" + pos + "]");
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optString("status").equals("success")) {
                AppMethods.showToast(this, jsonObject.optString("message"));
                String mJson = jsonObject.optString("result");
                // The "result" field holds a JSON object that is parsed a second time here.
                JSONObject result_jsonObj = new JSONObject(mJson);
                // A non-numeric likes string throws NumberFormatException, which the catch below
                // prints before the row is changed.
                int likes = Integer.parseInt(arrayList.get(pos).getLikes());

                // Count "0" means the like was removed: for example 5 likes becomes 4 with status
                // 0, and 0 likes stays 0; any other count turns 5 into 6 with status 1.
                if (result_jsonObj.optString("count").equals("0")) {
                    if (likes != 0)
                        likes = likes - 1;
                    arrayList.get(pos).setLikes("" + likes);
                    arrayList.get(pos).setLikestatus("" + 0);
                } else {
                    likes = likes + 1;
                    arrayList.get(pos).setLikes("" + likes);
                    arrayList.get(pos).setLikestatus("" + 1);
                }
                adapter.notifyDataSetChanged();
            } else {
                AppMethods.showToast(this, jsonObject.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * Method for get min and max values for get news
     * */
    public void minMax() {
        visibleItemCount = manager.getChildCount();
        totalItemCount = manager.getItemCount();
        pastVisiblesItems = manager.findFirstVisibleItemPosition();

        // loading is cleared here and set again by getNewsJson, so one page is asked for at a time.
        if (loading) {
            // The end is on screen when first visible position plus visible children reaches the
            // total, for example 4 + 6 >= 10 with ten rows loaded.
            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                loading = false;
                // Only asks again if the server count is above the current offset, for example
                // count 25 with min 0 gives min 10 and getNews(10, 10).
                if (pro_count > min) {
                    min = min + 10;
                    getNews(min, max);
                }

            }
        }
    }

    /*
     * Menthod for get news feed api call
     * */
    public void getNews(int min, int max) {
        // This activity is the listener, so the reply comes back in onAsyncHttpResponseGet under
        // the API name used below.
        AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse(this, false);
        RequestParams params = new RequestParams();
        params.put("min", min);
        params.put("max", max);
        params.put("uid", userID);
        params.put("language", sm.getLanguage());
        // The name "myposts" must match the case in onAsyncHttpResponseGet, or the reply is never
        // parsed.
        asyncHttpResponse.postAsyncHttp("myposts", params, "", false);

    }

    /*
     * Method for set the get news feed json
     * */
    public void getNewsJson(String response) {
        Log.e(TAG, "getNewsJson: " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optString("status").equals("success")) {
                otheruserposts_noposts_tv.setVisibility(View.GONE);
                other_user_rv.setVisibility(View.VISIBLE);
                loading = true;
                String result = jsonObject.optString("result");
                // getInt throws if "count" is missing, which jumps to the catch with no rows added
                // even though the list was already made visible.
                pro_count = jsonObject.getInt("count");
                String userDetails = jsonObject.optString("userdetails");
                // optString yields an empty string when "userdetails" is absent, so the city line
                // is left as it was.
                if (!userDetails.equals("")) {
                    JSONObject userDetailsObj = new JSONObject(userDetails);
                    other_user_profile_city_tv.setText(userDetailsObj.optString("district_name") + ", " +
                            userDetailsObj.optString("city_name"));
                }
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject1 = array.getJSONObject(i);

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
                    // Every row gets the picture passed in the Intent, not a value from the row's
                    // JSON.
                    model.setProfile_pic(userPic);
                    model.setLanguage(jsonObject1.optString("language"));
                    model.setDistrict(jsonObject1.optString("district"));
                    model.setMedia(jsonObject1.optString("media"));
                    model.setComments(jsonObject1.optString("comments"));
                    model.setMediaArray(jsonObject1.optString("media_array"));
                    model.setBlock_news(jsonObject1.optString("block_news"));
                    model.setEditedby(jsonObject1.optString("editedby"));
                    model.setYoutubeUrl(jsonObject1.optString("youtubeUrl"));

                    // "media_array" is a JSON array string; a post whose value is absent, empty or
                    // not an array gets no banners instead of ending the parse in the catch below.
                    JSONArray jsonArray = new JSONArray(model.getMediaArray().startsWith("[") ? model.getMediaArray() : "[]");

                    ArrayList<BannerModel> bannerArray = new ArrayList<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        // Each entry is read as an image URL string and wrapped in a BannerModel
                        // for the row's banner list.
                        String imgUrl = jsonArray.optString(j);
                        BannerModel pm = new BannerModel();
                        pm.setBannerImage(imgUrl);
                        bannerArray.add(pm);
                    }

                    model.setBannerlist(bannerArray);

                    arrayList.add(model);
                }

                adapter.notifyDataSetChanged();
            } else {
                // The page did not come: the next scroll to the end asks for it again.
                min = min - 10;
                loading = true;
                // A non-success reply only shows the empty message when nothing has loaded yet;
                // earlier pages stay on screen.
                if (arrayList.size() <= 0) {
                    other_user_rv.setVisibility(View.GONE);
                    otheruserposts_noposts_tv.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAsyncHttpResponseGet(String pApiResponse, String apiName, boolean flag) throws JSONException {
        switch (apiName) {
            case "myposts":
                getNewsJson(pApiResponse);
                break;

            case "postlike":
                // Likes arriving by this route go to the shared helper with updatedLikePostion,
                // while likePost's own listener sends its replies to setLikeData.
                AppMethods.likePostJson(this, arrayList, adapter, pApiResponse, updatedLikePostion);
                break;
        }
    }

    @Override
    public void onupdate(int progress, int total) throws JSONException {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, since every findViewById there reads from it.
        setContentView(R.layout.activity_other_user_news);
        initUI();
    }

    /*
     * After onCresate..
     * */
    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached on each resume, each time replacing the previous ones.
        other_user_fab_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A negative top means the app bar is at least partly collapsed, so the button
                // expands it; otherwise it collapses it, and both cases scroll the content back to
                // the top.
                if (other_user_appbar.getTop() < 0) {
                    other_user_appbar.setExpanded(true);
                } else {
                    other_user_appbar.setExpanded(false);
                }
                other_user_nsv.fullScroll(NestedScrollView.FOCUS_UP);
            }
        });
        other_user_nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down shows the button and scrolling up hides it; the checks below
                // override this at the very top and the very bottom.
                if (scrollY > oldScrollY) {
                    other_user_fab_btn.show();
                }
                if (scrollY < oldScrollY) {
                    other_user_fab_btn.hide();
                }
                if (scrollY == 0) {
                    other_user_fab_btn.hide();
                }
                // The bottom is reached when scrollY equals the child's height minus the viewport
                // height, for example 2000 - 800 = 1200.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    other_user_fab_btn.show();
                }
            }
        });
    }

    @Override
    public void onScrollChanged(NestedScrollViewExt scrollView, int x, int y, int oldX, int oldY) {
        // We take the last son in the scrollview
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        // Distance between the last child's bottom and the visible bottom edge, for example 2000 -
        // (800 + 1200) = 0 at the end.
        int distanceToEnd = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
        // if diff is zero, then the bottom has been reached
        if (distanceToEnd == 0) {
            minMax();
        }
    }

}
