/**
 * Stand-in for the Kinvey backend's user: the device's user id lives in the app's
 * SharedPreferences, so every Client on the device and every start sees the same user.
 */
package com.kinvey.java;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.kinvey.android.callback.KinveyUserCallback;

import java.util.UUID;

public class User {
    private static final String PREFS = "kinvey_stand_in";
    private static final String KEY_USER_ID = "user_id";

    private final SharedPreferences prefs;

    public User(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getId() {
        return prefs.getString(KEY_USER_ID, null);
    }

    /** Logs the device's user in, creating its id on the first login. */
    public void login(final KinveyUserCallback callback) {
        // Succeeds offline too; Kinvey's login needs the server.
        if (getId() == null) {
            prefs.edit().putString(KEY_USER_ID, UUID.randomUUID().toString().replace("-", "")).commit();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(User.this);
            }
        });
    }
}
