/** Stand-in for Firebase authentication: the app only declares a field of this type and never uses it. */
package com.google.firebase.auth;

public class FirebaseAuth {
}
