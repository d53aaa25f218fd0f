/*
 * Binds a list of post models into feed rows, each showing title, author, date, description, like
 * and comment counts, an optional voice clip and one kind of media picked by the post's type
 * string: none, a still for a video, a single image or an image slider, or a YouTube thumbnail.
 * Taps on the row, author, comment, voice, like and share controls open screens, play audio,
 * forward likes or share the post. Likes go to the fragment or activity that the constructor
 * strings name. A single adapter-wide flag lets only one YouTube thumbnail view initialize at a
 * time: onBindViewHolder clears it and the youtubeData callbacks set it again. Sharing needs
 * storage permission, and sharing files also needs a connection.
 */
package com.mv.manyamvoice.handlers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.home.CommentsActivity;
import com.mv.manyamvoice.home.IndividuvalPostDetails;
import com.mv.manyamvoice.home.NewsFragment;
import com.mv.manyamvoice.home.NewsSearch;
import com.mv.manyamvoice.home.OtherUserNewsActivity;
import com.mv.manyamvoice.home.PostNewsFragment;
import com.mv.manyamvoice.model.PostModel;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.sliderlibrary.banners.Banner;
import com.mv.manyamvoice.sliderlibrary.banners.RemoteBanner;
import com.mv.manyamvoice.sliderlibrary.events.OnBannerClickListener;
import com.mv.manyamvoice.sliderlibrary.views.BannerSlider;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.FileUtils;
import com.mv.manyamvoice.utils.PermessionUtil;
import com.mv.manyamvoice.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class PostNewsAdapter extends RecyclerView.Adapter<PostNewsAdapter.ViewHolder> {
    private static final String TAG = "PostNewsAdapter";
    // only one YouTube thumbnail view is initialized at a time
    private boolean readyForLoadingYoutubeThumbnail = true;
    /**
     * type picks the like route: "1" sends likes to a fragment host chosen by fromFrag, and any
     * other value sends them to an activity host chosen by fromActivity. Each constructor sets
     * only one of fromFrag and fromActivity, so the other keeps "" and matches no branch.
     */
    String type = "", fromFrag = "", fromActivity = "";
    private final int UNINITIALIZED = 1, INITIALIZING = 2, INITIALIZED = 3;
    private int blackColor = Color.parseColor("#FF000000");
    private int transparentColor = Color.parseColor("#00000000");
    Activity activity;
    ArrayList<PostModel> arrayList;
    /**
     * With the activity constructor this stays null. It is only cast when fromFrag names a
     * fragment class, and fromFrag is then "", so no fragment branch runs even if type is "1".
     */
    Fragment fragment;



    /**
     * Fragment-hosted form. For likes to reach the host, fromFrag must be "NewsFragment" or
     * "PostNewsFragment", and fragment must be an instance of that class because the click
     * handlers cast it.
     */
    public PostNewsAdapter(Activity activity, ArrayList<PostModel> arrayList, Fragment fragment, String type,
                           String fromFrag) {

        this.activity = activity;
        // The caller's list is kept by reference, so getItemCount and every bind read its contents
        // as they are at that moment.
        this.arrayList = arrayList;
        this.fragment = fragment;
        this.type = type;
        this.fromFrag = fromFrag;

    }

    /**
     * Activity-hosted form. For likes to reach the host, fromActivity must be "NewsSearch" or
     * "OtherUserNewsActivity", and activity must be that class because it is cast.
     */
    public PostNewsAdapter(Activity activity, ArrayList<PostModel> arrayList, String type,
                           String fromActivity) {

        this.activity = activity;
        this.arrayList = arrayList;
        this.type = type;
        this.fromActivity = fromActivity;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout_ attributes on the XML root are not resolved
        // against the RecyclerView parent.
        View view = View.inflate(activity, R.layout.list_item_posts, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // A new SessionManager is made on each bind. The comment handler reads user_type and
        // block_status from it when tapped, not when bound.
        final SessionManager sm = new SessionManager(activity);

        final PostModel model = arrayList.get(position);

        holder.title.setText(model.getTitle());

        // block_news "1" swaps the content layout for the lock view. The row and author tap
        // handlers check the same value and do nothing for such posts. This check, the like status
        // and the type checks below sit outside any try block, so a null in those fields throws
        // out of the bind.
        if (model.getBlock_news().equals("1")) {
            holder.row_post_lock.setVisibility(View.VISIBLE);
            holder.row_show_data_ll.setVisibility(View.GONE);
        } else {
            holder.row_post_lock.setVisibility(View.GONE);
            holder.row_show_data_ll.setVisibility(View.VISIBLE);
        }

        try {
            // editedby "0" hides the label. Any other value shows the edited-by-admin text. A null
            // value raises an exception that is caught and only printed.
            if (model.getEditedby().equals("0")) {
                holder.item_posts_edited_tv.setVisibility(View.GONE);
            } else {
                holder.item_posts_edited_tv.setText(activity.getResources()
                        .getString(R.string.edited_by_admin));
                holder.item_posts_edited_tv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // AppMethods.getDate formats the raw post date. A failure is only printed, and the
            // date text is not reset here.
            holder.postdate.setText(AppMethods.getDate(model.getPostdate()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.des_tv.setText(model.getDescription());

        try {
            holder.username_tv.setText(AppMethods.AutoCaptalWord(model.getUsername()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Loads the profile picture as a center-cropped bitmap, with the user mipmap as both
            // placeholder and error image.
            Glide.with(activity)
                    .load(model.getProfile_pic())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.user)
                    .error(R.mipmap.user)
                    .into(new BitmapImageViewTarget(holder.item_posts_list_userpic_iv) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // setResource is overridden so the decoded bitmap is wrapped in a
                            // circular RoundedBitmapDrawable and is not set directly, which gives
                            // a round avatar.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.item_posts_list_userpic_iv.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Both branches use the same text. The background and the filled or outlined like icon
        // differ. Likestatus "0" means not liked.
        if (model.getLikestatus().equals("0")) {

            holder.like_tv.setBackground(activity.getResources().getDrawable(R.drawable.roundercorner_unlike));
            holder.item_post_likeorunlike_iv.setVisibility(View.VISIBLE);
            holder.item_post_likeorunlike_selected_iv.setVisibility(View.GONE);
            // The label is the like_list string plus the count and a closing parenthesis. A count
            // of 5 gives like_list followed by "5)".
            holder.like_tv.setText(activity.getResources().getString(R.string.like_list)
                    + model.getLikes() + ")");

        } else {
            holder.like_tv.setBackground(activity.getResources().getDrawable(R.drawable.roundercorner_like));
            holder.item_post_likeorunlike_iv.setVisibility(View.GONE);
            holder.item_post_likeorunlike_selected_iv.setVisibility(View.VISIBLE);
            holder.like_tv.setText(activity.getResources().getString(R.string.like_list)
                    + model.getLikes() + ")");

        }


        try {
            // An empty audio string hides the voice row. Otherwise the duration string is shown,
            // and tapping the row plays the audio URL.
            if (model.getAudio().equals("")) {
                holder.voice_ll.setVisibility(View.GONE);
            } else {
                holder.voice_ll.setVisibility(View.VISIBLE);
                try {
                    holder.audio_tv.setText(model.getDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        Log.e(TAG, "posttype : " + model.getType());


        // Type "0" or "" is a text post, so every media view is hidden.
        if (model.getType().equals("0") || model.getType().equals("")) {

            holder.image_rl.setVisibility(View.GONE);
            holder.media.setVisibility(View.GONE);
            holder.item_posts_list_video_iv.setVisibility(View.GONE);
            holder.row_news_pb.setVisibility(View.GONE);
            holder.youtube_thumbnail_icon.setVisibility(View.GONE);
            holder.youtube_thumbnail.setVisibility(View.GONE);
            holder.play.setVisibility(View.GONE);

        } else if (model.getType().equals("2")) {

            Log.e(TAG, "onBindViewHolder: videooooooooo----->" + model.getImage());
            // Type "2" shows only the still image view with the play overlay. getImage supplies
            // the still, and the video itself is not loaded in the list.
            holder.image_rl.setVisibility(View.GONE);
            holder.media.setVisibility(View.GONE);
            holder.youtube_thumbnail.setVisibility(View.GONE);
            holder.youtube_thumbnail_icon.setVisibility(View.GONE);
            holder.item_posts_list_video_iv.setVisibility(View.VISIBLE);
            holder.play.setVisibility(View.VISIBLE);

            Glide.with(activity)
                    .load(model.getImage())
                    .into(holder.item_posts_list_video_iv);

        } else if (model.getType().equals("3")) {

            // The visibilities are set for every YouTube row. While another thumbnail view is
            // still initializing, this row skips only the thumbnail loading.
            holder.image_rl.setVisibility(View.GONE);
            holder.media.setVisibility(View.GONE);
            holder.youtube_thumbnail.setVisibility(View.VISIBLE);
            holder.youtube_thumbnail_icon.setVisibility(View.VISIBLE);
            holder.item_posts_list_video_iv.setVisibility(View.GONE);
            holder.play.setVisibility(View.GONE);
            if (readyForLoadingYoutubeThumbnail) {
                // Cleared before initialize() is called. The callbacks in youtubeData set it back
                // to true, and so does a link that reaches no initialize() below.
                readyForLoadingYoutubeThumbnail = false;


                try {

                    Log.e(TAG, "youtubeurl_type: pos : " + position + " youtubeurl : " + model.getYoutubeUrl());
                    if (model.getYoutubeUrl().contains("https://www.youtube.com/watch?v=")) {
                        final String[] parts = model.getYoutubeUrl().split("=");
                        youtubeData(holder, parts[1].split("[?&]")[0]);

                    } else if (model.getYoutubeUrl().contains("https://youtu.be/")) {
                        final String[] parts = model.getYoutubeUrl().split("be/");
                        youtubeData(holder, parts[1].split("[?&]")[0]);
                    } else {
                        readyForLoadingYoutubeThumbnail = true;
                    }

                } catch (Exception e) {

                    // Any parse or initialize failure sets the flag again so later YouTube rows
                    // can load, and hides every media view so this row shows as text.
                    e.printStackTrace();
                    readyForLoadingYoutubeThumbnail = true;

                    holder.image_rl.setVisibility(View.GONE);
                    holder.media.setVisibility(View.GONE);
                    holder.youtube_thumbnail.setVisibility(View.GONE);
                    holder.youtube_thumbnail_icon.setVisibility(View.GONE);
                    holder.item_posts_list_video_iv.setVisibility(View.GONE);
                    holder.play.setVisibility(View.GONE);

                }
            }
        } else if (model.getType().equals("1")) {

            // Type "1" is an image post. All media views start hidden, then the banner list
            // decides between a single image and the slider.
            holder.play.setVisibility(View.GONE);
            holder.item_posts_list_video_iv.setVisibility(View.GONE);
            holder.youtube_thumbnail.setVisibility(View.GONE);
            holder.youtube_thumbnail_icon.setVisibility(View.GONE);
            holder.item_posts_list_video_iv.setVisibility(View.GONE);
            holder.image_rl.setVisibility(View.GONE);
            List<Banner> remoteBanners = new ArrayList<>();

            // A mediaArray of exactly "[]" means no images. The model's banner list is cleared as
            // well, so a later share tap for this post takes the text fallback and not the image
            // download.
            if (model.getMediaArray().equals("[]")) {
                model.getBannerlist().clear();
                remoteBanners.clear();
                holder.image_rl.setVisibility(View.GONE);

            } else {

                // With exactly one banner, the image goes into the plain media ImageView through
                // Glide and the slider stays hidden.
                if (model.getBannerlist().size() == 1) {
                    try {
                        remoteBanners.clear();
                        holder.image_rl.setVisibility(View.GONE);
                        holder.media.setVisibility(View.VISIBLE);
                        Glide.with(activity)
                                .load(model.getBannerlist().get(0).getBannerImage())
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    // Both callbacks return false, so Glide still puts the loaded
                                    // or error drawable on the target itself. onResourceReady only
                                    // hides the progress bar.
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        holder.row_news_pb.setVisibility(View.GONE);
                                        holder.media.setVisibility(View.VISIBLE);
                                        return false;
                                    }
                                })
                                .into(holder.media);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    // Any other count builds one RemoteBanner per image URL for the slider. This
                    // includes zero when mediaArray is not "[]".
                    holder.play.setVisibility(View.GONE);
                    holder.item_posts_list_video_iv.setVisibility(View.GONE);
                    holder.youtube_thumbnail.setVisibility(View.GONE);
                    holder.youtube_thumbnail_icon.setVisibility(View.GONE);
                    holder.item_posts_list_video_iv.setVisibility(View.GONE);
                    holder.media.setVisibility(View.GONE);
                    holder.image_rl.setVisibility(View.VISIBLE);
                    remoteBanners.clear();
                    for (int i = 0; i < model.getBannerlist().size(); i++) {
                        remoteBanners.add(new RemoteBanner(model.getBannerlist().get(i).getBannerImage()));
                    }

                    holder.bannerSlider.setBanners(remoteBanners);

                    // The slider does not loop, shows its indicators and starts at index 0.
                    holder.bannerSlider.setLoopSlides(false);
                    holder.bannerSlider.setHideIndicators(false);
                    holder.bannerSlider.setDefaultIndicator(0);
                    // A tap on any banner opens the post details with the same id and back "0"
                    // extras as a row tap. The banner index passed in has no effect.
                    holder.bannerSlider.setOnBannerClickListener(new OnBannerClickListener() {
                        @Override
                        public void onClick(int position) {

                            Intent intent = new Intent(activity, IndividuvalPostDetails.class);
                            intent.putExtra("id", model.getId());
                            intent.putExtra("back", "0");
                            activity.startActivity(intent);

                        }
                    });
                }

            }
        }


        // Uses the same format as the like label: the commnet_list string, then the count, then
        // ")".
        holder.comment_tv.setText(activity.getResources().getString(R.string.commnet_list)
                + model.getComments() + ")");


        // A row tap opens the post details for this post's id with back "0", unless the post is
        // blocked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!model.getBlock_news().equals("1")) {

                    Intent intent_goto = new Intent(activity, IndividuvalPostDetails.class);
                    intent_goto.putExtra("back", "0");
                    intent_goto.putExtra("id", model.getId());
                    activity.startActivity(intent_goto);

                }

            }
        });

        // An author tap opens that user's post list, passing the uid, the capitalized name and the
        // picture URL, unless the post is blocked.
        holder.username_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!model.getBlock_news().equals("1")) {

                    Intent intent_user = new Intent(activity, OtherUserNewsActivity.class);
                    intent_user.putExtra("userID", model.getUid());
                    intent_user.putExtra("userName", AppMethods.AutoCaptalWord(model.getUsername()));
                    intent_user.putExtra("userPic", model.getProfile_pic());
                    activity.startActivity(intent_user);

                }

            }
        });

        holder.comment_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A user_type of "2" gets an error message. Otherwise, a block_status of "1" opens
                // nothing, and any other value opens the comments screen for this post.
                if (sm.getStringData("user_type").equals("2")) {
                    AppMethods.errorMsg(activity, activity.getString(R.string.commet_error));
                } else {

                    if (sm.getStringData("block_status").equals("1")) {
                    } else {

                        Intent intent = new Intent(activity, CommentsActivity.class);
                        intent.putExtra("id", model.getId());
                        intent.putExtra("back", "0");
                        activity.startActivity(intent);

                    }

                }

            }
        });

        holder.voice_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the post's audio URL directly to AppMethods.playAudio.
                AppMethods.playAudio(activity, model.getAudio());

            }
        });

        holder.like_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On the fragment route, the position from this bind goes to the host's likePost.
                // On the activity route, the host activity's likePost gets it and
                // RestMethods.likePost is also called with the post id. The adapter does not
                // change the model's like status itself.
                if (type.equals("1")) {

                    if (fromFrag.equals("NewsFragment")) {
                        ((NewsFragment) fragment).likePost(fragment.getActivity(), position);
                    } else if (fromFrag.equals("PostNewsFragment")) {
                        ((PostNewsFragment) fragment).likePost(fragment.getActivity(), position);

                    }
                } else {

                    if (fromActivity.equals("NewsSearch")) {
                        ((NewsSearch) activity).likePost(activity, position);
                    } else if (fromActivity.equals("OtherUserNewsActivity")) {
                        ((OtherUserNewsActivity) activity).likePost(activity, position);
                    }
                    RestMethods.likePost(activity, model.getId());


                }
            }
        });

        // Forwards likes the same way as like_tv. On the activity route, though, only the host's
        // likePost is called and RestMethods.likePost is not.
        holder.item_posts_like_selected_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (type.equals("1")) {

                    if (fromFrag.equals("NewsFragment")) {
                        ((NewsFragment) fragment).likePost(fragment.getActivity(), position);
                    } else if (fromFrag.equals("PostNewsFragment")) {
                        ((PostNewsFragment) fragment).likePost(fragment.getActivity(), position);

                    }
                } else {

                    if (fromActivity.equals("NewsSearch")) {
                        ((NewsSearch) activity).likePost(activity, position);
                    } else if (fromActivity.equals("OtherUserNewsActivity")) {
                        ((OtherUserNewsActivity) activity).likePost(activity, position);
                    }

                }

            }
        });

        holder.share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "onClick: two---------------"+model.getType() );

                // Without storage permission, the tap only requests it and nothing is shared. The
                // user has to tap again after granting it.
                if (PermessionUtil.checkStoragePermissions(activity)) {

                    // A type "0" post without audio shares plain text: title, link_3_share, id and
                    // sharepost. No file is downloaded and the connection is not checked.
                    if (model.getType().equals("0") && model.getAudio().length() == 0) {

                        AppMethods.shareViaIntent(activity, model.getTitle() + " " + activity.getResources()
                                        .getString(R.string.link_3_share)
                                        + model.getId() + "\n\n" + activity.getResources()
                                .getString(R.string.sharepost)
                        );

                    } else if (model.getType().equals("3")) {

                        // YouTube posts share the same text, with the video link added before the
                        // closing sharepost string. No file is downloaded.
                        AppMethods.shareViaIntent(activity, model.getTitle() + " " + activity.getResources()
                                .getString(R.string.link_3_share)
                                + model.getId() + "\n\n" + model.getYoutubeUrl() + "\n\n"
                                + activity.getResources().
                                getString(R.string.sharepost));

                    } else {

                        try {

                            // Every remaining case downloads a file before sharing, so the
                            // connection is checked first. When offline, an alert is shown and
                            // nothing is shared.
                            if (AppMethods.isConnectingToInternet(activity)) {

                                // Without audio, the file to download depends on the type. "2"
                                // downloads the media as kaburu.mp4, "1" downloads the first
                                // banner image as kaburu.png, and anything else, an image post
                                // without images too, falls back to text.
                                if (model.getAudio().length() == 0) {
                                    if (model.getType().equals("2")) {
                                        FileUtils.fileDownloadShare(activity, model.getMedia(), "kaburu.mp4",
                                                        model.getTitle() + " " + activity.getResources()
                                                        .getString(R.string.link_2_post) +
                                                        model.getId() + activity.getResources()
                                                        .getString(R.string.sharepost)
                                        );
                                    } else if (model.getType().equals("1") && !model.getBannerlist().isEmpty()){
                                        FileUtils.imageDownloadShare(activity, model.getBannerlist().get(0).getBannerImage(), "kaburu.png",
                                                model.getTitle() + " " + activity.getResources()
                                                        .getString(R.string.link_2_post) +
                                                        model.getId() + activity.getResources()
                                                        .getString(R.string.sharepost));
                                    } else {
                                        AppMethods.shareViaIntent(activity,
                                                model.getTitle() + "  " + activity.getResources()
                                                        .getString(R.string.link_2_post) +
                                                        model.getId() + activity.getResources()
                                                        .getString(R.string.sharepost)
                                        );
                                    }

                                } else if (model.getAudio().length() > 0 && model.getMedia().length() == 0) {

                                    // Audio without media downloads just the audio file as
                                    // kaburu.mp3. For example, a type "0" post with an audio URL
                                    // and an empty media string ends up here.
                                    String audioTitle = model.getTitle() + " " + activity.getResources()
                                            .getString(R.string.link_2_post) +
                                            model.getId() + activity.getResources()
                                            .getString(R.string.sharepost);

                                    FileUtils.fileDownloadShare(activity, model.getAudio(), "kaburu.mp3", audioTitle);


                                } else {

                                    // When both audio and media are present, the trimmed title,
                                    // the media URL, the type and the audio URL go to
                                    // shareMultipleFilePopup, and the choice of what to share
                                    // happens there.
                                    String title = model.getTitle().trim() + "  " + activity.getResources()
                                            .getString(R.string.link_2_post) +
                                            model.getId() + activity.getResources()
                                            .getString(R.string.sharepost);

                                    FileUtils.shareMultipleFilePopup(activity, model.getMedia(), "",
                                            title, model.getType(),model.getAudio());
                                }

                            } else {

                                AppMethods.alertForNoInternet(activity);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    PermessionUtil.requestStorage(activity);
                }
            }
        });

    }

    /**
     * Starts the row's YouTube thumbnail view with a key string. On success it sets the video id
     * on the loader and adds a listener that shows the view when the image arrives, or hides every
     * media view of the holder on error. Both init outcomes set the shared flag again.
     */
    public void youtubeData(final ViewHolder holder, final String videoId) {
        holder.youtube_thumbnail.initialize("aaaaaaaaa", new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(
                    final YouTubeThumbnailView youTubeThumbnailView,
                    final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                youTubeThumbnailLoader.setVideo(videoId);

                youTubeThumbnailLoader.setOnThumbnailLoadedListener(
                        new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                            @Override
                            public void onThumbnailLoaded(final YouTubeThumbnailView view, String s) {
                                youTubeThumbnailView.setVisibility(View.VISIBLE);
                                // The loader is released once its thumbnail has arrived, since
                                // this row asks it for no further images.
                                youTubeThumbnailLoader.release();
                            }

                            @Override
                            public void onThumbnailError(final YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {


                                holder.image_rl.setVisibility(View.GONE);
                                holder.media.setVisibility(View.GONE);
                                holder.youtube_thumbnail.setVisibility(View.GONE);
                                holder.youtube_thumbnail_icon.setVisibility(View.GONE);
                                holder.item_posts_list_video_iv.setVisibility(View.GONE);
                                holder.play.setVisibility(View.GONE);
                                view.setVisibility(View.GONE);
                            }
                        });

                // The flag is set again as soon as the loader is configured, not when the
                // thumbnail arrives. The next YouTube row can therefore initialize while this one
                // is still loading its image.
                readyForLoadingYoutubeThumbnail = true;
            }

            @Override
            public void onInitializationFailure(final YouTubeThumbnailView view, final YouTubeInitializationResult youTubeInitializationResult) {
                // A failed initialization leaves the row's YouTube views visible as set by the
                // bind, but frees the flag for other rows.
                readyForLoadingYoutubeThumbnail = true;
            }
        });
    }


    @Override
    public int getItemCount() {
        // Counts the shared list at the time RecyclerView asks, so it reflects any items the
        // caller has added or removed.
        return arrayList.size();
    }

    /**
     * Looks up every child view once per inflated row, so each later bind reuses the same
     * references.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, username_tv, postdate, des_tv, like_tv, comment_tv, share_tv, item_posts_edited_tv;
        ImageView item_posts_list_userpic_iv, item_post_likeorunlike_iv, item_post_likeorunlike_selected_iv;
        ImageView media, youtube_thumbnail_icon, item_posts_list_video_iv, play;
        LinearLayout base_layout, voice_ll, row_show_data_ll,item_posts_like_selected_ll;
        RelativeLayout row_post_lock;
        ProgressBar row_news_pb;
        TextView audio_tv;
        RelativeLayout image_rl;
        YouTubeThumbnailView youtube_thumbnail;
        BannerSlider bannerSlider;

        public ViewHolder(View itemView) {
            super(itemView);
            image_rl = itemView.findViewById(R.id.image_rl);
            youtube_thumbnail = itemView.findViewById(R.id.youtube_thumbnail);
            row_news_pb = itemView.findViewById(R.id.row_news_pb);
            title = itemView.findViewById(R.id.item_posts_list_title_tv);
            username_tv = itemView.findViewById(R.id.item_posts_list_useraname_tv);
            postdate = itemView.findViewById(R.id.item_posts_list_time_tv);
            des_tv = itemView.findViewById(R.id.item_posts_list_des_tv);
            like_tv = itemView.findViewById(R.id.item_posts_list_like_tv);
            comment_tv = itemView.findViewById(R.id.item_posts_list_comment_tv);
            share_tv = itemView.findViewById(R.id.item_posts_list_view_tv);
            item_posts_edited_tv = itemView.findViewById(R.id.item_posts_edited_tv);
            item_posts_list_userpic_iv = itemView.findViewById(R.id.item_posts_list_userpic_iv);
            media = itemView.findViewById(R.id.item_posts_list_iv);
            item_posts_list_video_iv = itemView.findViewById(R.id.item_posts_list_video_iv);
            youtube_thumbnail_icon = itemView.findViewById(R.id.youtube_thumbnail_icon);
            row_post_lock = itemView.findViewById(R.id.row_post_lock);
            play = itemView.findViewById(R.id.item_posts_list_siv);
            base_layout = itemView.findViewById(R.id.item_posts_list_ll);
            voice_ll = itemView.findViewById(R.id.content_ind_post_det_voice_ll);
            row_show_data_ll = itemView.findViewById(R.id.row_show_data_ll);
            audio_tv = itemView.findViewById(R.id.content_ind_post_det_voice_time_tv);
            bannerSlider = itemView.findViewById(R.id.banner_slider1);
            item_post_likeorunlike_iv = itemView.findViewById(R.id.item_post_likeorunlike_iv);
            item_post_likeorunlike_selected_iv = itemView.findViewById(R.id.item_post_likeorunlike_selected_iv);
            // The field is a LinearLayout but is looked up with the item_posts_like_selected_rl
            // id. The view with that id must be a LinearLayout, or the assignment throws
            // ClassCastException.
            item_posts_like_selected_ll = itemView.findViewById(R.id.item_posts_like_selected_rl);
        }

    }

}
