/*
 * Fetches a nearby-places response on a background thread, then on the UI thread parses it and
 * puts one marker per place on a Google map, using an icon chosen from the place type. The caller
 * passes five arguments to execute in a fixed order. doInBackground stores them in fields so that
 * onPostExecute and the marker click listener can use them later. Clicking a marker either shows
 * the interstitial ad held by NearbyPlaces_Activity, or saves the marker's position as the
 * destination and opens the tracking screen.
 */
package com.evdavel.locatphonetrackerphone.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.NearbyPlaces_Activity;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.List;

/**
 * The Object parameters are a mixed argument list and the String result is the raw response body;
 * the shown code publishes no progress.
 */
public class GetNearbyPlacesData extends AsyncTask<Object, String, String> {

    /**
     * Raw response body. It stays null if the download throws, and onPostExecute checks for that
     * null.
     */
    String googlePlacesData;
    GoogleMap mMap;
    String url;
    AVLoadingIndicatorView avLoadingIndicatorView;
    Context mContext;
    String places_Name;
    /**
     * Last marker the user clicked, kept in a static field so it outlives this task instance. It
     * is set before either the ad branch or the navigation branch runs.
     */
    public static Marker myMarker;

    @Override
    protected String doInBackground(Object... objects) {
        try {
            Log.d("GetNearbyPlacesData", "doInBackground entered");
            // Arguments must arrive as map, URL, place type, context, loading indicator. A wrong
            // type or a shorter array throws here and is caught below, which leaves the later
            // fields unset.
            mMap = (GoogleMap) objects[0];
            url = (String) objects[1];
            places_Name = (String) objects[2];
            mContext = (Context) objects[3];
            avLoadingIndicatorView = (AVLoadingIndicatorView) objects[4];

            // This runs on the worker thread, so the network read does not block the UI.
            DownloadURL downloadUrl = new DownloadURL();
            googlePlacesData = downloadUrl.readUrl(url);
            Log.d("GooglePlacesReadTask", "doInBackground Exit");
        } catch (Exception e) {
            Log.d("GooglePlacesReadTask", e.toString());
        }
        // Returns null when the download threw before assigning, and onPostExecute then draws
        // nothing and reports no internet.
        return googlePlacesData;
    }

    @Override
    protected void onPostExecute(String s) {
        // On a null result nothing is drawn; the loading indicator is hidden either way.
        if (s!=null) {
            Log.d("GooglePlacesReadTask", "onPostExecute Entered");
            // The parser's maps are read below through the lat, lng, place_name and vicinity keys.
            DataParser dataParser = new DataParser();
            List<HashMap<String, String>> nearbyPlacesList = dataParser.parse(s);
            // The icon is built once and shared by every marker in this batch.
            BitmapDescriptor bitmapDescriptor = getIconForPlaces(places_Name);
            ShowNearbyPlaces(nearbyPlacesList, bitmapDescriptor);
            avLoadingIndicatorView.setVisibility(View.GONE);
        Log.d("GooglePlacesReadTask", "onPostExecute Exit");
        } else {
            avLoadingIndicatorView.setVisibility(View.GONE);
            Toast.makeText(mContext, Constants.NO_INTERNET, Toast.LENGTH_SHORT).show();
        }
    }

    private void ShowNearbyPlaces(List<HashMap<String, String>> nearbyPlacesList, BitmapDescriptor bitmapDescriptor)
    {
        // An empty list adds no markers and leaves the camera where it was.
        for (int i = 0; i < nearbyPlacesList.size(); i++)
        {
            Log.d("onPostExecute","Entered into showing locations");
            MarkerOptions markerOptions = new MarkerOptions();
            HashMap<String, String> googlePlace = nearbyPlacesList.get(i);
            // A missing or non-numeric lat or lng throws here on the UI thread, and nothing in
            // this method catches it.
            double lat = Double.parseDouble(googlePlace.get("lat"));
            double lng = Double.parseDouble(googlePlace.get("lng"));
            String placeName = googlePlace.get("place_name");
            String vicinity = googlePlace.get("vicinity");
            LatLng latLng = new LatLng(lat, lng);
            markerOptions.position(latLng);
            // The title joins name and vicinity, so a place named Cafe with vicinity Main St
            // becomes "Cafe : Main St". A missing value prints as null.
            markerOptions.title(placeName + " : " + vicinity);
            markerOptions.icon(bitmapDescriptor);
            // The position is stored as the marker tag so the click handler can get it back as a
            // LatLng without parsing the title.
            mMap.addMarker(markerOptions).setTag(latLng);
            // The camera moves to each marker in turn, so it ends centred on the last place in the
            // list, at zoom level 11.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(11));
            // Each pass replaces the map's single click listener with an equivalent one. They all
            // read the same fields, so the latest one serves every marker.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    myMarker=marker;
                    if (NearbyPlaces_Activity.mInterstitialAd.isLoaded()) {
                        NearbyPlaces_Activity.mInterstitialAd.show();
                    } else {
                        // The click goes straight to tracking only when no ad is ready: the tag
                        // set above is saved as the destination, and the title is passed to the
                        // tracking screen.
                        AppPreferences.saveDestinationLocation(mContext, (LatLng) marker.getTag());
                        ActivityStackManager.getInstance(mContext).startMainTrackingScreen(false,marker.getTitle());
                    }
                    // Returning false lets the map also run its default click behaviour for the
                    // marker.
                    return false;
                }
            });
        }
    }

    /**
     * Maps a place type string to a matching drawable icon, and unknown types get the stock red
     * marker. A null type makes the switch throw. That, like any failure while loading or drawing
     * an icon, falls back to the same red marker.
     */
    private BitmapDescriptor getIconForPlaces(String places_Name){
        BitmapDescriptor bitmapDescriptor;
        try {

            switch (places_Name){
                case "atm":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_atm));
                    break;
                case "bank":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_bank));
                    break;
                case "hospital":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_hostpital));
                    break;
                case "restaurant":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_restaurant));
                    break;
                case "school":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_school));
                    break;
                case "gas_station":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_gas_station));
                    break;
                case "book_store":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_bookstore));
                    break;
                case "gym":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_gym));
                    break;
                case "shopping_mall":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_shopingmall));
                    break;
                case "university":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_university));
                    break;
                case "church":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_church));
                    break;
                case "movie_theater":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_theater));
                    break;
                case "airport":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_airport));
                    break;
                case "mosque":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_mosque));
                    break;
                case "park":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_park_small));
                    break;
                case "beauty_salon":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_salon));
                    break;
                case "bus_station":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_busstation));
                    break;
                case "hindu_temple":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_hindutemple));
                    break;
                case "parking":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_parking));
                    break;
                case "pharmacy":
                    bitmapDescriptor = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_pharmacy));
                    break;
                default:
                    bitmapDescriptor= BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
            }

        }catch (Exception e){
            e.printStackTrace();
            bitmapDescriptor= BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
        }

        return bitmapDescriptor;
    }

    /**
     * Draws the drawable onto a new ARGB bitmap at its intrinsic size and wraps the bitmap as a
     * marker icon. A drawable with no intrinsic size reports -1, which makes createBitmap throw,
     * and the caller's catch then falls back to the default marker.
     */
    private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        // Bounds must be set before draw; the default bounds are empty, so nothing would be
        // painted.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

}
