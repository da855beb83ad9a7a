/*
 * Callback that hands back a PlacesResult together with a boolean status flag.
 */
package com.evdavel.locatphonetrackerphone.utils;

import com.evdavel.locatphonetrackerphone.models.PlacesResult;

public interface OnGetAddress {
    void onGetLocation(PlacesResult placesLocation, boolean status);
}
