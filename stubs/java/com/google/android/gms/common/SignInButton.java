/** Stand-in for Play services' Google SignInButton: a plain clickable FrameLayout; its layout gives its label. */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SignInButton extends FrameLayout {
    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int size) {
    }
}
