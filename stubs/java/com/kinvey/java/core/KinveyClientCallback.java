/** Stand-in for the Kinvey backend's request callback: the in-process store answers through it on the main looper. */
package com.kinvey.java.core;

public interface KinveyClientCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable error);
}
