/*
 * Shows one post fetched from the server by the id in the launching intent, and lets the user
 * like, comment on, share, report, edit or delete it. onResume calls getDetails, which sends a
 * "newsdetails" request. AsyncHttpResponse passes each reply to onAsyncHttpResponseGet with the
 * request name, which routes it to the matching parser. loadData then fills the views and the
 * fields that later actions read: post_id, type, media_share, audio, the location ids and the
 * image list. Share, edit and delete depend on those fields, which stay empty strings until the
 * first successful reply.
 */
package com.mv.manyamvoice.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.jsibbold.zoomage.ZoomageView;
import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.handlers.ImagesViewPagerAdapter;
import com.mv.manyamvoice.model.ImagesModel;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.sidemenu.Welcome;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.FileUtils;
import com.mv.manyamvoice.utils.PermessionUtil;
import com.mv.manyamvoice.utils.SessionManager;
import com.mv.manyamvoice.widget.AutoScrollViewPager;
import com.mv.manyamvoice.widget.PagerContainer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick handles every tappable view in one switch keyed by view id. The AsyncHttpResponse
 * listener methods receive server replies tagged with the request name that was sent.
 */
public class IndividuvalPostDetails extends AppCompatActivity implements View.OnClickListener, AsyncHttpResponse.AsyncHttpResponseListener {
    private static final String TAG = "IndividuvalPostDetails";
    /**
     * Request code for the comments screen; onActivityResult acts only on results carrying this
     * code.
     */
    public static final int Comment_Code = 12;
    TextView post_title_tv, post_date_tv, post_des_tv, post_like_tv, post_comment_tv, post_share_tv, post_report_tv;
    TextView post_cat_tv, usertest_tv, audio_tv, viewcount_tv;
    ImageView post_pic, content_ind_post_userpic_iv;
    YouTubeThumbnailView post_youtube_thumbnail;
    LinearLayout audio_ll, post_likeorunlike_ll;
    AutoScrollViewPager image_viewpager;
    TabLayout image_tab;
    RelativeLayout image_rl;
    SessionManager session;
    ProgressBar news_pb;
    ImageView post_youtube_thumbnail_icon, post_likeorunlike_iv, post_likeorunlike_selected_iv, play_iv, stop_iv;
    PagerContainer mContainer;
    BannerPageAdapter bannerPageAdapter;
    AutoScrollViewPager post_details_image_view_pager;
    MediaPlayer mediaPlayer;
    SeekBar seek_bar;
    RelativeLayout news_back_rl, news_edit_rl, news_delete_rl, img_rl, mSwipeRefreshLayout;
    Dialog dialog;
    /**
     * These start as empty strings so that equals and length calls made before loadData do not
     * throw. post_id and back_type are overwritten in initData by getStringExtra, which gives null
     * when the extra is absent.
     */
    String post_id = "", userID = "", type = "", image = "", audio = "", catID = "", media_share = "", audio_file = "", durationTime = "",
            cityID = "", stateID = "", mandalID = "", districtID = "", profilePic = "", back_type = "", youtubeUrl = "";
    /**
     * likestatus follows the last state given to updateLike. id_from_deep becomes true whenever
     * the intent has the extra at all, whatever boolean it carries.
     */
    boolean likestatus = true, id_from_deep;
    int count = 0;
    /**
     * Image entries parsed from media_array. The pager adapters read this same list, and
     * addPostIntent passes it to the editor.
     */
    ArrayList<ImagesModel> arrayList;
    String media_array = "", expdate = "";
    ImagesViewPagerAdapter adapter;
    JZVideoPlayerStandard jzVideoPlayerStandard;

    /**
     * onCreate only inflates the layout and wires up the views. The network fetch happens in
     * onResume, so the post reloads every time the screen comes back to the foreground, for
     * example after returning from the editor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individuval_post_details);
        initData();
    }

    /**
     * Confirmation before deleting. OK deletes the post held in the post_id field and ignores the
     * message argument, and the dialog cannot be dismissed without choosing a button.
     */
    public void alertWithOk(final Context mContext, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        deletePost(post_id);
                    }
                })
                .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void initData() {

        // Decides where back navigation goes: "0" just finishes, and any other value opens
        // Welcome. Unless the deep-link extra is present, back navigation calls equals on this
        // value, so callers are expected to supply "back".
        back_type = getIntent().getStringExtra("back");
        Log.e(TAG, "initData:-------------------> " + back_type);
        session = new SessionManager(this);
        // This player is released and set to null by onStop; onResume creates a new one when the
        // field is null.
        mediaPlayer = new MediaPlayer();
        post_id = getIntent().getStringExtra("id");

        // Only the presence of the extra is checked here; the logged boolean is not used.
        if (getIntent().hasExtra("id_from_deep")) {
            Log.d(TAG, "initData: id_from_deep : " + getIntent().getBooleanExtra("id_from_deep", false));
            id_from_deep = true;
        }
        mSwipeRefreshLayout = findViewById(R.id.frag_inidviduval_swiperefreshlayout);
        post_pic = findViewById(R.id.content_ind_post_det_iv);
        audio_ll = findViewById(R.id.content_ind_post_det_voice_ll);
        audio_tv = findViewById(R.id.content_ind_post_det_voice_time_tv);
        post_title_tv = findViewById(R.id.content_ind_post_det_title_tv);
        post_date_tv = findViewById(R.id.content_ind_post_det_date_tv);
        viewcount_tv = findViewById(R.id.content_ind_post_det_views_tv);
        post_des_tv = findViewById(R.id.content_ind_post_det_des_tv);
        usertest_tv = findViewById(R.id.content_ind_post_useraname_tv);
        post_like_tv = findViewById(R.id.content_ind_post_det_like_tv);
        post_comment_tv = findViewById(R.id.content_ind_post_det_comment_tv);
        post_share_tv = findViewById(R.id.content_ind_post_det_share_tv);
        post_report_tv = findViewById(R.id.content_ind_post_det_report_tv);
        post_cat_tv = findViewById(R.id.content_ind_post_det_cat_tv);
        content_ind_post_userpic_iv = findViewById(R.id.content_ind_post_userpic_iv);
        post_youtube_thumbnail_icon = findViewById(R.id.post_youtube_thumbnail_icon);
        post_youtube_thumbnail = findViewById(R.id.post_youtube_thumbnail);
        post_likeorunlike_ll = findViewById(R.id.post_likeorunlike_ll);
        post_likeorunlike_iv = findViewById(R.id.post_likeorunlike_iv);
        post_likeorunlike_selected_iv = findViewById(R.id.post_likeorunlike_selected_iv);
        play_iv = findViewById(R.id.play_iv);
        stop_iv = findViewById(R.id.stop_iv);
        seek_bar = findViewById(R.id.seek_bar);
        news_pb = findViewById(R.id.news_pb);
        img_rl = findViewById(R.id.content_ind_post_det_img_rl);
        news_back_rl = findViewById(R.id.news_back_rl);
        news_edit_rl = findViewById(R.id.news_edit_rl);
        news_delete_rl = findViewById(R.id.news_delete_rl);
        image_viewpager = findViewById(R.id.image_viewpager);
        image_tab = findViewById(R.id.image_tab);
        image_rl = findViewById(R.id.image_rl);
        arrayList = new ArrayList<>();
        // The adapter starts on the empty list; loadData builds a new one once images arrive.
        adapter = new ImagesViewPagerAdapter(this, arrayList);
        jzVideoPlayerStandard = findViewById(R.id.videoplayer);

        // Returning false leaves the SeekBar to handle the touch itself, so the thumb still moves.
        // seekChange seeks the player only while it is playing.
        seek_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seekChange(v);
                return false;
            }
        });
        // All these views route their clicks to onClick.
        post_comment_tv.setOnClickListener(this);
        post_pic.setOnClickListener(this);
        audio_ll.setOnClickListener(this);
        post_report_tv.setOnClickListener(this);
        post_share_tv.setOnClickListener(this);
        post_like_tv.setOnClickListener(this);
        news_back_rl.setOnClickListener(this);
        news_edit_rl.setOnClickListener(this);
        news_delete_rl.setOnClickListener(this);
        play_iv.setOnClickListener(this);
        stop_iv.setOnClickListener(this);
        usertest_tv.setOnClickListener(this);
        post_likeorunlike_ll.setOnClickListener(this);

    }

    // Get Post Details
    public void getDetails() {
        // Without a connection the user sees an alert and no request is sent.
        if (!AppMethods.isConnectingToInternet(IndividuvalPostDetails.this)) {
            AppMethods.alertForNoInternet(IndividuvalPostDetails.this);
        } else {
            getNewDetails(post_id);
        }
    }

    // Go to Comment Screen
    public void commentIntent() {
        // Starting the screen for a result lets onActivityResult update the comment count label
        // when the user comes back.
        Intent mIntent = new Intent(this, CommentsActivity.class);
        mIntent.putExtra("id", post_id);
        mIntent.putExtra("back", "0");
        mIntent.putExtra("comments", post_id);
        startActivityForResult(mIntent, Comment_Code);
    }

    // Share Post
    public void sharePost() {
        // Share mode is chosen by post type. "2" downloads media_share and shares it as an mp4
        // file, "1" shares it as a png file, "3" shares text with the YouTube link, and anything
        // else, including the empty value before loadData, shares text only.
        Log.e(TAG, "sharePost: type : " + type);
        if (type.equals("2")) {
            FileUtils.fileDownloadShare(IndividuvalPostDetails.this, media_share, "manyamvoice.mp4", getpostDat());
        } else if (type.equals("1")) {
            FileUtils.imageDownloadShare(IndividuvalPostDetails.this, media_share, "manyamvoice.png", getpostDat());
        } else if (type.equals("3")) {
            AppMethods.shareViaIntent(IndividuvalPostDetails.this, getyoutubeshareDat());
        } else {
            AppMethods.shareViaIntent(IndividuvalPostDetails.this, getpostDat());
        }
    }

    //Audio File Share
    public void audioFileShare() {
        // Shares the audio URL as a downloaded mp3 together with the post text; it does nothing
        // when the post has no audio.
        if (audio.length() > 0) {
            FileUtils.fileDownloadShare(IndividuvalPostDetails.this, audio, "manyamvoice.mp3", getpostDat());
        }
    }

    // Like or unlike the post
    public void likeData() {
        // Uses the same connectivity check as getDetails before sending the like toggle.
        if (!AppMethods.isConnectingToInternet(IndividuvalPostDetails.this)) {
            AppMethods.alertForNoInternet(IndividuvalPostDetails.this);
        } else {
            likeUnlikePost(post_id);
        }
    }

    // Go Report Activity
    public void reportIntent() {
        Intent mIntent = new Intent(this, Report.class);
        mIntent.putExtra("id", post_id);
        startActivity(mIntent);
    }

    /**
     * Builds the share text: the trimmed title, two spaces, the link prefix string, post_id and
     * the suffix string. For a title "Rain" and id "42" this gives "Rain  " + prefix + "42" +
     * suffix.
     */
    private String getpostDat() {
        return post_title_tv.getText().toString().trim() + "  " +
                getResources().getString(R.string.link_2_post) +
                post_id + getResources().getString(R.string.sharepost);
    }

    /**
     * Same as getpostDat, except that a blank line and the YouTube URL come between the id and the
     * suffix.
     */
    private String getyoutubeshareDat() {
        return post_title_tv.getText().toString().trim() + "  " +
                getResources().getString(R.string.link_2_post) +
                post_id + "\n\n" +
                youtubeUrl + getResources().getString(R.string.sharepost);
    }

    /**
     * Sends the "newsdetails" request with the post id, user id and language from the session. The
     * same name comes back as requestType, which routes the reply to getNewsDetailsJson.
     */
    public void getNewDetails(String new_ID) {
        final AsyncHttpResponse mAsyncHttpResponse = new AsyncHttpResponse(IndividuvalPostDetails.this, true);
        final RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("news_id", new_ID);
        mRequestParams.put("uid", session.getuserID());
        mRequestParams.put("language", session.getLanguage());
        mAsyncHttpResponse.postAsyncHttp("newsdetails", mRequestParams, "", false);
    }

    /**
     * Only a "success" status is parsed; any other status is ignored with no message. "result"
     * holds the post array as a string, and any parse error is only printed.
     */
    public void getNewsDetailsJson(String result) {
        Log.e(TAG, "getNewsDetailsJson: " + result);
        try {
            JSONObject mJsonObject = new JSONObject(result);
            String status = mJsonObject.optString("status");
            if (status.equals("success")) {
                String res_jsonResults = mJsonObject.optString("result");
                JSONArray mJsonArray = new JSONArray(res_jsonResults);
                loadData(mJsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first element of the array. Keys read with getString or getInt throw when
     * missing, and the catch then skips every later step, leaving those views as they were. Keys
     * read with optString give an empty string instead.
     */
    public void loadData(JSONArray mJsonArray) {
        try {

            JSONObject mJsonObject1 = mJsonArray.getJSONObject(0);
            post_title_tv.setText(mJsonObject1.getString("title"));
            post_des_tv.setText(mJsonObject1.getString("description"));
            post_date_tv.setText(mJsonObject1.getString("postdate"));
            usertest_tv.setText(AppMethods.AutoCaptalWord(mJsonObject1.optString("username")));
            profilePic = mJsonObject1.optString("profile_pic");
            // The profile picture is loaded as a bitmap, centre-cropped and wrapped in a circular
            // drawable; the user icon shows while loading and on error.
            Glide.with(IndividuvalPostDetails.this).load(mJsonObject1.optString("profile_pic")).asBitmap().centerCrop()
                    .placeholder(R.mipmap.user).error(R.mipmap.user).into(new BitmapImageViewTarget(content_ind_post_userpic_iv) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    content_ind_post_userpic_iv.setImageDrawable(circularBitmapDrawable);
                }
            });
            cityID = mJsonObject1.optString("city");
            stateID = mJsonObject1.optString("state");
            mandalID = mJsonObject1.optString("mandal");
            districtID = mJsonObject1.optString("district");
            viewcount_tv.setText(mJsonObject1.optString("viewcount"));
            // media_share holds the post's main media URL, which sharing and tapping the picture
            // both use.
            media_share = mJsonObject1.getString("media");
            count = mJsonObject1.getInt("comments");
            // The label is the resource prefix followed by the count and ")", so 5 comments gives
            // prefix + "5)".
            post_comment_tv.setText(getResources().getString(R.string.commnet_list) + mJsonObject1.getString("comments") + ")");
            post_cat_tv.setText(mJsonObject1.getString("categoryname"));
            type = mJsonObject1.getString("type");
            userID = mJsonObject1.getString("uid");
            image = mJsonObject1.getString("image");
            audio = mJsonObject1.getString("audio");
            catID = mJsonObject1.getString("category");
            expdate = mJsonObject1.optString("expdate");
            media_array = mJsonObject1.optString("media_array");
            // Each onResume reloads the post, so the list is cleared first; otherwise images would
            // pile up as duplicates.
            arrayList.clear();
            // "[]", and a value that is missing or not an array, count as no images. Any other
            // value is parsed as an array, and a parse failure ends loadData through the catch.
            if (media_array.equals("[]") || !media_array.startsWith("[")) {
                image_rl.setVisibility(View.GONE);
                arrayList.clear();
            } else {
                image_rl.setVisibility(View.VISIBLE);
                JSONArray mainArray1 = new JSONArray(media_array);
                {
                    for (int j = 0; j < mainArray1.length(); j++) {
                        JSONObject jsonObject = mainArray1.getJSONObject(j);
                        ImagesModel imagesModel = new ImagesModel();
                        imagesModel.setStatus(jsonObject.optString("status"));
                        imagesModel.setImage(jsonObject.optString("image"));
                        imagesModel.setImage_id(jsonObject.optString("image_id"));
                        arrayList.add(imagesModel);
                    }
                }
                // A new adapter is built over the refilled list, and the tab strip is bound to the
                // pager to show the page dots.
                adapter = new ImagesViewPagerAdapter(this, arrayList);
                image_viewpager.setAdapter(adapter);
                image_viewpager.startAutoScroll();
                image_viewpager.setCycle(true);
                image_tab.setupWithViewPager(image_viewpager, true);
            }

            // A blocked session ("1") hides edit and delete even on the user's own post. Otherwise
            // they appear only when the session user id matches the post's uid.
            if (session.getStringData("block_status").equals("1")) {
                news_edit_rl.setVisibility(View.GONE);
                news_delete_rl.setVisibility(View.GONE);
            } else {
                if (session.getuserID().equals(userID)) {
                    news_edit_rl.setVisibility(View.VISIBLE);
                    news_delete_rl.setVisibility(View.VISIBLE);
                } else {
                    news_edit_rl.setVisibility(View.GONE);
                    news_delete_rl.setVisibility(View.GONE);
                }
            }

            // Both values must be JSON integers. A quoted number makes the Integer cast throw, and
            // the catch then skips the media and audio setup below.
            updateLike((Integer) mJsonObject1.get("likestatus"), (Integer) mJsonObject1.get("likes"));

            // Video post: the pager and picture are hidden, "image" becomes the player's
            // thumbnail, and "media" is the stream URL.
            if (mJsonObject1.getString("type").equals("2")) {
                news_pb.setVisibility(View.GONE);
                post_pic.setVisibility(View.GONE);
                jzVideoPlayerStandard.setVisibility(View.VISIBLE);
                image_rl.setVisibility(View.GONE);
                Glide.with(IndividuvalPostDetails.this).load(mJsonObject1.getString("image")).centerCrop().placeholder(R.drawable.postbg1).into(jzVideoPlayerStandard.thumbImageView);
                jzVideoPlayerStandard.setUp(mJsonObject1.getString("media"), 0, "");
            } else if (mJsonObject1.getString("type").equals("1")) {
                // Image post with exactly one image shows it as a single picture. Zero or several
                // images leave the pager container shown instead.
                if (arrayList.size() == 1) {
                    image_rl.setVisibility(View.GONE);
                    post_pic.setVisibility(View.VISIBLE);
                    news_pb.setVisibility(View.GONE);
                    jzVideoPlayerStandard.setVisibility(View.GONE);
                    // SOURCE caches the original downloaded data rather than the resized result.
                    Glide.with(IndividuvalPostDetails.this).load(arrayList.get(0).getImage())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(post_pic);
                } else {
                    image_rl.setVisibility(View.VISIBLE);
                    post_pic.setVisibility(View.GONE);
                    news_pb.setVisibility(View.GONE);
                    jzVideoPlayerStandard.setVisibility(View.GONE);
                }

            } else if (mJsonObject1.getString("type").equals("3")) {
                image_rl.setVisibility(View.GONE);
                post_pic.setVisibility(View.GONE);
                news_pb.setVisibility(View.VISIBLE);
                jzVideoPlayerStandard.setVisibility(View.GONE);
                youtubeUrl = mJsonObject1.getString("youtubeUrl");
                if (youtubeUrl.contains("https://www.youtube.com/watch?v=")) {
                    youtubeData(youtubeUrl.split("=")[1].split("[&?]")[0]);
                } else if (youtubeUrl.contains("https://youtu.be/")) {
                    youtubeData(youtubeUrl.split("be/")[1].split("[&?]")[0]);
                }
            } else {
                image_rl.setVisibility(View.GONE);
                news_pb.setVisibility(View.GONE);
                post_pic.setVisibility(View.GONE);
                jzVideoPlayerStandard.setVisibility(View.GONE);
            }
            audio_file = mJsonObject1.optString("audio");
            Log.e(TAG, "loadData:-------------> " + audio_file);
            durationTime = mJsonObject1.optString("duration");
            // With no audio the whole audio row is hidden. Otherwise the row shows the server's
            // duration text.
            if (!audio_file.isEmpty()) {
                audio_tv.setText(durationTime);
                audio_ll.setVisibility(View.VISIBLE);
                seek_bar.setMax(mediaPlayer.getDuration());
            } else {
                audio_ll.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The thumbnail view initialises asynchronously. On success the loader gets the video id and
     * the listener, and the thumbnail and play icon become visible only once the image arrives. A
     * thumbnail error changes nothing, so the progress bar stays. The icon opens the standalone
     * player for the same id, starting at 100 ms with autoplay on and lightbox mode off.
     */
    public void youtubeData(final String videoID) {
        final YouTubeThumbnailLoader.OnThumbnailLoadedListener onThumbnailLoadedListener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
            @Override
            public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
                return;
            }
            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView view, String s) {
                news_pb.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                post_youtube_thumbnail_icon.setVisibility(View.VISIBLE);
            }
        };
        post_youtube_thumbnail.initialize("YOUR_YOUTUBE_API_KEY", new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                youTubeThumbnailLoader.setVideo(videoID);
                youTubeThumbnailLoader.setOnThumbnailLoadedListener(onThumbnailLoadedListener);
            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                Log.e(TAG, "onInitializationFailure: " + youTubeInitializationResult.name());
            }
        });
        post_youtube_thumbnail_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                        IndividuvalPostDetails.this, "YOUR_YOUTUBE_API_KEY", videoID, 100, true, false);
                startActivity(intent);
            }
        });
    }

    /**
     * Without storage permission it only requests it and does not share; the user has to tap
     * again. With permission: no audio shares the post, audio with empty media_share shares just
     * the audio, and audio plus media opens a dialog to choose.
     */
    public void checkPermision() {
        if (PermessionUtil.checkStoragePermissions(this)) {
            if (audio.length() == 0) {
                sharePost();
            } else if (audio.length() > 0 && media_share.length() == 0) {
                audioFileShare();
            } else {
                shareMultipleFilePopup();

            }
        } else {
            PermessionUtil.requestStorage(this);
        }
    }

    /**
     * Sends "postlike" for this post and user; the reply goes through onAsyncHttpResponseGet to
     * likeUnlikePostJson.
     */
    public void likeUnlikePost(String postid) {
        final AsyncHttpResponse mAsyncHttpResponse = new AsyncHttpResponse(IndividuvalPostDetails.this, true);
        final RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("newsid", postid);
        mRequestParams.put("uid", session.getuserID());
        mRequestParams.put("language", session.getLanguage());
        mAsyncHttpResponse.postAsyncHttp("postlike", mRequestParams, "", false);
    }

    /**
     * On success "result" is a JSON string whose "count" becomes the like state and "totcount" the
     * total shown. The server message is shown as a toast on success and on failure alike.
     */
    public void likeUnlikePostJson(String result) {
        try {
            JSONObject mJsonObject = new JSONObject(result);
            String status = mJsonObject.optString("status");
            String message = mJsonObject.optString("message");

            if (status.equals("success")) {
                String res_results = mJsonObject.optString("result");
                JSONObject mJsonObjectResults = new JSONObject(res_results);

                updateLike((Integer) mJsonObjectResults.get("count"), (Integer) mJsonObjectResults.get("totcount"));


                AppMethods.showToast(IndividuvalPostDetails.this, message);
            } else {
                AppMethods.showToast(IndividuvalPostDetails.this, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once the player is released it cannot be reused, so the field is set to null. If it is
     * already null, the resulting NullPointerException is caught.
     */
    private void relaseAudio() {
        try {
            mediaPlayer.release();
            mediaPlayer = null;

        } catch (Exception mException) {
            mException.printStackTrace();
        }
    }

    /**
     * Updates the comment label only for an OK result from the comments screen. It reads the
     * "comments" extra with a default of 0 into a local variable that hides the field of the same
     * name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == Comment_Code) {
            try {
                int count = data.getIntExtra("comments", 0);
                post_comment_tv.setText(getResources().getString(R.string.commnet_list) + count + ")");
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A count of 0 means not liked; any other value means liked. Each branch sets the background
     * and swaps the two heart icons. For (0, 3) the label reads prefix + "3)" on the unliked
     * background.
     */
    @SuppressLint("SetTextI18n")
    public void updateLike(int count, int likes) {
        if (count == 0) {
            likestatus = false;
            post_like_tv.setBackground(getResources().getDrawable(R.drawable.roundercorner_unlike));
            post_likeorunlike_iv.setVisibility(View.VISIBLE);
            post_likeorunlike_selected_iv.setVisibility(View.GONE);
            post_like_tv.setText(getResources().getString(R.string.like_list) + likes + ")");
        } else {
            likestatus = true;
            post_like_tv.setBackground(getResources().getDrawable(R.drawable.roundercorner_like));
            post_likeorunlike_iv.setVisibility(View.GONE);
            post_likeorunlike_selected_iv.setVisibility(View.VISIBLE);
            post_like_tv.setText(getResources().getString(R.string.like_list) + likes + ")");
        }
    }

    @Override
    protected void onStop() {
        // The player is released and the field set to null here; onResume makes a new one.
        relaseAudio();
        // Also stops and releases any video the player library is playing.
        JZVideoPlayer.releaseAllVideos();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_ind_post_det_iv:
                // Opens the full image only when the post has a media URL.
                if (!media_share.isEmpty()) {
                    AppMethods.showImage(IndividuvalPostDetails.this, media_share);
                }
                break;
            case R.id.content_ind_post_det_comment_tv:
                // User type "2" gets an error message, blocked sessions get no response, and
                // everyone else goes to the comments screen.
                if (session.getStringData("user_type").equals("2")) {
                    AppMethods.errorMsg(IndividuvalPostDetails.this, getString(R.string.commet_error));
                } else {
                    if (session.getStringData("block_status").equals("1")) {
                        // Do nothing
                    } else {
                        commentIntent();
                    }
                }
                break;
            case R.id.content_ind_post_det_voice_ll:

                AppMethods.playAudio(IndividuvalPostDetails.this, audio_file);
                break;
            case R.id.content_ind_post_det_like_tv:
                likeData();
                break;
            case R.id.post_likeorunlike_ll:
                likeData();
                break;
            case R.id.content_ind_post_det_share_tv:
                checkPermision();
                break;
            case R.id.content_ind_post_det_report_tv:
                reportIntent();
                break;

            // Same navigation as onBackPressed, but without its try/catch.
            case R.id.news_back_rl:
                if (jzVideoPlayerStandard.isCurrentPlay()) {
                    jzVideoPlayerStandard.release();
                }
                if (id_from_deep) {
                    Intent intent = new Intent(IndividuvalPostDetails.this, Welcome.class);
                    startActivity(intent);
                    finish();
                } else if (back_type.equals("0")) {
                    finish();
                } else {
                    Intent intent = new Intent(IndividuvalPostDetails.this, Welcome.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.news_edit_rl:
                addPostIntent();
                break;
            case R.id.news_delete_rl:
                // Deletion goes through the confirmation dialog first; only OK sends the request.
                alertWithOk(IndividuvalPostDetails.this, "Are you sure want delete this post ?");
                break;
            case R.id.play_iv:
                break;
            case R.id.stop_iv:
                break;

            case R.id.content_ind_post_useraname_tv:
                Log.e(TAG, "onClick:---------->userID " + userID);
                // Opens the poster's own post list, passing the id, display name and picture URL
                // saved by loadData.
                Intent intent = new Intent(this, OtherUserNewsActivity.class);
                intent.putExtra("userID", userID);
                intent.putExtra("userName", AppMethods.AutoCaptalWord(usertest_tv.getText().toString()));
                intent.putExtra("userPic", profilePic);
                startActivity(intent);
                break;
        }
    }

    public void addPostIntent() {
        // Passes the post's current state to the editor. Because onResume refetches, edits show up
        // when the user returns. The image list travels as a parcelable list, so ImagesModel must
        // be Parcelable.
        Intent intent = new Intent(this, UpdatePostActivity.class);
        intent.putExtra("title", post_title_tv.getText().toString());
        intent.putExtra("description", post_des_tv.getText().toString());
        intent.putExtra("image", image);

        intent.putExtra("catType", catID);
        intent.putExtra("type", type);
        intent.putExtra("intentType", "1");

        intent.putExtra("expdate", expdate);
        intent.putExtra("newsID", post_id);

        intent.putExtra("audio", audio);
        intent.putExtra("durationTime", durationTime);

        intent.putExtra("cityID", cityID);
        intent.putExtra("stateID", stateID);
        intent.putExtra("mandalID", mandalID);
        intent.putExtra("districtID", districtID);

        intent.putExtra("youtubeUrl", youtubeUrl);

        intent.putParcelableArrayListExtra("mediaArray", arrayList);
        startActivity(intent);
    }

    public void imageAlert(int pos) {

        // Full-screen gallery dialog that opens at pos. BannerPageAdapter fixes its page count
        // from the list size when it is built, and the offscreen limit equal to that count keeps
        // every page alive. Tapping any image closes the dialog.
        dialog = new Dialog(IndividuvalPostDetails.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_image_view);
        mContainer = findViewById(R.id.product_details_pager_container);
        post_details_image_view_pager = dialog.findViewById(R.id.post_details_image_view_pager);
        bannerPageAdapter = new BannerPageAdapter();

        post_details_image_view_pager.startAutoScroll();
        post_details_image_view_pager.setCycle(true);
        post_details_image_view_pager.setOffscreenPageLimit(bannerPageAdapter.getCount());
        post_details_image_view_pager.setAdapter(bannerPageAdapter);
        post_details_image_view_pager.setCurrentItem(pos);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Routes each reply by the request name it was sent with; unknown names are ignored.
     */
    @Override
    public void onAsyncHttpResponseGet(String result, String requestType, boolean flag) throws JSONException {
        switch (requestType) {
            case "newsdetails":
                getNewsDetailsJson(result);
                break;
            case "postlike":
                likeUnlikePostJson(result);
                break;
            case "deleteNews":
                deletepost(result);
                break;
        }
    }

    @Override
    public void onupdate(int value, int max_value) throws JSONException {

    }

    /**
     * Recreates the player if onStop released it, then refetches the post, so data is reloaded on
     * every return to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        getDetails();
    }

    /**
     * Releases a playing video, then navigates. Deep-link launches go to Welcome, back "0" just
     * finishes, and other values open Welcome and finish. Any exception is printed and the screen
     * stays open.
     */
    @Override
    public void onBackPressed() {
        try {
            if (jzVideoPlayerStandard.isCurrentPlay()) {
                jzVideoPlayerStandard.release();
            }
            if (id_from_deep) {
                Intent intent = new Intent(IndividuvalPostDetails.this, Welcome.class);
                startActivity(intent);
                finish();
            } else if (back_type.equals("0")) {
                finish();
            } else {
                Intent intent = new Intent(IndividuvalPostDetails.this, Welcome.class);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the player position to the seek bar. While playing it re-posts itself every 200 ms,
     * so the bar keeps tracking; once playback stops it pauses the player and resets the bar to 0.
     */
    public void startPlayProgressUpdater() {
        seek_bar.setProgress(mediaPlayer.getCurrentPosition());
        Log.e(TAG, "startPlayProgressUpdater: ");
        if (mediaPlayer.isPlaying()) {
            Log.e(TAG, "startPlayProgressUpdater: playinggggggggg");
            Runnable progressUpdate = new Runnable() {
                public void run() {
                    startPlayProgressUpdater();
                }
            };

            seekHandler.postDelayed(progressUpdate, 200);
        } else {
            mediaPlayer.pause();
            seek_bar.setProgress(0);
        }
    }


    /**
     * Gallery pages for the dialog, each a zoomable image taken from arrayList at the page
     * position. Tapping an image cancels the dialog held in the dialog field.
     */
    private class BannerPageAdapter extends PagerAdapter {
        /**
         * Set once at construction, so later changes to the list do not change the page count.
         */
        int NumberOfPages = arrayList.size();

        @Override
        public int getCount() {
            return NumberOfPages;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = getLayoutInflater();
            // The page is inflated without attaching, added to the container by hand, and returned
            // as the page key itself.
            View layout = inflater.inflate(R.layout.row_image_view, collection, false);
            ZoomageView imgView = layout.findViewById(R.id.row_details_image_iv);
            String image = arrayList.get(position).getImage();
            Log.e(TAG, "instantiateItem: " + image);
            Glide.with(IndividuvalPostDetails.this).load(image).placeholder(R.drawable.postbg1).into(imgView);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            collection.addView(layout);
            layout.setTag(position);
            return layout;
        }

        /**
         * The cast requires the row layout's root to be a RelativeLayout.
         */
        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((RelativeLayout) view);
        }

        /**
         * A view matches a key only if it is the same object, since instantiateItem returns the
         * view as the key.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public float getPageWidth(int position) {
            return 1f;
        }

    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * Seeking is applied only during playback; touches while stopped just move the bar.
     */
    private void seekChange(View v) {
        if (mediaPlayer.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            mediaPlayer.seekTo(sb.getProgress());
        }
    }

    /**
     * Each call sets the bar from the player and schedules run, which calls this method again, so
     * once started it repeats every second.
     */
    public void seekUpdation() {
        seek_bar.setProgress(mediaPlayer.getCurrentPosition());
        seekHandler.postDelayed(run, 1000);
    }

    /**
     * Created during field initialisation on the thread that builds the activity, so posted
     * runnables run on that thread's looper.
     */
    Handler seekHandler = new Handler();
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    public void shareMultipleFilePopup() {
        // A local dialog, separate from the gallery dialog field. Each option shares and then
        // closes it, and touching outside does not close it; only the close icon or an option
        // does.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.dialog_mediasharewithaudio);

        ImageView ivCloseDialog = dialog.findViewById(R.id.multishare_close_iv);
        LinearLayout audioshare_ll = dialog.findViewById(R.id.dialog_multishare_audio_ll);
        LinearLayout image_share_ll = dialog.findViewById(R.id.dialog_multishare_video_image_ll);

        ivCloseDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });

        audioshare_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                audioFileShare();
                dialog.cancel();

            }
        });

        image_share_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sharePost();
                dialog.cancel();

            }
        });

        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    // delete news /post

    public void deletePost(String postId) {
        // Sends "deleteNews"; the reply goes to deletepost.
        final AsyncHttpResponse mAsyncHttpResponse = new AsyncHttpResponse(IndividuvalPostDetails.this, true);
        final RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("news_id", postId);
        mRequestParams.put("uid", session.getuserID());
        mRequestParams.put("language", session.getLanguage());
        mAsyncHttpResponse.postAsyncHttp("deleteNews", mRequestParams, "", false);
    }

    /**
     * On success a dialog that cannot be dismissed shows the server message, and OK opens Welcome
     * and finishes, since the post is gone. On failure the message is shown with
     * AppMethods.alertWithOk, which is a different method from this class's own alertWithOk, which
     * deletes.
     */
    private void deletepost(String result) {
        Log.e(TAG, "deletepost: response : " + result);
        try {
            JSONObject mJsonObject = new JSONObject(result);
            String status = mJsonObject.optString("status");
            final String message = mJsonObject.optString("message");
            if (status.equals("success")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(IndividuvalPostDetails.this);
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                                Intent intent = new Intent(IndividuvalPostDetails.this, Welcome.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                AppMethods.alertWithOk(IndividuvalPostDetails.this, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
