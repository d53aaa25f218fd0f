/*
 * Shows the image slots of a post being added or edited, in a RecyclerView. A row whose image path
 * is empty becomes an add tile; any other row shows a thumbnail with a close button. The type
 * string picks the host: "1" casts the activity to AddPostActivity, and any other value casts it
 * to UpdatePostActivity. The adapter calls back into that host to open the camera/gallery dialog,
 * to hide the list, and to delete a stored image. The list is the caller's own instance, and
 * removing an image here removes it from that list.
 */
package com.mv.manyamvoice.handlers;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.home.AddPostActivity;
import com.mv.manyamvoice.home.UpdatePostActivity;
import com.mv.manyamvoice.model.AddNewsModel;
import com.mv.manyamvoice.utils.AppMethods;

import java.util.ArrayList;

public class AddNewsAdapter extends RecyclerView.Adapter<AddNewsAdapter.ViewHolder> {
    private final static String TAG = AddNewsAdapter.class.getSimpleName();
    ArrayList<AddNewsModel> arrayList;
    String type;

    /**
     * activity must be an AddPostActivity when type is "1" and an UpdatePostActivity otherwise, or
     * the casts in the click handlers throw ClassCastException.
     */
    public AddNewsAdapter(Activity activity, ArrayList<AddNewsModel> arrayList, String type) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.type = type;
    }

    Activity activity;

    @Override
    public AddNewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_add_news, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // model and position are captured at bind time and used later by the close listener.
        final AddNewsModel model = arrayList.get(position);
        Log.e(TAG, "onBindViewHolder: " + model.getImagePath());
        Glide.with(activity)
                .load(model.getImagePath())
                .placeholder(R.drawable.postbg1)
                .into(holder.row_add_news_iv);

        holder.row_add_news_close_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only images whose status is "1" can be removed; any other status shows the
                // cannot-delete toast and leaves the list unchanged.
                if (model.getStatus().equals("1")) {
                    holder.row_add_news_rl.setVisibility(View.VISIBLE);
                    holder.row_add_news_image_show_rl.setVisibility(View.GONE);
                    // position is the bind-time value. notifyItemRangeChanged rebinds the rows
                    // from there on, so their listeners capture positions that are shifted down by
                    // one after the removal.
                    arrayList.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, arrayList.size());
                    // Once a single row is left, the host's listGone is called.
                    if (arrayList.size() == 1) {
                        if (type.equals("1"))
                            ((AddPostActivity) activity).listGone();
                        else
                            ((UpdatePostActivity) activity).listGone();
                    }
                    // An id other than "" or the text "null" is passed to
                    // UpdatePostActivity.deleteImage. The catch absorbs the ClassCastException
                    // when the host is an AddPostActivity, and a NullPointerException when the id
                    // is null.
                    try {
                        if (!model.getId().equals("null") && !model.getId().equals(""))
                            ((UpdatePostActivity) activity).deleteImage(model.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppMethods.showToast(activity, activity.getString(R.string.cant_delete));
                }
            }
        });
        // Both branches set all three views, so a recycled holder never keeps the state of its
        // previous row.
        if (arrayList.get(position).getImagePath().equals("")) {
            holder.row_add_news_rl.setVisibility(View.VISIBLE);
            holder.row_add_news_image_show_rl.setVisibility(View.GONE);
            holder.row_add_news_close_rl.setVisibility(View.GONE);
        } else {
            holder.row_add_news_rl.setVisibility(View.GONE);
            holder.row_add_news_image_show_rl.setVisibility(View.VISIBLE);
            holder.row_add_news_close_rl.setVisibility(View.VISIBLE);
        }
        Log.e(TAG, "onBindViewHolder: " + arrayList.size());
        // listGone also runs on every bind while the list has exactly one row, not only after a
        // removal.
        if (arrayList.size() == 1) {
            if (type.equals("1"))
                ((AddPostActivity) activity).listGone();
            else
                ((UpdatePostActivity) activity).listGone();

        }
        // With seven or more rows the add view is hidden on every row. For example, at seven rows
        // a row with an empty image path shows neither the add view nor a thumbnail.
        if (arrayList.size() >= 7) {
            Log.e(TAG, "onBindViewHolder: ------------------------");
            holder.row_add_news_rl.setVisibility(View.GONE);
        }


        // The add view opens the host's camera/gallery dialog; the host is chosen by type as in
        // the close handler.
        holder.row_add_news_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("1"))
                    ((AddPostActivity) activity).camGalleryDialog();
                else
                    ((UpdatePostActivity) activity).camGalleryDialog();
            }
        });

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout row_add_news_rl, row_add_news_close_rl, row_add_news_image_show_rl;
        LinearLayout row_add_news_ll;
        ImageView row_add_news_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            row_add_news_rl = itemView.findViewById(R.id.row_add_news_rl);
            row_add_news_image_show_rl = itemView.findViewById(R.id.row_add_news_image_show_rl);
            row_add_news_close_rl = itemView.findViewById(R.id.row_add_news_close_rl);
            row_add_news_ll = itemView.findViewById(R.id.row_add_news_ll);
            row_add_news_iv = itemView.findViewById(R.id.row_add_news_iv);
        }
    }


}
