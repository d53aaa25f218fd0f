/*
 * Stand-in for the Multimager picker's picked image, which no registry serves here.
 * GalleryActivity returns a list of these as the "BUNDLE_LIST" extra.
 */
package com.vlk.multimager.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    /** Path of the image file on the device. */
    public String imagePath;

    public Image(String imagePath) {
        this.imagePath = imagePath;
    }

    protected Image(Parcel in) {
        imagePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
