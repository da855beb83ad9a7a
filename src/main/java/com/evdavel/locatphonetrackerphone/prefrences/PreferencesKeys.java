/*
 * Holds the string constants the app shares: preference keys and file names read by
 * AppPreferences, a few stored values, and pieces of Google Maps web API addresses.
 */
package com.evdavel.locatphonetrackerphone.prefrences;

public class PreferencesKeys {

    /**
     * Ends with the center query parameter, so the map centre is appended straight onto it.
     */
    public final static String GOOGLE_STATIC_MAP_URL = "https://maps.googleapis.com/maps/api/staticmap?center=";
    /**
     * A base address ending in a slash; PLACES_SEARCH_EXT_URL starts without one, so the two join
     * by plain concatenation.
     */
    public final static String GOOGLE_API_BASE_URL = "https://maps.googleapis.com/";
    public final static String PLACES_SEARCH_EXT_URL = "maps/api/place/search/json";
    /**
     * Keys for the current location; AppPreferences stores each coordinate as a decimal string.
     */
    public final static String LATITUDE = "LATITUDE";
    public final static String LONGITUDE = "LONGITUDE";
    /**
     * Destination keys, kept apart from the current pair and the previous pair PLATITUDE and
     * PLONGITUDE.
     */
    public final static String LATITUDE_DEST = "LATITUDE-dest";
    public final static String LONGITUDE_DEST = "LONGITUDE-dest";
    public final static String LOCATION_UPDATED = "location-updated";
    public final static String GPS_OFF = "gps-off";
    public final static String PLACE_TO_VIEW = "place-to-view";
    public final static String HOME_PLACE = "HOME_PLACE";
    public final static String WORK_HR = "WORK_HR";
    public final static String WORK_MIN = "WORK_MIN";
    public final static String HOME_HR = "HOME_HR";
    public final static String HOME_MIN = "HOME_MIN";
    public final static String HOME_STATUS = "HOME_STATUS";
    public final static String HOME_ADDED = "HOME_ADDED";
    public final static String OFFICE_ADDED = "OFFICE_ADDED";
    public final static String GYM_ADDED = "GYM_ADDED";
    public final static String WORK_STATUS = "WORK_STATUS";
    public final static String GYM_STATUS = "GYM_STATUS";
    public final static String GYM_HR = "GYM_HR";
    public final static String GYM_MIN = "GYM_MIN";
    public final static String ADMIN_ACcESS = "ADMIN_ACcESS";
    public final static String GYM_PLACE = "GYM_PLACE";
    public final static String OFFICE_PLACE = "OFFICE_PLACE";
    public final static String MY_SAVED_PLACES = "my-saved-places";
    public final static String RECENT_PLACES = "recent-places";
    /**
     * The string, not the constant name, is what sits in the preference file, so changing any
     * value here makes earlier saved data unreadable.
     */
    public final static String USER = "users";
    public final static String FRIENDS_LIST = "FRIENDS_LISTS";
    public final static String FRIEND_MODEL = "FRIEND_MODELS";
    public final static String PLATITUDE = "PLATITUDE";
    public final static String PLONGITUDE = "PLONGITUDE";
    public final static String CLICK_COUNTER = "CLICK_COUNTER";
    public final static String START_COUNTER = "START_COUNTER";
    public final static String MAP_TYPE = "MAP_TYPE";
    /**
     * NORMAL and SATELLITE are stored values for MAP_TYPE, not keys; NORMAL is its default.
     */
    public final static String NORMAL = "NORMAL";
    public final static String SATELLITE = "SATELLITE";
    /**
     * Names the preference file that holds the three anti-theft model keys below.
     */
    public final static String ANTITHEFT_PREF = "antiTheftSettingsPreferences";
    public final static String LOCKPHONE_MODEL = "lockPhone";
    public final static String RINGPHONE_MODEL = "ringPhone";
    public final static String GETPHONELOCATION_MODEL = "getPhoneLocation";
    public final static String ANTITHEFT_MODEL = "antiTheftModel";
    /**
     * BlackList names both a preference file and the key inside it; BlackListPref is a second
     * file, which holds PushNotification.
     */
    public final static String BlackList = "BlackList";
    public final static String BlackListPref = "BlackListPref";
    public final static String PushNotification = "PushNotification";
}
