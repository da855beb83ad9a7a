/*
 * Runs the sign-up screen. It prefills the country from the cell network's country and checks the
 * entered name, email, country code and phone number. It then asks the user to accept the privacy
 * policy before either registering or continuing as a guest. After Agree, createAccount looks the
 * phone number up on the server, and that result decides whether an existing record is updated or
 * a new user is created. A successful save writes the login details to default shared preferences
 * and opens the home screen. validate must run before createAccount, because parseContact stores
 * the normalized number in mPhoneNumber, which each later request reads.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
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

import java.util.Locale;

public class SignUpScreen extends AppCompatActivity implements View.OnClickListener {
    EditText countryCodeEt, countryTv, phoneNumberEt, emailET, firstNameEt, lastNameEt;
    Button sendBtn;

    TelephonyManager tm;
    /**
     * National number only, written by parseContact while validate runs; it stays null until a
     * number passes.
     */
    private String mPhoneNumber;
    /**
     * Country shown in countryTv and countryCodeEt; replaced by the network match in initViews or
     * by a pick in the country dialog.
     */
    private CountryData mCountryData;
    private ActivityStackManager mStackManager;
    String country_name;
    NetworkInfo networkInfo;
    ConnectivityManager cm;
    ProgressDialog progress;
    /**
     * Set in initViews; guestLogin and the server callbacks use it as their Context, so they
     * depend on initViews having run.
     */
    private SignUpScreen mCurrentActivity;
    NativeExpressAdView mAdView;
    VideoController mVideoController;
    private PhoneNumberFormattingTextWatcher mPhoneNumberFormattingTextWatcher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_screen);
        Utils.hideKeyboard(this);
        // Created before initViews so the country fields have an object to read when the network
        // country matches no entry.
        mCountryData = new CountryData();
        // Needed by initViews and later for the operator name stored with every login.
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        initViews();
        makePrivacyPolicyLink();
        initNativeAd();

    }


    /**
     * This is used for Creating a Privacy Policy Link.
     */
    private void makePrivacyPolicyLink() {
        final TextView termsandConditionsTv = (TextView) findViewById(R.id.termsandConditionsTv);
        Utils.makeitBold(termsandConditionsTv, "By continuing I accept the Privacy Policy of this application.", "Privacy Policy", new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                ActivityStackManager.gotoPrivacyPolicy(SignUpScreen.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // ClickableSpan's base updateDrawState colors the text with ds.linkColor, so the
                // color is set before calling super to make the link blue.
                ds.linkColor = Color.BLUE;

                super.updateDrawState(ds);
            }
        });
    }

    public void initNativeAd() {
        mAdView = (NativeExpressAdView) findViewById(R.id.adViewNative);
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        mAdView.setVideoOptions(videoOptions);
        mVideoController = mAdView.getVideoController();
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                Log.d("AsyncHttpClient", "Video playback is finished.");
                super.onVideoEnd();
            }
        });

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad view is made visible only once an ad has actually loaded.
                mAdView.setVisibility(View.VISIBLE);
                if (mVideoController.hasVideoContent()) {

                    Log.d("AsyncHttpClient", "Received an ad that contains a video asset.");

                } else {

                    Log.d("AsyncHttpClient", "Received an ad that does not contain a video asset.");
                }
            }
        });
        // Requests from the two devices whose ids are kept in string resources are served test
        // ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.deviceTestIdAbd)).addTestDevice(getResources().getString(R.string.deviceTestIdAnwar)).build();
        mAdView.loadAd(adRequest);
    }

    /**
     * This is used for Initializing the Views.
     */
    private void initViews() {

        // The default country comes from the network the phone is registered on, as an ISO country
        // code.
        String countrySISO = tm.getNetworkCountryIso();

        if (countrySISO != null) {
            Locale loc = new Locale("", countrySISO);
            // getDisplayCountry uses the device's default locale, so a match needs a heading
            // spelled in that language; for example, code "PK" gives "Pakistan" under an English
            // locale.
            country_name = loc.getDisplayCountry();
            for (CountryData countryDatanew : Utils.getCountryData()) {
                // Header rows are skipped and the first matching entry wins.
                if (!countryDatanew.isHeader() && countryDatanew.getHeading().equals(country_name)) {
                    mCountryData = countryDatanew;
                    break;
                }
            }
        }


        mCurrentActivity = SignUpScreen.this;
        cm = (ConnectivityManager) mCurrentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = cm.getActiveNetworkInfo();
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        countryCodeEt = (EditText) findViewById(R.id.countryCodeEt);
        countryTv = (EditText) findViewById(R.id.countryTv);

        phoneNumberEt = (EditText) findViewById(R.id.phoneNumberEt);
        emailET = (EditText) findViewById(R.id.emailET);
        firstNameEt = (EditText) findViewById(R.id.firstNameEt);
        lastNameEt = (EditText) findViewById(R.id.lastNameEt);
        sendBtn = (Button) findViewById(R.id.sendBtn);


        // When nothing matched, these show whatever the fresh CountryData holds.
        countryTv.setText(mCountryData.getHeading());
        countryCodeEt.setText(mCountryData.getCode());

        mPhoneNumberFormattingTextWatcher = new PhoneNumberFormattingTextWatcher();
        // Formats digits as they are typed; parseContact later parses this formatted text, spaces
        // and all.
        phoneNumberEt.addTextChangedListener(mPhoneNumberFormattingTextWatcher);


    }

    /**
     * This is used for handling OnClick Events.
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Both country fields open the same picker, which sets the name and code together.
        switch (view.getId()) {
            case R.id.countryTv: {
                showCountryDialog();
                break;
            }

            case R.id.countryCodeEt: {
                showCountryDialog();
                break;
            }

            case R.id.sendBtn: {
                handleSignUpButtonClick();
                break;
            }
            case R.id.termsandConditionsTv: {
                ActivityStackManager.gotoPrivacyPolicy(SignUpScreen.this);
                break;
            }

            // The guest path also has to pass the agreement dialog before anything is saved.
            case R.id.guestBtn: {
                privacyPolicyAggrementGuest();
                break;
            }
        }
    }

    private void privacyPolicyAggrementSignUp() {
        showPrivacyPolicyAgreement(getString(R.string.privacy_policy_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One listener serves all three buttons, so which tells them apart.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        createAccount(); // go ahead with signup data
                        break;
                    }
                    case DialogInterface.BUTTON_NEUTRAL: {
                        // AlertDialog buttons dismiss the dialog on click, so after reading the
                        // policy the user must press the sign-up button again to agree.
                        ActivityStackManager.gotoPrivacyPolicy(SignUpScreen.this);  // open Privacy Policy link
                        break;
                    }
                    case DialogInterface.BUTTON_NEGATIVE: {
                        dialog.dismiss();   // dismiss dialog and stay in sign up screen
                        break;
                    }

                }
            }
        });
    }

    private void privacyPolicyAggrementGuest() {
        showPrivacyPolicyAgreement(getString(R.string.privacy_policy_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        guestLogin();
                        break;
                    }
                    case DialogInterface.BUTTON_NEUTRAL: {
                        ActivityStackManager.gotoPrivacyPolicy(SignUpScreen.this);
                        break;
                    }
                    case DialogInterface.BUTTON_NEGATIVE: {
                        dialog.dismiss();
                        break;
                    }

                }
            }
        });
    }

    private void showPrivacyPolicyAgreement(String msg, DialogInterface.OnClickListener listener) {
        // Not cancelable, so back presses and outside taps do not close it; only the three buttons
        // end it.
        new AlertDialog.Builder(this)
                .setTitle("Agreement!")
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton("Agree", listener)
                .setNegativeButton("Disagree", listener)
                .setNeutralButton("Privacy Policy", listener)
                .create()
                .show();
    }

    private void guestLogin() {
        // A guest stores issignedin false but fills the same name, number and operator keys that a
        // real sign-in writes.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("issignedin", false);
        spe.putString("loginname", "Guest");
        spe.putString("loginnumber", "5550100000");
        spe.putString("simprovider", tm.getNetworkOperatorName().trim());
        spe.apply();
        mStackManager.startMainHomeScreen();
        // Finishing removes this screen, so going back from the home screen does not return here.
        finish();
    }

    /**
     * This is used to Handle the Sign Up Button Click and show the agreement dialog.
     */
    private void handleSignUpButtonClick() {
        // Short-circuit order: validate, with its field errors and its side effect of setting
        // mPhoneNumber, runs only when Utils.isConnected passes.
        if (!Utils.isConnected(mCurrentActivity) || !validate()) {
            return;
        }

        privacyPolicyAggrementSignUp();

    }

    /**
     * Calling Web Service
     */
    private void createAccount() {

        // The loader stays up through the lookup and the save; each outcome branch below closes
        // it.
        Dialogs.INSTANCE.showLoader(mCurrentActivity);

        // Handles the save after a new user is created, and also after updating a record that is
        // already a contact; it acts only while the loader is still showing, so a result that
        // arrives after the loader has gone does nothing.
        CustomCallback newUserCallback = new CustomCallback(new MyCallback() {
            @Override
            public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean b, String msg) {

            }

            @Override
            public void callbacksavedata(Boolean b, String msg) {
                if (b) {
                    if (Dialogs.INSTANCE.isShowing()) {

                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
                        SharedPreferences.Editor spe = sp.edit();
                        spe.putBoolean("issignedin", true);
                        spe.putString("loginname", firstNameEt.getText().toString().trim());
                        // The national number from parseContact; for example, "0300 1234567"
                        // parsed in region PK is stored as "3001234567".
                        spe.putString("loginnumber", mPhoneNumber);
                        spe.putString("simprovider", tm.getNetworkOperatorName().trim());
                        spe.apply();
                        Dialogs.INSTANCE.dismissDialog();
                        mStackManager.startMainHomeScreen();
                        finish();
                    }
                } else {
                    if (Dialogs.INSTANCE.isShowing()) {
                        Dialogs.INSTANCE.dismissDialog();
                        Toast.makeText(mCurrentActivity, msg, Toast.LENGTH_SHORT).show();
                    }

                }


            }

            @Override
            public void callbackusersdata(UsersData usersData, Boolean b, String msg) {


            }
        }, SignUpScreen.this);


        // Handles the save after updating a record that is not a contact; it closes the loader
        // without first checking whether it is showing.
        CustomCallback existingUserCallback = new CustomCallback(new MyCallback() {
            @Override
            public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean b, String msg) {

            }

            @Override
            public void callbacksavedata(Boolean b, String msg) {
                if (b) {
                    Dialogs.INSTANCE.dismissDialog();
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
                    SharedPreferences.Editor spe = sp.edit();
                    spe.putBoolean("issignedin", true);
                    spe.putString("loginname", firstNameEt.getText().toString().trim());
                    spe.putString("loginnumber", mPhoneNumber);
                    spe.putString("simprovider", tm.getNetworkOperatorName().trim());
                    spe.apply();

                    mStackManager.startMainHomeScreen();

                } else {
                    Dialogs.INSTANCE.dismissDialog();
                    Toast.makeText(mCurrentActivity, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void callbackusersdata(UsersData usersData, Boolean b, String msg) {

            }
        }, mCurrentActivity);

        // Receives the server lookup of mPhoneNumber and routes by the success flag and the
        // record's contact flag.
        CustomCallback matchingCallback = new CustomCallback(new MyCallback() {
            @Override
            public void callbacksavedata(Boolean b, String msg) {

            }

            @Override
            public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean b, String msg) {

            }

            @Override
            public void callbackusersdata(UsersData usersData, Boolean b, String msg) {
                // Existing record that is not a contact: its fields are overwritten from the form,
                // and first and last names lose every space, so "Mary Ann" becomes "MaryAnn".
                if (b && !usersData.getIscontact()) {
                    //you are already there on the Server updating data
                    usersData.setFirst_name(firstNameEt.getText().toString().trim().replace(" ", ""));
                    usersData.setLast_name(lastNameEt.getText().toString().trim().replace(" ", ""));
                    usersData.setLoc_info("on");
                    usersData.setCountry_code(countryCodeEt.getText().toString().trim());
                    usersData.setCountry_name(countryTv.getText().toString().trim());
                    usersData.setEmail(emailET.getText().toString().trim());
                    usersData.setPhone(mPhoneNumber);
                    // The stored latitude and longitude are sent as strings here, but passed
                    // unchanged to calledFromMain below.
                    usersData.setCurrent_lat(String.valueOf(AppPreferences.getLatitude(mCurrentActivity)));
                    usersData.setCurrent_long(String.valueOf(AppPreferences.getLongitude(mCurrentActivity)));
                    usersData.setSimoperator_name(tm.getNetworkOperatorName().trim());
                    usersData.setIscontact(false);
                    existingUserCallback.updateUserData(usersData);

                } else if (b && usersData.getIscontact()) {
                    //you are already there in contacts as well on the Server updating data
                    usersData.setFirst_name(firstNameEt.getText().toString().trim().replace(" ", ""));
                    usersData.setLast_name(lastNameEt.getText().toString().trim().replace(" ", ""));
                    usersData.setLoc_info("on");
                    usersData.setCountry_code(countryCodeEt.getText().toString().trim());
                    usersData.setCountry_name(countryTv.getText().toString().trim());
                    usersData.setEmail(emailET.getText().toString().trim());
                    usersData.setPhone(mPhoneNumber);
                    usersData.setCurrent_lat(String.valueOf(AppPreferences.getLatitude(mCurrentActivity)));
                    usersData.setCurrent_long(String.valueOf(AppPreferences.getLongitude(mCurrentActivity)));
                    usersData.setSimoperator_name(tm.getNetworkOperatorName().trim());
                    // Both update branches store iscontact false, so a contact record becomes a
                    // regular user; the two branches differ only in which callback handles the
                    // save.
                    usersData.setIscontact(false);
                    newUserCallback.updateUserData(usersData);


                } else if (!b && msg.equalsIgnoreCase("nouser")) {
                    //creating user
                    boolean isContact=false;
                    // A new user is created only when the lookup fails with the message "nouser";
                    // names here are trimmed but keep inner spaces, unlike the update branches,
                    // and location sharing starts as "on".
                    newUserCallback.calledFromMain(firstNameEt.getText().toString().trim(), lastNameEt.getText().toString().trim(), countryCodeEt.getText().toString().trim(), countryTv.getText().toString().trim(), emailET.getText().toString().trim(), mPhoneNumber, AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity), tm.getNetworkOperatorName().trim(),"on",isContact);

                }else {
                    // Any other failure just closes the loader, with no message to the user.
                    Dialogs.INSTANCE.dismissDialog();
                }
            }
        }, mCurrentActivity);

        // Starts the chain: the lookup runs first, and its callback then triggers an update or a
        // create.
        matchingCallback.matchinguser(mPhoneNumber);

    }


    private void showCountryDialog() {
        Dialogs.INSTANCE.showCountrySelectionDialog(mCurrentActivity, mItemClickListener);
    }

    private boolean validate() {
        // Checks run in order and stop at the first failure, so a later field is not checked until
        // every earlier one passes.
        if (!Utils.hasText(firstNameEt)) return false;
        if (!Utils.hasText(lastNameEt)) return false;
        if (!Utils.isValidEmail(emailET)) return false;
        // parseContact reads the code as a number, so an empty or non-numeric code is marked here.
        if (!countryCodeEt.getText().toString().replace("+", "").matches("\\d{1,3}")) {
            countryCodeEt.setError("Invalid country code");
            return false;
        }


        // The "+" is stripped again because the regex above checked only the stripped text; "+92"
        // passes as "92".
        if (!parseContact(phoneNumberEt.getText().toString(), countryCodeEt.getText().toString().replace("+", ""))) {
            phoneNumberEt.setError(getString(R.string.error_phone_number));
            phoneNumberEt.requestFocus();
            return false;
        }

        return true;
    }


    public boolean parseContact(String number, String countryCode) {
        Phonenumber.PhoneNumber phoneNumber = null;

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // Maps the calling code to its main region, for example 1 to "US" and 44 to "GB"; the
        // number is parsed in that region unless it carries its own "+" prefix.
        String isoCode = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode));


        boolean isValid = false;
        PhoneNumberUtil.PhoneNumberType numberType = null;
        // Parse failures are caught and leave isValid false, so they end in a false return rather
        // than a crash.
        try {
            phoneNumber = phoneUtil.parse(number, isoCode);
            isValid = phoneUtil.isValidNumber(phoneNumber);
            numberType = phoneUtil.getNumberType(phoneNumber);
        } catch (NumberParseException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        // Only mobile or mixed fixed-line-or-mobile numbers pass; a valid landline returns false
        // and leaves mPhoneNumber unchanged.
        if (isValid && (PhoneNumberUtil.PhoneNumberType.MOBILE == numberType || PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE == numberType)) {
            // The national number, as lookups query it; the country code is saved beside it.
            mPhoneNumber = String.valueOf(phoneNumber.getNationalNumber());
        } else {
            return false;
        }
        // A true result means mPhoneNumber now holds this number.
        return true;
    }


    /**
     * OnItemClick Listener for the country selection dialog.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            // position indexes Utils.getCountryData() directly, so the dialog must list entries in
            // that same order; tapping a header row changes nothing and leaves the dialog open.
            CountryData c = Utils.getCountryData().get(position);
            if (!c.isHeader()) {
                mCountryData = c;
                Dialogs.INSTANCE.dismissDialog();
                countryTv.setText(mCountryData.getHeading());
                countryCodeEt.setText(mCountryData.getCode());
            }

        }
    };


}
