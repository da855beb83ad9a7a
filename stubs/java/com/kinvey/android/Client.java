/** Stand-in for the Kinvey backend's client: gives access to the in-process store of collections and the device's user. */
package com.kinvey.android;

import android.content.Context;

import com.kinvey.java.User;

public class Client {
    private final Context context;
    private final User user;

    private Client(Context context) {
        this.context = context;
        user = new User(context);
    }

    public <T> AsyncAppData<T> appData(String collection, Class<T> type) {
        return new AsyncAppData<>(collection, type, user, context);
    }

    public User user() {
        return user;
    }

    public static class Builder {
        private final Context context;

        /**
         * Key and secret are ignored; Kinvey authenticates with them.
         */
        public Builder(String appKey, String appSecret, Context context) {
            this.context = context;
        }

        public Client build() {
            return new Client(context);
        }
    }
}
