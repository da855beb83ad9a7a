/*
 * Settings screen with one switch for push notifications. The switch is initialised from
 * AppPreferences.isPushNotification, and each toggle writes the new state back through
 * enablePushNotification. An InitAdview is created with this activity when the UI is set up.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.utils.InitAdview;

public class BlackListSettingsActivity extends AppCompatActivity {
    SwitchCompat enablePushSW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_blacklist);
        inititUI();
    }

    private void inititUI() {
        new InitAdview(BlackListSettingsActivity.this);
        enablePushSW = findViewById(R.id.enablePushSW);
        // The stored state is applied before the listener is attached, so setting it here writes
        // nothing back.
        enablePushSW.setChecked(AppPreferences.isPushNotification( BlackListSettingsActivity.this));
        enablePushSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.enablePushNotification( BlackListSettingsActivity.this,isChecked);
            }
        });
    }
}
