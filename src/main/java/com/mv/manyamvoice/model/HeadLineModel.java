package com.mv.manyamvoice.model;

/**
 * One headline of the ticker on the home screen.
 */
public class HeadLineModel {

    private String newsid = "";
    private String title = "";

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
