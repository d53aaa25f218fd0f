/*
 * Binds a list of news posts to RecyclerView rows and turns row taps into post, comment, profile,
 * like and share actions. onBindViewHolder fills the shared text and status views from one
 * PostModel, then hands the media area to videoData, youTubeData or imageData according to the
 * post's type string. The click listeners hold the bound position and call back into this adapter,
 * which reads the same shared list again and starts activities, asks the owning fragment to like a
 * post, or shares through AppMethods and FileUtils. Resources, Glide requests and intents all go
 * through the fragment's activity, so binding and clicks need the fragment attached.
 */
package com.mv.manyamvoice.handlers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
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

public class MyPostNewsAdapter extends RecyclerView.Adapter<MyPostNewsAdapter.ViewHolder> {


    /**
     * Looks up every view of one inflated row once, so each later rebind only sets values on these
     * cached references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView row_post_news_user_pic_iv, row_post_news_signal_post_iv, row_post_news_video_post_iv, row_post_news_un_like_iv, row_post_news_like_iv, row_post_news_youtube_post_iv;
        TextView row_post_news_user_name_tv, row_post_news_edited_tv, row_post_news_date_tv, row_post_news_title_tv, row_post_news_audio_time_tv, row_post_news_des_tv, row_post_news_like_count_tv, row_post_news_comments_tv, row_post_news_share_tv;
        RelativeLayout row_post_news_locked_rl, row_post_news_video_post_rl, row_post_news_youtube_post_rl;
        BannerSlider row_post_news_multiple_posts_vp;
        LinearLayout row_post_news_audio_ll, row_post_news_like_ll, row_show_data_ll;
        ProgressBar row_news_pb;

        public ViewHolder(View itemView) {
            super(itemView);

            this.row_post_news_user_pic_iv = itemView.findViewById(R.id.row_post_news_user_pic_iv);
            this.row_post_news_signal_post_iv = itemView.findViewById(R.id.row_post_news_signal_post_iv);
            this.row_post_news_video_post_iv = itemView.findViewById(R.id.row_post_news_video_post_iv);
            this.row_post_news_un_like_iv = itemView.findViewById(R.id.row_post_news_un_like_iv);
            this.row_post_news_like_iv = itemView.findViewById(R.id.row_post_news_like_iv);
            this.row_post_news_youtube_post_iv = itemView.findViewById(R.id.row_post_news_youtube_post_iv);

            this.row_post_news_user_name_tv = itemView.findViewById(R.id.row_post_news_user_name_tv);
            this.row_post_news_edited_tv = itemView.findViewById(R.id.row_post_news_edited_tv);
            this.row_post_news_date_tv = itemView.findViewById(R.id.row_post_news_date_tv);
            this.row_post_news_title_tv = itemView.findViewById(R.id.row_post_news_title_tv);
            this.row_post_news_audio_time_tv = itemView.findViewById(R.id.row_post_news_audio_time_tv);
            this.row_post_news_des_tv = itemView.findViewById(R.id.row_post_news_des_tv);
            this.row_post_news_like_count_tv = itemView.findViewById(R.id.row_post_news_like_count_tv);
            this.row_post_news_comments_tv = itemView.findViewById(R.id.row_post_news_comments_tv);
            this.row_post_news_share_tv = itemView.findViewById(R.id.row_post_news_share_tv);

            this.row_post_news_locked_rl = itemView.findViewById(R.id.row_post_news_locked_rl);
            this.row_post_news_video_post_rl = itemView.findViewById(R.id.row_post_news_video_post_rl);
            this.row_post_news_youtube_post_rl = itemView.findViewById(R.id.row_post_news_youtube_post_rl);

            this.row_post_news_multiple_posts_vp = itemView.findViewById(R.id.row_post_news_multiple_posts_vp);
            this.row_post_news_audio_ll = itemView.findViewById(R.id.row_post_news_audio_ll);
            this.row_post_news_like_ll = itemView.findViewById(R.id.row_post_news_like_ll);
            this.row_show_data_ll = itemView.findViewById(R.id.row_show_data_ll);
            this.row_news_pb = itemView.findViewById(R.id.row_news_pb);


        }

    }

    /**
     * Set from the most recently inflated row's view in onCreateViewHolder.
     */
    private Context context;

    /**
     * Stored by reference as handed in, so changes the caller makes to this list are what the next
     * bind and every click handler read.
     */
    ArrayList<PostModel> arrayList;
    /**
     * Owning fragment; besides supplying the activity, it receives like taps through likePost.
     */
    PostNewsFragment act;


    /**
     * The list may be null; getItemCount then reports zero rows.
     */
    public MyPostNewsAdapter(ArrayList<PostModel> arrayList, PostNewsFragment fragment) {
        this.arrayList = arrayList;
        this.act=fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_newpostnewsadapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        context = view.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Every status below is compared as a string, so "1" and 1 are not interchangeable and a
        // null field makes the unguarded equals calls throw.
        final PostModel model = arrayList.get(position);

        holder.row_post_news_user_name_tv.setText(AppMethods.AutoCaptalWord(model.getUsername()));
        holder.row_post_news_date_tv.setText(AppMethods.getDate(model.getPostdate()));
        holder.row_post_news_des_tv.setText(model.getDescription());
        holder.row_post_news_title_tv.setText(model.getTitle());
        // The comment count is appended after the resource text and closed with a ")"; the like
        // count below uses the same pattern.
        holder.row_post_news_comments_tv.setText(act.getActivity().getResources().getString(R.string.commnet_list) + model.getComments() + ")");

        try {
            // The same user drawable serves as placeholder while loading and as the error image if
            // the load fails.
            Glide.with(act.getActivity()).load(model.getProfile_pic())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.user)
                    .error(R.mipmap.user)
                    .into(new BitmapImageViewTarget(holder.row_post_news_user_pic_iv) {
                        // Glide hands over the decoded, center-cropped bitmap, which is wrapped in
                        // a circular drawable instead of being set directly, giving a round
                        // avatar.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(act.getActivity().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.row_post_news_user_pic_iv.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } catch (Exception e) {
            // Only exceptions raised while the request is being set up land here; the view keeps
            // whatever image it already had.
            e.printStackTrace();
        }

        //----------------Locking post according to condition---------------
        if (model.getBlock_news().equals("1")) {
            // A locked post shows only the lock layout and hides the content block; the row tap
            // and the name tap below also check the same "1" value and do nothing.
            holder.row_post_news_locked_rl.setVisibility(View.VISIBLE);
            holder.row_show_data_ll.setVisibility(View.GONE);
        } else {
            holder.row_post_news_locked_rl.setVisibility(View.GONE);
            holder.row_show_data_ll.setVisibility(View.VISIBLE);
        }

        //----------------edit mode check-----------
        try {
            // Any value other than "0" shows the fixed admin-edited text, not the editor's value;
            // a null or failing value is caught and the tag keeps the visibility this recycled row
            // last had.
            if (model.getEditedby().equals("0")) {
                holder.row_post_news_edited_tv.setVisibility(View.GONE);
            } else {
                holder.row_post_news_edited_tv.setText(act.getActivity().getResources().getString(R.string.edited_by_admin));
                holder.row_post_news_edited_tv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //----------------like status checks-----------------
        if (model.getLikestatus().equals("0")) {
            // Only the background and which icon shows differ between the two states; both
            // branches write the same count text.
            holder.row_post_news_like_count_tv.setBackground(act.getActivity().getResources().getDrawable(R.drawable.roundercorner_unlike));
            holder.row_post_news_un_like_iv.setVisibility(View.VISIBLE);
            holder.row_post_news_like_iv.setVisibility(View.GONE);
            holder.row_post_news_like_count_tv.setText(act.getActivity().getResources().getString(R.string.like_list) + model.getLikes() + ")");
        } else {
            holder.row_post_news_like_count_tv.setBackground(act.getActivity().getResources().getDrawable(R.drawable.roundercorner_like));
            holder.row_post_news_un_like_iv.setVisibility(View.GONE);
            holder.row_post_news_like_iv.setVisibility(View.VISIBLE);
            holder.row_post_news_like_count_tv.setText(act.getActivity().getResources().getString(R.string.like_list) + model.getLikes() + ")");
        }

        //------------audio check true or not----------
        try {
            // An empty audio string hides the audio row, and any other value shows it with the
            // duration text.
            if (model.getAudio().equals("")) {
                holder.row_post_news_audio_ll.setVisibility(View.GONE);
            } else {
                holder.row_post_news_audio_ll.setVisibility(View.VISIBLE);
                try {
                    // Guarded on its own, so a failing duration still leaves the audio row
                    // visible.
                    holder.row_post_news_audio_time_tv.setText(model.getDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //-----------Media views according to post type----------------
        if (model.getType().equals("2")) {
            videoData(position, holder);
        } else if (model.getType().equals("3")) {
            youTubeData(position, holder);
        } else if (model.getType().equals("1")) {
            imageData(position, holder);
        } else {
            holder.row_news_pb.setVisibility(View.GONE);
            holder.row_post_news_signal_post_iv.setVisibility(View.GONE);
            holder.row_post_news_video_post_rl.setVisibility(View.GONE);
            holder.row_post_news_youtube_post_rl.setVisibility(View.GONE);
            holder.row_post_news_multiple_posts_vp.setVisibility(View.GONE);

        }

        //---------------------------like,Comments and shere tabs---------------------------
        holder.row_post_news_like_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged at error level so the tap shows in logcat before the like request is
                // passed on.
                Log.e(TAG, "onClicked" );
                likeData(position);
            }
        });
        holder.row_post_news_comments_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentData(position);
            }
        });
        holder.row_post_news_share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareData(position);
            }
        });

        //----------------Audio play on news click----------------
        holder.row_post_news_audio_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the post's audio string directly through AppMethods, with no check here
                // for an empty value.
                AppMethods.playAudio(act.getActivity(),model.getAudio());

            }
        });
        holder.row_post_news_user_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userData(position);
            }
        });

        // Tapping anywhere else on the row opens the post details with back flag "0", the same
        // extras the comment screen and banner taps send.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!model.getBlock_news().equals("1")) {
                    Intent intent = new Intent(act.getActivity(), IndividuvalPostDetails.class);
                    intent.putExtra("back", "0");
                    intent.putExtra("id", model.getId());
                    act.getActivity().startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Null-safe, so an adapter built before data arrives shows an empty list.
        return arrayList == null ? 0 : arrayList.size();
    }


    /**
     * Reads the session each time, so a change in user type or block status applies on the next
     * tap without rebinding.
     */
    private void commentData(int position) {

        SessionManager sessionManager = new SessionManager(act.getActivity());
        // User type "2" only sees an error message; for other users a block status of "1" makes
        // the tap do nothing at all.
        if (sessionManager.getStringData("user_type").equals("2")) {
            AppMethods.errorMsg(act.getActivity(), act.getActivity().getString(R.string.commet_error));
        } else {
            if (!sessionManager.getStringData("block_status").equals("1")) {
                Intent intent = new Intent(act.getActivity(), CommentsActivity.class);
                intent.putExtra("id", arrayList.get(position).getId());
                intent.putExtra("back", "0");
                act.getActivity().startActivity(intent);
            }
        }

    }


    /**
     * Log tag shared by every Log call in this adapter except the size log in imageData, which
     * uses the literal "TAG".
     */
    private static final String TAG = "DummyAdapter";

    private void likeData(int position) {
        Log.e(TAG, "likeData: called : "+position );
        // Passes the adapter position itself, so the fragment must read the same list index this
        // adapter bound.
        act.likePost(act.getActivity(), position);
    }

    private void shareData(int position) {
        // Without storage permission the tap only requests it and shares nothing, so the user must
        // tap again once it is granted.
        if (!PermessionUtil.checkStoragePermissions(act.getActivity())) {
            PermessionUtil.requestStorage(act.getActivity());
        } else {
            // A text-only post with no audio is shared as text at once, without an internet check;
            // for example title "Rain" and id "42" give "Rain " + link text + "42", a blank line,
            // then the share footer.
            if (arrayList.get(position).getType().equals("0") && arrayList.get(position).getAudio().length() == 0) {
                AppMethods.shareViaIntent(act.getActivity(), arrayList.get(position).getTitle() + " " + act.getActivity().getResources().getString(R.string.link_3_share)
                        + arrayList.get(position).getId() + "\n\n" + act.getActivity().getResources().getString(R.string.sharepost));

            } else if (arrayList.get(position).getType().equals("3")) {
                // YouTube posts share the same text with the video URL inserted between blank
                // lines, since only the link is shared and nothing is downloaded.
                AppMethods.shareViaIntent(act.getActivity(), arrayList.get(position).getTitle() + " " + act.getActivity().getResources().getString(R.string.link_3_share)
                        + arrayList.get(position).getId() + "\n\n" + arrayList.get(position).getYoutubeUrl() + "\n\n" + act.getActivity().getResources().getString(R.string.sharepost));
            } else {
                try {
                    // All remaining paths may download media, so they run only with a connection;
                    // otherwise an alert is shown and nothing is shared.
                    if (AppMethods.isConnectingToInternet(act.getActivity())) {

                        // Media is shared by post type only when there is no audio. A video is
                        // downloaded as an mp4, and an image shares only the first banner; an
                        // image post with an empty banner list shares its text.
                        if (arrayList.get(position).getAudio().length() == 0) {
                            if (arrayList.get(position).getType().equals("2")) {
                                // The id is appended directly after the link text and the footer
                                // directly after the id, with no separator between them.
                                FileUtils.fileDownloadShare(act.getActivity(), arrayList.get(position).getMedia(), "kaburu.mp4",
                                        arrayList.get(position).getTitle() + " " + act.getActivity().getResources().getString(R.string.link_2_post)
                                                + arrayList.get(position).getId() + act.getActivity().getResources().getString(R.string.sharepost));
                            } else if (arrayList.get(position).getType().equals("1") && !arrayList.get(position).getBannerlist().isEmpty()) {
                                FileUtils.imageDownloadShare(act.getActivity(), arrayList.get(position).getBannerlist().get(0).getBannerImage(), "kaburu.png",
                                        arrayList.get(position).getTitle() + " " + act.getActivity().getResources().getString(R.string.link_2_post)
                                                + arrayList.get(position).getId() + act.getActivity().getResources().getString(R.string.sharepost));
                            } else {
                                AppMethods.shareViaIntent(act.getActivity(), arrayList.get(position).getTitle() + "  " + act.getActivity().getResources().getString(R.string.link_2_post)
                                        + arrayList.get(position).getId() + act.getActivity().getResources().getString(R.string.sharepost));
                            }
                        } else if (arrayList.get(position).getAudio().length() > 0 && arrayList.get(position).getMedia().length() == 0) {
                            // A post with audio but no media downloads the audio and shares it as
                            // an mp3.
                            FileUtils.fileDownloadShare(act.getActivity(), arrayList.get(position).getAudio(), "kaburu.mp3",
                                    arrayList.get(position).getTitle() + " " + act.getActivity().getResources().getString(R.string.link_2_post)
                                            + arrayList.get(position).getId() + act.getActivity().getResources().getString(R.string.sharepost));
                        } else {

                            // Only this message trims the title; posts with both audio and media
                            // go to a popup that receives the media, the type and the audio
                            // together.
                            String msg = arrayList.get(position).getTitle().trim() + "  " + act.getActivity().getResources().getString(R.string.link_2_post)
                                    + arrayList.get(position).getId() + act.getActivity().getResources().getString(R.string.sharepost);
                            FileUtils.shareMultipleFilePopup(act.getActivity(), arrayList.get(position).getMedia(), "", msg, arrayList.get(position).getType(), arrayList.get(position).getAudio());
                        }

                    } else {
                        AppMethods.alertForNoInternet(act.getActivity());
                    }
                } catch (Exception e) {
                    // Any exception from the share paths, such as a null audio or media string, is
                    // printed and the tap ends silently.
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Opens the poster's news list, passing the same capitalized name shown in the row; locked
     * posts ignore the tap.
     */
    private void userData(int position) {

        if (!arrayList.get(position).getBlock_news().equals("1")) {
            Intent user_intent = new Intent(act.getActivity(), OtherUserNewsActivity.class);
            user_intent.putExtra("userID", arrayList.get(position).getUid());
            user_intent.putExtra("userName", AppMethods.AutoCaptalWord(arrayList.get(position).getUsername()));
            user_intent.putExtra("userPic", arrayList.get(position).getProfile_pic());

            act.getActivity().startActivity(user_intent);

        }

    }

    /**
     * Only the video container is shown; the post's image field, not its media URL, is loaded as
     * the preview.
     */
    private void videoData(int position, ViewHolder holder) {
        holder.row_news_pb.setVisibility(View.GONE);
        holder.row_post_news_signal_post_iv.setVisibility(View.GONE);
        holder.row_post_news_video_post_rl.setVisibility(View.VISIBLE);
        holder.row_post_news_youtube_post_rl.setVisibility(View.GONE);
        holder.row_post_news_multiple_posts_vp.setVisibility(View.GONE);
        Glide.with(act.getActivity()).load(arrayList.get(position).getImage()).into(holder.row_post_news_video_post_iv);

    }

    /**
     * Accepts the two URL forms checked below; any other URL loads nothing, so the thumbnail keeps
     * whatever this recycled view last held.
     */
    private void youTubeData(int position, ViewHolder holder) {
        holder.row_news_pb.setVisibility(View.GONE);
        holder.row_post_news_signal_post_iv.setVisibility(View.GONE);
        holder.row_post_news_video_post_rl.setVisibility(View.GONE);
        holder.row_post_news_youtube_post_rl.setVisibility(View.VISIBLE);
        holder.row_post_news_multiple_posts_vp.setVisibility(View.GONE);
        try {
            if (arrayList.get(position).getYoutubeUrl().contains("https://www.youtube.com/watch?v=")) {

                // Splits on every "=", so parts[1] is the text between the first and second "="
                // (for "watch?v=abc&t=5", parts[1] is "abc&t"); the id ends at the first "?" or
                // "&". A URL with nothing after "=" throws, and the catch below leaves the
                // thumbnail unset.
                String[] parts = arrayList.get(position).getYoutubeUrl().split("=");
                String videoID = parts[1].split("[?&]")[0];

                // The extracted id is slotted into YouTube's public thumbnail path to fetch a
                // medium-size preview image.
                String img_url = "http://img.youtube.com/vi/" + videoID + "/mqdefault.jpg";
                Glide.with(act.getActivity()).load(img_url).into(holder.row_post_news_youtube_post_iv);
                Log.e(TAG, "youTubeData: "+img_url );
            } else if (arrayList.get(position).getYoutubeUrl().contains("https://youtu.be/")) {

                String[] parts = arrayList.get(position).getYoutubeUrl().split("be/");
                String videoID = parts[1].split("[?&]")[0];

                String img_url = "http://img.youtube.com/vi/" + videoID + "/mqdefault.jpg";
                Glide.with(act.getActivity()).load(img_url).into(holder.row_post_news_youtube_post_iv);
                Log.e(TAG, "youTubeData: "+img_url );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Exactly one banner uses the plain image view; any other count, including zero, takes the
     * slider path, and zero gives the slider an empty list.
     */
    private void imageData(final int pos, final ViewHolder holder) {

        // Built fresh on each bind so banners from a recycled row never carry over.
        final List<Banner> banners = new ArrayList<>();

        if (arrayList.get(pos).getBannerlist().size() == 1) {
            Log.e(TAG, "imageData: ---------------------" );
            holder.row_post_news_multiple_posts_vp.setVisibility(View.GONE);
            holder.row_post_news_video_post_rl.setVisibility(View.GONE);
            holder.row_post_news_youtube_post_rl.setVisibility(View.GONE);
            // The progress bar is not hidden here, so it keeps its current state until the image
            // is ready.
            holder.row_post_news_signal_post_iv.setVisibility(View.VISIBLE);

            banners.clear();

            Glide.with(act.getActivity()).load(arrayList.get(pos).getBannerlist().get(0).getBannerImage()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Returning false lets Glide apply its usual failure handling; the progress
                    // bar is not hidden on failure.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Hides the progress bar only once the image has loaded, then returns false so
                    // Glide still sets the drawable on the view.
                    holder.row_news_pb.setVisibility(View.GONE);
                    holder.row_post_news_signal_post_iv.setVisibility(View.VISIBLE);
                    return false;
                }
            })
                    .into(holder.row_post_news_signal_post_iv).getSize(new SizeReadyCallback() {
                @Override
                public void onSizeReady(int width, int height) {
                    Log.e("TAG", "width: "+width +" height: "+height);
                }
            });

        } else {

            banners.clear();

            holder.row_news_pb.setVisibility(View.GONE);
            holder.row_post_news_signal_post_iv.setVisibility(View.GONE);
            holder.row_post_news_video_post_rl.setVisibility(View.GONE);
            holder.row_post_news_youtube_post_rl.setVisibility(View.GONE);
            holder.row_post_news_multiple_posts_vp.setVisibility(View.VISIBLE);

            // Each banner's image URL becomes one remote slide, in list order.
            for (int i = 0; i < arrayList.get(pos).getBannerlist().size(); i++) {
                banners.add(new RemoteBanner(arrayList.get(pos).getBannerlist().get(i).getBannerImage()));

            }
            holder.row_post_news_multiple_posts_vp.setBanners(banners);

            // Slides stop at the last image instead of wrapping, with indicators shown and the
            // first selected.
            holder.row_post_news_multiple_posts_vp.setLoopSlides(false);
            holder.row_post_news_multiple_posts_vp.setHideIndicators(false);
            holder.row_post_news_multiple_posts_vp.setDefaultIndicator(0);

            holder.row_post_news_multiple_posts_vp.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {
                    Intent intent = new Intent(act.getActivity(), IndividuvalPostDetails.class);
                    intent.putExtra("id", arrayList.get(pos).getId());
                    intent.putExtra("back", "0");
                    act.getActivity().startActivity(intent);
                }
            });

        }
    }

}
