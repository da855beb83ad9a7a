/** Stand-in for Play services tasks' failure listener. */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
