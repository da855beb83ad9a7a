package com.evdavel.locatphonetrackerphone.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.evdavel.locatphonetrackerphone.databases.DatabaseHandler;
import com.evdavel.locatphonetrackerphone.models.GetPhoneLocationModel;
import com.evdavel.locatphonetrackerphone.models.LocationDataModel;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the saved get-location command with this phone's location, and stores the location a
 * friend sends so it shows in the track-friend dialog. Other messages are left alone.
 */
public class SmsReceiver extends BroadcastReceiver {

    // Utils.getLocationSMSDetails writes the coordinates into a map link as "q=LAT,LNG".
    private static final Pattern LOCATION = Pattern.compile("q=(-?\\d+(\\.\\d+)?),(-?\\d+(\\.\\d+)?)");

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        // The first part's sender stands for all parts, since the parts of one text share it.
        String sender = messages[0].getOriginatingAddress();
        // A long text arrives in several parts.
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages)
            body.append(message.getMessageBody());

        GetPhoneLocationModel getPhoneLocationModel = AppPreferences.getGetPhoneLocationModel(context);
        Matcher matcher = LOCATION.matcher(body);
        // The command is checked first and must equal the whole trimmed text, case included. So a
        // message that is the command is answered, never stored.
        if (getPhoneLocationModel != null && Boolean.TRUE.equals(getPhoneLocationModel.getEnabled())
                && body.toString().trim().equals(getPhoneLocationModel.getCommand())) {
            Utils.sendSMS(sender, Utils.getLocationSMSDetails(context));
        } else if (matcher.find()) {
            LocationDataModel locationDataModel = new LocationDataModel();
            locationDataModel.setNumber(sender);
            // Groups 1 and 3 are the numbers, and 2 and 4 are their optional decimals. For
            // example, "q=51.5,-0.12" stores "51.5" and "-0.12".
            locationDataModel.setLatitude(matcher.group(1));
            locationDataModel.setLongitude(matcher.group(3));
            new DatabaseHandler(context).addNewLocationData(locationDataModel);
        }
    }
}
