/** Stand-in for Play services' ConnectionResult: the error code of a failed GoogleApiClient connection (the stand-in client never fails). */
package com.google.android.gms.common;

public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
