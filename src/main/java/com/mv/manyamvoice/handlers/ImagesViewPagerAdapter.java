/*
 * Shows the images of a post as pages of a ViewPager, one page for each ImagesModel in the list.
 * Each page inflates row_banner, loads the image URL with Glide over the postbg1 placeholder and
 * opens the full-screen image dialog at its own index when tapped. The page view itself is the key
 * that instantiateItem returns, so isViewFromObject and destroyItem work on that same object. The
 * list is kept by reference, and getCount reads its size on every call.
 */
package com.mv.manyamvoice.handlers;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.home.IndividuvalPostDetails;
import com.mv.manyamvoice.model.ImagesModel;

import java.util.ArrayList;

/**
 * Pager of the post images on the details screen. A tap on a page opens the full-screen image
 * dialog of IndividuvalPostDetails at that page.
 */
public class ImagesViewPagerAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<ImagesModel> arrayList;

    public ImagesViewPagerAdapter(Activity activity, ArrayList<ImagesModel> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the inflated page, so a plain identity check matches it; the cast
        // requires the root of row_banner to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false so that addView below adds it only once.
        View viewLayout = inflater.inflate(R.layout.row_banner, container, false);
        holder.row_banner_iv = viewLayout.findViewById(R.id.row_banner_iv);
        Glide.with(activity)
                .load(arrayList.get(position).getImage())
                .placeholder(R.drawable.postbg1)
                .into(holder.row_banner_iv);

        holder.row_banner_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured for each page, so a tap on the third page calls
                // imageAlert(2); under any other host activity the tap does nothing.
                if (activity instanceof IndividuvalPostDetails) {
                    ((IndividuvalPostDetails) activity).imageAlert(position);
                }
            }
        });

        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    class ViewHolder {
        ImageView row_banner_iv;
    }
}
