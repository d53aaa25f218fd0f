/*
 * Binds the comments shown in CommentsActivity to rows, each with an avatar, name, relative time,
 * text and like count. Per-comment string flags are compared with "0": likestatus picks the
 * outline or the red heart, newsowner shows the delete button, and commentstatus shows the edit
 * button. A click only forwards to CommentsActivity: like sends the opposite like state, edit
 * passes the news, comment and user ids plus the text, and delete passes the comment id. Every
 * handler casts the activity, so it must be a CommentsActivity.
 */
package com.mv.manyamvoice.handlers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.home.CommentsActivity;
import com.mv.manyamvoice.model.CommentModel;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.widget.RelativeTimeTextView;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    private static final String TAG = CommentAdapter.class.getSimpleName();
    Activity activity;
    ArrayList<CommentModel> arrayList;

    public CommentAdapter(Activity activity, ArrayList<CommentModel> arrayList) {

        this.activity = activity;
        this.arrayList = arrayList;
    }

    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout_width and layout_height of the row's XML
        // root; the layout manager supplies default layout params instead.
        View itemView = View.inflate(activity, R.layout.list_data_comment, null);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CommentModel model = arrayList.get(position);

        // The first failing setter, for example on a date that cannot be parsed, skips the rest of
        // the text fields. The avatar and flags below are still bound, and the skipped views keep
        // a recycled holder's old values.
        try {
            holder.user.setText(model.getUsername());
            // RelativeTimeTextView renders its text relative to this reference time, in
            // milliseconds, derived from the created-date string.
            holder.date_tv.setReferenceTime((AppMethods.dateInMilliSec(model.getCretaeddate())));
            holder.comment_tv.setText(model.getDescription());
            // The count is followed by the localized label, e.g. likes count 3 gives "3 " plus the
            // like_comment string.
            holder.list_data_comment_like_tv.setText(model.getLikescount() + " " + activity.getResources().getString(R.string.like_comment));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Glide.with(activity).load(model.getProfile_pic())
                .asBitmap().centerCrop()
                .placeholder(R.mipmap.user)
                .error(R.mipmap.user)
                .into(new BitmapImageViewTarget(holder.row_comments_pic_iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.row_comments_pic_iv.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // Any value other than "0" counts as liked. These flag checks sit outside the try, so a
        // null flag throws during binding.
        if (model.getLikestatus().equals("0")) {
            holder.list_date_comment_like_iv.setImageResource(R.drawable.ic_favorite);
        } else {
            holder.list_date_comment_like_iv.setImageResource(R.drawable.ic_favorite_red);
        }
        if (model.getNewsowner().equals("0")) {
            holder.list_data_comment_delete_rl.setVisibility(View.GONE);
        } else {
            holder.list_data_comment_delete_rl.setVisibility(View.VISIBLE);
        }
        if (model.getCommentstatus().equals("0")) {
            holder.list_data_comment_edit_rl.setVisibility(View.GONE);
        } else {
            holder.list_data_comment_edit_rl.setVisibility(View.VISIBLE);
        }
        holder.list_data_comment_like_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The requested state is the inverse of the current one: "1" when not liked, "0"
                // when liked. Neither the model nor the icon changes here; the row updates only on
                // a later rebind.
                if (model.getLikestatus().equals("0")) {
                    ((CommentsActivity) activity).commentsLikes(model.getCommentid(), "1");
                } else {
                    ((CommentsActivity) activity).commentsLikes(model.getCommentid(), "0");
                }

            }
        });
        holder.list_data_comment_edit_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CommentsActivity) activity).editComment(model.getNewsid(), model.getCommentid(), model.getUserID(), model.getDescription());
            }
        });
        holder.list_data_comment_delete_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CommentsActivity) activity).deleteCommentApiCall(model.getCommentid());
            }
        });

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up every view of list_data_comment once per holder, so binding does no findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView user, comment_tv, list_data_comment_like_tv;
        RelativeTimeTextView date_tv;
        ImageView row_comments_pic_iv, list_date_comment_like_iv;
        RelativeLayout list_data_comment_like_rl, list_data_comment_edit_rl, list_data_comment_delete_rl;


        ViewHolder(View itemView) {
            super(itemView);
            user = itemView.findViewById(R.id.list_data_comment_user_tv);
            date_tv = itemView.findViewById(R.id.list_data_comment_date_tv);
            comment_tv = itemView.findViewById(R.id.list_data_comment_comment_tv);
            row_comments_pic_iv = itemView.findViewById(R.id.row_comments_pic_iv);
            list_date_comment_like_iv = itemView.findViewById(R.id.list_date_comment_like_iv);
            list_data_comment_like_tv = itemView.findViewById(R.id.list_data_comment_like_tv);
            list_data_comment_like_rl = itemView.findViewById(R.id.list_data_comment_like_rl);
            list_data_comment_edit_rl = itemView.findViewById(R.id.list_data_comment_edit_rl);
            list_data_comment_delete_rl = itemView.findViewById(R.id.list_data_comment_delete_rl);
        }

    }
}
