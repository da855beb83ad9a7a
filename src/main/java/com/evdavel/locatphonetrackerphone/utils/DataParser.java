package com.evdavel.locatphonetrackerphone.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a nearby-places JSON response into one map per place, with the keys "place_name",
 * "vicinity", "lat" and "lng". A place without coordinates is skipped; a missing name or
 * vicinity reads "-NA-".
 */
public class DataParser {

    public List<HashMap<String, String>> parse(String jsonData) {
        List<HashMap<String, String>> placesList = new ArrayList<>();
        try {
            JSONArray results = new JSONObject(jsonData).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                try {
                    placesList.add(getPlace(results.getJSONObject(i)));
                } catch (JSONException e) {
                    Log.d("DataParser", e.toString());
                }
            }
        } catch (JSONException e) {
            Log.d("DataParser", e.toString());
        }
        return placesList;
    }

    private HashMap<String, String> getPlace(JSONObject googlePlaceJson) throws JSONException {
        HashMap<String, String> googlePlaceMap = new HashMap<>();
        JSONObject location = googlePlaceJson.getJSONObject("geometry").getJSONObject("location");
        googlePlaceMap.put("place_name", googlePlaceJson.optString("name", "-NA-"));
        googlePlaceMap.put("vicinity", googlePlaceJson.optString("vicinity", "-NA-"));
        googlePlaceMap.put("lat", location.getString("lat"));
        googlePlaceMap.put("lng", location.getString("lng"));
        return googlePlaceMap;
    }
}
