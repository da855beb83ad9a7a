package com.evdavel.locatphonetrackerphone.models;

/**
 * A location received from a number, with the coordinates kept as the text DatabaseHandler stores.
 */
public class LocationDataModel {
    private String number;
    /**
     * Kept as text. FriendTrackingScreen parses these with Double.parseDouble, so they must hold a
     * plain decimal such as "-33.87".
     */
    private String latitude;
    private String longitude;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
