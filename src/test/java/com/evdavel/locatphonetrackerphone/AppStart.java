package com.evdavel.locatphonetrackerphone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.evdavel.locatphonetrackerphone.screens.MainActivity;
import com.evdavel.locatphonetrackerphone.screens.SplashScreen;
import com.evdavel.locatphonetrackerphone.services.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (not a test: run it with -Dtest=AppStart). Inside Robolectric it grants the
 * permissions the manifest declares, sets a ready SIM, starts LocationService, launches the
 * launcher activity and follows each activity it starts until the home screen is up, printing
 * each screen's name and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        Shadows.shadowOf(app).grantPermissions(info.requestedPermissions);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
        Shadows.shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        Shadows.shadowOf(tm).setNetworkOperatorName("Example Mobile");

        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);

        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        for (int step = 0; step < 10; step++) {
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            print(screen);
            if (screen instanceof MainActivity) {
                return;
            }
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                throw new AssertionError(screen.getClass().getSimpleName() + " started no screen");
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        throw new AssertionError("home screen not reached");
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
