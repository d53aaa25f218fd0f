/*
 * Shows a list of comments kept as maps, setting only the username, the created date as
 * elapsed-time text, and the description. It inflates the same list_data_comment layout as
 * CommentAdapter. The like, edit and delete views get no listeners and no visibility changes, so
 * they keep their XML defaults.
 */
package com.mv.manyamvoice.handlers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mv.manyamvoice.R;
import com.mv.manyamvoice.utils.AppMethods;

import java.util.ArrayList;
import java.util.HashMap;

 public class  CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {

    /**
     * The list is the caller's own instance; after changing it, the caller must call the adapter's
     * notify methods.
     */
    private ArrayList<HashMap<String, Object>> list;
    Context context;
    public CommentsAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        this.list = list;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row root's XML layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_data_comment, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A missing key makes toString throw NullPointerException, which is caught here. The
        // remaining text fields of that row are not set and keep a recycled holder's previous
        // values.
        try {
            holder.user.setText(list.get(position).get("username").toString());
            // The key must be spelled "cretaeddate" to match the map; DateToAgoFormat turns that
            // date string into elapsed-time text.
            holder.date_tv.setText(AppMethods.DateToAgoFormat(list.get(position).get("cretaeddate").toString()));
            holder.comment_tv.setText(list.get(position).get("description").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView user,date_tv,comment_tv;
        /**
         * The edit and delete ids are RelativeLayouts in list_data_comment, as in CommentAdapter.
         */
        public RelativeLayout list_data_comment_edit_rl, list_data_comment_delete_rl;
        public MyViewHolder(View itemView) {
            super(itemView);
            user = itemView.findViewById(R.id.list_data_comment_user_tv);
            date_tv = itemView.findViewById(R.id.list_data_comment_date_tv);
            comment_tv = itemView.findViewById(R.id.list_data_comment_comment_tv);
            list_data_comment_edit_rl = itemView.findViewById(R.id.list_data_comment_edit_rl);
            list_data_comment_delete_rl = itemView.findViewById(R.id.list_data_comment_delete_rl);
        }
    }
}
