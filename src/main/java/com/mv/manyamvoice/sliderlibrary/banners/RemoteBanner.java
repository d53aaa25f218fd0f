package com.mv.manyamvoice.sliderlibrary.banners;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Banner loaded from a URL. No caller gives it a placeholder or error drawable, so both stay null.
 */
public class RemoteBanner extends Banner {

    private String url;
    private Drawable placeHolder;
    private Drawable errorDrawable;

    public RemoteBanner(String url) {
        this.url = url;
    }

    protected RemoteBanner(Parcel in) {
        super(in);
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public Drawable getPlaceHolder() {
        return placeHolder;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<RemoteBanner> CREATOR = new Parcelable.Creator<RemoteBanner>() {
        @Override
        public RemoteBanner createFromParcel(Parcel in) {
            return new RemoteBanner(in);
        }

        @Override
        public RemoteBanner[] newArray(int size) {
            return new RemoteBanner[size];
        }
    };
}
