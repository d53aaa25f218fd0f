/*
 * Holds one category's id and name as strings that start empty, so a field that was never set
 * reads as "" and not null.
 */
package com.mv.manyamvoice.model;

/**
 * One news category: its id and name.
 */
public class CategoriesModel {

    private String catID = "";
    private String catName = "";

    public String getCatID() {
        return catID;
    }

    public void setCatID(String catID) {
        this.catID = catID;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
