package com.mv.manyamvoice.model;

/**
 * One image URL of a post's media list.
 */
public class BannerModel {

    private String bannerImage = "";

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }
}
