/*
 * Three result callbacks, each giving a success flag and an error message; the users-data and
 * matching-data callbacks also carry a result object.
 */
package com.evdavel.locatphonetrackerphone.interfaces;

import com.evdavel.locatphonetrackerphone.models.LocationProviderModel;
import com.evdavel.locatphonetrackerphone.models.UsersData;

public interface MyCallback {

    void callbackusersdata(UsersData usersData, Boolean status, String ErrorMsg);
    void callbacksavedata(Boolean status, String ErrorMsg);
    void callbackmatchingdata(LocationProviderModel matchingDataModel, Boolean status, String ErrorMsg);

}
