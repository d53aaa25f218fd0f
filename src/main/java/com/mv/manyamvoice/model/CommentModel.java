/*
 * Holds one comment of a post as plain strings, each starting as "" so an unset field is never
 * null. Besides its own id, text, date and like data, the comment carries the id of its post and
 * that post's owner, so code that has only the comment can still relate it to the post. Setters
 * store exactly what they are given, null included, with no parsing or checks.
 */
package com.mv.manyamvoice.model;

/**
 * One comment of a post.
 */
public class CommentModel {

    private String newsid = "";
    private String commentid = "";
    /**
     * Read back through getUserID; there is no getUid.
     */
    private String uid = "";
    private String username = "";
    private String description = "";
    /**
     * The date is kept as raw text, and nothing here parses or formats it.
     */
    private String cretaeddate = "";
    private String profile_pic = "";
    /**
     * The like count is text, so any arithmetic on it must parse it first, and "" must be handled
     * because that is the default.
     */
    private String likescount = "";
    private String likestatus = "";
    /**
     * Like likestatus, this is a text flag stored as given, with no fixed set of values enforced
     * here.
     */
    private String commentstatus = "";
    private String newsowner = "";

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCretaeddate() {
        return cretaeddate;
    }

    public void setCretaeddate(String cretaeddate) {
        this.cretaeddate = cretaeddate;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getLikescount() {
        return likescount;
    }

    public void setLikescount(String likescount) {
        this.likescount = likescount;
    }

    public String getLikestatus() {
        return likestatus;
    }

    public void setLikestatus(String likestatus) {
        this.likestatus = likestatus;
    }

    public String getCommentstatus() {
        return commentstatus;
    }

    public void setCommentstatus(String commentstatus) {
        this.commentstatus = commentstatus;
    }

    public String getNewsowner() {
        return newsowner;
    }

    public void setNewsowner(String newsowner) {
        this.newsowner = newsowner;
    }

    /**
     * The id of the user who wrote the comment, as set by setUid.
     */
    public String getUserID() {
        return uid;
    }
}
