/*
 * Shows the comments on one post, whose id comes from the "id" intent extra, and lets the
 * signed-in user add, like, edit and delete them. Each request goes through AsyncHttpResponse with
 * a request-type string, and the reply comes back to onAsyncHttpResponseGet, which routes it to
 * the matching JSON handler by that same string. The handlers change arrayList, which the
 * CommentAdapter shares, and then notify the adapter. Paging runs on min, max and pro_count:
 * onRefresh resets to the first page, and the scroll listener set in minMax asks for more once the
 * list end is visible and pro_count is above min. A successful edit or delete reloads the list
 * from the first page instead of changing a single entry.
 */
package com.mv.manyamvoice.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.handlers.CommentAdapter;
import com.mv.manyamvoice.model.CommentModel;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AsyncHttpResponse.AsyncHttpResponseListener {

    private static final String TAG = "CommentsActivity";

    /**
     * Paging bounds sent with each comments request. The 12 here is replaced by 10 in onRefresh
     * before the first request, and only min moves after that, in steps of 5.
     */
    int max = 12;
    int min = 0;
    /**
     * Total comment count from the server ("totcount" on a page load, "commentcount" after
     * posting). Paging stops asking for more once min reaches it.
     */
    int pro_count = 0;


    Toolbar toolbar;
    SessionManager sm;
    RecyclerView comments_rv;
    SwipeRefreshLayout comments_srl;
    EditText Comment_et;
    RelativeLayout send_ll;
    CommentAdapter adapter;
    ArrayList<CommentModel> arrayList;
    ImageView content_news_pic_iv;

    LinearLayoutManager manager;
    /**
     * Refreshed on every scroll event and used only to tell whether the last row is on screen.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Allows one page request per scroll: cleared when the end is reached and set again on the
     * next scroll state change.
     */
    boolean loading = true;

    String post_id = "";
    /**
     * Taken from the "back" extra. "0" means leaving just finishes this screen; any other value
     * opens the post details screen instead.
     */
    String backType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comments);
        initUI();
    }

    private void initUI() {
        sm = new SessionManager(CommentsActivity.this);
        toolbar = findViewById(R.id.toolbar);
        setuptoolbar();
        post_id = getIntent().getStringExtra("id");
        backType = getIntent().getStringExtra("back");
        comments_srl = findViewById(R.id.content_news_comments_srl);
        comments_srl.setColorSchemeColors(Color.MAGENTA, Color.YELLOW, Color.BLUE);
        comments_srl.setOnRefreshListener(CommentsActivity.this);
        // Posted so the first load runs after the layout is attached, with the spinner visible
        // like a pull-to-refresh.
        comments_srl.post(CommentsActivity.this::onRefresh);
        content_news_pic_iv = findViewById(R.id.content_news_pic_iv);
        comments_rv = findViewById(R.id.content_news_comments_rv);
        send_ll = findViewById(R.id.content_news_comments_lv);
        send_ll.setOnClickListener(this);
        Comment_et = findViewById(R.id.content_news_comments_et);
        // The adapter holds this same list object, so handlers change it in place and then call
        // notifyDataSetChanged.
        arrayList = new ArrayList<CommentModel>();
        manager = new LinearLayoutManager(CommentsActivity.this);
        adapter = new CommentAdapter(this, arrayList);
        comments_rv.setLayoutManager(manager);
        comments_rv.setAdapter(adapter);
        // Loads the session user's profile picture next to the input box and shows it as a circle;
        // the default user icon is shown while loading and when the load fails.
        Glide.with(this).load(sm.getProfilePic())
                .asBitmap().centerCrop()
                .placeholder(R.mipmap.user)
                .error(R.mipmap.user)
                .into(new BitmapImageViewTarget(content_news_pic_iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        content_news_pic_iv.setImageDrawable(circularBitmapDrawable);
                    }
                });

        minMax();


    }

    /**
     * Text is trimmed first, so input of only spaces counts as empty and is not sent; the trimmed
     * text is what gets posted.
     */
    public void validation() {
        if (!AppMethods.isConnectingToInternet(CommentsActivity.this)) {
            AppMethods.alertForNoInternet(CommentsActivity.this);
        } else if (Comment_et.getText().toString().trim().isEmpty()) {
            AppMethods.showToast(CommentsActivity.this, getResources().getString(R.string.add_commnet));
        } else {
            postComment(Comment_et.getText().toString().trim());
        }
    }

    public void postComment(String message) {
        AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse(CommentsActivity.this, true);
        asyncHttpResponse.postAsyncHttp("postcomment", RestMethods.postCommentsparams(CommentsActivity.this, message, post_id), "", false);
    }

    public void getComment(int min, int max) {
        if (!AppMethods.isConnectingToInternet(CommentsActivity.this)) {
            AppMethods.alertForNoInternet(CommentsActivity.this);
            // Nothing was sent, so no reply will stop the spinner that onRefresh started.
            comments_srl.setRefreshing(false);
        } else {
            AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse(CommentsActivity.this, false);
            asyncHttpResponse.postAsyncHttp("comments", RestMethods.getCommentsparams(CommentsActivity.this, min, max, post_id, sm.getuserID()), "", false);
        }
    }

    /**
     * On success, clears the input, updates the total and puts the new comment at the top using
     * the first object of the "result" array. Any parse error is printed and the list stays as it
     * was.
     */
    public void postCommentJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.optString("status");
            String message = jsonObject.optString("message");
            if (status.equals("success")) {
                Comment_et.setText("");
                pro_count = jsonObject.optInt("commentcount");
                // "result" is read as a string and then parsed again as an array.
                JSONArray jsonArray = new JSONArray(jsonObject.optString("result"));
                jsonObject = jsonArray.getJSONObject(0);
                // A new comment starts with zero likes and like status "0".
                setCommentData(jsonObject.optString("commentid"), jsonObject.optString("newsid"), jsonObject.optString("cretaeddate"), jsonObject.optString("description"), "0", "0", jsonObject.optString("commentstatus"), jsonObject.optString("newsowner"));
                AppMethods.showToast(CommentsActivity.this, message);
            } else {
                AppMethods.showToast(CommentsActivity.this, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the model from the given values plus the author fields (id, name, picture) of the
     * session user, and adds it at index 0 so the newest comment shows first.
     */
    public void setCommentData(String commentid, String newsid, String cretaeddate, String description, String likescount, String likestatus, String commentstatus, String newsowner) {
        CommentModel commentModel = new CommentModel();
        commentModel.setNewsid(newsid);
        commentModel.setCommentid(commentid);
        commentModel.setUid(sm.getuserID());
        commentModel.setUsername(sm.getUsername());
        commentModel.setDescription(description);
        commentModel.setCretaeddate(cretaeddate);
        commentModel.setProfile_pic(sm.getProfilePic());
        commentModel.setLikescount(likescount);
        commentModel.setLikestatus(likestatus);
        commentModel.setCommentstatus(commentstatus);
        commentModel.setNewsowner(newsowner);
        arrayList.add(0, commentModel);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stops the spinner before parsing, whatever the status, so a failed reply does not leave it
     * spinning. Rows are appended after the existing ones, so each page grows the list.
     */
    public void getCommentsJson(String json) {
        comments_srl.setRefreshing(false);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.optString("status");
            if (status.equals("success")) {
                String result = jsonObject.optString("result");
                pro_count = jsonObject.optInt("totcount");
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    CommentModel commentModel = new CommentModel();
                    commentModel.setNewsid(jsonObject.optString("newsid"));
                    commentModel.setCommentid(jsonObject.optString("commentid"));
                    commentModel.setUid(jsonObject.optString("uid"));
                    commentModel.setUsername(jsonObject.optString("username"));
                    commentModel.setDescription(jsonObject.optString("description"));
                    commentModel.setCretaeddate(jsonObject.optString("cretaeddate"));
                    commentModel.setProfile_pic(jsonObject.optString("profile_pic"));
                    commentModel.setLikestatus(jsonObject.optString("likestatus"));
                    commentModel.setLikescount(jsonObject.optString("likescount"));
                    commentModel.setCommentstatus(jsonObject.optString("commentstatus"));
                    commentModel.setNewsowner(jsonObject.optString("newsowner"));
                    arrayList.add(commentModel);
                }
                // A later page can return comments already in the list; this keeps only the first
                // copy of each id.
                hasDuplicates(arrayList);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Removes later entries whose comment id was already seen
    public void hasDuplicates(List<CommentModel> listContainingDuplicates) {
        // Walks the list from the front, so the first copy of an id stays and later copies are
        // removed in place through the iterator. This list is the adapter's list, so the caller
        // still has to notify the adapter.
        final List<String> setToReturn = new ArrayList<String>();
        for (Iterator<CommentModel> iter = listContainingDuplicates.iterator(); iter.hasNext(); ) {
            String element = iter.next().getCommentid();
            if (setToReturn.contains(element)) {
                iter.remove();
            } else {
                setToReturn.add(element);
            }
        }
    }

    // Requests the next page when the list is scrolled to its end
    public void minMax() {
        comments_rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = manager.getChildCount();
                totalItemCount = manager.getItemCount();
                pastVisiblesItems = manager.findFirstVisibleItemPosition();

                // True when the last visible row reaches the end of the list, for example 4
                // visible starting at position 6 with 10 items: 4 + 6 >= 10.
                if (loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    loading = false;
                    if (pro_count > min) {
                        // Only min moves; max stays as onRefresh set it. From a refresh (min 0,
                        // max 10) with pro_count 23, the first request made here sends min 5 and
                        // max 10, the next one min 10 and max 10.
                        min = min + 5;
                        getComment(min, max);

                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                loading = true;
            }
        });

    }

    @Override
    public void onupdate(int bytesWritten, int totalSize) throws JSONException {

    }

    @Override
    public void onAsyncHttpResponseGet(String response, String requestType, boolean flag) throws JSONException {
        // Each case matches the type string given to postAsyncHttp when the request was sent. Any
        // other type is ignored.
        switch (requestType) {
            case "comments":
                getCommentsJson(response);
                break;
            case "postcomment":
                postCommentJson(response);
                break;
            case "commentsLikes":
                commentLikesJson(response);
                break;
            case "updatecomment":
                // Edit and delete share a handler because both reload the whole list after
                // success.
                handleupdateCommentAndDeleteCommentJson(response);
                break;
            case "commentdelete":
                handleupdateCommentAndDeleteCommentJson(response);
                break;
        }
    }

    /**
     * Starts again from the first page. The list is cleared before the request and the spinner
     * stays on until getCommentsJson stops it, or getComment when there is no connection.
     */
    @Override
    public void onRefresh() {
        min = 0;
        max = 10;
        try {
            comments_srl.setRefreshing(true);
            // Clearing before the request keeps old rows from mixing with the fresh first page.
            // The adapter is notified right away so the emptied list is drawn.
            if (!arrayList.isEmpty()) {
                arrayList.clear();
                getComment(min, max);
                adapter.notifyDataSetChanged();
            } else {
                getComment(min, max);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the send area is registered with this listener, so the single case covers every
        // click that arrives here.
        switch (v.getId()) {
            case R.id.content_news_comments_lv:
                validation();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same back rule as the toolbar navigation button in setuptoolbar.
        if (backType.equals("0")) {
            finish();
        } else {
            Intent intent = new Intent(CommentsActivity.this, IndividuvalPostDetails.class);
            intent.putExtra("back", "1");
            intent.putExtra("id", post_id);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Sends a like or unlike for one comment; status is the "type" value. The list changes only
     * when the reply reaches commentLikesJson.
     */
    public void commentsLikes(String commentid, String status) {
        if (AppMethods.isConnectingToInternet(CommentsActivity.this)) {
            AsyncHttpResponse response = new AsyncHttpResponse(CommentsActivity.this, true);
            RequestParams params = new RequestParams();
            params.put("uid", sm.getuserID());
            params.put("language", sm.getLanguage());
            params.put("newsid", post_id);
            params.put("commentid", commentid);
            params.put("type", status);
            response.postAsyncHttp("commentsLikes", params, "", false);
        } else {
            AppMethods.alertForNoInternet(CommentsActivity.this);
        }
    }

    /**
     * Returns the index of the first entry with this comment id, or -1 if none matches.
     */
    public int getCommentID(String cid, ArrayList<CommentModel> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (cid.equals(arrayList.get(i).getCommentid())) {
                Log.e(TAG, "getCommentID: " + cid);
                return i;
            }
        }
        return -1;

    }


    public void commentLikesJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.optString("status");
            String message = jsonObject.optString("message");
            if (status.equals("success")) {
                String commenid = jsonObject.optString("commentid");
                // The position is found again by id at each step because the list could have
                // changed since the request was sent.
                arrayList.get(getCommentID(commenid, arrayList)).setLikestatus(jsonObject.optString("type"));
                int count = Integer.parseInt(arrayList.get(getCommentID(commenid, arrayList)).getLikescount());
                // Type "0" removes a like, and the count does not go below zero: a count of "0"
                // stays "0", while "3" becomes "2". Any other type adds one, so "3" becomes "4".
                if (jsonObject.optString("type").equals("0")) {
                    if (count != 0) {
                        count = count - 1;
                    }
                    arrayList.get(getCommentID(commenid, arrayList)).setLikescount(count + "");
                } else {
                    count = count + 1;
                    arrayList.get(getCommentID(commenid, arrayList)).setLikescount(count + "");
                }
                adapter.notifyDataSetChanged();
                AppMethods.showToast(CommentsActivity.this, message);
            } else {
                AppMethods.showToast(CommentsActivity.this, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title, colour and back icon. The navigation click follows the same backType rule as
     * onBackPressed.
     */
    public void setuptoolbar() {
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTitle(getResources().getString(R.string.title_activity_news_comments));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(CommentsActivity.this, R.mipmap.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backType.equals("0")) {
                    finish();
                } else {
                    Intent intent = new Intent(CommentsActivity.this, IndividuvalPostDetails.class);
                    intent.putExtra("back", "1");
                    intent.putExtra("id", post_id);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    /**
     * commentId is passed to updateCommentApiCall. newsId and userId are not read.
     */
    public void editComment(String newsId, String commentId, String userId, String com_message) {
        // A custom dialog with no title bar and a clear background so only the dialog layout
        // shows. It uses the animation style set on the window.
        final Dialog dialog = new Dialog(CommentsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.dialog_editcomment);

        EditText dialog_updatecommnent_et = dialog.findViewById(R.id.dialog_updatecommnent_et);
        TextView dialog_updatecommnent_cancel_tv = dialog.findViewById(R.id.dialog_updatecommnent_cancel_tv);
        TextView dialog_updatecommnent_update_tv = dialog.findViewById(R.id.dialog_updatecommnent_update_tv);

        dialog_updatecommnent_et.setText(com_message);
        // Places the cursor after the existing text so the user can keep typing at the end.
        dialog_updatecommnent_et.setSelection(dialog_updatecommnent_et.getText().length());

        dialog_updatecommnent_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog_updatecommnent_update_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open when there is no connection, so the edited text is not
                // lost.
                if (AppMethods.isConnectingToInternet(CommentsActivity.this)) {
                    dialog.cancel();
                    // The text is sent as typed, without trimming or an empty check.
                    updateCommentApiCall(commentId, dialog_updatecommnent_et.getText().toString());

                } else {
                    AppMethods.alertForNoInternet(CommentsActivity.this);
                }


            }
        });

        dialog.show();
        // Applied after show; touching outside does not close the dialog, so it closes through its
        // buttons or back.
        dialog.setCanceledOnTouchOutside(false);


    }


    /**
     * Sends only the comment id and the new text. The reply goes to
     * handleupdateCommentAndDeleteCommentJson through the "updatecomment" type.
     */
    public void updateCommentApiCall(String commentId, String description) {

        if (AppMethods.isConnectingToInternet(CommentsActivity.this)) {
            AsyncHttpResponse response = new AsyncHttpResponse(CommentsActivity.this, true);
            RequestParams params = new RequestParams();
            params.put("description", description);
            params.put("commentid", commentId);
            response.postAsyncHttp("updatecomment", params, "", false);
        } else {
            AppMethods.alertForNoInternet(CommentsActivity.this);
        }

    }


    /**
     * Sends the session user id with the comment id. The reply is handled like an edit, through
     * the "commentdelete" type.
     */
    public void deleteCommentApiCall(String commentId) {

        if (AppMethods.isConnectingToInternet(CommentsActivity.this)) {
            AsyncHttpResponse response = new AsyncHttpResponse(CommentsActivity.this, true);
            RequestParams params = new RequestParams();
            params.put("uid", sm.getuserID());
            params.put("commentid", commentId);
            response.postAsyncHttp("commentdelete", params, "", false);
        } else {
            AppMethods.alertForNoInternet(CommentsActivity.this);
        }

    }


    public void handleupdateCommentAndDeleteCommentJson(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.optString("status");
            String msg = jsonObject.optString("message");
            // The server message is shown for success and failure alike.
            Toast.makeText(CommentsActivity.this, msg, Toast.LENGTH_SHORT).show();
            if (status.equals("success")) {
                // Same reset as onRefresh: back to the first page, with the list cleared before
                // the request so the change shows in a fresh load.
                min = 0;
                max = 10;
                try {
                    comments_srl.setRefreshing(true);
                    if (!arrayList.isEmpty()) {
                        arrayList.clear();
                        getComment(min, max);
                        adapter.notifyDataSetChanged();
                    } else {
                        getComment(min, max);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
