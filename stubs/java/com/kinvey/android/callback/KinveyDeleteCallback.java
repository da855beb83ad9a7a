/** Stand-in for the Kinvey backend's delete callback. */
package com.kinvey.android.callback;

import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.model.KinveyDeleteResponse;

public interface KinveyDeleteCallback extends KinveyClientCallback<KinveyDeleteResponse> {
}
