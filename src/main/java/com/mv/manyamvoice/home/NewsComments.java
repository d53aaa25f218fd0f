/*
 * Shows the comments on one post, whose id arrives as the "id" intent extra, and lets the user add
 * a comment. Pages come from the "comments" endpoint at offset min with page size max. A swipe
 * refresh sets min to 0 and replaces the list, while reaching the end of the list adds the next
 * page. A successful post inserts the returned comments at the top. Both requests drive the same
 * refresh spinner through their start and finish callbacks. Leaving by the back key or the up
 * arrow returns RESULT_OK with the latest comment count under "comments".
 */
package com.mv.manyamvoice.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.handlers.CommentsAdapter;
import com.mv.manyamvoice.restservices.RestBase;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsComments extends AppCompatActivity {
    RecyclerView comments_rv;
    ImageView content_news_pic_iv;
    /**
     * Latest comment total, taken from "totcount" on a page load or from "commentcount" after a
     * post, and handed back to the caller by setResult().
     */
    int commentcount = 0;
    EditText Comment_et;
    String post_id;
    SessionManager session;
    /**
     * Rows shown by the adapter, one map per comment keyed by the server's field names; loads add
     * to it in place and a refresh clears it.
     */
    ArrayList<HashMap<String, Object>> comment_list;
    HashMap<String, Object> map;
    /**
     * Offset of the next page requested from the server; it grows by max per scroll load and goes
     * back to 0 on a refresh.
     */
    int min = 0;
    /**
     * Page size sent with every request, and also the step by which min advances on each scroll
     * load.
     */
    int max = 12;
    RelativeLayout send_ll;
    /**
     * Total comment count from the latest page; a scroll load asks for a further page only while
     * it is above min.
     */
    int pro_count = 0;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayoutManager mLayoutManager;
    CommentsAdapter mAdapter;
    /**
     * Allows only one page request per scroll gesture: it is cleared when the end is reached and
     * set again on the next change of scroll state.
     */
    boolean loading = true;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    String TAG = "NewsComments";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comments);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);

        session = new SessionManager(NewsComments.this);
        initData();
    }

    public void initData() {
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_news_comments));
        // Every request below uses this post id; getStringExtra gives null when the extra is
        // absent.
        post_id = getIntent().getStringExtra("id");

        comment_list = new ArrayList<>();

        mSwipeRefreshLayout = findViewById(R.id.content_news_comments_srl);
        mSwipeRefreshLayout.setColorSchemeColors(Color.MAGENTA, Color.YELLOW, Color.BLUE);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                min = 0;
                getComments(true);
            }
        });
        content_news_pic_iv = findViewById(R.id.content_news_pic_iv);
        comments_rv = findViewById(R.id.content_news_comments_rv);
        send_ll = findViewById(R.id.content_news_comments_lv);
        Comment_et = findViewById(R.id.content_news_comments_et);


        send_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doValidation();
            }
        });
        // Loads the session's profile picture into the header image, falls back to the user icon
        // while loading or on error, and draws the bitmap as a circle.
        Glide.with(this).load(session.getProfilePic()).asBitmap().centerCrop().placeholder(R.mipmap.user).error(R.mipmap.user).into(new BitmapImageViewTarget(content_news_pic_iv) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                content_news_pic_iv.setImageDrawable(circularBitmapDrawable);
            }
        });
        comments_rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.e(TAG, "onScrolled: " + visibleItemCount);
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                // The end is reached when the first visible position plus the visible row count
                // covers the item count. Example with max 12 and a total of 30: successive ends
                // ask for offsets 12, 24 and 36, after which 30 is no longer above 36 and no
                // request is made.
                if (loading) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loading = false;

                        if (pro_count > min) {
                            min = min + max;
                            getComments(false);
                        }
                    }
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                loading = true;
            }
        });
        // First page, loaded into the still empty list.
        getComments(true);
    }

    void onItemsLoadComplete() {
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);
    }

    void onItemsLoadStart() {
        mSwipeRefreshLayout.setRefreshing(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult();
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed here; setResult() both sets the result and finishes, so the
        // default back handling is not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the trimmed text only when a connection is available and the text is not blank;
     * otherwise it shows the no-internet alert or a toast.
     */
    public void doValidation() {
        if (!AppMethods.isConnectingToInternet(NewsComments.this)) {
            AppMethods.alertForNoInternet(NewsComments.this);
        } else {
            if (Comment_et.getText().toString().trim().isEmpty()) {
                AppMethods.showToast(NewsComments.this, getResources().getString(R.string.add_commnet));
            } else {
                postComment(Comment_et.getText().toString().trim());
            }
        }
    }

    /**
     * Requests one page of comments for post_id and the current user. On a "success" status it
     * records "totcount" as both the returned count and the paging limit, then hands the "result"
     * array to loadData; any other status shows a no-data toast. Errors raised while reading the
     * reply are printed and no rows are added.
     */
    public void getComments(int min, int max, final boolean isForswipe) {

        RequestParams params = RestMethods.getCommentsparams(NewsComments.this, min, max, post_id, session.getuserID());

        RestBase.post("comments", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                System.out.println("response :" + response.toString());

                try {
                    if (response.getString("status").equals("success")) {
                        // The cast holds only when the JSON value is an Integer; any other type
                        // throws, the catch below prints it, and this page is skipped.
                        commentcount = (int) response.get("totcount");
                        pro_count = commentcount;
                        JSONArray jsonArray = response.getJSONArray("result");
                        loadData(jsonArray, isForswipe, false);

                    } else {
                        AppMethods.showToast(NewsComments.this, getResources().getString(R.string.No_data_found));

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

                } catch (Exception w) {

                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onStart() {
                super.onStart();
                // onStart and onFinish bracket the request, so the spinner shows for the whole
                // call whatever its outcome.
                onItemsLoadStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onItemsLoadComplete();
            }
        });
    }


    /**
     * Loading filling data to comments array list
     *
     * @param jsonArray
     * @param isForswipe
     * @param isForpostcomment
     */
    private void loadData(JSONArray jsonArray, boolean isForswipe, boolean isForpostcomment) {
        // A refresh replaces the list, so it is emptied before the new page is added.
        if (isForswipe) {
            comment_list.clear();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jobj = jsonArray.getJSONObject(i);
                map = new HashMap<>();
                map.put("commentid", jobj.getString("commentid"));
                map.put("newsid", jobj.getString("newsid"));
                map.put("uid", jobj.getString("uid"));
                map.put("description", jobj.getString("description"));
                map.put("cretaeddate", jobj.getString("cretaeddate"));
                map.put("cretaeddate", jobj.getString("cretaeddate"));
                map.put("username", jobj.getString("username"));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.e("data ddd", "loadDat assa: " + map.toString());
            // Posted comments go to the front one at a time, so several returned together end up
            // reversed: a result of [a, b] yields b, a, followed by the older rows.
            if (isForpostcomment) {
                comment_list.add(0, map);
            } else {
                comment_list.add(map);

            }
        }
        // The view is rebuilt over the whole list after every load.
        setDataintoAdater();
    }

    /**
     * Creates a fresh adapter and layout manager over comment_list on each call. The scroll
     * listener reads its counts from whichever layout manager was set last.
     */
    public void setDataintoAdater() {
        mAdapter = new CommentsAdapter(NewsComments.this, comment_list);
        mLayoutManager = new LinearLayoutManager(NewsComments.this);
        comments_rv.setLayoutManager(mLayoutManager);
        comments_rv.setItemAnimator(new DefaultItemAnimator());
        comments_rv.setAdapter(mAdapter);
    }

    /**
     * Sends the comment for post_id. On "success" it stores "commentcount", adds the returned
     * comments to the top of the list and shows the server message; any other status shows only
     * the message.
     */
    public void postComment(final String comment_desc) {
        RequestParams params = RestMethods.postCommentsparams(NewsComments.this, comment_desc, post_id);

        RestBase.post("postcomment", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                System.out.println("response :" + response.toString());

                try {
                    if (response.getString("status").equals("success")) {
                        AppMethods.ChecktheStatus(NewsComments.this, response);
                        commentcount = (int) response.get("commentcount");
                        JSONArray jsonArray = response.getJSONArray("result");
                        loadData(jsonArray, false, true);
                        AppMethods.showToast(NewsComments.this, response.getString("message"));
                    } else {
                        AppMethods.showToast(NewsComments.this, response.getString("message"));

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

                } catch (Exception w) {

                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The input is emptied as soon as the request starts, before the outcome is known.
                Comment_et.setText("");
                onItemsLoadStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onItemsLoadComplete();
            }
        });
    }

    public void getComments(boolean isForswipe) {
        if (!AppMethods.isConnectingToInternet(NewsComments.this)) {
            AppMethods.alertForNoInternet(NewsComments.this);
            // Nothing was sent: stop the spinner, and step back so that the next scroll to the end
            // asks for this page again.
            onItemsLoadComplete();
            if (!isForswipe) min = min - max;
        } else {
            // Uses the current min, which a refresh has set back to 0.
            getComments(min, max, isForswipe);


        }
    }

    /**
     * Returns the comment total under "comments" with RESULT_OK and closes the screen.
     */
    public void setResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("comments", commentcount);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
