/*
 * Loads the signed-in user's profile and lets them edit or delete it. A background task reads the
 * stored login name and number from the default SharedPreferences and passes them to
 * CustomCallback.usersdata, whose callback fills the form and keeps the returned UsersData in a
 * field. Saving validates the form, which also sets mPhoneNumber, then copies the fields into that
 * same UsersData and sends it with updateUserData. Deleting sends the id from that object to
 * deleteuser. Save and delete both depend on the load having delivered usersData, and the checkbox
 * listener keeps the shared loc_info flag in step with the location box.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.interfaces.MyCallback;
import com.evdavel.locatphonetrackerphone.models.CountryData;
import com.evdavel.locatphonetrackerphone.models.LocationProviderModel;
import com.evdavel.locatphonetrackerphone.models.UsersData;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.utils.ActivityStackManager;
import com.evdavel.locatphonetrackerphone.utils.CustomCallback;
import com.evdavel.locatphonetrackerphone.utils.Dialogs;
import com.evdavel.locatphonetrackerphone.utils.Utils;

/**
 * One onClick method handles the country fields, the save button and the floating button by
 * checking the id of the clicked view.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The load callback fills these fields from the stored profile, and handleSaveButtonClick
     * reads them back into usersData.
     */
    EditText countryCodeEt, countryTv, phoneNumberEt, firstNameEt, lastNameEt, emailET;
    Button sendBtn;
    CheckBox locinfoCb;
    /**
     * loc_info holds the location-sharing flag as the string "on" or "off", which is sent with the
     * profile. It starts at "on".
     */
    private String loc_info = "on", userid = null;
    /**
     * The last non-header country picked in the selection dialog. Only mItemClickListener sets it.
     */
    private CountryData mCountryData;
    private PhoneNumberFormattingTextWatcher mPhoneNumberFormattingTextWatcher;
    /**
     * mPhoneNumber is the national number that parseContact writes when the phone number passes. A
     * save stores it in the profile and in preferences.
     */
    private String mPhoneNumber, sharedpreferneceskey = "logininfo";
    /**
     * The profile object delivered by the load callback. A save edits it in place and a delete
     * reads its id, so both need the load to have returned first.
     */
    UsersData usersData;
    /**
     * Shared by the save and delete flows. Their callbacks dismiss it.
     */
    ProgressDialog progress;
    String country_name;
    /**
     * Supplies the network operator name that is stored with the profile and in preferences.
     */
    TelephonyManager tm;

    /**
     * Set in initViews. It is the context for every dialog, toast and CustomCallback in this
     * class.
     */
    private SettingsActivity mCurrentActivity;
    private ActivityStackManager mStackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button gets a delete icon, and a click on it reaches the delete branch of
        // onClick.
        fab.setImageResource(R.drawable.ic_delete);
        // Obtained before initViews so that tm is ready before any save can run.
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        initViews();
    }

    private void initViews() {
        // This must be set first, because the stack manager and every callback below use it as
        // their context.
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        countryCodeEt = (EditText) findViewById(R.id.countryCodeEt);
        countryTv = (EditText) findViewById(R.id.countryTv);
        phoneNumberEt = (EditText) findViewById(R.id.phoneNumberEt);
        emailET = (EditText) findViewById(R.id.emailET);
        firstNameEt = (EditText) findViewById(R.id.firstNameEt);
        lastNameEt = (EditText) findViewById(R.id.lastNameEt);
        sendBtn = (Button) findViewById(R.id.sendBtn);
        locinfoCb = (CheckBox) findViewById(R.id.locinfoCb);

        // Formats the digits as they are typed. libphonenumber's parse accepts the separators it
        // adds, so validate does not strip them.
        mPhoneNumberFormattingTextWatcher = new PhoneNumberFormattingTextWatcher();
        phoneNumberEt.addTextChangedListener(mPhoneNumberFormattingTextWatcher);

        // Starts the profile load. The form stays empty until callbackusersdata runs.
        new getuserdetails().execute();

        // A CheckBox toggles before its click listener runs, so isChecked already gives the new
        // state.
        locinfoCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    loc_info = "on";
                }
                if (!((CheckBox) v).isChecked()) {
                    loc_info = "off";
                    // Unticking sets loc_info to "off" at once, then asks for confirmation. The
                    // dialog cannot be cancelled, so one of its buttons always runs: Ok keeps
                    // "off", and Cancel ticks the box again and restores "on".
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mCurrentActivity);

                    // set title
                    alertDialogBuilder.setTitle("!ALERT");

                    // set dialog message
                    alertDialogBuilder
                            .setMessage("You will not be able to see anyone's location by turning your location off\n" +
                                    "Click ok to turn off your location!")
                            .setCancelable(false)
                            .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    // This re-asserts the unticked state and the "off" flag that
                                    // the listener already set.
                                    locinfoCb.setChecked(false);
                                    loc_info="off";
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    // keep the location sharing switched on
                                    locinfoCb.setChecked(true);
                                    loc_info="on";
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        // Asks the shared Dialogs instance to dismiss its current loader or country dialog before
        // the activity is torn down.
        Dialogs.INSTANCE.dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Both country fields open the same selection dialog. The save button validates and sends
        // the update, and the floating button confirms and then deletes the account.
        switch (view.getId()) {
            case R.id.countryCodeEt:
                showCountryDialog();

                break;
            case R.id.countryTv:
                showCountryDialog();
                break;
            case R.id.sendBtn:
                handleSaveButtonClick();
                break;
            case R.id.fab:
                // A delete needs an explicit YES. setCancelable(false) stops back or an outside
                // touch from closing the dialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mCurrentActivity);

                // set title
                alertDialogBuilder.setTitle("!ALERT");

                // set dialog message
                alertDialogBuilder
                        .setMessage("Are You Sure To Delete Your Data!")
                        .setCancelable(false)
                        .setPositiveButton("YES",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                                // An indeterminate progress dialog that stays up until
                                // callbacksavedata dismisses it, on success or failure.
                                progress = ProgressDialog.show(mCurrentActivity, "Progress",
                                        "Operation started", true);
                                // Only callbacksavedata does anything here. The other two
                                // MyCallback methods are empty.
                                CustomCallback customCallback = new CustomCallback(new MyCallback() {
                                    @Override
                                    public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {

                                    }

                                    @Override
                                    public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String message) {

                                    }

                                    @Override
                                    public void callbacksavedata(Boolean type, String message) {
                                        // On success the stored login name, number and operator
                                        // are blanked and issignedin is cleared, so a later
                                        // getuserdetails would query with empty strings. The user
                                        // is then sent to sign-up.
                                        if(type){
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);

                                            final SharedPreferences.Editor edit = sharedPreferences.edit();
                                            edit.putString("loginname", "");
                                            edit.putString("loginnumber", "");
                                            edit.putString("simoperator", "");
                                            edit.putBoolean("issignedin", false);
                                            // apply writes to disk asynchronously, and the
                                            // navigation below does not wait for it.
                                            edit.apply();
                                            progress.dismiss();

                                            mStackManager.startMainSignUpScreen();
                                        }else {
                                            // On failure the user stays on this screen and sees
                                            // the server's message.
                                            progress.dismiss();
                                            Toast.makeText(mCurrentActivity, message, Toast.LENGTH_SHORT).show();
                                        }

                                    }


                                },SettingsActivity.this.mCurrentActivity);
                                // The id comes from the usersData delivered by the load callback.
                                // The request is sent only after the confirmation closes and the
                                // progress dialog is shown.
                                customCallback.deleteuser(usersData.getId());

                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();

                break;
        }
    }

    private void handleSaveButtonClick() {

        // With no connection or a failed validation, nothing is sent and no progress is shown.
        // validate marks the failing phone or code field itself.
        if (Utils.isConnected(mCurrentActivity)) {
            if (validate()) {

                progress = ProgressDialog.show(this, "Progress",
                        "Saving Data", true);
                // Only callbacksavedata is used for the update result.
                CustomCallback customCallback = new CustomCallback(new MyCallback() {
                    @Override
                    public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {
                    }

                    @Override
                    public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String message) {

                    }

                    @Override
                    public void callbacksavedata(Boolean type, String message) {
                        // Both outcomes dismiss the progress, show the message and go to the home
                        // screen. Only success also rewrites loginname, loginnumber and
                        // simoperator, the keys getuserdetails uses to find the profile next time.
                        if (type) {
                            // The isShowing check means a result is ignored once the progress
                            // dialog is no longer showing.
                            if (progress.isShowing()) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);

                                final SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.putString("loginname", firstNameEt.getText().toString().trim());
                                edit.putString("loginnumber", mPhoneNumber);
                                edit.putString("simoperator", tm.getNetworkOperatorName().trim());
                                edit.apply();
                                progress.dismiss();
                                Toast.makeText(mCurrentActivity, message, Toast.LENGTH_SHORT).show();
                                mStackManager.startMainHomeScreen();
                            }
                        } else {
                            if (progress.isShowing()) {
                                progress.dismiss();
                                Toast.makeText(mCurrentActivity, message, Toast.LENGTH_SHORT).show();
                                mStackManager.startMainHomeScreen();
                            }
                        }
                    }

                }, this);

                // Spaces are removed anywhere in the names, not just at the ends, so "Mary Ann" is
                // saved as "MaryAnn".
                usersData.setFirst_name(firstNameEt.getText().toString().trim().replace(" ", ""));
                usersData.setLast_name(lastNameEt.getText().toString().trim().replace(" ", ""));
                usersData.setLoc_info(loc_info);
                // The country code is saved as typed, with any "+" kept. validate checked it with
                // the "+" removed.
                usersData.setCountry_code(countryCodeEt.getText().toString().trim());
                usersData.setCountry_name(countryTv.getText().toString().trim());
                usersData.setEmail(emailET.getText().toString().trim());
                // parseContact set mPhoneNumber during the validate call above, so it matches the
                // current field.
                usersData.setPhone(mPhoneNumber);
                // The last latitude and longitude kept in AppPreferences are sent with the profile
                // as strings.
                usersData.setCurrent_lat(String.valueOf(AppPreferences.getLatitude(mCurrentActivity)));
                usersData.setCurrent_long(String.valueOf(AppPreferences.getLongitude(mCurrentActivity)));
                usersData.setSimoperator_name(tm.getNetworkOperatorName().trim());
                usersData.setIscontact(false);

                // The result arrives in callbacksavedata above.
                customCallback.updateUserData(usersData);
            }
        }

    }

    private void showCountryDialog() {
        // The chosen row is handled by mItemClickListener.
        Dialogs.INSTANCE.showCountrySelectionDialog(mCurrentActivity, mItemClickListener);
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes Utils.getCountryData(), so the dialog's list must be built from
            // that list in the same order. Header rows are ignored and leave the dialog open.
            final CountryData countryData = Utils.getCountryData().get(position);
            if (!countryData.isHeader()) {
                mCountryData = countryData;
                Dialogs.INSTANCE.dismissDialog();
                // The heading goes into the country name field and the code into the code field.
                // validate and save later read both.
                countryTv.setText(mCountryData.getHeading());
                countryCodeEt.setText(mCountryData.getCode());
            }
        }
    };

    private boolean validate() {
        // Returns true only when every check passes. This method sets no error of its own when the
        // name or email checks fail.
        boolean isValid = false;
        // Name and email checks come first; the country code and phone fields are only checked
        // when those all pass. parseContact reads the code as a number, so an empty or
        // non-numeric code is marked first.
        if (Utils.hasText(firstNameEt) && Utils.hasText(lastNameEt) && Utils.isValidEmail(emailET)) {
            // After every "+" is removed, the regex accepts one to three digits. "+44" and "1"
            // pass, while "" and "+4a" fail.
            if (!countryCodeEt.getText().toString().replace("+", "").matches("\\d{1,3}")) {
                countryCodeEt.setError("Invalid country code");
            } else if (parseContact(phoneNumberEt.getText().toString(), countryCodeEt.getText().toString().replace("+", ""))) {
                isValid = true;
            } else {
                phoneNumberEt.setError(getString(R.string.error_phone_number));
                // Focus moves to the phone field so the user sees its error.
                phoneNumberEt.requestFocus();
            }
        }

        return isValid;
    }

    public boolean parseContact(String contact, String countrycode) {

        // Returns true only for a number libphonenumber judges valid whose type is MOBILE or
        // FIXED_LINE_OR_MOBILE. A valid landline number returns false, and mPhoneNumber is then
        // left unchanged.
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber number = null;
        boolean isValid = false;
        // The country code field is read with any "+" stripped, so "+44" arrives here as "44" and
        // maps to region "GB"; validate() has already refused an empty or non-numeric field.
        String isoCode = phoneNumberUtil.getRegionCodeForCountryCode(Integer.parseInt(countrycode));
        // numberType and isValid keep their initial values if parsing throws, so the check below
        // fails. An unknown country code maps to region "ZZ", and a number without a leading "+"
        // then fails to parse.
        PhoneNumberUtil.PhoneNumberType numberType = null;
        // Parse errors are caught and logged here rather than passed up, so validate only sees a
        // false result.
        try {
            number = phoneNumberUtil.parse(contact, isoCode);
            isValid = phoneNumberUtil.isValidNumber(number);
            numberType = phoneNumberUtil.getNumberType(number);

        } catch (NumberParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (isValid && (PhoneNumberUtil.PhoneNumberType.MOBILE == numberType
                || PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE == numberType)) {

            // The national number, as lookups query it, so a UK mobile becomes "7911123456";
            // the country code is saved beside it.
            mPhoneNumber = String.valueOf(number.getNationalNumber());

        } else {
            return false;
        }

        return true;
    }

    public void goBack(View view) {
        // The View parameter gives this the signature that a layout's android:onClick attribute
        // requires. It runs the default back handling.
        super.onBackPressed();
    }


    /**
     * Shows a loader, then reads the stored name and number in the background and asks
     * CustomCallback.usersdata for the profile. onPostExecute does nothing extra, and the loader
     * is dismissed in the callback once data or an error arrives.
     */
    public class getuserdetails extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the loader is visible while the
            // request is made.
            Dialogs.INSTANCE.showLoader(SettingsActivity.this);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
            // Missing keys give empty strings, which are passed on unchanged, for example after a
            // delete has blanked them.
            final String name = sharedPreferences.getString("loginname", "");
            final String pnone_number = sharedPreferences.getString("loginnumber", "");


            CustomCallback customCallback = new CustomCallback(new MyCallback() {
                @Override
                public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {
                    // usersData is assigned even when type is false.
                    usersData = usersDatas;

                    if (type) {
                        countryCodeEt.setText(usersDatas.getCountry_code().trim());
                        countryTv.setText(usersDatas.getCountry_name().trim());
                        phoneNumberEt.setText(usersDatas.getPhone().trim());
                        emailET.setText(usersDatas.getEmail().trim());
                        firstNameEt.setText(usersDatas.getFirst_name().trim());
                        lastNameEt.setText(usersDatas.getLast_name().trim());

                        // Only the exact text "on", after trimming, ticks the box, and loc_info
                        // then keeps its initial "on". Any other value leads to the confirmation
                        // dialog.
                        if (usersDatas.getLoc_info().trim().equals("on")) {

                            locinfoCb.setChecked(true);
                        } else {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mCurrentActivity);

                            // set title
                            alertDialogBuilder.setTitle("!ALERT");

                            // set dialog message
                            alertDialogBuilder
                                    .setMessage("You will not be able to see anyone's location by turning your location off\n" +
                                            "Click ok to turn off your location!")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            locinfoCb.setChecked(false);
                                            loc_info="off";
                                            dialog.cancel();
                                        }
                                    })
                                    .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            locinfoCb.setChecked(true);
                                            dialog.cancel();
                                        }
                                    });

                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();

                            // show it
                            alertDialog.show();
                            // The box is unticked at once while the dialog is still open; choosing
                            // Cancel ticks it again and keeps loc_info at its initial "on"; Ok
                            // sets it "off", as the checkbox listener does.
                            locinfoCb.setChecked(false);


                        }

                    } else {

                        // Two messages, compared ignoring case, send the user to sign-up and
                        // finish this screen. Any other failure is reported as no internet and
                        // goes to the home screen.
                        if (type == false && message.equalsIgnoreCase("please create account first")) {

                            Toast.makeText(mCurrentActivity, message, Toast.LENGTH_SHORT).show();
                            Toast.makeText(mCurrentActivity, "Please SignUp", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(mCurrentActivity, SignUpScreen.class);
                            startActivity(intent);
                            finish();

                        } else if (type == false && message.equalsIgnoreCase("No data available")) {
                            Toast.makeText(mCurrentActivity, "Please SignUp", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(mCurrentActivity, SignUpScreen.class);
                            startActivity(intent);
                            finish();
                        } else {

                            Toast.makeText(mCurrentActivity, "no internet", Toast.LENGTH_SHORT).show();
                            mStackManager.startMainHomeScreen();

                        }
                    }
                    // Logging and dismissing the loader happen on every path, including the paths
                    // that have just finished the activity.
                    Utils.infoLog("Orbix Message:", message);
                    Dialogs.INSTANCE.dismissDialog();
                }

                @Override
                public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String message) {

                }

                @Override
                public void callbacksavedata(Boolean type, String message) {

                }
            }, mCurrentActivity);

            // doInBackground returns as soon as this request is made. The form is filled later by
            // callbackusersdata.
            customCallback.usersdata(name, pnone_number);
            return null;
        }
    }

}
