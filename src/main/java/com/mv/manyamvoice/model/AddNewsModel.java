package com.mv.manyamvoice.model;

/**
 * One image row of the add and update post screens. status "1" marks an image that can be
 * removed; the trailing placeholder row has an empty path and status.
 */
public class AddNewsModel {

    private String imagePath = "";
    private String id = "";
    private String status = "";

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
