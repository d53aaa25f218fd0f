/*
 * Holds one user from a search reply: identity, phone numbers, device details, language and the
 * user's place at four levels, each level as both a code and a name. All fields start as "" and
 * setters store their arguments unchanged, so a code and its matching name stay consistent only if
 * the caller sets both.
 */
package com.mv.manyamvoice.model;

/**
 * One user of the user search results.
 */
public class UserSearchModel {

    private String id = "";
    private String name = "";
    /**
     * Three separate phone fields, each set on its own; nothing here merges them or picks one as
     * primary.
     */
    private String phonenumber = "";
    private String phone1 = "";
    private String phone2 = "";
    private String terms = "";
    private String devicetype = "";
    private String deviceid = "";
    /**
     * Place codes are independent of the *_name fields below; a change to one does not update the
     * other.
     */
    private String city_code = "";
    private String state_code = "";
    private String mandal_code = "";
    private String district_code = "";
    private String language = "";
    /**
     * Display names for the place levels, set separately from the codes above.
     */
    private String state_name = "";
    private String district_name = "";
    private String mandal_name = "";
    private String city_name = "";
    /**
     * "" when the reply had no picture, since that is the default; a caller loading it should
     * handle the empty value.
     */
    private String profile_pic = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public void setState_code(String state_code) {
        this.state_code = state_code;
    }

    public void setMandal_code(String mandal_code) {
        this.mandal_code = mandal_code;
    }

    public void setDistrict_code(String district_code) {
        this.district_code = district_code;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public void setMandal_name(String mandal_name) {
        this.mandal_name = mandal_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }
}
