package io.realm;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for Realm's RealmConfiguration: only the path of the default Realm in the app's files
 * directory, which names the in-memory tables an instance opens.
 */
public class RealmConfiguration {

    private final String path;

    private RealmConfiguration(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public static class Builder {
        private final File folder;

        public Builder(Context context) {
            this.folder = context.getFilesDir();
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(folder, "default.realm").getAbsolutePath());
        }
    }
}
