/*
 * Persists app settings and small data models to Android SharedPreferences through static helpers.
 * Each helper takes a Context and opens the preference file itself, so the class holds no state of
 * its own. Most values live in the default preference file, while the friend model, anti-theft
 * models, black list and push flag each go to a named file, so reading a key from the wrong file
 * gives its default. Objects and lists are stored as Gson JSON strings, and coordinates as decimal
 * strings read back with Double.parseDouble. The friends and recent-places helpers read the stored
 * list, drop a duplicate, trim it and write it back with the new item first.
 */
package com.evdavel.locatphonetrackerphone.prefrences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdavel.locatphonetrackerphone.models.BlackListArray;
import com.evdavel.locatphonetrackerphone.models.FriendDataModel;
import com.evdavel.locatphonetrackerphone.models.GetPhoneLocationModel;
import com.evdavel.locatphonetrackerphone.models.LockPhoneModel;
import com.evdavel.locatphonetrackerphone.models.Place;
import com.evdavel.locatphonetrackerphone.models.RingPhoneModel;
import com.evdavel.locatphonetrackerphone.models.UserDataModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

import static com.evdavel.locatphonetrackerphone.prefrences.PreferencesKeys.*;

public class AppPreferences {

    /**
     * Serializes the whole user to JSON under USER; commit blocks until the write is done, unlike
     * the apply used by most setters here.
     */
    public static void saveUserData(Context context, UserDataModel user) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(USER, new Gson().toJson(user));
        ed.commit();
    }

    public static boolean isShowPOPUP_TrackMe(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so the popup counts as shown until setShowPOPUP_TrackMe stores false.
        return sp.getBoolean("isShowPOPUP_TrackMe", true);
    }

    public static void setShowPOPUP_TrackMe(Context context, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("isShowPOPUP_TrackMe", value);
        ed.apply();
    }

    public static boolean isShowRateUsLayout(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true until saveNeverShowRateUsLayout stores false; this key is separate from
        // the one isShowRateUs reads.
        return sp.getBoolean("isShowRateUsLayout", true);
    }

    public static void saveNeverShowRateUsLayout(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("isShowRateUsLayout", false);
        ed.apply();
    }

    public static UserDataModel getUser(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String stringUser = sp.getString(USER, "");
        UserDataModel user;
        // A missing or blank value yields a fresh UserDataModel instead of null, so callers get an
        // object on first run.
        if (StringUtils.isBlank(stringUser))
            user = new UserDataModel();
        else
            user = new Gson().fromJson(stringUser, UserDataModel.class);
        return user;
    }

    public static void setFriendsList(Context context, FriendDataModel friendDataModel) {
        // Input without a details email is ignored, because that email is what identifies the
        // older copy removed below.
        if (friendDataModel == null
                || friendDataModel.getDetails() == null
                || friendDataModel.getDetails().getEmail() == null)
            return;

        ArrayList<FriendDataModel> friendDataModelArrayList = new ArrayList<>();
        friendDataModelArrayList.add(friendDataModel);
        // Null when nothing was saved yet, because Gson parses the empty default to null; the
        // check below then stores a one-item list.
        ArrayList<FriendDataModel> prevFrndList = AppPreferences.getFriendsList(context);
        if (prevFrndList != null && prevFrndList.size() > 0) {
            // Removes every earlier entry whose email equals the new one ignoring case, so a
            // re-added friend moves to the front rather than appearing twice.
            for (Iterator<FriendDataModel> iterator = prevFrndList.iterator(); iterator.hasNext(); ) {
                FriendDataModel temp = iterator.next();
                if (temp != null
                        && temp.getDetails() != null
                        && temp.getDetails().getEmail() != null
                        && temp.getDetails().getEmail().equalsIgnoreCase(friendDataModel.getDetails().getEmail()))
                    iterator.remove();
            }
            // Only the element at index 5 is dropped, so the list settles at six: with six older
            // friends and a new email, one is removed and five plus the new one are written.
            if (prevFrndList.size() > 5)
                prevFrndList.remove(5);
            friendDataModelArrayList.addAll(prevFrndList);
        }
        // Written with the same list type that getFriendsList parses with, so entries read back as
        // FriendDataModel objects.
        String value = new Gson().toJson(friendDataModelArrayList, new TypeToken<ArrayList<FriendDataModel>>() {
        }.getType());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(FRIENDS_LIST, value).commit();
    }

    public static ArrayList<FriendDataModel> getFriendsList(Context c) {
        String frndJson = PreferenceManager.getDefaultSharedPreferences(c).getString(FRIENDS_LIST, "");
        // Returns null when nothing is stored, since Gson maps the empty default string to null;
        // callers must check.
        ArrayList<FriendDataModel> friends = new Gson().fromJson(frndJson, new TypeToken<ArrayList<FriendDataModel>>() {
        }.getType());
        return friends;
    }

    public static void saveFriendModel(Context context, FriendDataModel friendDataModel) {
        // Uses its own private preference file named FRIEND_MODEL, apart from the FRIENDS_LIST
        // entry in the default file.
        SharedPreferences mPrefs = context.getSharedPreferences(FRIEND_MODEL, 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(friendDataModel);
        prefsEditor.putString(FRIEND_MODEL, json);
        prefsEditor.apply();
    }

    public static FriendDataModel getFriendModel(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(FRIEND_MODEL, 0);
        Gson gson = new Gson();
        String json = mPrefs.getString(FRIEND_MODEL, null);
        // Without a saved value a new FriendDataModel is returned, never null.
        return json != null ? gson.fromJson(json, FriendDataModel.class) : new FriendDataModel();
    }

    public static void savePrevLocation(Context context, LatLng location) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        // The pair is stored only when neither coordinate is exactly zero, so a latitude or
        // longitude of 0 keeps the earlier pair; apply still runs on the empty edit.
        if (location.latitude != 0 && location.longitude != 0) {
            ed.putString(PLATITUDE, "" + location.latitude);
            ed.putString(PLONGITUDE, "" + location.longitude);
        }
        ed.apply();
    }

    public static double getPrevLatitude(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0.0 when nothing was saved, the same value savePrevLocation refuses to store, so
        // 0.0 can mean unset.
        return Double.parseDouble(sp.getString(PLATITUDE, "0.0"));
    }

    public static double getPrevLongitude(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return Double.parseDouble(sp.getString(PLONGITUDE, "0.0"));
    }

    public static boolean isSignedIn(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // False until saveSignedIn stores true.
        return sp.getBoolean("issignedin", false);
    }

    public static void saveSignedIn(Context context, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("issignedin", value);
        ed.apply();
    }

    public static boolean isSignedInLive(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A separate key from isSignedIn, so the two flags change independently.
        return sp.getBoolean("issignedinLivee", false);
    }

    public static void saveSignedInLive(Context context, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("issignedinLivee", value);
        ed.apply();
    }

    public static void saveLiveTrackMeEnable(Context context, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("islivetrackmee", value);
        ed.apply();
    }

    public static boolean isLiveTrackMe(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A separate key from the one isTrackMe reads.
        return sp.getBoolean("islivetrackmee", false);
    }

    public static void saveMapType(Context context, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(MAP_TYPE, value);
        ed.commit();
    }

    public static String getMapType(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to the NORMAL constant; SATELLITE is the other map type constant defined
        // alongside it.
        return sp.getString(MAP_TYPE, NORMAL);
    }

    public static void IncrementClick(Context context) {
        // Read, add one, write back; the local name hides the statically imported CLICK_COUNTER
        // key, which is why the key is qualified with PreferencesKeys below.
        int CLICK_COUNTER = getNoOfClick(context) + 1;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(PreferencesKeys.CLICK_COUNTER, CLICK_COUNTER);
        ed.commit();
    }

    public static int getNoOfClick(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(CLICK_COUNTER, 0);
    }

    public static boolean isShowAdd(Context context) {
        // True only once the count exceeds three, and the count then resets to zero: with one
        // IncrementClick before each check, counts 1, 2 and 3 give false, 4 gives true and
        // restarts at 0.
        if (getNoOfClick(context) > 3) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor ed = sp.edit();
            ed.putInt(CLICK_COUNTER, 0);
            ed.commit();
            return true;
        } else
            return false;
    }

    /**
     * Puts the new place first and removes older entries with the same name ignoring case;
     * place.name and every stored name must be non-null for the comparison.
     */
    public static void setRecentPlaces(Context context, Place place) {
        ArrayList<Place> recentPlaces = new ArrayList<>();
        recentPlaces.add(place);
        ArrayList<Place> prevPlaces = getRecentPlaces(context);
        if (prevPlaces != null && prevPlaces.size() > 0) {
            for (Iterator<Place> iterator = prevPlaces.iterator(); iterator.hasNext(); ) {
                Place temp = iterator.next();
                if (temp.name.equalsIgnoreCase(place.name))
                    iterator.remove();
            }
            // Only the element at index 39 is dropped, so with forty older places and a new name
            // the saved list holds forty.
            if (prevPlaces.size() > 39)
                prevPlaces.remove(39);
            recentPlaces.addAll(prevPlaces);
        }
        String value = new Gson().toJson(recentPlaces, new TypeToken<ArrayList<Place>>() {
        }.getType());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(RECENT_PLACES, value).commit();
    }

    public static ArrayList<Place> getRecentPlaces(Context c) {
        String placesJson = PreferenceManager.getDefaultSharedPreferences(c).getString(RECENT_PLACES, "");
        // Null when the key is empty, as with getFriendsList.
        ArrayList<Place> places = new Gson().fromJson(placesJson, new TypeToken<ArrayList<Place>>() {
        }.getType());
        return places;
    }

    public static ArrayList<Place> getMySavedPlaces(Context c) {
        String placesJson = PreferenceManager.getDefaultSharedPreferences(c).getString(MY_SAVED_PLACES, "");
        // Reads the MY_SAVED_PLACES list; an empty value gives null.
        ArrayList<Place> places = new Gson().fromJson(placesJson, new TypeToken<ArrayList<Place>>() {
        }.getType());
        return places;
    }

    public static void saveLocation(Context context, LatLng location) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        // Same zero rule as savePrevLocation, applied to the current-location keys.
        if (location.latitude != 0 && location.longitude != 0) {
            ed.putString(LATITUDE, "" + location.latitude);
            ed.putString(LONGITUDE, "" + location.longitude);
        }
        ed.apply();
    }

    public static double getLatitude(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return Double.parseDouble(sp.getString(LATITUDE, "0.0"));
    }

    public static double getLongitude(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return Double.parseDouble(sp.getString(LONGITUDE, "0.0"));
    }

    public static void saveDestinationLocation(Context context, LatLng location) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        // Same zero rule for the destination keys, but committed synchronously.
        if (location.latitude != 0 && location.longitude != 0) {
            ed.putString(LATITUDE_DEST, "" + location.latitude);
            ed.putString(LONGITUDE_DEST, "" + location.longitude);
        }
        ed.commit();
    }

    public static double getDestLatitude(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return Double.parseDouble(sp.getString(LATITUDE_DEST, "0.0"));
    }

    public static boolean isContactsUploaded(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // False until saveContactsUploaded sets it; that method can only store true.
        return sp.getBoolean("isContactsUploaded", false);
    }

    public static void saveContactsUploaded(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("isContactsUploaded", true);
        ed.apply();
    }

    public static boolean savePolicyAccepted(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the stored acceptance flag, false until isPolicyAccepted has written true.
        return sp.getBoolean("isPolicyAccepted", false);
    }

    public static void isPolicyAccepted(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        // Writes true for the flag that savePolicyAccepted reads; no helper here stores false.
        ed.putBoolean("isPolicyAccepted", true);
        ed.apply();
    }

    public static double getDestLongitude(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Pairs with getDestLatitude; 0.0 means no destination was saved.
        return Double.parseDouble(sp.getString(LONGITUDE_DEST, "0.0"));
    }


    public static String getNumberToSendLocation(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Empty string when no number was saved.
        return sp.getString("numberTosendLocation", "");
    }

    public static void saveNumberToSendLocation(Context context, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("numberTosendLocation", value);
        ed.apply();
    }


    public static int getSecToSendLocation(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 30 when unset.
        return sp.getInt("secTosendLocation", 30);
    }

    public static void saveSecToSendLocation(Context context, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("secTosendLocation", value);
        ed.apply();
    }

    public static void saveTrackMeEnable(Context context, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        // A separate key from the live flag written by saveLiveTrackMeEnable.
        ed.putBoolean("istrackme", value);
        ed.apply();
    }

    public static boolean isTrackMe(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("istrackme", false);
    }


    public static void saveGetPhoneLocationModel(Context context, GetPhoneLocationModel getPhoneLocationModel) {
        // The three anti-theft models share the ANTITHEFT_PREF file, each under its own key.
        SharedPreferences mPrefs = context.getSharedPreferences(PreferencesKeys.ANTITHEFT_PREF, 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(getPhoneLocationModel);
        prefsEditor.putString(PreferencesKeys.GETPHONELOCATION_MODEL, json);
        prefsEditor.apply();
    }


    public static GetPhoneLocationModel getGetPhoneLocationModel(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(PreferencesKeys.ANTITHEFT_PREF, 0);
        Gson gson = new Gson();
        String json = mPrefs.getString(PreferencesKeys.GETPHONELOCATION_MODEL, null);
        // Unlike getLockPhoneModel, this returns null when nothing was saved, because Gson returns
        // null for a null string.
        return gson.fromJson(json, GetPhoneLocationModel.class);
    }

    public static void saveLockPhoneModel(Context context, LockPhoneModel geLockPhoneModel) {
        SharedPreferences mPrefs = context.getSharedPreferences(PreferencesKeys.ANTITHEFT_PREF, 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(geLockPhoneModel);
        prefsEditor.putString(PreferencesKeys.LOCKPHONE_MODEL, json);
        prefsEditor.apply();
    }

    public static LockPhoneModel getLockPhoneModel(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(PreferencesKeys.ANTITHEFT_PREF, 0);
        Gson gson = new Gson();
        String json = mPrefs.getString(PreferencesKeys.LOCKPHONE_MODEL, null);
        // Without a saved value a new LockPhoneModel is returned, never null.
        return json != null ? gson.fromJson(json, LockPhoneModel.class) : new LockPhoneModel();
    }

    public static void saveRingPhoneMOdel(Context context, RingPhoneModel ringPhoneModel) {
        SharedPreferences mPrefs = context.getSharedPreferences(PreferencesKeys.ANTITHEFT_PREF, 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(ringPhoneModel);
        prefsEditor.putString(PreferencesKeys.RINGPHONE_MODEL, json);
        prefsEditor.apply();
    }

    public static RingPhoneModel getRingPhoneModel(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(PreferencesKeys.ANTITHEFT_PREF, 0);
        Gson gson = new Gson();
        String json = mPrefs.getString(PreferencesKeys.RINGPHONE_MODEL, null);
        // Returns null when no ring model was saved.
        return gson.fromJson(json, RingPhoneModel.class);
    }

    public static boolean isShowRateUs(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A separate key from isShowRateUsLayout; defaults to true.
        return sp.getBoolean("isShowRateUs", true);
    }

    public static void saveNeverShowRateUs(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("isShowRateUs", false);
        ed.apply();
    }


    public static boolean isShowShareApp(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true until saveNeverShowShareApp stores false.
        return sp.getBoolean("shareApp", true);
    }

    public static void saveNeverShowShareApp(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("shareApp", false);
        ed.apply();
    }

    public static BlackListArray getBlackList(Context context) {
        // BlackList names both the file and the key inside it; an unset value gives a new empty
        // BlackListArray.
        SharedPreferences mPrefs = context.getSharedPreferences(PreferencesKeys.BlackList, 0);
        Gson gson = new Gson();
        String json = mPrefs.getString(PreferencesKeys.BlackList, null);
        return json != null ? gson.fromJson(json, BlackListArray.class) : new BlackListArray();
    }

    public static void setBlackList(Context context, BlackListArray blackListArray) {
        SharedPreferences mPrefs = context.getSharedPreferences(PreferencesKeys.BlackList, 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(blackListArray);
        prefsEditor.putString(PreferencesKeys.BlackList, json);
        prefsEditor.apply();
    }

    public static void enablePushNotification(Context context, Boolean value) {
        // Stored in the BlackListPref file, not the BlackList file holding the list; the Boolean
        // is unboxed, so value must not be null.
        SharedPreferences mPrefs = context.getSharedPreferences(PreferencesKeys.BlackListPref, 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putBoolean(PreferencesKeys.PushNotification, value);
        prefsEditor.apply();
    }

    public static Boolean isPushNotification(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(PreferencesKeys.BlackListPref, 0);
        // Defaults to true, so notifications count as enabled until turned off.
        return mPrefs.getBoolean(PreferencesKeys.PushNotification, true);
    }


}
