/**
 * Stand-in for the Kinvey backend's collection access: one store of collections in process
 * memory, shared by every Client (it plays the one server all phones share). Entities are kept
 * as JSON (gson); every answer is delivered on the main looper. Requests fail while the device is
 * offline.
 */
package com.kinvey.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kinvey.android.callback.KinveyDeleteCallback;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.java.Query;
import com.kinvey.java.User;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.model.KinveyDeleteResponse;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AsyncAppData<T> {
    /** collection name -> (entity id -> entity JSON) */
    private static final Map<String, Map<String, JsonObject>> STORE = new HashMap<>();
    private static final Gson GSON = new Gson();

    private final String collection;
    private final Class<T> type;
    private final User user;
    private final Context context;

    AsyncAppData(String collection, Class<T> type, User user, Context context) {
        this.collection = collection;
        this.type = type;
        this.user = user;
        this.context = context;
    }

    /** Empties every collection (for tests). */
    public static void reset() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    /** Stores the entity, giving a new one an "_id" and "_acl.creator", and answers with the stored copy. */
    public void save(T entity, KinveyClientCallback<T> callback) {
        if (offline(callback)) {
            return;
        }
        String userId = user.getId();
        if (userId == null) {
            deliver(callback, null, new IllegalStateException("No user is logged in"));
            return;
        }
        JsonObject json = GSON.toJsonTree(entity).getAsJsonObject();
        if (!json.has("_id")) {
            json.addProperty("_id", UUID.randomUUID().toString().replace("-", ""));
        }
        String id = json.get("_id").getAsString();
        synchronized (STORE) {
            Map<String, JsonObject> entities = entities();
            JsonObject acl = json.has("_acl") ? json.getAsJsonObject("_acl") : new JsonObject();
            JsonObject stored = entities.get(id);
            // An update keeps the entity's creator; a new entity belongs to the logged-in user.
            JsonElement creator = stored != null ? stored.getAsJsonObject("_acl").get("creator") : null;
            acl.addProperty("creator", creator != null ? creator.getAsString() : userId);
            json.add("_acl", acl);
            entities.put(id, json.deepCopy());
        }
        deliver(callback, GSON.fromJson(json, type), null);
    }

    /** Answers with every entity whose JSON matches all the query's conditions. */
    @SuppressWarnings("unchecked")
    public void get(Query query, KinveyListCallback<T> callback) {
        if (offline(callback)) {
            return;
        }
        List<T> found = new ArrayList<>();
        synchronized (STORE) {
            for (JsonObject json : entities().values()) {
                if (matches(json, query)) {
                    found.add(GSON.fromJson(json, type));
                }
            }
        }
        deliver(callback, found.toArray((T[]) Array.newInstance(type, found.size())), null);
    }

    /** Removes the entity with this id; fails if there is none. */
    public void delete(String id, KinveyDeleteCallback callback) {
        if (offline(callback)) {
            return;
        }
        JsonObject removed;
        synchronized (STORE) {
            removed = entities().remove(id);
        }
        if (removed == null) {
            deliver(callback, null, new Exception("Entity not found: " + id + " in " + collection));
        } else {
            deliver(callback, new KinveyDeleteResponse(1), null);
        }
    }

    /** Like the real service, a request fails while the device has no network connection. */
    private <R> boolean offline(KinveyClientCallback<R> callback) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            return false;
        }
        deliver(callback, null, new IOException("No network connection"));
        return true;
    }

    private Map<String, JsonObject> entities() {
        Map<String, JsonObject> entities = STORE.get(collection);
        if (entities == null) {
            entities = new LinkedHashMap<>();
            STORE.put(collection, entities);
        }
        return entities;
    }

    private static boolean matches(JsonObject json, Query query) {
        for (Map.Entry<String, Object> condition : query.getConditions().entrySet()) {
            JsonElement value = json;
            for (String key : condition.getKey().split("\\.")) {
                value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(key) : null;
            }
            // Compares as strings, so 1 matches "1"; Kinvey's queries compare typed values and
            // would not.
            if (value == null || !value.isJsonPrimitive() || condition.getValue() == null
                    || !value.getAsString().equals(String.valueOf(condition.getValue()))) {
                return false;
            }
        }
        return true;
    }

    private static <R> void deliver(final KinveyClientCallback<R> callback, final R result, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onFailure(error);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
