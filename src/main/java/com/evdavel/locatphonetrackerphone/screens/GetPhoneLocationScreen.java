package com.evdavel.locatphonetrackerphone.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.GetPhoneLocationModel;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.utils.InitAdview;

/**
 * Turns on answering an SMS command with this phone's location, and sets that command. The saved
 * model is shown again when the screen reopens.
 */
public class GetPhoneLocationScreen extends AppCompatActivity {
    SwitchCompat enableSw;
    EditText commandEt;
    private GetPhoneLocationScreen mCurrentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_phone_location_screen);
        mCurrentActivity = this;
        new InitAdview(this);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
        commandEt = (EditText) findViewById(R.id.commandEt);
        // Nothing is stored before the first save.
        GetPhoneLocationModel getPhoneLocationModel = AppPreferences.getGetPhoneLocationModel(mCurrentActivity);
        if (getPhoneLocationModel != null) {
            // getEnabled is boxed and may be null, and Boolean.TRUE.equals treats null as off.
            enableSw.setChecked(Boolean.TRUE.equals(getPhoneLocationModel.getEnabled()));
            commandEt.setText(getPhoneLocationModel.getCommand());
        }
    }

    /**
     * Public with a single View parameter, the signature a layout's android:onClick handler needs.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.saveBtn:
                // Trimmed because SmsReceiver trims the incoming text before comparing, so stray
                // spaces would otherwise stop a match.
                String command = commandEt.getText().toString().trim();
                // An enabled feature needs a command to answer.
                if (enableSw.isChecked() && command.length() == 0) {
                    commandEt.setError("Enter a command");
                    return;
                }
                GetPhoneLocationModel getPhoneLocationModel = new GetPhoneLocationModel();
                // Saved even when switched off, so the command is still there when the feature is
                // turned back on.
                getPhoneLocationModel.setEnabled(enableSw.isChecked());
                getPhoneLocationModel.setCommand(command);
                AppPreferences.saveGetPhoneLocationModel(mCurrentActivity, getPhoneLocationModel);
                Toast.makeText(mCurrentActivity, "Saved", Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                break;
        }
    }
}
