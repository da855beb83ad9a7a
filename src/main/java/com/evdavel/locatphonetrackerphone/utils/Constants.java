package com.evdavel.locatphonetrackerphone.utils;

/**
 * Shared keys, tags, place types and numeric IDs. Several strings act as keys, so changing one
 * value affects every sender and reader that uses it.
 */
public class Constants {
    public static final String PLACES_Name = "PLACES_Name";
    public static final String PLACES_TAG = "PLACES_TAG";
    public static final String Police = "police";
    public static final String HELP = "help";
    public static final String SETTINGS = "settings";
    public static final String NO_INTERNET = "No Internet";
    public static final String STATUS_CODE_OK = "OK";
    public static final String AddPlace = "AddPlace";
    public static final String Navigation = "Navigation";
    public static final String CALL_LOGS = "callLogs";
    public static final String SEARCH_NUMBER = "SEARCH_NUMBER";
    public static final String BLOCKSETTINGS = "BLOCKSETTINGS";
    public static final String CONTACTS = "contacts";
    public static final String SEND_SMS = "sendSMS";
    public static final String CallBlocker = "CallBlocker";
    public static final String RECEIVED_BLOCKED_CALLS = "RECEIVED_BLOCKED_CALLS";
    public static final String PhoneSecurity = "PhoneSecurity";
    /**
     * The radius is kept as a string so it can go straight into a request URL. Its unit is set by
     * whatever consumes it.
     */
    public static final String RADIUS_NEARBY_LOCATION = "10000";
    public static final String Activity_selectNearby = "Activity_selectNearby";
    public static final String SearchAddress = "SearchAddress";
    public static final String SavedPlaces = "SavedPlaces";
    /**
     * Dialog and notification IDs need to stay unique within their own scope. Reusing a value
     * makes one dialog or notification replace another.
     */
    public static final int TIME_DIALOG_ID = 999;
    public static final String LIVE_FRIEND_LOCATION = "LIVE_FRIEND_LOCATION";
    public static final String FOCUS_TO_LOCATION = "FOCUS_TO_LOCATION";
    public static final String FRIENDS_TRACKING = "FRIENDS_TRACKING";
    public static final String MYLOCATION = "mylocation";
    public static final String Alerts = "Alerts";
    public static final String FINISH = "FINISH";
    public static final String TRACKING = "Tracking started";
    public static final String WORK = "WORK";
    public static final String HOME = "HOME";
    /**
     * The placeholder value has to be replaced with a real key before any Places request can
     * succeed.
     */
    public static final  String GOOGLE_PLACE_SERVER_API_KEY = "YOUR_GOOGLE_PLACES_API_KEY";
    public static final int LIVE_LOCATION_SHARING_NOTIFICATION_ID = 123;
    /**
     * A 0.0/0.0 pair is also what CallLogs stores for contacts without an address, so this default
     * cannot be told apart from "no location".
     */
    public static final double DEFAULT_LAT = 0.0;
    public static final double DEFAULT_LON = 0.0;
    public static final String GETPHONE_LOCATION = "GETPHONE_LOCATION";
    public static final String LIVE_LOCATION = "LIVE_LOCATION";
    public static final String REQUEST_EXACT_LOCATION = "exactlocation";
    public static final String SHARE_WITH_OTHERS = "sharewithothers";
    public static final String PRIVACY_POLICY = "PRIVACY_POLICY";
    public static final String Church = "church";
    public static final String Pharmacy = "pharmacy";
    public static final String Book_store = "book_store";
    public static final String Salon = "beauty_salon";
    public static final String BANK = "bank";
    public static final String School = "school";
    public static final String Parking = "parking";
    public static final String Mosque = "mosque";
    public static final String Restaurant = "restaurant";
    public static final String Movie_theater = "movie_theater";
    public static final String Airport = "airport";
    public static final String Park = "park";
    public static final String ATM = "atm";
    public static final String Hindu_temple = "hindu_temple";
    /**
     * GYM is a tag, while Gym_value is the lower-case place type. The two are not interchangeable.
     */
    public static final String GYM = "GYM";
    public static final String Gas_station = "gas_station";
    public static final String Gym_value = "gym";
    public static final String Hospital = "hospital";
    public static final String Bus_Station = "bus_station";
    public static final String University = "university";
    public static final String Shopping_mall = "shopping_mall";
    public static final String PHONE_TRACKIN = "PHONE_TRACKIN";
    public static final int OFFLINE_LOCATION_SHARING_NOTIFICATION_ID = 321;

    public static final String PLACES_TITLE = "places_title";
    public static final String PLACES_TYPE = "places_type";
    public static final String PLACES_RESULT = "places_result";
}
