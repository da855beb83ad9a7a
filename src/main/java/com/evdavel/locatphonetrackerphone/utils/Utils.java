package com.evdavel.locatphonetrackerphone.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.evdavel.locatphonetrackerphone.models.CountryData;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Small static helpers shared by the screens and the service.
 */
public class Utils {

    private static ArrayList<CountryData> countryData;

    /**
     * Distance in metres between two points.
     */
    public static float calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The display name of the contact saved with this number, or null when there is none or the
     * contacts cannot be read.
     */
    public static String getContactName(Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        String name = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        try {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Every country with its dialling code, sorted by English name, with a header row before each
     * new first letter. The order never changes, so screens can look rows up by list position.
     */
    public static synchronized ArrayList<CountryData> getCountryData() {
        if (countryData == null) {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            // Accents are stripped from the sort key, so "Åland Islands" sorts and heads under A.
            TreeMap<String, CountryData> sorted = new TreeMap<>();
            for (String region : phoneNumberUtil.getSupportedRegions()) {
                String name = new Locale("", region).getDisplayCountry(Locale.ENGLISH);
                String key = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
                sorted.put(key + "\u0000" + region, new CountryData(name, "+" + phoneNumberUtil.getCountryCodeForRegion(region), false));
            }
            ArrayList<CountryData> list = new ArrayList<>();
            String letter = "";
            for (Map.Entry<String, CountryData> entry : sorted.entrySet()) {
                String first = entry.getKey().substring(0, 1).toUpperCase(Locale.ENGLISH);
                if (!first.equals(letter)) {
                    letter = first;
                    list.add(new CountryData(letter, null, true));
                }
                list.add(entry.getValue());
            }
            countryData = list;
        }
        return new ArrayList<>(countryData);
    }

    /**
     * A readable message with this phone's last saved location, as a map link ending in
     * "q=LAT,LNG" that the SMS receiver parses back.
     */
    public static String getLocationSMSDetails(Context context) {
        return String.format(Locale.US, "My location: https://maps.google.com/?q=%.6f,%.6f",
                AppPreferences.getLatitude(context), AppPreferences.getLongitude(context));
    }

    public static boolean hasText(EditText editText) {
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError("Required");
            return false;
        }
        editText.setError(null);
        return true;
    }

    public static boolean isValidEmail(EditText editText) {
        String email = editText.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editText.setError("Invalid email");
            return false;
        }
        editText.setError(null);
        return true;
    }

    public static void hideKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void infoLog(String tag, String message) {
        Log.i(tag, message);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isappInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows text on the TextView with boldPart in bold and clickable through the given span.
     */
    public static void makeitBold(TextView textView, String text, String boldPart, ClickableSpan clickableSpan) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(boldPart);
        if (start >= 0) {
            int end = start + boldPart.length();
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sends the message as one SMS.
     */
    public static void sendSMS(String phoneNumber, String message) {
        SmsManager.getDefault().sendTextMessage(phoneNumber, null, message, null, null);
    }
}
