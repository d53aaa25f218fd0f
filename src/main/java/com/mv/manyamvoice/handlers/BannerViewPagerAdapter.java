/*
 * Pages banner images in a ViewPager, one inflated row_banner layout per page, with each image
 * loaded by Glide from its model's banner image. A tap on any page opens IndividuvalPostDetails
 * with the single id given to the constructor, so every banner leads to the same post.
 * instantiateItem returns the inflated root view as the page key. isViewFromObject and destroyItem
 * cast that key to RelativeLayout, so row_banner's root has to be one.
 */
package com.mv.manyamvoice.handlers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.home.IndividuvalPostDetails;
import com.mv.manyamvoice.model.BannerModel;

import java.util.ArrayList;

public class BannerViewPagerAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<BannerModel> arrayList;
    DisplayMetrics dm;
    String id;

    public BannerViewPagerAdapter(Activity activity, ArrayList<BannerModel> arrayList,String id) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.id=id;
    }

    @Override
    public int getCount() {
        // The list is held by reference; after changing it, the caller must call
        // notifyDataSetChanged, as PagerAdapter requires.
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's view is also its key object, so identity comparison is enough.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewHolder holder = new ViewHolder();

        dm = activity.getResources().getDisplayMetrics();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.row_banner, container,
                false);
        holder.row_banner_iv = viewLayout.findViewById(R.id.row_banner_iv);
        Log.e("instantiateItem", "instantiateItem: " + arrayList.get(position).getBannerImage());
        // The same drawable serves as both placeholder and error image, so a failed load looks
        // like a pending one.
        Glide.with(activity)
                .load(arrayList.get(position).getBannerImage())
                .placeholder(R.drawable.postbg1)
                .error(R.drawable.postbg1)
                .into(holder.row_banner_iv);

        holder.row_banner_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,IndividuvalPostDetails.class);
                // The id comes from the constructor rather than from arrayList.get(position);
                // every page sends the same value.
                intent.putExtra("id",id);
                intent.putExtra("back","0");
                activity.startActivity(intent);
            }
        });

        ((ViewPager) container).addView(viewLayout);
        // Returning the view makes it the key passed to isViewFromObject and destroyItem.
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    /**
     * A new holder is created for each page and is not reused, since pages are not recycled
     * through it.
     */
    class ViewHolder {
        ImageView row_banner_iv;
    }
}
