/*
 * Callback contract that receives either a PlacesList result or an error message.
 */
package com.evdavel.locatphonetrackerphone.repository;

import com.evdavel.locatphonetrackerphone.models.PlacesList;

public interface IPlacesDataHandler {
    void onPlacesResponse(PlacesList placesList);

    void onError(String message);
}
