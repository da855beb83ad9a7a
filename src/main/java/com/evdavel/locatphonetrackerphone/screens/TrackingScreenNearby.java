package com.evdavel.locatphonetrackerphone.screens;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.StepsOfRoute;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.adapters.StepsAdapter;
import com.evdavel.locatphonetrackerphone.utils.Constants;
import com.evdavel.locatphonetrackerphone.utils.DownloadURL;
import com.evdavel.locatphonetrackerphone.utils.InitAdview;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Route from this phone's saved location to the saved destination: both as markers, the place
 * name (extra placeName), and the route's steps from the directions service. With the extra
 * isDestination the camera starts on the destination, otherwise on this phone.
 */
public class TrackingScreenNearby extends AppCompatActivity implements OnMapReadyCallback {
    private static final String TAG = "TrackingScreenNearby";
    private GoogleMap mMap;
    TextView placeNameTv;
    ListView stepsLv;
    TrackingScreenNearby mCurrentActivity;
    LatLng myLocation, destination;
    String placeName;
    boolean isDestination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_screen_nearby);
        mCurrentActivity = this;
        new InitAdview(this);
        placeNameTv = (TextView) findViewById(R.id.placeNameTv);
        stepsLv = (ListView) findViewById(R.id.stepsLv);
        isDestination = getIntent().getBooleanExtra("isDestination", false);
        placeName = getIntent().getStringExtra("placeName");
        placeNameTv.setText(placeName);
        // Both points are read once here, so a destination saved later only shows after the screen
        // reopens.
        myLocation = new LatLng(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));
        destination = new LatLng(AppPreferences.getDestLatitude(this), AppPreferences.getDestLongitude(this));
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // The route download starts alongside the map, and neither waits for the other. onMapReady
        // needs only the two points read above.
        new GetRouteSteps().execute(getDirectionsUrl());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // May run before or after the steps arrive, since it touches only the map.
        mMap.addMarker(new MarkerOptions().position(myLocation).title("My Location"));
        mMap.addMarker(new MarkerOptions().position(destination).title(placeName));
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.fromLatLngZoom(isDestination ? destination : myLocation, 13f)));
    }

    private String getDirectionsUrl() {
        // For example, base +
        // "maps/api/directions/json?origin=51.5,-0.12&destination=51.51,-0.1&key=...".
        return NearbyPlaces_Activity.getMapsApiBaseUrl() + "maps/api/directions/json"
                + "?origin=" + myLocation.latitude + "," + myLocation.longitude
                + "&destination=" + destination.latitude + "," + destination.longitude
                + "&key=" + Constants.GOOGLE_PLACE_SERVER_API_KEY;
    }

    /**
     * Downloads the route off the main thread and lists the steps of its first leg. A failed
     * download or an answer without routes leaves the list empty.
     */
    private class GetRouteSteps extends AsyncTask<String, Void, ArrayList<StepsOfRoute>> {

        @Override
        protected ArrayList<StepsOfRoute> doInBackground(String... urls) {
            ArrayList<StepsOfRoute> steps = new ArrayList<>();
            try {
                // Runs on the background thread, because network access on the main thread throws
                // NetworkOnMainThreadException.
                String data = new DownloadURL().readUrl(urls[0]);
                JSONArray routes = new JSONObject(data).getJSONArray("routes");
                // The service returns an empty routes array when no route exists, which gives an
                // empty list rather than an error.
                if (routes.length() > 0) {
                    // Only the first route's first leg is used. Without waypoints, a route has
                    // just one leg.
                    JSONArray jSteps = routes.getJSONObject(0).getJSONArray("legs")
                            .getJSONObject(0).getJSONArray("steps");
                    for (int i = 0; i < jSteps.length(); i++) {
                        JSONObject step = jSteps.getJSONObject(i);
                        StepsOfRoute stepsOfRoute = new StepsOfRoute();
                        stepsOfRoute.setDistance(step.getJSONObject("distance").getString("text"));
                        // The instruction comes as HTML, e.g. "Turn <b>right</b>"; StepsAdapter
                        // matches its plain text.
                        stepsOfRoute.setInstruction(Html.fromHtml(step.getString("html_instructions")).toString());
                        steps.add(stepsOfRoute);
                    }
                }
            } catch (Exception e) {
                // Any failure, including a missing key, keeps the steps collected so far and is
                // only logged.
                Log.d(TAG, e.toString());
            }
            return steps;
        }

        @Override
        protected void onPostExecute(ArrayList<StepsOfRoute> steps) {
            // Runs on the main thread, so the view can be updated here. An empty list simply shows
            // no rows.
            stepsLv.setAdapter(new StepsAdapter(mCurrentActivity, steps));
        }
    }
}
