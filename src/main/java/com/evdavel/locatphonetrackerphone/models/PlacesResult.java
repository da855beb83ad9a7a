package com.evdavel.locatphonetrackerphone.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A searched place: its address and coordinates. Parcelable so it can travel in an intent extra.
 */
public class PlacesResult implements Parcelable {
    private String address;
    private double latitude;
    private double longitude;

    public PlacesResult(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: address, latitude, longitude. If
     * one order changes without the other, the values are mixed up or misread.
     */
    protected PlacesResult(Parcel in) {
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<PlacesResult> CREATOR = new Creator<PlacesResult>() {
        @Override
        public PlacesResult createFromParcel(Parcel in) {
            return new PlacesResult(in);
        }

        @Override
        public PlacesResult[] newArray(int size) {
            return new PlacesResult[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
