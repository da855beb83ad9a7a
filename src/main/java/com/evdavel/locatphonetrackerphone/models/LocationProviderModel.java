package com.evdavel.locatphonetrackerphone.models;

/**
 * What a number lookup found: location (country), network provider, owner's name and coordinates.
 */
public class LocationProviderModel {
    private String location;
    private String provider;
    private String name;
    /**
     * Boxed Doubles, so a lookup without coordinates leaves them null. Unboxing a null into a
     * double throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
