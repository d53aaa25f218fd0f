/*
 * Pages through headline models in a ViewPager, with one inflated text row per page. Each page
 * shows a symbol and the title, and switches to a bundled font when the title has any non-ASCII
 * character. Tapping a page opens the detail screen for that headline's news id. The object that
 * instantiateItem returns is the page view itself, which is what isViewFromObject and destroyItem
 * rely on.
 */
package com.mv.manyamvoice.handlers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mv.manyamvoice.R;
import com.mv.manyamvoice.home.IndividuvalPostDetails;
import com.mv.manyamvoice.model.HeadLineModel;

import java.util.ArrayList;

public class TextViewPagerAdapter extends PagerAdapter {

    private Activity activity;
    private ArrayList<HeadLineModel> arrayList;

    public TextViewPagerAdapter(Activity activity, ArrayList<HeadLineModel> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the page view returned by instantiateItem, so checking identity is
        // enough. The cast needs row_headline's root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new holder for each page. It is not stored on the view, so each page keeps only the
        // reference it uses here.
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.row_headline, container, false);


        holder.row_headline_sctv = viewLayout.findViewById(R.id.row_headline_sctv);
        // Titles that are not plain ASCII text (English words, digits, spaces, punctuation) get the
        // bundled font
        if (!isAlpha(arrayList.get(position).getTitle())) {
            // Builds the typeface from assets again on every page that needs it.
            Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/NATS.otf");
            holder.row_headline_sctv.setTypeface(myTypeface);
        }
        holder.row_headline_sctv.setText("\u2606"+" " + arrayList.get(position).getTitle());


        holder.row_headline_sctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, IndividuvalPostDetails.class);
                intent.putExtra("id", arrayList.get(position).getNewsid());
                // Extras are the news id and "back" set to "0", for the detail screen to read.
                intent.putExtra("back", "0");
                activity.startActivity(intent);
            }
        });
        ((ViewPager) container).addView(viewLayout);
        // Returning the view itself is what makes the identity check in isViewFromObject and the
        // cast in destroyItem work.
        return viewLayout;
    }

    /**
     * True only for a non-empty string made up entirely of ASCII characters; throws on a null title.
     */
    public  boolean isAlpha(String s) {
        return s.matches("\\p{ASCII}+");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    class ViewHolder {
        TextView row_headline_sctv;
    }
}
