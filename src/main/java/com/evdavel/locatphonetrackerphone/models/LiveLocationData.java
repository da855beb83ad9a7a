package com.evdavel.locatphonetrackerphone.models;

/**
 * A live location as stored under Members/<id>/location in the realtime database.
 */
public class LiveLocationData {
    /**
     * Primitive doubles default to 0.0, so an unset coordinate looks the same as a real zero.
     */
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
