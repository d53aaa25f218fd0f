/*
 * Runs a search screen over news posts and users: the text in the search field is sent as a paged
 * request, and each page of results is appended to one of two lists. Tapping the search bar
 * toggles a panel whose two choices reset the chosen list to offset 0 and send the first request,
 * while the keyboard search key starts a user search. Replies come back through
 * onAsyncHttpResponseGet, which routes them by task name to the post or user parser. Each list
 * keeps its own offset, loading flag and server count, and its scroll listener asks for the next
 * page when the last row shows.
 */
package com.mv.manyamvoice.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.handlers.NewPostNewsAdapter;
import com.mv.manyamvoice.handlers.UserpostsSearchAdapter;
import com.mv.manyamvoice.model.BannerModel;
import com.mv.manyamvoice.model.PostModel;
import com.mv.manyamvoice.model.UserSearchModel;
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
 * Search requests pass this activity as their response listener, while likes use a separate
 * callback on AsyncPostMethod.
 */
public class NewsSearch extends AppCompatActivity implements AsyncHttpResponse.AsyncHttpResponseListener {

    private static final String TAG = "NewsSearch";
    LinearLayout newssearch_usersearch_ll,newssearch_typeselection_ll,newssearch_postsearch_ll;
    /**
     * Scroll snapshots for the post list, refreshed on each downward scroll and used only to
     * detect the end of the list.
     */
    int pastVisiblesItems;
    int visibleItemCount;
    int user_visibleItemCount,user_pastVisiblesItems;
    int user_totalItemCount;
    SessionManager session;
    int min_f = 0, max_f = 10;
    /**
     * Post paging: min is the offset of the last requested page and moves by 10 per page, while
     * max is sent to the server unchanged as 10.
     */
    int min = 0, max = 10;
    /**
     * The same offset and size pair for the user list.
     */
    int user_min = 0, user_max = 10;
    NewPostNewsAdapter adapter;
    UserpostsSearchAdapter users_adapter;

    /**
     * mUsersearchmanager stays null until setUserSearchData runs, and the user scroll listener
     * reads it.
     */
    LinearLayoutManager mLayoutManager,mUsersearchmanager;
    RecyclerView posts_rv;
    private RecyclerView content_search_home_usersearch_rv;
    ArrayList<PostModel> arrayList;
    int totalItemCount;
    /**
     * Totals from the "count" field of the last successful post and user reply; a scroll asks for
     * more only while the total is above the current offset.
     */
    int pro_count = 0, user_count = 0;
    private int updatedLikePostion;
    /**
     * These flags gate the two scroll listeners: each is set false when the end of its list is
     * reached and true again when a reply arrives or the send fails.
     */
    boolean loading = true;
    boolean user_loading = true;
    /**
     * True while the type panel is hidden, so the next tap on the search bar shows it;
     * showSearchTypelayout and hideSearchTypeLayout flip it.
     */
    boolean searchlayoutstate =true;
    EditText search_et;
    LinearLayout search_ll;
    /**
     * This is the trimmed text taken by validate or validateUserSearch. Later pages reuse it, so
     * scrolling keeps the terms of the search that filled the list even if the field has since
     * changed.
     */
    String query = "";
    LinearLayout search_post_ll;
    LinearLayout search_users_ll;
    ArrayList<UserSearchModel> users_list;

    /**
     * The session must exist before any reply arrives, because the post parser stores the blocked
     * status in it; initData then wires the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        session = new SessionManager(NewsSearch.this);

        initData();
    }

    /**
     * The toolbar's up arrow is handled as a back press, and other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a fresh user search by resetting the offset to 0, showing the user list instead of
     * the posts, and binding a new empty list, adapter and layout manager. This drops the rows of
     * any earlier search before validateUserSearch sends page one.
     */
    public void setUserSearchData(){
        user_min = 0;
        user_max = 10;
        search_post_ll.setVisibility(View.GONE);
        search_users_ll.setVisibility(View.VISIBLE);
        users_list = new ArrayList<>();
        users_adapter = new UserpostsSearchAdapter(users_list,this);
        mUsersearchmanager = new LinearLayoutManager(this);
        content_search_home_usersearch_rv.setAdapter(users_adapter);
        content_search_home_usersearch_rv.setLayoutManager(mUsersearchmanager);

        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(content_search_home_usersearch_rv.getContext(),
                mUsersearchmanager.getOrientation());
        content_search_home_usersearch_rv.addItemDecoration(dividerItemDecoration);
        users_list.clear();
        validateUserSearch();
    }
    /**
     * Mirror of setUserSearchData for posts. Replacing arrayList and adapter here also changes
     * what likePost and setLikeData index, because they read these fields.
     */
    public void setPostsearchData(){
        min = 0;
        max = 10;
        search_post_ll.setVisibility(View.VISIBLE);
        search_users_ll.setVisibility(View.GONE);
        arrayList = new ArrayList<>();
        adapter = new NewPostNewsAdapter(NewsSearch.this, arrayList,"0","NewsSearch");
        mLayoutManager = new LinearLayoutManager(NewsSearch.this);
        posts_rv.setAdapter(adapter);
        posts_rv.setLayoutManager(mLayoutManager);

        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(posts_rv.getContext(),
                mLayoutManager.getOrientation());
        posts_rv.addItemDecoration(dividerItemDecoration);
        arrayList.clear();
        validate();

    }

    /**
     * Sends a like toggle for the post at position in arrayList, identified by its id. The reply
     * goes to setLikeData with the same position, so the list must keep its order while the
     * request is out. Without a connection only an alert is shown.
     */
    public void likePost(final Activity activity, final int position) {
        Log.e(TAG, "likePost: " + position);
        Log.e(TAG, "likePost: -----------------------");
        if (AppMethods.isConnectingToInternet(activity)) {
            RequestParams params = RestMethods.getLikeparams(activity, arrayList.get(position).getId());
            AsyncPostMethod call = new AsyncPostMethod();
            call.PostAsyncHttpsCall("postlike", params,"" );
            call.setApiResponseListener(new AsyncPostMethod.PostResponseListener() {
                @Override
                public void onEventAccured(String response) {
                    setLikeData(response, position);
                }
            });
        } else {
            AppMethods.alertForNoInternet(activity);
        }
    }

    /**
     * Applies the server's answer to the row locally instead of reloading it: a result count of
     * "0" means the post is now unliked, and anything else means liked. For example, likes "5"
     * becomes "4" with status "0", or "6" with status "1", and a count of 0 is never taken below
     * zero. A failed parse, including a non-numeric likes value, is printed and leaves the row
     * unchanged.
     */
    private void setLikeData(String response, int pos) {
        Log.e(TAG, "setLikeData() called with: response = [" + response + "], pos = [" + pos + "]");
        try {

            JSONObject object = new JSONObject(response);
            if (object.optString("status").equals("success")) {
                AppMethods.showToast(NewsSearch.this,object.optString("message"));
                String result = object.optString("result");
                // The result field is itself JSON text, so it is parsed a second time.
                JSONObject object1 = new JSONObject(result);
                int likecount = Integer.parseInt(arrayList.get(pos).getLikes());

                if (object1.optString("count").equals("0")) {
                    if (likecount != 0) {
                        likecount = likecount - 1;
                    }
                    arrayList.get(pos).setLikes("" + likecount);
                    arrayList.get(pos).setLikestatus("0");
                } else {
                    likecount = likecount + 1;
                    arrayList.get(pos).setLikes("" + likecount);
                    arrayList.get(pos).setLikestatus("1");
                }
                adapter.notifyItemChanged(pos);

            } else {
                AppMethods.showToast(NewsSearch.this,object.optString("message"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views and binds an empty post list, so the RecyclerView has an adapter before
     * any search. It then installs the click, keyboard and scroll listeners.
     */
    private void initData() {
        posts_rv = findViewById(R.id.content_search_home_rv);
        search_et = findViewById(R.id.newssearch_et);
        search_ll = findViewById(R.id.newssearch_ll);
        content_search_home_usersearch_rv = findViewById(R.id.content_search_home_usersearch_rv);
        search_post_ll  = findViewById(R.id.search_post_ll);
        search_users_ll  = findViewById(R.id.search_users_ll);
        newssearch_typeselection_ll = findViewById(R.id.newssearch_typeselection_ll);
        newssearch_usersearch_ll = findViewById(R.id.newssearch_usersearch_ll);
        newssearch_postsearch_ll = findViewById(R.id.newssearch_postsearch_ll);

        arrayList = new ArrayList<>();
        adapter = new NewPostNewsAdapter(NewsSearch.this, arrayList,"0","NewsSearch");
        mLayoutManager = new LinearLayoutManager(NewsSearch.this);
        posts_rv.setAdapter(adapter);
        posts_rv.setLayoutManager(mLayoutManager);

        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(posts_rv.getContext(),
                mLayoutManager.getOrientation());
        posts_rv.addItemDecoration(dividerItemDecoration);

        search_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (searchlayoutstate){
                    showSearchTypelayout();
                }else {
                    hideSearchTypeLayout();
                }

            }
        });

        newssearch_usersearch_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSearchTypeLayout();
                setUserSearchData();
            }
        });

        newssearch_postsearch_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSearchTypeLayout();
                setPostsearchData();
            }
        });

        // The keyboard search key runs a user search whichever list is showing, and returning true
        // consumes the action.
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { AppMethods.hideKeyboard(NewsSearch.this);
                    setUserSearchData();
                    return true;
                }
                return false;
            }
        });

        // Loads the next page of posts when scrolled to the end of the list
        posts_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // loading admits one page request at a time. It is cleared before the request and
                // set back to true when a search response arrives, or when getNews finds no
                // connection.
                if (loading){
                    // A positive dy means a downward scroll, the only direction that can reach the
                    // end of the list.
                    if (dy > 0) {

                        Log.e(TAG, "onScrolled: " + visibleItemCount);
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                        if (loading) {
                            // End test example: with 4 rows on screen starting at position 6 in a
                            // list of 10, 4 + 6 >= 10, so the next page is requested.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                loading = false;
                                // The server total caps paging: with a count of 25, reaching the
                                // end asks for min 10 and then 20. If the total is not above min,
                                // no request goes out and loading stays false.
                                if (pro_count > min) {
                                    min = min + 10;
                                    getNews(min, max);
                                }
                            }
                        }
                    }
                }


            }

        });

        // Loads the next page of users when scrolled to the end of the list
        content_search_home_usersearch_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Same end-of-list paging as for posts, using the user fields, mUsersearchmanager
                // and user_count.
                if (user_loading){
                    if (dy > 0) {

                        Log.e(TAG, "onScrolled: " + user_visibleItemCount);
                        user_visibleItemCount = mUsersearchmanager.getChildCount();
                        user_totalItemCount = mUsersearchmanager.getItemCount();
                        user_pastVisiblesItems = mUsersearchmanager.findFirstVisibleItemPosition();

                        if (user_loading) {
                            if ((user_visibleItemCount + user_pastVisiblesItems) >= user_totalItemCount) {
                                user_loading = false;
                                if (user_count > user_min) {
                                    user_min = user_min + 10;
                                    getUserseachApi(user_min, user_max);
                                }
                            }
                        }
                    }
                }


            }

        });

    }

    /**
     * Opens the panel with the user and post choices; hideSearchTypeLayout closes it, and both
     * keep searchlayoutstate in step with what is shown.
     */
    public void showSearchTypelayout(){
        searchlayoutstate = false;
        newssearch_typeselection_ll.setVisibility(View.VISIBLE);
        newssearch_usersearch_ll.setVisibility(View.VISIBLE);
        newssearch_postsearch_ll.setVisibility(View.VISIBLE);

    }
    public void hideSearchTypeLayout(){
        searchlayoutstate = true;
        newssearch_typeselection_ll.setVisibility(View.GONE);
        newssearch_usersearch_ll.setVisibility(View.GONE);
        newssearch_postsearch_ll.setVisibility(View.GONE);

    }

    /**
     * Only an empty field is refused with a hint. Text made only of spaces passes the check and is
     * sent as an empty query after trimming. The current min is sent, which is 0 after
     * setPostsearchData.
     */
    private void validate() {
        if (search_et.getText().toString().isEmpty()) {
            AppMethods.showToast(this,getResources().getString(R.string.hint_search));
        } else {
            AppMethods.hideKeyboard(this);
            query = search_et.getText().toString().trim();
            getNews(min, max);
        }

    }

    /**
     * The same check for users, sending user_min.
     */
    private void validateUserSearch() {
        if (search_et.getText().toString().isEmpty()) {
            AppMethods.showToast(this,getResources().getString(R.string.hint_search));
        } else {
            AppMethods.hideKeyboard(this);
            query = search_et.getText().toString().trim();
            getUserseachApi(user_min, user_max);
        }

    }

    /**
     * Uses the min and max it is given rather than the fields; the scroll listener advances the
     * min field first and passes it in. The request is tagged "search", which
     * onAsyncHttpResponseGet routes to getSearchJson.
     */
    public void getNews(int min, int max) {
        if (AppMethods.isConnectingToInternet(this)) {
            AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse(NewsSearch.this, true);
            asyncHttpResponse.postAsyncHttp("search", RestMethods.getSearchparms(this, min, max, query), "", false);
        } else {
            AppMethods.alertForNoInternet(this);
            // Nothing was sent: step back so that the next scroll to the end asks for this page
            // again.
            this.min = min - 10;
            loading = true;
        }


    }

    /**
     * The request is tagged "usersearch", so its reply reaches handleUserSearchResponse.
     */
    public void getUserseachApi(int min, int max) {
        if (AppMethods.isConnectingToInternet(this)) {
            AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse(NewsSearch.this, true);
            asyncHttpResponse.postAsyncHttp("usersearch", RestMethods.getUserSearchparms(this, min, max, query), "", false);
        } else {
            AppMethods.alertForNoInternet(this);
            // As for posts: the next scroll to the end asks for this page again.
            user_min = min - 10;
            user_loading = true;
        }


    }

    /**
     * Appends one page of posts. On success it stores the blocked status in the session, reopens
     * paging, keeps the server count and builds a PostModel for each entry. Any other status steps
     * min back and, if the list is still empty, tells the user nothing matched. A missing count or
     * malformed result lands in the catch, which only reopens paging.
     */
    public void getSearchJson(String json) {

        try {
            JSONObject object = new JSONObject(json);
            if (object.optString("status").equals("success")) {
                String result = object.optString("result");
                String block_status = object.optString("blocked_status");
                session.setStringData("block_status",block_status);

                loading = true;

                Log.e(TAG, "getSearchJson:-------------> "+session.getStringData("block_status") );

                pro_count = object.getInt("count");
                // The result field holds a JSON array as text, so it is parsed a second time.
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object2 = array.getJSONObject(i);

                    PostModel model = new PostModel();
                    model.setUid(object2.optString("uid"));
                    model.setPostdate(object2.optString("postdate"));
                    model.setMandal(object2.optString("mandal"));
                    model.setAudio(object2.optString("audio"));
                    model.setState(object2.optString("state"));
                    model.setExpdate(object2.optString("expdate"));
                    model.setImage(object2.optString("image"));
                    model.setViewcount(object2.optString("viewcount"));
                    model.setLikestatus(object2.optString("likestatus"));
                    model.setType(object2.optString("type"));
                    model.setCity(object2.optString("city"));
                    model.setId(object2.optString("id"));
                    model.setDuration(object2.optString("duration"));
                    model.setUsername(object2.optString("username"));
                    model.setTitle(object2.optString("title"));
                    model.setCategory(object2.optString("category"));
                    model.setDescription(object2.optString("description"));
                    model.setLikes(object2.optString("likes"));
                    model.setCategoryname(object2.optString("categoryname"));
                    model.setProfile_pic(object2.optString("profile_pic"));
                    model.setLanguage(object2.optString("language"));
                    model.setDistrict(object2.optString("district"));
                    model.setMedia(object2.optString("media"));
                    model.setComments(object2.optString("comments"));
                    model.setMediaArray(object2.optString("media_array"));
                    model.setBlock_news(object2.optString("block_news"));
                    model.setEditedby(object2.optString("editedby"));
                    model.setYoutubeUrl(object2.optString("youtubeUrl"));

                    // media_array is a JSON array or its text. A post whose value is missing,
                    // empty or not an array gets no banners instead of ending the page.
                    JSONArray bannerarray = new JSONArray(model.getMediaArray().startsWith("[") ? model.getMediaArray() : "[]");



                    ArrayList<BannerModel> bannerlist = new ArrayList<>();

                    // Each array entry becomes one banner image string, and an empty array leaves
                    // an empty banner list.
                    for (int j = 0; j < bannerarray.length(); j++) {
                        String image = bannerarray.optString(j);
                        BannerModel mod = new BannerModel();
                        mod.setBannerImage(image);
                        bannerlist.add(mod);
                    }
                    model.setBannerlist(bannerlist);

                    // Rows are only appended here, so each page extends the rows from earlier
                    // pages of the same search.
                    arrayList.add(model);
                }

                // The adapter gets one full refresh after the loop rather than one per row.
                adapter.notifyDataSetChanged();
            } else {
                // The page did not come: the next scroll to the end asks for it again.
                min = min - 10;
                loading = true;
                if (arrayList.size() <= 0) {
                    AppMethods.alertWithOk(this, getResources().getString(R.string.no_search_keyword));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            loading = true;
        }
    }

    /**
     * The hardware back key closes the screen at once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Setting this listener replaces the one installed in initData. The keyboard search key would
     * then clear the posts and run a post search instead of a user search, and returning false
     * lets the editor continue with its default handling.
     */
    public void searchData() {
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    arrayList.clear();
                    validate();
                }
                return false;

            }

        });
    }

    /**
     * Routes each reply by the task name given when the request was sent, and ignores unknown
     * names.
     */
    @Override
    public void onAsyncHttpResponseGet(String result, String taskType, boolean flag) throws JSONException {
        switch (taskType) {
            case "search":
                getSearchJson(result);
                break;
            case "postlike":
                AppMethods.likePostJson(NewsSearch.this, arrayList, adapter, result, updatedLikePostion);
                break;
            case "usersearch":
                handleUserSearchResponse(result);
                break;
        }
    }

    /**
     * User counterpart of getSearchJson: it reopens user paging, keeps user_count and appends a
     * UserSearchModel for each entry of the result array. The city, state, mandal and district
     * fields are stored as codes alongside their name fields. Other statuses step user_min back
     * and, if no users are shown, report that nothing matched.
     */
    public void handleUserSearchResponse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String status = object.optString("status");
            if (status.equals("success")) {
                user_loading = true;

                user_count = object.getInt("count");
                JSONArray array = object.optJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object1 = array.optJSONObject(i);
                    UserSearchModel model = new UserSearchModel();
                    model.setId(object1.optString("id"));
                    model.setName(object1.optString("name"));
                    model.setPhonenumber(object1.optString("phonenumber"));
                    model.setPhone1(object1.optString("phone1"));
                    model.setPhone2(object1.optString("phone2"));
                    model.setTerms(object1.optString("terms"));
                    model.setDevicetype(object1.optString("devicetype"));
                    model.setDeviceid(object1.optString("deviceid"));
                    model.setCity_code(object1.optString("city"));
                    model.setState_code(object1.optString("state"));
                    model.setMandal_code(object1.optString("mandal"));
                    model.setDistrict_code(object1.optString("district"));
                    model.setLanguage(object1.optString("language"));
                    model.setState_name(object1.optString("state_name"));
                    model.setDistrict_name(object1.optString("district_name"));
                    model.setMandal_name(object1.optString("mandal_name"));
                    model.setCity_name(object1.optString("city_name"));
                    model.setProfile_pic(object1.optString("profile_pic"));

                    users_list.add(model);
                }
                users_adapter.notifyDataSetChanged();
            } else {
                user_min = user_min - 10;
                user_loading = true;
                if (users_list.size() <= 0) {
                    AppMethods.alertWithOk(this, getResources().getString(R.string.no_search_keyword));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            user_loading = true;
        }
    }

    /**
     * Progress callback of the listener interface, which this screen does not use.
     */
    @Override
    public void onupdate(int bytesWritten, int totalSize) throws JSONException {
    }
}
