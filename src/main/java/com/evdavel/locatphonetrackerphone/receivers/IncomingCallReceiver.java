package com.evdavel.locatphonetrackerphone.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.BlackList;
import com.evdavel.locatphonetrackerphone.models.RecevedCallsModel;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.CallListenActivity;
import com.evdavel.locatphonetrackerphone.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Watches incoming calls. A caller on the stored blacklist is hung up on and recorded for
 * ReceievedCallsActivity; any other caller gets the CallListenActivity card.
 */
public class IncomingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Only the ringing state carries the caller; off-hook and idle are ignored.
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)) || number == null)
            return;
        // May be null. In that case the blacklist entry's stored name is passed to blockCall
        // instead.
        String name = Utils.getContactName(context, number);
        // The blacklist screens remove only spaces, so the caller is compared as the phone compares numbers.
        for (BlackList blackList : AppPreferences.getBlackList(context).getBlackLists()) {
            if (PhoneNumberUtils.compare(number, blackList.getContactNo())) {
                blockCall(context, number, name != null ? name : blackList.getContactName());
                // Stops at the first match, so a blocked caller never also gets the
                // CallListenActivity card.
                return;
            }
        }
        Intent callIntent = new Intent(context, CallListenActivity.class);
        // Needed because a receiver's context has no activity task to start into.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.putExtra("phone_number", number);
        callIntent.putExtra("name", name);
        context.startActivity(callIntent);
    }

    private void blockCall(Context context, final String number, final String name) {
        ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
        final long time = System.currentTimeMillis();
        // Same configuration as ReceievedCallsActivity, so the screen lists this record.
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder(context).build());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The block time becomes the primary key as text. A second block in the same
                // millisecond would be refused by Realm.
                RecevedCallsModel recevedCallsModel = realm.createObject(RecevedCallsModel.class, String.valueOf(time));
                recevedCallsModel.setCallerName(name);
                recevedCallsModel.setCallerPhoneNumber(number);
                // For display only: default locale, 12-hour clock. The exact time stays in the
                // key.
                recevedCallsModel.setDateAndTime(new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(time)));
            }
        });
        // Closes the instance opened above once the transaction has committed.
        realm.close();

        if (AppPreferences.isPushNotification(context)) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_location_sharing_started)
                    .setContentTitle("Call blocked")
                    .setContentText((name != null ? name + " " : "") + number)
                    .setAutoCancel(true);
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id, so each new blocked-call notice replaces the previous one instead of
            // stacking.
            notificationManager.notify(456, notificationBuilder.build());
        }
    }
}
