/*
 * Static helpers that check whether the app holds single runtime permissions, plus one method that
 * checks ten permissions together and asks the user for any that are missing. The single checks
 * return a plain boolean and never prompt. getMultiplePermissions is the only method that triggers
 * a request dialog, and its result reaches the calling activity later. Some helpers check the same
 * permission under different names.
 */
package com.evdavel.locatphonetrackerphone.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * TargetApi only tells lint to treat this class's calls as targeting that API level; it adds no
 * check at run time.
 */
@TargetApi(Build.VERSION_CODES.M)
public class Permissions {

    /**
     * True when either fine or coarse location is granted, so a coarse-only grant counts.
     * checkCallingOrSelfPermission also counts a grant held by a process calling in over IPC, not
     * only this app.
     */
    public static boolean hasLocationPermissions(Context context) {
        String PERMISSION2 = "android.permission.ACCESS_FINE_LOCATION";
        String PERMISSION3 = "android.permission.ACCESS_COARSE_LOCATION";

        int res2 = context.checkCallingOrSelfPermission(PERMISSION2);
        int res3 = context.checkCallingOrSelfPermission(PERMISSION3);

        if ((res2 == PackageManager.PERMISSION_GRANTED) || (res3 == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Each single check below has the same shape: one permission string, one check, and true only
     * for PERMISSION_GRANTED, so a denial or any other code gives false. This one checks SEND_SMS,
     * the same permission as hasSendSMSPermission.
     */
    public static boolean hasSMSPermission(Context context) {
        String PERMISSION = "android.permission.SEND_SMS";

        int res = context.checkCallingOrSelfPermission(PERMISSION);

        if (res == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean hasReadSMSPermission(Context context) {
        String PERMISSION = "android.permission.READ_SMS";

        int res = context.checkCallingOrSelfPermission(PERMISSION);

        if (res == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Checks READ_CONTACTS, the same permission as hasReadContactPermission.
     */
    public static boolean hasContactsPermissions(Context context) {
        String PERMISSION = "android.permission.READ_CONTACTS";

        int res = context.checkCallingOrSelfPermission(PERMISSION);

        if (res == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasPhoneStatePermission(Context context) {
        String PERMISSION = "android.permission.READ_PHONE_STATE";

        int res = context.checkCallingOrSelfPermission(PERMISSION);

        if (res == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasReceiveSMSPermission(Context context) {
        String PERMISSION = "android.permission.RECEIVE_SMS";

        int res = context.checkCallingOrSelfPermission(PERMISSION);

        if (res == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasSendSMSPermission(Context context) {
        String PERMISSION = "android.permission.SEND_SMS";

        int res = context.checkCallingOrSelfPermission(PERMISSION);

        if (res == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasCallPhonePermission(Context context) {
        String PERMISSION = "android.permission.CALL_PHONE";

        int res = context.checkCallingOrSelfPermission(PERMISSION);

        if (res == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasReadContactPermission(Context context) {
        String PERMISSION = "android.permission.READ_CONTACTS";

        int res = context.checkCallingOrSelfPermission(PERMISSION);

        if (res == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean hasReadCallLogPermission(Context context) {
        String PERMISSION = "android.permission.READ_CALL_LOG";

        int res = context.checkCallingOrSelfPermission(PERMISSION);

        if (res == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when all ten permissions are already granted. Otherwise it requests only
     * the missing ones and returns false at once. The outcome then arrives in the activity's
     * onRequestPermissionsResult with the given request code.
     */
    public static boolean getMultiplePermissions(Activity context, int REQUEST_ID_MULTIPLE_PERMISSIONS){
        // All ten states are read first, and each is then compared with PERMISSION_GRANTED to
        // build the request list.
        int processIncommingCall = ContextCompat.checkSelfPermission(context,Manifest.permission.CALL_PHONE);
        int readPhoneState = ContextCompat.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE);
        int locationPermission = ContextCompat.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION);
        int readContacts = ContextCompat.checkSelfPermission(context,Manifest.permission.READ_CONTACTS);
        int recieveSMSPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS);
        int sendSMSPermission = ContextCompat.checkSelfPermission(context,Manifest.permission.SEND_SMS);
        int readCallLog = ContextCompat.checkSelfPermission(context,Manifest.permission.READ_CALL_LOG);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION);
        int answerPhoneCalls = ContextCompat.checkSelfPermission(context,Manifest.permission.ANSWER_PHONE_CALLS);
        int postNotifications = ContextCompat.checkSelfPermission(context,Manifest.permission.POST_NOTIFICATIONS);

        // Holds only the denied permissions, in the order they are checked. If only SEND_SMS and
        // READ_CALL_LOG are denied, the list holds just those two and only they are requested.
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (processIncommingCall != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (readContacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }

        if (recieveSMSPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (sendSMSPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (readCallLog != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CALL_LOG);
        }
        if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (answerPhoneCalls != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ANSWER_PHONE_CALLS);
        }
        if (postNotifications != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        boolean status=false;
        // An empty list means every one of the ten checks passed.
        if (!listPermissionsNeeded.isEmpty()) {
            // False here means the answer is still pending, not that the user refused. A later
            // call made after everything is granted returns true.
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return status;
        }else {
            status=true;
        }
        return status;
    }
}
