/*
 * Binds the image list and the selected-flag list by position. Each row loads its still with Glide
 * and shows or hides the check overlay from the flag. The row count comes from the image list, so
 * the flag list must be at least as long. The caller changes flags in place and notifies the
 * adapter to redraw.
 */
package com.mv.manyamvoice.videoPicker.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mv.manyamvoice.R;

import java.util.List;

/**
 * Grid of the videos of one folder. The selected flags are the caller's list, read on every
 * bind; a selected video is covered with a check mark.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MyViewHolder> {

    private List<String> bitmapList;
    private List<Boolean> selected;
    private Context context;

    /**
     * The flag list is kept by reference, not copied. With 5 images and 4 flags, binding position
     * 4 throws IndexOutOfBoundsException.
     */
    public MediaAdapter(List<String> bitmapList, List<Boolean> selected, Context context) {
        this.bitmapList = bitmapList;
        this.selected = selected;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_media, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Glide.with(context).load(bitmapList.get(position)).centerCrop().placeholder(R.drawable.postbg1).into(holder.row_media_iv);
        // Sets visibility both ways on every bind because recycled holders keep the last row's
        // state. Otherwise a reused row could show a stale check mark.
        holder.row_media_selected_rl.setVisibility(selected.get(position) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // Counts images only, so every image position must have a flag.
        return bitmapList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView row_media_iv;
        /**
         * Only its visibility is changed, so a plain View is enough.
         */
        View row_media_selected_rl;

        public MyViewHolder(View view) {
            super(view);
            row_media_iv = view.findViewById(R.id.row_media_iv);
            row_media_selected_rl = view.findViewById(R.id.row_media_selected_rl);
        }
    }
}
