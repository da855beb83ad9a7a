/*
 * Holds the query parameter names for the Google Places search request; IRestClient takes its
 * @Query keys from the GooglePlaces constants.
 */
package com.evdavel.locatphonetrackerphone.rest;

public class Fields{

public static final class GooglePlaces{
    public static final String LOCATION = "location";
    public static final String NEXT_PAGE_TOKEN = "pagetoken";
    public static final String RADIUS = "radius";
    public static final String TYPE = "type";
    public static final String KEY = "key";
}
}
