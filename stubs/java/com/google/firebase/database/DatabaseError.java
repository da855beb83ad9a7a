/** Stand-in for the Firebase realtime database's error: the in-process tree never refuses a read, so none is ever raised. */
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
