/*
 * Binds a list of PostModel news posts into feed rows of a RecyclerView. Each row shows the
 * author, date, text, like and comment counts, an optional audio clip and one media layout chosen
 * by the post's type code. onBindViewHolder fills each recycled row and hands the media layout to
 * videoData, youTubeData or imageData. It also wires click listeners that lead to commentData,
 * likeData, shareData, userData or a details screen. Liking is not done here: likeData forwards
 * the position to the host fragment or activity named at construction. The adapter keeps the
 * host's list by reference and reads entries by position both at bind time and at click time.
 */
package com.mv.manyamvoice.handlers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.home.CommentsActivity;
import com.mv.manyamvoice.home.IndividuvalPostDetails;
import com.mv.manyamvoice.home.NewsFragment;
import com.mv.manyamvoice.home.NewsSearch;
import com.mv.manyamvoice.home.OtherUserNewsActivity;
import com.mv.manyamvoice.home.PostNewsFragment;
import com.mv.manyamvoice.model.PostModel;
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

/**
 * Each row reads arrayList at its adapter position; nothing here observes the list, so the host
 * has to notify the adapter after changing it.
 */
public class NewPostNewsAdapter extends RecyclerView.Adapter<NewPostNewsAdapter.ViewHolder> {

    private static final String TAG = "NewPostNewsAdapter";
    /**
     * Host activity, used to inflate rows, resolve strings and drawables, and start screens; for
     * activity hosts it is also cast in likeData to receive like requests.
     */
    Activity activity;
    /**
     * type selects fragment or activity routing in likeData; the two host names default to empty,
     * so whichever one a constructor leaves unset still compares false instead of being null.
     */
    String type = "", fromFrag = "", fromActivity = "";
    /**
     * Set only by the fragment constructor and null for activity hosts; likeData dereferences it
     * only when fromFrag matches, and fromFrag stays empty for those hosts.
     */
    Fragment fragment;
    /**
     * Stored as the host's own list, so positions passed around here index into the same data the
     * host changes.
     */
    ArrayList<PostModel> arrayList;

    /**
     * Used by fragment hosts; for likes to arrive, fromFrag must be "NewsFragment" or
     * "PostNewsFragment" and fragment must be an instance of that class, since likeData casts it.
     */
    public NewPostNewsAdapter(Activity activity, ArrayList<PostModel> arrayList, Fragment fragment, String type, String fromFrag) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.fragment = fragment;
        this.type = type;
        this.fromFrag = fromFrag;
    }

    /**
     * Used by activity hosts; fromActivity must name the activity's own class, "NewsSearch" or
     * "OtherUserNewsActivity", because likeData casts activity to it. If type is "1", likeData
     * checks only the empty fromFrag, and a like tap does nothing.
     */
    public NewPostNewsAdapter(Activity activity, ArrayList<PostModel> arrayList, String type, String fromActivity) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.type = type;
        this.fromActivity = fromActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates a fresh row with no parent; RecyclerView attaches it later, and all per-post
        // state is applied in onBindViewHolder.
        View view = View.inflate(activity, R.layout.row_post_nws, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        // Rows are recycled, so each check below sets the visibility of every view it touches in
        // both outcomes; leaving one unset would show the previous post's state.
        final PostModel model = arrayList.get(pos);

        Log.e(TAG, "bbb: getPostdate : " + model.getPostdate());
        holder.row_post_news_user_name_tv.setText(AppMethods.AutoCaptalWord(model.getUsername()));
        holder.row_post_news_date_tv.setText(model.getPostdate());
        holder.row_post_news_des_tv.setText(model.getDescription());
        holder.row_post_news_title_tv.setText(model.getTitle());
        // The count sits between the resource text and an appended closing parenthesis, so a count
        // of "7" gives the resource text followed by "7)".
        holder.row_post_news_comments_tv.setText(activity.getResources().getString(R.string.commnet_list) + model.getComments() + ")");

        try {
            // Loads the author photo as a center-cropped bitmap, with the user icon shown while
            // loading and on failure; the try only covers exceptions thrown while the request is
            // built.
            Glide.with(activity).load(model.getProfile_pic()).asBitmap().centerCrop().placeholder(R.mipmap.user).error(R.mipmap.user).into(new BitmapImageViewTarget(holder.row_post_news_user_pic_iv) {
                @Override
                protected void setResource(Bitmap resource) {
                    // Overriding setResource wraps the bitmap in a circular drawable rather than
                    // letting the target set the square bitmap.
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    holder.row_post_news_user_pic_iv.setImageDrawable(circularBitmapDrawable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // checking censored
        if (model.getBlock_news().equals("1")) {
            // A blocked post shows only the locked panel and hides the data panel; the row tap and
            // author-name tap below check the same flag.
            holder.row_post_news_locked_rl.setVisibility(View.VISIBLE);
            holder.row_show_data_ll.setVisibility(View.GONE);
        } else {
            holder.row_post_news_locked_rl.setVisibility(View.GONE);
            holder.row_show_data_ll.setVisibility(View.VISIBLE);
        }

        // checking edited or not
        try {
            // Only the exact value "0" hides the label; any other value, including an empty
            // string, shows the admin-edited text.
            if (model.getEditedby().equals("0")) {
                holder.row_post_news_edited_tv.setVisibility(View.GONE);
            } else {
                holder.row_post_news_edited_tv.setText(activity.getResources().getString(R.string.edited_by_admin));
                holder.row_post_news_edited_tv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // checking for like or dislike
        if (model.getLikestatus().equals("0")) {
            // Status "0" gets the unlike icon and unlike background, and every other value gets
            // the liked state; the count text is built the same way in both cases.
            holder.row_post_news_like_count_tv.setBackground(activity.getResources().getDrawable(R.drawable.roundercorner_unlike));
            holder.row_post_news_un_like_iv.setVisibility(View.VISIBLE);
            holder.row_post_news_like_iv.setVisibility(View.GONE);
            holder.row_post_news_like_count_tv.setText(activity.getResources().getString(R.string.like_list) + model.getLikes() + ")");
        } else {
            holder.row_post_news_like_count_tv.setBackground(activity.getResources().getDrawable(R.drawable.roundercorner_like));
            holder.row_post_news_un_like_iv.setVisibility(View.GONE);
            holder.row_post_news_like_iv.setVisibility(View.VISIBLE);
            holder.row_post_news_like_count_tv.setText(activity.getResources().getString(R.string.like_list) + model.getLikes() + ")");
        }

        // checking audio
        try {
            // An empty audio value hides the clip row, and any other value shows it with its
            // duration; the inner try keeps the row visible even if setting the duration fails.
            if (model.getAudio().equals("")) {
                holder.row_post_news_audio_ll.setVisibility(View.GONE);
            } else {
                holder.row_post_news_audio_ll.setVisibility(View.VISIBLE);
                try {
                    holder.row_post_news_audio_time_tv.setText(model.getDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Type : 1-->Image, 2-->Video, 3-->YouTube, anything else-->text only
        if (model.getType().equals("2")) {
            videoData(pos, holder);
        } else if (model.getType().equals("3")) {
            youTubeData(pos, holder);
        } else if (model.getType().equals("1")) {
            imageData(pos, holder);
        } else {
            // No media: every media view and the progress bar are hidden, so a row recycled from a
            // media post shows nothing stale.
            holder.row_news_pb.setVisibility(View.GONE);
            holder.row_post_news_signal_post_iv.setVisibility(View.GONE);
            holder.row_post_news_video_post_rl.setVisibility(View.GONE);
            holder.row_post_news_youtube_post_rl.setVisibility(View.GONE);
            holder.row_post_news_multiple_posts_vp.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind and capture this bind's pos and model, so each one
        // acts on the post shown when the row was last bound.
        holder.row_post_news_like_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeData(pos);
            }
        });

        holder.row_post_news_comments_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentData(pos);

            }
        });
        holder.row_post_news_share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareData(pos);
            }
        });

        // audio data
        holder.row_post_news_audio_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the model's audio value; a view set to GONE takes no taps, so this runs
                // only for posts whose audio is non-empty.
                AppMethods.playAudio(activity, model.getAudio());
            }
        });

        holder.row_post_news_user_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userData(pos);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocked posts ignore row taps; other posts open the details screen with the post
                // id and a back flag of "0".
                if (!model.getBlock_news().equals("1")) {
                    Intent intent = new Intent(activity, IndividuvalPostDetails.class);
                    intent.putExtra("back", "0");
                    intent.putExtra("id", model.getId());
                    activity.startActivity(intent);
                }
            }
        });
    }

    // opens CommentsActivity
    private void commentData(int pos) {
        // Session values are read fresh on each tap, so a change in user type or block status
        // applies at once.
        SessionManager manager = new SessionManager(activity);

        // The checks run in this order: user_type "2" gets an error message even if also blocked,
        // a blocked user then gets no response, and everyone else opens the comments screen for
        // this post.
        if (manager.getStringData("user_type").equals("2")) {
            AppMethods.errorMsg(activity, activity.getString(R.string.commet_error));
        } else if (manager.getStringData("block_status").equals("1")) {
            // blocked users get no action
        } else {
            Intent intent = new Intent(activity, CommentsActivity.class);
            intent.putExtra("id", arrayList.get(pos).getId());
            intent.putExtra("back", "0");
            activity.startActivity(intent);
        }
    }


    // like post
    private void likeData(int pos) {
        Log.e(TAG, "likeData: type : " + type);
        Log.e(TAG, "likeData: fromFrag : " + fromFrag);
        // Type "1" routes to a fragment host by fromFrag, and any other type routes to an activity
        // host by fromActivity; if no name matches, the tap does nothing. The adapter changes no
        // model here, so any visible change comes from the host's likePost.
        if (type.equals("1")) {
            if (fromFrag.equals("NewsFragment")) {
                ((NewsFragment) fragment).likePost(fragment.getActivity(), pos);
            } else if (fromFrag.equals("PostNewsFragment")) {
                ((PostNewsFragment) fragment).likePost(fragment.getActivity(), pos);
            }
        } else if (fromActivity.equals("NewsSearch")) {
            ((NewsSearch) activity).likePost(activity, pos);
        } else if (fromActivity.equals("OtherUserNewsActivity")) {
            ((OtherUserNewsActivity) activity).likePost(activity, pos);
        }
    }

    // share post

    private void shareData(int pos) {
        // Without storage permission, the permission is requested and nothing is shared; the user
        // has to tap share again after granting it.
        if (PermessionUtil.checkStoragePermissions(activity)) {
            // Text-only posts with no audio, and YouTube posts, are shared as text alone without
            // an internet check; the YouTube message also carries the video URL. A type "0" post
            // that has audio falls through to the download branches.
            if (arrayList.get(pos).getType().equals("0") && arrayList.get(pos).getAudio().length() == 0) {
                AppMethods.shareViaIntent(activity, arrayList.get(pos).getTitle() + " " + activity.getResources().getString(R.string.link_3_share) + arrayList.get(pos).getId() + "\n\n" + activity.getResources().getString(R.string.sharepost));
            } else if (arrayList.get(pos).getType().equals("3")) {
                AppMethods.shareViaIntent(activity, arrayList.get(pos).getTitle() + " " + activity.getResources().getString(R.string.link_3_share) + arrayList.get(pos).getId() + "\n\n" + arrayList.get(pos).getYoutubeUrl() + "\n\n" +
                        activity.getResources().getString(R.string.sharepost));
            } else {
                try {
                    // Every remaining case may download a file, so it needs a connection; without
                    // one an alert is shown and nothing is shared.
                    if (AppMethods.isConnectingToInternet(activity)) {
                        // For a post with no audio, type "2" downloads the media as a video file,
                        // and type "1" with at least one banner downloads the first image.
                        // Anything else, such as an image post with an empty banner list, is
                        // shared as text.
                        if (arrayList.get(pos).getAudio().length() == 0) {
                            if (arrayList.get(pos).getType().equals("2")) {
                                FileUtils.fileDownloadShare(activity, arrayList.get(pos).getMedia(), "kaburu.mp4", arrayList.get(pos).getTitle() + " " + activity.getResources().getString(R.string.link_2_post) + arrayList.get(pos).getId() + activity.getResources().getString(R.string.sharepost));
                            } else if (arrayList.get(pos).getType().equals("1") && !arrayList.get(pos).getBannerlist().isEmpty()) {
                                // Image posts share only the first banner; one without images
                                // shares its text below.
                                FileUtils.imageDownloadShare(activity, arrayList.get(pos).getBannerlist().get(0).getBannerImage(), "kaburu.png", arrayList.get(pos).getTitle() + " " + activity.getResources().getString(R.string.link_2_post) + arrayList.get(pos).getId() + activity.getResources().getString(R.string.sharepost));
                            } else {
                                AppMethods.shareViaIntent(activity, arrayList.get(pos).getTitle() + "  " + activity.getResources().getString(R.string.link_2_post) + arrayList.get(pos).getId() + activity.getResources().getString(R.string.sharepost));
                            }
                        } else if (arrayList.get(pos).getAudio().length() > 0 && arrayList.get(pos).getMedia().length() == 0) {
                            FileUtils.fileDownloadShare(activity, arrayList.get(pos).getAudio(), "kaburu.mp3", arrayList.get(pos).getTitle() + " " + activity.getResources().getString(R.string.link_2_post) + arrayList.get(pos).getId() + activity.getResources().getString(R.string.sharepost));
                        } else {
                            // Posts with both audio and media go to the popup, which receives the
                            // media, the type and the audio; only this message trims the title.
                            String msg = arrayList.get(pos).getTitle().trim() + "  " + activity.getResources().getString(R.string.link_2_post) + arrayList.get(pos).getId() + activity.getResources().getString(R.string.sharepost);
                            FileUtils.shareMultipleFilePopup(activity, arrayList.get(pos).getMedia(), "", msg, arrayList.get(pos).getType(), arrayList.get(pos).getAudio());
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

    // opens OtherUserNewsActivity

    private void userData(int pos) {
        // Uses the same block check as the row tap; the author's id, capitalized name and photo
        // are passed as extras.
        if (!arrayList.get(pos).getBlock_news().equals("1")) {
            Intent intent = new Intent(activity, OtherUserNewsActivity.class);
            intent.putExtra("userID", arrayList.get(pos).getUid());
            intent.putExtra("userName", AppMethods.AutoCaptalWord(arrayList.get(pos).getUsername()));
            intent.putExtra("userPic", arrayList.get(pos).getProfile_pic());
            activity.startActivity(intent);
        }
    }

    /**
     * Shows only the video container and loads the post's image value, not its media value, as the
     * still shown inside it.
     */
    private void videoData(int pos, final ViewHolder holder) {
        holder.row_news_pb.setVisibility(View.GONE);
        holder.row_post_news_signal_post_iv.setVisibility(View.GONE);
        holder.row_post_news_video_post_rl.setVisibility(View.VISIBLE);
        holder.row_post_news_youtube_post_rl.setVisibility(View.GONE);
        holder.row_post_news_multiple_posts_vp.setVisibility(View.GONE);
        Glide.with(activity).load(arrayList.get(pos).getImage()).into(holder.row_post_news_video_post_iv);
    }

    private void youTubeData(int pos, final ViewHolder holder) {
        holder.row_news_pb.setVisibility(View.GONE);
        holder.row_post_news_signal_post_iv.setVisibility(View.GONE);
        holder.row_post_news_video_post_rl.setVisibility(View.GONE);
        holder.row_post_news_youtube_post_rl.setVisibility(View.VISIBLE);
        holder.row_post_news_multiple_posts_vp.setVisibility(View.GONE);
        try {
            // Two link forms are handled; a link matching neither starts no load, and any
            // exception from splitting is caught below.
            if (arrayList.get(pos).getYoutubeUrl().contains("https://www.youtube.com/watch?v=")) {
                // Splitting on "=" puts the text between the first and second "=" into ids[1];
                // the thumbnail is built from that part up to the first "?" or "&", the video id.
                String[] ids = arrayList.get(pos).getYoutubeUrl().split("=");
                // Example: a watch link ending in "v=abc123&t=10" splits into "...watch?v",
                // "abc123&t" and "10"; cutting ids[1] at "&" leaves abc123 between the fixed
                // prefix and suffix. A link ending right after "=" leaves ids with one element,
                // and the resulting index error is caught.
                String img = "http://img.youtube.com/vi/" + ids[1].split("[?&]")[0] + "/mqdefault.jpg";
                Glide.with(activity).load(img).into(holder.row_post_news_youtube_post_iv);
                Log.e(TAG, "youTubeData: " + img);
            } else if (arrayList.get(pos).getYoutubeUrl().contains("https://youtu.be/")) {
                // Example: a short link ending in "be/abc123?t=5" splits into the text before
                // "be/" and "abc123?t=5", and the cut at "?" leaves abc123.
                String[] ids = arrayList.get(pos).getYoutubeUrl().split("be/");
                String img = "http://img.youtube.com/vi/" + ids[1].split("[?&]")[0] + "/mqdefault.jpg";
                Glide.with(activity).load(img).into(holder.row_post_news_youtube_post_iv);
                Log.e(TAG, "youTubeData: " + img);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Exactly one banner uses the single image view; any other count, including zero, uses the
     * slider.
     */
    private void imageData(final int pos, final ViewHolder holder) {
        final List<Banner> banners = new ArrayList<>();
        if (arrayList.get(pos).getBannerlist().size() == 1) {
            Log.e(TAG, "imageData: ---------------------");
            holder.row_post_news_multiple_posts_vp.setVisibility(View.GONE);
            holder.row_post_news_video_post_rl.setVisibility(View.GONE);
            holder.row_post_news_youtube_post_rl.setVisibility(View.GONE);
            holder.row_post_news_signal_post_iv.setVisibility(View.VISIBLE);
            banners.clear();

            // The progress bar is hidden only in onResourceReady, so a failed load leaves it as it
            // was. Both callbacks return false so that Glide still places the result or error into
            // the view itself.
            Glide.with(activity).load(arrayList.get(pos).getBannerlist().get(0).getBannerImage()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    holder.row_news_pb.setVisibility(View.GONE);
                    holder.row_post_news_signal_post_iv.setVisibility(View.VISIBLE);
                    return false;
                }
            }).into(holder.row_post_news_signal_post_iv).getSize(new SizeReadyCallback() {
                @Override
                public void onSizeReady(int width, int height) {
                    Log.e("TAG", "width: " + width + " height: " + height);
                }
            });
        } else {
            banners.clear();
            holder.row_news_pb.setVisibility(View.GONE);
            holder.row_post_news_signal_post_iv.setVisibility(View.GONE);
            holder.row_post_news_video_post_rl.setVisibility(View.GONE);
            holder.row_post_news_youtube_post_rl.setVisibility(View.GONE);
            holder.row_post_news_multiple_posts_vp.setVisibility(View.VISIBLE);

            // Each banner URL becomes a remote slide, in list order.
            for (int i = 0; i < arrayList.get(pos).getBannerlist().size(); i++) {
                banners.add(new RemoteBanner(arrayList.get(pos).getBannerlist().get(i).getBannerImage()));
            }

            holder.row_post_news_multiple_posts_vp.setBanners(banners);
            // Slides do not wrap around, the indicators stay visible and the first indicator is
            // selected.
            holder.row_post_news_multiple_posts_vp.setLoopSlides(false);
            holder.row_post_news_multiple_posts_vp.setHideIndicators(false);
            holder.row_post_news_multiple_posts_vp.setDefaultIndicator(0);
            // A tap on any slide opens the details screen for the whole post; the tapped position
            // is not used.
            holder.row_post_news_multiple_posts_vp.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {
                    Intent intent = new Intent(activity, IndividuvalPostDetails.class);
                    intent.putExtra("id", arrayList.get(pos).getId());
                    intent.putExtra("back", "0");
                    activity.startActivity(intent);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Counts the shared list directly, so the count reflects host changes once the host
        // notifies the adapter.
        return arrayList.size();
    }

    /**
     * Looks up every row view once, when the holder is created, so binding only sets values and
     * listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ProgressBar row_news_pb;
        LinearLayout row_post_news_audio_ll, row_post_news_like_ll, row_show_data_ll;
        TextView row_post_news_audio_time_tv, row_post_news_user_name_tv, row_post_news_like_count_tv, row_post_news_edited_tv, row_post_news_date_tv, row_post_news_title_tv, row_post_news_des_tv, row_post_news_comments_tv, row_post_news_share_tv;
        RelativeLayout row_post_news_youtube_post_rl, row_post_news_video_post_rl, row_post_news_locked_rl;
        BannerSlider row_post_news_multiple_posts_vp;
        ImageView row_post_news_youtube_post_iv, row_post_news_user_pic_iv, row_post_news_like_iv, row_post_news_signal_post_iv, row_post_news_un_like_iv, row_post_news_video_post_iv;

        ViewHolder(View itemView) {
            super(itemView);

            row_post_news_user_pic_iv = itemView.findViewById(R.id.row_post_news_user_pic_iv);
            row_post_news_signal_post_iv = itemView.findViewById(R.id.row_post_news_signal_post_iv);
            row_post_news_video_post_iv = itemView.findViewById(R.id.row_post_news_video_post_iv);
            row_post_news_un_like_iv = itemView.findViewById(R.id.row_post_news_un_like_iv);
            row_post_news_like_iv = itemView.findViewById(R.id.row_post_news_like_iv);
            row_post_news_youtube_post_iv = itemView.findViewById(R.id.row_post_news_youtube_post_iv);

            row_post_news_user_name_tv = itemView.findViewById(R.id.row_post_news_user_name_tv);
            row_post_news_edited_tv = itemView.findViewById(R.id.row_post_news_edited_tv);
            row_post_news_date_tv = itemView.findViewById(R.id.row_post_news_date_tv);
            row_post_news_title_tv = itemView.findViewById(R.id.row_post_news_title_tv);
            row_post_news_audio_time_tv = itemView.findViewById(R.id.row_post_news_audio_time_tv);
            row_post_news_des_tv = itemView.findViewById(R.id.row_post_news_des_tv);
            row_post_news_like_count_tv = itemView.findViewById(R.id.row_post_news_like_count_tv);
            row_post_news_comments_tv = itemView.findViewById(R.id.row_post_news_comments_tv);
            row_post_news_share_tv = itemView.findViewById(R.id.row_post_news_share_tv);

            row_post_news_locked_rl = itemView.findViewById(R.id.row_post_news_locked_rl);
            row_post_news_video_post_rl = itemView.findViewById(R.id.row_post_news_video_post_rl);
            row_post_news_youtube_post_rl = itemView.findViewById(R.id.row_post_news_youtube_post_rl);

            row_post_news_multiple_posts_vp = itemView.findViewById(R.id.row_post_news_multiple_posts_vp);

            row_post_news_audio_ll = itemView.findViewById(R.id.row_post_news_audio_ll);
            row_post_news_like_ll = itemView.findViewById(R.id.row_post_news_like_ll);

            row_show_data_ll = itemView.findViewById(R.id.row_show_data_ll);
            row_news_pb = itemView.findViewById(R.id.row_news_pb);
        }
    }
}
