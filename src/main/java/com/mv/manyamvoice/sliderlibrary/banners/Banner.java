/*
 * Base for one page of a slider: it holds the page's position, its image scale type and its click
 * and touch listeners. Subclasses supply the content and the Parcelable CREATOR, and build on the
 * parcel layout that this class writes first.
 */
package com.mv.manyamvoice.sliderlibrary.banners;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.mv.manyamvoice.sliderlibrary.events.OnBannerClickListener;

/**
 * One page of a BannerSlider. Only the position and the scale type travel in a parcel; the
 * listeners are lost when a page is rebuilt from saved state.
 */
public abstract class Banner implements Parcelable {

    private int position;
    /**
     * CENTER_CROP until setScaleType is called, and also for a page that was never parcelled.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private OnBannerClickListener onBannerClickListener;
    private View.OnTouchListener onTouchListener;

    protected Banner() {
    }

    /**
     * Reads position and then the scale type, in the order writeToParcel writes them; a subclass
     * must call this first and then read its own fields.
     */
    protected Banner(Parcel in) {
        position = in.readInt();
        // The scale type travels as its ordinal and is turned back into a constant by indexing
        // ScaleType.values().
        scaleType = ImageView.ScaleType.values()[in.readInt()];
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public OnBannerClickListener getOnBannerClickListener() {
        return onBannerClickListener;
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    public View.OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        // scaleType must not be null here, because ordinal() is called on it; a subclass writes
        // its own data after this call.
        dest.writeInt(scaleType.ordinal());
    }
}
