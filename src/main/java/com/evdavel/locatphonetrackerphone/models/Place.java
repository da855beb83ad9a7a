/*
 * Plain public fields, so a place's coordinates are read through geometry.location.lat and
 * geometry.location.lng.
 */
package com.evdavel.locatphonetrackerphone.models;

public class Place {
    public String id;
    public Geometry geometry;
    public String name;
    public String vicinity;

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}
