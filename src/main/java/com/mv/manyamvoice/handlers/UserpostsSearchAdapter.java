/*
 * Lists user-search results in a RecyclerView, with one UserSearchModel per row. Each row shows a
 * circular profile photo, the name and an address built from district and city. Tapping a row
 * opens that user's posts screen, passing their id, a capitalised name and the photo URL.
 * onBindViewHolder loads images through the context field, which onCreateViewHolder sets, so at
 * least one holder must be created before any bind.
 */
package com.mv.manyamvoice.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.home.OtherUserNewsActivity;
import com.mv.manyamvoice.model.UserSearchModel;
import com.mv.manyamvoice.utils.AppMethods;

import java.util.List;

public class UserpostsSearchAdapter extends RecyclerView.Adapter<UserpostsSearchAdapter.ViewHolder> {

    private static final String TAG = "UserpostsSearchAdapter";
    /**
     * May be null: getItemCount then reports 0, and no row is bound.
     */
    private List<UserSearchModel> itemsData;
    /**
     * Used to start the other-user activity on tap.
     */
    Activity act;
    /**
     * Comes from the first inflated row and is overwritten on each onCreateViewHolder call. Glide
     * and the resource lookups in binding depend on it.
     */
    private Context context;

    public UserpostsSearchAdapter(List<UserSearchModel> itemsData, Activity act) {
        this.itemsData = itemsData;
        this.act = act;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        final View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_usersearch, viewGroup, false);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        context = itemLayoutView.getContext();
        return viewHolder;

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Loads the photo as a bitmap and crops it to the centre. The postbg1 drawable shows while
        // it loads. There is no separate error image.
        Glide.with(context)
                .load(itemsData.get(position).getProfile_pic())
                .asBitmap()
                .centerCrop()
                .placeholder(context.getResources().getDrawable(R.drawable.postbg1))
                .into(new BitmapImageViewTarget(viewHolder.item_usersearch_profilepic_iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Makes the photo circular before it is set, instead of showing the square
                        // bitmap.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        viewHolder.item_usersearch_profilepic_iv.setImageDrawable(circularBitmapDrawable);
                    }
                });
        viewHolder.item_usersearch_username_tv.setText(itemsData.get(position).getName());
        // The address uses whichever parts are non-empty: district "D" with city "" gives "D", ""
        // with "C" gives "C", and "D" with "C" gives "D, C". When both are empty, the first branch
        // sets "". The district name must not be null, because equals is called on it.
        if (itemsData.get(position).getDistrict_name().equals("")) {
            viewHolder.item_usersearch_address_tv.setText(itemsData.get(position).getCity_name());
        } else if ("".equals(itemsData.get(position).getCity_name())) {
            viewHolder.item_usersearch_address_tv.setText(itemsData.get(position).getDistrict_name());
        } else {
            viewHolder.item_usersearch_address_tv.setText(itemsData.get(position).getDistrict_name() + ", " + itemsData.get(position).getCity_name());
        }

        viewHolder.item_search_main_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The posts screen gets the user's id, their name passed through AutoCaptalWord,
                // and the raw profile-picture URL.
                Intent intent = new Intent(act, OtherUserNewsActivity.class);
                intent.putExtra("userID", itemsData.get(position).getId());
                intent.putExtra("userName", AppMethods.AutoCaptalWord(itemsData.get(position).getName()));
                intent.putExtra("userPic", itemsData.get(position).getProfile_pic());
                act.startActivity(intent);

            }
        });
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_usersearch_profilepic_iv;
        private TextView item_usersearch_username_tv;
        private TextView item_usersearch_address_tv;
        private LinearLayout item_search_main_ll;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            item_search_main_ll = itemLayoutView.findViewById(R.id.item_search_main_ll);
            item_usersearch_profilepic_iv = itemLayoutView.findViewById(R.id.item_usersearch_profilepic_iv);
            item_usersearch_username_tv = itemLayoutView.findViewById(R.id.item_usersearch_username_tv);
            item_usersearch_address_tv = itemLayoutView.findViewById(R.id.item_usersearch_address_tv);
        }
    }

    // Return the size of your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty, not as an error.
        return itemsData == null ? 0 : itemsData.size();
    }
}
