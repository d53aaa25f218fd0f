/*
 * Carries one feed post as a set of string fields plus a list of banner images. No setter parses,
 * trims or checks its argument, so counts such as likes, viewcount and comments stay text, and a
 * caller that does arithmetic on them must parse them and allow for the "" default. The object is
 * mutable, and the banner list is shared by reference with whoever set or read it.
 */
package com.mv.manyamvoice.model;

import java.util.ArrayList;

/**
 * One news post of a feed. The strings start empty, so a field the reply leaves out still
 * compares safely.
 */
public class PostModel {

    private String uid = "";
    private String postdate = "";
    private String mandal = "";
    private String audio = "";
    private String state = "";
    private String expdate = "";
    private String image = "";
    /**
     * The view count is text, like the other counts in this class.
     */
    private String viewcount = "";
    private String likestatus = "";
    private String type = "";
    private String city = "";
    private String id = "";
    /**
     * The duration is stored as given; its unit and format are not checked here.
     */
    private String duration = "";
    private String username = "";
    private String title = "";
    private String category = "";
    private String description = "";
    /**
     * Text and not a number, so a like toggle must parse it, change it and store it back as a
     * string.
     */
    private String likes = "";
    private String categoryname = "";
    private String profile_pic = "";
    private String language = "";
    private String district = "";
    /**
     * media, mediaArray and imagesArray are raw strings; nothing in this class parses them into
     * bannerlist or keeps them in step with it.
     */
    private String media = "";
    private String comments = "";
    private String mediaArray = "";
    /**
     * Stored and returned as given; the class attaches no meaning to its value.
     */
    private String block_news = "";
    private String editedby = "";
    private String youtubeUrl = "";
    private String imagesArray = "";
    /**
     * Starts as an empty list, so a post with no images can be iterated without a null check.
     */
    private ArrayList<BannerModel> bannerlist = new ArrayList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPostdate() {
        return postdate;
    }

    public void setPostdate(String postdate) {
        this.postdate = postdate;
    }

    public void setMandal(String mandal) {
        this.mandal = mandal;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setExpdate(String expdate) {
        this.expdate = expdate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }

    public String getLikestatus() {
        return likestatus;
    }

    public void setLikestatus(String likestatus) {
        this.likestatus = likestatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getMediaArray() {
        return mediaArray;
    }

    public void setMediaArray(String mediaArray) {
        this.mediaArray = mediaArray;
    }

    public String getBlock_news() {
        return block_news;
    }

    public void setBlock_news(String block_news) {
        this.block_news = block_news;
    }

    public String getEditedby() {
        return editedby;
    }

    public void setEditedby(String editedby) {
        this.editedby = editedby;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public void setImagesArray(String imagesArray) {
        this.imagesArray = imagesArray;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this post.
     */
    public ArrayList<BannerModel> getBannerlist() {
        return bannerlist;
    }

    /**
     * Replaces the list by reference without copying; passing null removes the empty-list default.
     */
    public void setBannerlist(ArrayList<BannerModel> bannerlist) {
        this.bannerlist = bannerlist;
    }
}
