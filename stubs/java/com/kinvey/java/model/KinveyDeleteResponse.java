/** Stand-in for the Kinvey backend's delete result: how many entities were removed. */
package com.kinvey.java.model;

public class KinveyDeleteResponse {
    private final int count;

    public KinveyDeleteResponse(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
