/** Stand-in for Play services' Google SignInButton: a plain clickable FrameLayout that keeps its size setting. */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SignInButton extends FrameLayout {
    public static final int SIZE_STANDARD = 0;

    private int size = SIZE_STANDARD;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
