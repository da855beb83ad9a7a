/*
 * Holds one custom permission name as a string constant, nested under a class named permission.
 */
package com.evdavel.locatphonetrackerphone;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.evdavel.locatphonetrackerphone.permission.C2D_MESSAGE";
    }
}
