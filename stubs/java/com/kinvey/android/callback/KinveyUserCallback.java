/** Stand-in for the Kinvey backend's login callback. */
package com.kinvey.android.callback;

import com.kinvey.java.User;
import com.kinvey.java.core.KinveyClientCallback;

public interface KinveyUserCallback extends KinveyClientCallback<User> {
}
