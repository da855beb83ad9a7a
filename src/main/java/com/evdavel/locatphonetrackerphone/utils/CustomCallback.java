/*
 * Wraps a Kinvey "UsersData" collection for the app: sign-up saves, profile updates, phone-number
 * lookups, lookups of the logged-in user's own records, and deletes. Each public method builds a
 * fresh Client, logs in through loginUser, and sends its request only from the login's success
 * callback. Results come back asynchronously through the MyCallback listener given to the
 * constructor: callbacksavedata for saves and deletes, callbackusersdata or callbackmatchingdata
 * for reads. Lookup outcomes are kept in shared fields such as found, message, selectedUser and
 * the location values, so a later call can see values left by an earlier one.
 */
package com.evdavel.locatphonetrackerphone.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.evdavel.locatphonetrackerphone.interfaces.MyCallback;
import com.evdavel.locatphonetrackerphone.models.ContactsData;
import com.evdavel.locatphonetrackerphone.models.CountryData;
import com.evdavel.locatphonetrackerphone.models.LocationProviderModel;
import com.evdavel.locatphonetrackerphone.models.UsersData;
import com.kinvey.android.AsyncAppData;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyDeleteCallback;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.android.callback.KinveyUserCallback;
import com.kinvey.java.Query;
import com.kinvey.java.User;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.model.KinveyDeleteResponse;

import java.util.Locale;
import java.util.function.Consumer;

public class CustomCallback  {

    private Context appContext;
    private MyCallback myCallBack;
    private Client client;
    /**
     * Set by the lookup callbacks and reset to false on failures; otherwise it keeps the value
     * from the most recent lookup.
     */
    private Boolean found = false;
    private String mymessage = "";
    /**
     * location, provider, name, latitude and longitude are copied into the model by
     * calltogetlocation; a branch that does not set one of them reports whatever the previous
     * lookup left, or these defaults.
     */
    private String location ="Unknown";
    private String provider ="Unknown";
    private String name ="Unknown";
    private Double latitude = 0.0;
    private Double longitude = 0.0;
    private LocationProviderModel locationProviderModel;
    private String message =null;
    /**
     * Record chosen by calltogetlocation or usersdata; usersdata hands it to the listener even
     * when nothing matched, so it can then be null or a record from an earlier call.
     */
    private UsersData selectedUser;
    private ContactsData contactsData = new ContactsData();
    /**
     * Replaced by the first record matchinguser finds; when nothing matches, the listener receives
     * the previous object, initially an empty UsersData.
     */
    private UsersData usersData = new UsersData();
    private TelephonyManager telephonyManager;
    /**
     * Filled by calltogetlocation's country detection and read again inside its callbacks.
     */
    String subscriberNumber = "";
    String country_code;
    Phonenumber.PhoneNumber parsedNumber = null;
    Locale locale;
    String country_name;
    /**
     * Every result of this object goes to this listener; the client built here is replaced by each
     * method before use.
     */
    public CustomCallback(MyCallback _listener , Context context){
        myCallBack = _listener;
        appContext = context;
        client =  defineclient();
    }

//Calling from sign up

    public void calledFromMain(String firstname, String lastname, String countrycode, String countryname,String email, String phonenumber, double current_lat, double current_long, String soi, String loc_info,Boolean iscontact){
        // This local record shadows the usersData field, so a sign-up leaves the record that
        // matchinguser reports untouched.
        UsersData usersData = new UsersData();
        client = defineclient();
        // Spaces are removed from the names, so "Anna Maria" is saved as "AnnaMaria".
        usersData.setFirst_name(firstname.replace(" ",""));
        usersData.setLast_name(lastname.replace(" ",""));
        usersData.setCountry_code(countrycode);
        usersData.setEmail(email);
        usersData.setCountry_name(countryname);
        usersData.setPhone(phonenumber);
        // Coordinates are stored as strings; calltogetlocation turns them back with
        // Double.valueOf, so 51.5 is saved as "51.5" and read back as 51.5.
        usersData.setCurrent_lat(String.valueOf(current_lat));
        usersData.setCurrent_long(String.valueOf(current_long));
        usersData.setSimoperator_name(soi);
        usersData.setLoc_info(loc_info);
        usersData.setIscontact(iscontact);
        AsyncAppData<UsersData> usersAppData = client.appData("UsersData", UsersData.class);
        // The save is sent only after login succeeds; a failed login reaches onFailure and reports
        // the same message as a failed save.
        loginUser(callback -> usersAppData.save(usersData, callback), new KinveyClientCallback<UsersData>() {
            @Override
            public void onSuccess(UsersData r) {
                myCallBack.callbacksavedata(true,"Successfully signup!");
            }
            @Override
            public void onFailure(Throwable error) {
                myCallBack.callbacksavedata(false,"Internet error, please try again later");
            }
        });
    }

    public void updateUserData(UsersData usersData){
        client = defineclient();
        AsyncAppData<UsersData> usersAppData = client.appData("UsersData", UsersData.class);
        // The record's ACL is set so that every user can read it but not every user can write it,
        // before it is saved.
        usersData.getAcl().setGloballyWriteable(false);
        usersData.getAcl().setGloballyReadable(true);
        loginUser(callback -> usersAppData.save(usersData, callback), new KinveyClientCallback<UsersData>() {
            @Override
            public void onSuccess(UsersData r) {
                myCallBack.callbacksavedata(true,"Successfully updated!");
            }
            @Override
            public void onFailure(Throwable error) {
                myCallBack.callbacksavedata(false,"Internet error, please try again later");
            }
        });
    }

    /**
     * Splits the number into a country code and a subscriber part, looks up a UsersData record by
     * that subscriber part, and reports a LocationProviderModel; mylocation decides whether
     * coordinates are included.
     */
    public void calltogetlocation(String phone_number,String mylocation){
        subscriberNumber = phone_number;
        locationProviderModel = new LocationProviderModel();
        telephonyManager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
        client = defineclient();
        // The first entry whose code occurs in the number ends the loop, and the code's length is
        // cut from the front: with a code "+91", "+919876543210" becomes "9876543210".
        for (CountryData countrydata : Utils.getCountryData()){
            if (countrydata != null && !countrydata.isHeader() && countrydata.getCode() != null) {
                if (phone_number.contains(countrydata.getCode())) {
                    country_code = countrydata.getCode();
                    subscriberNumber = phone_number.substring(countrydata.getCode().length());
                    country_name = countrydata.getHeading();
                    break;
                } else {
                    // This fallback runs for every non-matching entry before a match, using the
                    // network country ISO and libphonenumber to derive the national number and a
                    // "+"-prefixed code; if no entry matches, the last successful parse stands,
                    // and if every parse fails subscriberNumber stays the full number.
                    String localeCountry = telephonyManager.getNetworkCountryIso();
                    if (localeCountry != null) {
                        locale = new Locale("", localeCountry);
                        country_name = locale.getDisplayCountry();
                        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                        try {
                            parsedNumber = phoneNumberUtil.parse(phone_number, localeCountry.toUpperCase());
                            subscriberNumber = String.valueOf(parsedNumber.getNationalNumber());
                            country_code = "+" + String.valueOf(parsedNumber.getCountryCode());
                        } catch (NumberParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // The query compares Phone with the subscriber part alone, not with the full number passed
        // in.
        Query q = new Query();
        q.equals("Phone", subscriberNumber);
        AsyncAppData<UsersData> usersAppData = client.appData("UsersData", UsersData.class);
        loginUser(callback -> usersAppData.get(q, callback), new KinveyListCallback<UsersData>() {
            @Override
            public void onSuccess(UsersData[] r) {
                // Only the first matching record is used; each branch below sets all four location
                // values.
                if (r.length > 0) {
                    selectedUser = r[0];
                    // Shared location plus a caller mylocation of "on" yields real coordinates;
                    // shared location with mylocation off yields country and operator at 0.0, 0.0;
                    // a loc_info other than "on" yields "Restricted".
                    if (selectedUser.getLoc_info().equals("on")){
                        if (mylocation.equalsIgnoreCase("on")) {
                            location = selectedUser.getCountry_name();
                            provider = selectedUser.getSimoperator_name();
                            latitude = Double.valueOf(selectedUser.getCurrent_lat());
                            longitude = Double.valueOf(selectedUser.getCurrent_long());
                        }else {
                            location = selectedUser.getCountry_name();
                            provider = selectedUser.getSimoperator_name();
                            latitude = 0.0;
                            longitude = 0.0;
                        }
                    }else {
                        location ="Restricted";
                        provider ="Unknown";
                        latitude = 0.0;
                        longitude = 0.0;
                    }
                    String first_name =  selectedUser.getFirst_name();
                    String last_name = selectedUser.getLast_name();
                    name = first_name+" "+ last_name;
                }else {
                    // With no record, the detected country name is reported, while latitude and
                    // longitude keep the values from the previous lookup.
                    location = country_name;
                    provider = "Unknown";
                    name = "Unknown";
                }
                locationProviderModel.setLocation(location);
                locationProviderModel.setProvider(provider);
                locationProviderModel.setName(name);
                locationProviderModel.setLatitude(latitude);
                locationProviderModel.setLongitude(longitude);
                myCallBack.callbackmatchingdata(locationProviderModel,true,"success");
            }

            @Override
            public void onFailure(Throwable error) {
                // Reports like the no-record case, but with a false flag and the error text in
                // place of "success".
                location = country_name;
                provider = "Unknown";
                name = "Unknown";
                found = false;
                locationProviderModel.setLocation(location);
                locationProviderModel.setProvider(provider);
                locationProviderModel.setName(name);
                locationProviderModel.setLatitude(latitude);
                locationProviderModel.setLongitude(longitude);
                myCallBack.callbackmatchingdata(locationProviderModel,false,error.toString());
            }
        });

    }

    /**
     * Fetches the records created by the logged-in user and picks the first whose first name and
     * phone equal the arguments exactly.
     */
    public void usersdata(String name,String phonenumber){
        client = defineclient();
        AsyncAppData<UsersData> usersAppData = client.appData("UsersData", UsersData.class);
        // The query is built once the login has completed, when the user's id is known.
        loginUser(callback -> usersAppData.get(new Query().equals("_acl.creator", client.user().getId()), callback), new KinveyListCallback<UsersData>() {
            @Override
            public void onSuccess(UsersData[] r) {
                if (r.length>0) {
                    // Without a match the loop leaves found false and "no match found" from the
                    // last record checked; a match sets found true and "successful" and stops the
                    // loop.
                    for (int i = 0; i<r.length; i++) {
                        if (r[i].getFirst_name()!=null && r[i].getFirst_name().equals(name) && r[i].getPhone().equals(phonenumber)){
                            message ="successful";
                            found = true;
                            selectedUser = r[i];
                            break;
                        }else {
                            found = false;
                            message="no match found";
                        }
                    }
                    myCallBack.callbackusersdata(selectedUser,found,message);
                }else{
                    found = false;
                    message="No data available";
                    myCallBack.callbackusersdata(selectedUser,found,message);

                }
            }
            @Override
            public void onFailure(Throwable error) {
                found =false;
                myCallBack.callbackusersdata(selectedUser,found,error.toString());

            }
        });
    }
    
    
    /**
     * Replaces the client field on every call, so the login and the request that follow in each
     * method use the same newly built client.
     */
    public Client defineclient(){
        client = new Client.Builder("YOUR_KINVEY_APP_KEY", "YOUR_KINVEY_APP_SECRET", appContext).build();
        return client;
    }

    // Sends the request once the login has completed; a failed login fails the request with its cause.
    private <C extends KinveyClientCallback<?>> void loginUser(Consumer<C> request, C callback){
        // The queued request runs only inside this success callback.
        client.user().login(new KinveyUserCallback() {
            @Override
            public void onSuccess(User user) {
                request.accept(callback);
            }

            @Override
            public void onFailure(Throwable error) {
                // Login errors go to the request's own callback, so callers handle a single
                // failure path for both login and request.
                callback.onFailure(error);
            }
        });
    }

    /**
     * Looks up by the number exactly as given, without the country-code splitting that
     * calltogetlocation applies.
     */
    public void matchinguser(String phone_number){
        client = defineclient();
        Query q = new Query();
        q.equals("Phone", phone_number);
        AsyncAppData<UsersData> usersAppData = client.appData("UsersData", UsersData.class);
        loginUser(callback -> usersAppData.get(q, callback), new KinveyListCallback<UsersData>() {
            @Override
            public void onSuccess(UsersData[] r) {
                if (r.length > 0) {
                    usersData = r[0];
                    found = true;
                    message = "user";
                    myCallBack.callbackusersdata(usersData,found, message);
                }else{
                    message = "nouser";
                    found = false;
                    myCallBack.callbackusersdata(usersData,found, message);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                found = false;
                myCallBack.callbackusersdata(usersData,found,error.toString());

            }
        });
    }

    /**
     * Deletes the UsersData entity with this id and reports through callbacksavedata, also leaving
     * the outcome in the message field.
     */
    public void deleteuser(String id){
        client = defineclient();
        AsyncAppData<UsersData> usersAppData = client.appData("UsersData", UsersData.class);
        loginUser(callback -> usersAppData.delete(id, callback), new KinveyDeleteCallback() {
            @Override
            public void onSuccess(KinveyDeleteResponse result) {
                message = "deleted";
                myCallBack.callbacksavedata(true,message);
            }
            @Override
            public void onFailure(Throwable error) {
                message = "operation failed, try again";
                myCallBack.callbacksavedata(false,message);
            }
        });
    }
}
