package com.evdavel.locatphonetrackerphone.models;

import com.google.gson.annotations.SerializedName;
import com.kinvey.java.model.KinveyMetaData;

/**
 * A user record in the backend's "UsersData" collection. The JSON keys "Phone", "_id" and "_acl"
 * are the ones the queries in CustomCallback filter on. Coordinates are kept as text.
 */
public class UsersData {
    /**
     * gson maps the JSON key _id onto id. There is no setter, so this value only comes from
     * deserialised JSON.
     */
    @SerializedName("_id")
    private String id;
    /**
     * Filled from the backend's _acl key. Like id, it has a getter only.
     */
    @SerializedName("_acl")
    private KinveyMetaData.AccessControlList acl;
    private String first_name;
    private String last_name;
    private String country_code;
    private String country_name;
    private String email;
    /**
     * The JSON key is "Phone" with a capital P. The queries in CustomCallback filter on that key,
     * so the annotation must keep it.
     */
    @SerializedName("Phone")
    private String phone;
    /**
     * The coordinates are text as the backend stores them. Callers must parse them before using
     * them as numbers.
     */
    private String current_lat;
    private String current_long;
    private String simoperator_name;
    private String loc_info;
    /**
     * A primitive, so a record without this key deserialises to false. Its getter is getIscontact,
     * not isIscontact.
     */
    private boolean iscontact;

    public String getId() {
        return id;
    }

    public KinveyMetaData.AccessControlList getAcl() {
        return acl;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCurrent_lat() {
        return current_lat;
    }

    public void setCurrent_lat(String current_lat) {
        this.current_lat = current_lat;
    }

    public String getCurrent_long() {
        return current_long;
    }

    public void setCurrent_long(String current_long) {
        this.current_long = current_long;
    }

    public String getSimoperator_name() {
        return simoperator_name;
    }

    public void setSimoperator_name(String simoperator_name) {
        this.simoperator_name = simoperator_name;
    }

    public String getLoc_info() {
        return loc_info;
    }

    public void setLoc_info(String loc_info) {
        this.loc_info = loc_info;
    }

    public boolean getIscontact() {
        return iscontact;
    }

    public void setIscontact(boolean iscontact) {
        this.iscontact = iscontact;
    }
}
