package com.evdavel.locatphonetrackerphone.rest;

import com.evdavel.locatphonetrackerphone.models.PlacesList;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface IRestClient {

/*
 * Retrofit get annotation with our URL
 * And our method that will return us details of location
 */
@GET("maps/api/place/search/json")
Call<PlacesList> getNearbyPlaces(@Query(Fields.GooglePlaces.LOCATION) String location, @Query(Fields.GooglePlaces.RADIUS) String radius,
                                 @Query(Fields.GooglePlaces.KEY) String key, @Query(Fields.GooglePlaces.NEXT_PAGE_TOKEN) String pagetoken);

}
