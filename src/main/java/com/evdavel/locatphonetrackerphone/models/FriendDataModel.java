/*
 * Pairs a user's details with a live location object; both stay null until set.
 */
package com.evdavel.locatphonetrackerphone.models;

public class FriendDataModel {
    UserDataModel details;
    LiveLocationData location;


    public UserDataModel getDetails() {
        return details;
    }

    public void setDetails(UserDataModel details) {
        this.details = details;
    }

    public LiveLocationData getLocation() {
        return location;
    }

    public void setLocation(LiveLocationData location) {
        this.location = location;
    }
}
