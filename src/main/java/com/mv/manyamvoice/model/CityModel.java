package com.mv.manyamvoice.model;

/**
 * One row of the village spinner of the post screens; the id and name use the state_* names.
 */
public class CityModel {

    private String state_id = "";
    private String state_name = "";

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }
}
