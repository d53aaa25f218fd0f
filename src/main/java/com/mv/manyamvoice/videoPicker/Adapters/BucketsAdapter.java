/*
 * Binds two lists by position: the name list gives each row's label and the row count, and the
 * image list gives the source that Glide loads for the same row. Both lists are held as passed, so
 * the caller's later changes are read on the next bind.
 */
package com.mv.manyamvoice.videoPicker.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mv.manyamvoice.R;

import java.util.List;

/**
 * Grid of video folders: the folder name over a still of its newest video. Taps are handled by
 * the caller's touch listener.
 */
public class BucketsAdapter extends RecyclerView.Adapter<BucketsAdapter.MyViewHolder> {

    private List<String> bucketNames;
    private List<String> bitmapList;
    private Context context;

    /**
     * bitmapList needs at least as many entries as bucketNames. With 3 names and 2 images, binding
     * position 2 throws IndexOutOfBoundsException.
     */
    public BucketsAdapter(List<String> bucketNames, List<String> bitmapList, Context context) {
        this.bucketNames = bucketNames;
        this.bitmapList = bitmapList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bucket, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.row_bucket_tv.setText(bucketNames.get(position));
        // Glide replaces any earlier load into this image view, so a recycled row does not show
        // the previous folder's still. The placeholder shows until the load finishes.
        Glide.with(context).load(bitmapList.get(position)).centerCrop().placeholder(R.drawable.postbg1).into(holder.row_bucket_iv);
    }

    @Override
    public int getItemCount() {
        // The count comes from the names alone, which is why the image list must be at least as
        // long.
        return bucketNames.size();
    }

    /**
     * Looks up the two views once per inflated row, so binds only set their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView row_bucket_iv;
        TextView row_bucket_tv;

        public MyViewHolder(View view) {
            super(view);
            row_bucket_iv = view.findViewById(R.id.row_bucket_iv);
            row_bucket_tv = view.findViewById(R.id.row_bucket_tv);
        }
    }
}
