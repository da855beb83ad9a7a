/*
 * Holds an app key and an app secret as shared string constants.
 */
package com.evdavel.locatphonetrackerphone.utils;

public class KinveyConstants {
    public static final String APP_KEY = "YOUR_KINVEY_APP_KEY";
    public static final String APP_SECRET = "YOUR_KINVEY_APP_SECRET";
}
