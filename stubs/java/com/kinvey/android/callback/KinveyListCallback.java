/** Stand-in for the Kinvey backend's query callback: receives the matching entities as an array. */
package com.kinvey.android.callback;

import com.kinvey.java.core.KinveyClientCallback;

public interface KinveyListCallback<T> extends KinveyClientCallback<T[]> {
}
