/**
 * Stand-in for the Firebase realtime database: one tree in process memory (JSON objects
 * built with gson), shared by everything in the process, with value listeners told of every
 * change on the main looper.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final JsonObject root = new JsonObject();
    final List<DatabaseReference.Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Drops the whole tree and every listener (for tests). */
    public static synchronized void reset() {
        instance = null;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }
}
