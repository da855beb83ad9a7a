/*
 * Starts the app's screens, its location service, store-page links and share sheets from one
 * place, using Android intents. A single eagerly built instance holds one static context, which
 * getInstance replaces on each call. The instance navigation methods then launch through whichever
 * context was stored last, so callers fetch the instance with their own context just before
 * navigating. The static helpers and the link-opening methods take a context argument instead and
 * never touch the stored one.
 */
package com.evdavel.locatphonetrackerphone.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.Activity_selectNearby;
import com.evdavel.locatphonetrackerphone.screens.AddFriendScreen;
import com.evdavel.locatphonetrackerphone.screens.BlackListCallHistoryActivity;
import com.evdavel.locatphonetrackerphone.screens.BlackListSettingsActivity;
import com.evdavel.locatphonetrackerphone.screens.BlacklistContactsReadingActivity;
import com.evdavel.locatphonetrackerphone.screens.CallHistoryActivity;
import com.evdavel.locatphonetrackerphone.screens.ContactsReadingActivity;
import com.evdavel.locatphonetrackerphone.screens.FriendTrackingScreen;
import com.evdavel.locatphonetrackerphone.screens.FriendsTracking;
import com.evdavel.locatphonetrackerphone.screens.GetPhoneLocationScreen;
import com.evdavel.locatphonetrackerphone.screens.HomeScreen;
import com.evdavel.locatphonetrackerphone.screens.LiveFriendTracking;
import com.evdavel.locatphonetrackerphone.screens.LiveLocationSharing;
import com.evdavel.locatphonetrackerphone.screens.LocationProviderActivity;
import com.evdavel.locatphonetrackerphone.screens.MainActivity;
import com.evdavel.locatphonetrackerphone.screens.NearbyPlaces_Activity;
import com.evdavel.locatphonetrackerphone.screens.OfflinePhoneTrackingMe;
import com.evdavel.locatphonetrackerphone.screens.ReceievedCallsActivity;
import com.evdavel.locatphonetrackerphone.screens.SearchByNumberActivity;
import com.evdavel.locatphonetrackerphone.screens.SettingsActivity;
import com.evdavel.locatphonetrackerphone.screens.SignUpScreen;
import com.evdavel.locatphonetrackerphone.screens.TrackingScreenNearby;
import com.evdavel.locatphonetrackerphone.screens.WhereAmIScreen;
import com.evdavel.locatphonetrackerphone.services.LocationService;

public class ActivityStackManager {

    /**
     * Built once at class load; getInstance always returns this same object whatever context is
     * passed.
     */
    private static final ActivityStackManager mActivityStack =
            new ActivityStackManager();
    /**
     * Shared by every instance method; holds the last context given to getInstance until the next
     * call replaces it.
     */
    private static Context mContext;

    private ActivityStackManager() {
    }

    // Remembers the given context for the navigation calls that follow
    public static ActivityStackManager getInstance(Context context) {
        mContext = context;
        return mActivityStack;
    }

    public void startMainHomeScreen() {
        // The "New" flag and the other extra keys here are read by the target screens, so a key
        // renamed on one side only arrives as the receiver's default.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("New", true);
        // Start the home screen as a fresh task
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ((Activity) mContext).startActivity(intent);

    }

    /**
     * Packs all six values as extras under fixed keys; latitude and longitude go in as doubles, so
     * the receiver must read them as doubles to get them back.
     */
    public  void startLocationProviderScreen(String location, String provider, double latitude, double longitude , String name,String phone_number) {

        Intent intent = new Intent(mContext, LocationProviderActivity.class);
        intent.putExtra("location", location);
        intent.putExtra("provider", provider);
        intent.putExtra("name", name);
        intent.putExtra("phone_number", phone_number);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        mContext.startActivity(intent);

    }


    /**
     * This overload opens the own-position screen, while the two-argument overload opens the
     * nearby-place tracking screen and also passes the place name.
     */
    public void startMainTrackingScreen(boolean isDestination) {
        Intent intent = new Intent(mContext, WhereAmIScreen.class);
        intent.putExtra("New", true);
        intent.putExtra("isDestination", isDestination);
        mContext.startActivity(intent);

    }

    public void startMainTrackingScreen(boolean isDestination, String placeName) {
        Intent intent = new Intent(mContext, TrackingScreenNearby.class);
        intent.putExtra("New", true);
        intent.putExtra("isDestination", isDestination);
        intent.putExtra("placeName", placeName);
        mContext.startActivity(intent);

    }


    public void startFriendsTrackingScreen() {

        Intent intent;


        // The stored sign-in state picks the target: signed-in users go straight to the friends
        // list, others to the live sharing screen.
        if (AppPreferences.isSignedInLive(mContext)) {

            intent = new Intent(mContext, FriendsTracking.class);

        } else {

            intent = new Intent(mContext, LiveLocationSharing.class);
        }
        intent.putExtra("New", true);
        mContext.startActivity(intent);

    }

    /**
     * The static helpers launch from the context they are given and leave the stored context
     * unchanged.
     */
    public static void gotoNearbyPlacesActivity(Context context, String placeName) {

        Intent intent = new Intent(context, NearbyPlaces_Activity.class);
        intent.putExtra("PLACES_Name", placeName);
        context.startActivity(intent);

    }

    public static void gotoBlackListCallHistoryActivity(Context context) {

        Intent intent = new Intent(context, BlackListCallHistoryActivity.class);
        context.startActivity(intent);

    }

    public static void gotoBlacklistContactsReadingActivity(Context context ) {

        Intent intent = new Intent(context, BlacklistContactsReadingActivity.class);
        context.startActivity(intent);

    }

    /**
     * Passes the position and tracking mode through unchanged; the receiving screen decides what
     * they index into.
     */
    public void startFriendTrackingScreen(int position, String trackingMode) {
        Intent intent = new Intent(mContext, FriendTrackingScreen.class);
        intent.putExtra("New", true);
        intent.putExtra("position", position);
        intent.putExtra("trackingMode", trackingMode);
        mContext.startActivity(intent);

    }

    public void startMainSignUpScreen() {
        Intent intent = new Intent(mContext, SignUpScreen.class);
        intent.putExtra("New", true);
        ((Activity) mContext).startActivity(intent);
    }

    public void startGetPhoneLocationScreen() {
        Intent intent = new Intent(mContext, GetPhoneLocationScreen.class);
        mContext.startActivity(intent);
    }

    public void callHistoryScreen() {
        Intent intent = new Intent(mContext, CallHistoryActivity.class);
        intent.putExtra("New", true);
        mContext.startActivity(intent);
    }

    public void gotoCallBlockerHomeScreen() {
        Intent intent = new Intent(mContext, HomeScreen.class);
        intent.putExtra("New", true);
        mContext.startActivity(intent);
    }

    public void gotoBlackListSettingsActivity() {

        Intent intent = new Intent(mContext, BlackListSettingsActivity.class);
        intent.putExtra("New", true);
        mContext.startActivity(intent);
    }

    public void gotoReceievedCallsActivity() {

        Intent intent = new Intent(mContext, ReceievedCallsActivity.class);
        intent.putExtra("New", true);
        mContext.startActivity(intent);
    }

    public void contactsScreen() {

        Intent intent = new Intent(mContext, ContactsReadingActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * Starts the service rather than an activity, through the same stored context.
     */
    public void startLocationService() {

        Intent intent = new Intent(mContext, LocationService.class);
        mContext.startService(intent);
    }

    public void settingsActivity() {

        Intent intent = new Intent(mContext, SettingsActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Opens a fixed web link with ACTION_VIEW; if no installed app can handle it, the
     * ActivityNotFoundException is swallowed and nothing happens.
     */
    public static void gotoPrivacyPolicy(Context mContext) {

        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.evdavel.locatphonetrackerphone");
        Intent link = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(link);
        } catch (ActivityNotFoundException ignored) {

        }

    }

    public static void rateUs(Context context) {

        // Builds the store link from the running package name, so it points at whichever package
        // this code is built into.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException ignored) {

        }

    }


    /**
     * Uses the context argument, which shadows the static field of the same name, so the stored
     * context plays no part here.
     */
    public   void gotoFLP(Context mContext) {

        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.evdavel.locatphonetrackerphone");
        Intent link = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(link);
        } catch (ActivityNotFoundException ignored) {

        }

    }

    public void gotoCallBlocker(Context mContext) {

        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.evdavel.locatphonetrackerphone");
        Intent link = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(link);
        } catch (ActivityNotFoundException ignored) {

        }



    }


    public void gotoGPSrouteFinder(Context mContext) {

        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.evdavel.locatphonetrackerphone");
        Intent link = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(link);
        } catch (ActivityNotFoundException ignored) {

        }



    }


    public   void gotoFidgetSpinner(Context mContext) {

        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.evdavel.locatphonetrackerphone");
        Intent link = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(link);
        } catch (ActivityNotFoundException ignored) {

        }



    }


    /**
     * The package name is concatenated as is: an empty string leaves the id parameter empty, and
     * null becomes the text "null".
     */
    public   void gotoMyAd(Context mContext, String packageName) {

        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
        Intent link = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(link);
        } catch (ActivityNotFoundException ignored) {

        }

    }

    public void startPhoneTrackingScreen() {
        Intent intent = new Intent(mContext, OfflinePhoneTrackingMe.class);
        intent.putExtra("New", true);
        mContext.startActivity(intent);
    }

    public void startLiveLocationScreen() {

        Intent intent = new Intent(mContext, LiveLocationSharing.class);
        intent.putExtra("New", true);
        ((Activity) mContext).startActivity(intent);
    }

    public void startLiveFriendsTrackingScreen() {

        Intent intent = new Intent(mContext, LiveFriendTracking.class);
        intent.putExtra("New", true);
        ((Activity) mContext).startActivity(intent);
    }

    public void startaddFriendsScreen() {

        Intent intent = new Intent(mContext, AddFriendScreen.class);
        intent.putExtra("New", true);
        ((Activity) mContext).startActivity(intent);
    }


    public void searchNumberScreen() {

        Intent intent = new Intent(mContext, SearchByNumberActivity.class);
        intent.putExtra("New", true);
        ((Activity) mContext).startActivity(intent);
    }

    public void startActivity_selectNearby() {

        Intent intent = new Intent(mContext, Activity_selectNearby.class);
        mContext.startActivity(intent);
    }

    public void shareApp() {


        // The store link is built before the try, so the fallback path below can run without it;
        // the fallback uses a string resource link instead.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName());

        // The chooser lets the user pick a sharing app, with the invitation text, a blank line and
        // the store link as the shared text.
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.invitation_message) + " \n \n" + uri.toString());
            mContext.startActivity(Intent.createChooser(sharingIntent, mContext.getString(R.string.add_members)));
        } catch (ActivityNotFoundException ignored) {
            // Reached only when the chooser launch throws ActivityNotFoundException. It retries
            // with a plain send intent in a new task, and anything that fails here is not caught.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.invitation_message) + "\n" + mContext.getString(R.string.invitation_deep_link));
            shareIntent.setType("text/plain");
            mContext.startActivity(shareIntent);

        }

    }

    /**
     * Sends the caller's text as plain text without a chooser, so the system picks or asks for the
     * target app. There is no try around the launch, so ActivityNotFoundException reaches the
     * caller.
     */
    public void shareLocation(String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.setType("text/plain");
        mContext.startActivity(shareIntent);

    }

}
