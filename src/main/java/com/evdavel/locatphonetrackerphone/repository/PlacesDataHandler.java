/*
 * Implements IPlacesDataHandler with empty bodies: both callbacks ignore their arguments and do
 * nothing.
 */
package com.evdavel.locatphonetrackerphone.repository;

import com.evdavel.locatphonetrackerphone.models.PlacesList;

public class PlacesDataHandler implements IPlacesDataHandler {
    @Override
    public void onPlacesResponse(PlacesList placesList) {
    }

    @Override
    public void onError(String message) {
    }
}
