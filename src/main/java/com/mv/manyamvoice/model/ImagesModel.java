/*
 * Holds one image of a post and writes it to a Parcel so that a list of images can go through an
 * Intent. The three strings are written and read in one fixed order, and the Parcel constructor
 * and CREATOR rebuild the object on the receiving side.
 */
package com.mv.manyamvoice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a post (id, URL and status). Parcelable, because the list is passed to the update
 * screen in an Intent.
 */
public class ImagesModel implements Parcelable {

    private String image_id = "";
    private String image = "";
    private String status = "";

    public ImagesModel() {
    }

    /**
     * Must read the fields in the order writeToParcel writes them (image_id, image, status); a
     * change to one order without the other swaps the values.
     */
    protected ImagesModel(Parcel in) {
        image_id = in.readString();
        image = in.readString();
        status = in.readString();
    }

    /**
     * Android finds this static field by name when it unparcels; newArray only sizes an empty
     * array.
     */
    public static final Creator<ImagesModel> CREATOR = new Creator<ImagesModel>() {
        @Override
        public ImagesModel createFromParcel(Parcel in) {
            return new ImagesModel(in);
        }

        @Override
        public ImagesModel[] newArray(int size) {
            return new ImagesModel[size];
        }
    };

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image_id);
        dest.writeString(image);
        dest.writeString(status);
    }
}
