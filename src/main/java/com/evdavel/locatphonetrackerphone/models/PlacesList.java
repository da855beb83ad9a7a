/*
 * Groups a status string, a list of Place results and a next_page_token string.
 */
package com.evdavel.locatphonetrackerphone.models;

import java.util.ArrayList;

public class PlacesList {
    public String status;
    public ArrayList<Place> results;
    public String next_page_token;
}
