/*
 * Stores location rows in a local SQLite table and reads them back as LocationDataModel lists.
 * addNewLocationData opens the database, inserts one row and closes it. The two getAllLocations
 * overloads run queries over the same table and map columns 1 to 3 into models, so they depend on
 * the column order fixed in onCreate. For example, with rows for "555", "555" and "777", the
 * no-argument overload returns two entries and getAllLocations("555") returns two.
 */
package com.evdavel.locatphonetrackerphone.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdavel.locatphonetrackerphone.models.LocationDataModel;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {


    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "trakingpeople";
    // Locations table name
    private static final String TABLE_LOCATIONS = "locations";
    // Locations table column names
    private static final String KEY_ID = "id";
    private static final String NUMBER = "number";
    private static final String LAT = "lat";
    private static final String LNG = "lng";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order id, number, lat, lng sets the cursor indices 0 to 3 that both readers use;
        // lat and lng are stored as text, not numbers.
        String CREATE_LOCATIONS_TABLE = "CREATE TABLE " + TABLE_LOCATIONS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + NUMBER + " TEXT," +  LAT+ " TEXT," +  LNG+ " TEXT )";
        db.execSQL(CREATE_LOCATIONS_TABLE);
    }

    /**
     * Any version bump drops the table, so every stored location is lost rather than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATIONS);

        // Create tables again
        onCreate(db);
    }

    /**
     * Adding new location
     */
    public void addNewLocationData(LocationDataModel locationData) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NUMBER, locationData.getNumber());
        values.put(LAT, locationData.getLatitude());
        values.put(LNG, locationData.getLongitude());
        // The id column is not set, so SQLite assigns it because it is an INTEGER PRIMARY KEY.
        db.insert(TABLE_LOCATIONS, null, values);

        db.close(); // Closing database connection
    }


    // Getting one location per distinct number
    public ArrayList<LocationDataModel> getAllLocations() {
        ArrayList<LocationDataModel> locations = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        // Grouping by number gives one row per distinct number; the query does not say which of a
        // number's rows supplies lat and lng.
        Cursor cursor = db.query(true, TABLE_LOCATIONS, new String[] {  KEY_ID,
                NUMBER, LAT, LNG }, null, null, NUMBER, null, null, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                LocationDataModel location=new LocationDataModel();
                // Index 0 is the id, which the model does not keep.
                location.setNumber(cursor.getString(1));
                location.setLatitude(cursor.getString(2));
                location.setLongitude(cursor.getString(3));
                // Adding location to list

                locations.add(location);
            } while (cursor.moveToNext());
        }
        cursor.close();


        // return location list
        return locations;
    }
    // Getting all locations of the given number
    public ArrayList<LocationDataModel> getAllLocations(String num) {
        ArrayList<LocationDataModel> locations = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS +" WHERE "
                + NUMBER+" = ?";


        SQLiteDatabase db = this.getWritableDatabase();
        // The value is bound to the placeholder, not concatenated into the SQL. String.valueOf
        // turns a null num into the text "null", which matches only rows whose number is that
        // literal string.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(num) });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                LocationDataModel location=new LocationDataModel();
                // SELECT * returns columns in table order, so indices 1 to 3 are number, lat and
                // lng.
                location.setNumber(cursor.getString(1));
                location.setLatitude(cursor.getString(2));
                location.setLongitude(cursor.getString(3));
                // Adding location to list

                locations.add(location);
            } while (cursor.moveToNext());
        }
        cursor.close();


        // return location list
        return locations;
    }




}
