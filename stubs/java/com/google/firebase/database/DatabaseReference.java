/**
 * Stand-in for the Firebase realtime database's reference: a path into the in-process tree.
 * setValue stores a POJO as JSON objects (gson), null removes the node; value listeners get the
 * node's value at once and again after every write that changes it, on the main looper, until
 * they are removed.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private static final Gson GSON = new Gson();

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        List<String> newPath = new ArrayList<>(path);
        // Keys are not checked here; Firebase rejects paths containing '.', '#', '$', '[' or ']'.
        for (String key : childPath.split("/")) {
            if (!key.isEmpty()) {
                newPath.add(key);
            }
        }
        return new DatabaseReference(database, newPath);
    }

    public Task<Void> setValue(Object value) {
        JsonElement tree = value == null ? null : GSON.toJsonTree(value);
        if (tree != null && (tree.isJsonNull() || (tree.isJsonObject() && tree.getAsJsonObject().size() == 0))) {
            tree = null;
        }
        synchronized (database) {
            write(database.root, 0, tree);
            for (Registration registration : database.registrations) {
                JsonElement current = registration.reference.read();
                boolean changed = current == null ? registration.last != null : !current.equals(registration.last);
                if (changed) {
                    registration.last = current;
                    notify(registration.listener, current);
                }
            }
        }
        return new Task<>(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (database) {
            Registration registration = new Registration(this, listener);
            registration.last = read();
            database.registrations.add(registration);
            notify(listener, registration.last);
        }
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (database) {
            // Removes the listener at every path, not only at this reference as Firebase does.
            database.registrations.removeIf(registration -> registration.listener == listener);
        }
    }

    /** Puts the value at path[index..] under node, dropping objects the write leaves empty. */
    private void write(JsonObject node, int index, JsonElement value) {
        // A reference to the root (empty path) throws here; Firebase lets setValue replace the
        // whole tree.
        String key = path.get(index);
        if (index == path.size() - 1) {
            if (value == null) {
                node.remove(key);
            } else {
                node.add(key, value);
            }
            return;
        }
        JsonElement child = node.get(key);
        JsonObject childObject = child != null && child.isJsonObject() ? child.getAsJsonObject() : new JsonObject();
        write(childObject, index + 1, value);
        if (childObject.size() == 0) {
            node.remove(key);
        } else {
            node.add(key, childObject);
        }
    }

    /** A copy of this node's value, or null if there is none. */
    private JsonElement read() {
        JsonElement node = database.root;
        for (String key : path) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        if (node == null || (node.isJsonObject() && node.getAsJsonObject().size() == 0)) {
            return null;
        }
        return node.deepCopy();
    }

    private static void notify(final ValueEventListener listener, final JsonElement value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(value == null ? null : value.deepCopy()));
            }
        });
    }

    static class Registration {
        final DatabaseReference reference;
        final ValueEventListener listener;
        JsonElement last;

        Registration(DatabaseReference reference, ValueEventListener listener) {
            this.reference = reference;
            this.listener = listener;
        }
    }
}
