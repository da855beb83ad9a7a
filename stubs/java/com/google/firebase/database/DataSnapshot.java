/** Stand-in for the Firebase realtime database's snapshot: a copy of one node's value, read back into POJOs through gson. */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private static final Gson GSON = new Gson();

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public <T> T getValue(Class<T> type) {
        return value == null ? null : GSON.fromJson(value, type);
    }
}
