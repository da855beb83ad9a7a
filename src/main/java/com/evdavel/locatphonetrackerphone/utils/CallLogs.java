package com.evdavel.locatphonetrackerphone.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.evdavel.locatphonetrackerphone.models.BlackList;
import com.evdavel.locatphonetrackerphone.models.CallHistoryModel;
import com.evdavel.locatphonetrackerphone.models.ContactsData;
import com.evdavel.locatphonetrackerphone.models.CountryData;
import com.evdavel.locatphonetrackerphone.models.UsersData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the device call log and address book through the content resolver and turns the rows into
 * list models. Each list field is filled by appending and is never cleared, so calling a method
 * twice on one instance returns the earlier rows again, followed by the new ones.
 */
public class CallLogs {
    //context
    private Context context;
    //cursor
    private Cursor managedCursor;
    //array list for call data
    private ArrayList<CallHistoryModel> callhistoryList = new ArrayList<>();
    //array list for contacts data
    private ArrayList<ContactsData> contactsDataArrayList = new ArrayList<>();
    //array list for users data
    private ArrayList<UsersData> usersDatas = new ArrayList<>();
    //array list for call data
    private ArrayList<BlackList> blackLists = new ArrayList<>();
    //model classes
    private CallHistoryModel callHistoryModel;
    //model classes for blacklisst
    private BlackList blackList;
    //teleephonymanager
    TelephonyManager tm;
    //connectivity manager
    ConnectivityManager cm;
    //contructor method
    public CallLogs(Context context) {
        // Only the context is kept here. Every query resolves its content resolver from this
        // context at call time.
        this.context = context;

    }
    //this function reads the reading logs from call logs
    public ArrayList<BlackList> getCallLogData() {

        // A SecurityException while querying leaves the cursor as it was, so the null and count
        // check below guards the loop.
        try {
            // The sort string carries "LIMIT 100", so at most the 100 most recent calls are read,
            // newest first.
            managedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                    null , null, CallLog.Calls.DATE+" DESC LIMIT 100");
        }
        catch (SecurityException se) {
            se.printStackTrace();
        }
        // The do/while needs at least one row. Without the count check, moveToFirst on an empty
        // cursor would leave no row to read.
        if (managedCursor != null && managedCursor.getCount()>0) {
            int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
            managedCursor.moveToFirst();
            do {
                String phNumber = managedCursor.getString(number);
                blackList = new BlackList();
                // The lookup returns "UNKNOWN" when no contact matches, so charAt(0) has a
                // character even for numbers that are not in the address book.
                char first_letter =   getContactDisplayNameByNumber(phNumber).charAt(0);
                blackList.setContactName(getContactDisplayNameByNumber(phNumber));
                // Only plain spaces are removed. A number such as "+1 555 0100" becomes
                // "+15550100". Dashes and brackets stay.
                blackList.setContactNo(phNumber.replaceAll(" ",""));
                blackLists.add(blackList);
            } while (managedCursor.moveToNext());
            managedCursor.close();
        }
        return blackLists;
    }
    //this function read the contacts from contact book
    public ArrayList<BlackList> getContactList() {

        // The postal cursor is only counted. Its rows are never read here.
        Uri uri = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
        //if empty contacts from postal goto phone
        String sortOrder = ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        Cursor postal_cursor = context.getContentResolver()
                .query(uri, null, null, null, sortOrder);

        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        // When either cursor is null, the branch below still reads phone rows if that cursor
        // exists.
        if (postal_cursor != null && cursor != null) {
            if (postal_cursor.getCount()>0) {

                while (cursor.moveToNext()) {
                    blackList = new BlackList();
                    String letters = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    // charAt(0) throws on an empty display name. This method has no catch for that
                    // case.
                    char first_letter = letters.charAt(0);
                    blackList.setContactName(letters);
                    String  phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    blackList.setContactNo(phoneNumber.replaceAll(" ",""));
                    blackLists.add(blackList);

                }
                cursor.close();

            }
            else {

                while (cursor.moveToNext()) {
                    blackList = new BlackList();
                    String letters = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    char first_letter = letters.charAt(0);
                    blackList.setContactName(letters);
                    String  phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    blackList.setContactNo(phoneNumber.replaceAll(" ",""));
                    blackLists.add(blackList);

                }
                cursor.close();

            }
        }
        else {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    blackList = new BlackList();
                    String letters = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    char first_letter = letters.charAt(0);
                    blackList.setContactName(letters);
                    String  phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    blackList.setContactNo(phoneNumber.replaceAll(" ",""));
                    blackLists.add(blackList);

                }
                cursor.close();
            }
        }
        // The postal cursor is closed on every path. The phone cursor is closed inside each
        // branch.
        if (postal_cursor != null) {
            postal_cursor.close();
        }
        return blackLists;
    }

    //this function reads the reading logs from call logs
    public ArrayList<CallHistoryModel> getdata() {

        try {
            managedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,null
                    , null,  CallLog.Calls.DATE+" DESC LIMIT 100");
        }
        catch (SecurityException se) {
            se.printStackTrace();
        }
        // Without call-log permission the cursor stays null, and the list is returned empty.
        if (managedCursor != null && managedCursor.getCount()>0) {
            int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
            managedCursor.moveToFirst();
            do {
                try {

                    String phNumber = managedCursor.getString(number);
                    callHistoryModel = new CallHistoryModel();
                    // The lookup runs twice per row: once here for the first letter and once more
                    // for the name.
                    char first_letter =   getContactDisplayNameByNumber(phNumber).charAt(0);
                    callHistoryModel.setFirst_letter(first_letter);
                    callHistoryModel.setName(getContactDisplayNameByNumber(phNumber));
                    callHistoryModel.setPhone_number(phNumber);
                    callhistoryList.add(callHistoryModel);

                } catch (Exception e) {
                    e.printStackTrace();
                    // The fallback reads the number again, so a failure in the name lookup still
                    // keeps the call row, with a placeholder name.
                    try {
                        String phNumber = managedCursor.getString(number);
                        callHistoryModel = new CallHistoryModel();
                        char first_letter =  'U';
                        callHistoryModel.setFirst_letter(first_letter);
                        callHistoryModel.setName("Unknown");
                        callHistoryModel.setPhone_number(phNumber);
                        callhistoryList.add(callHistoryModel);

                    } catch (Exception e1) {
                        e1.printStackTrace();

                    }
                }

            } while (managedCursor.moveToNext());

            managedCursor.close();
        }
        return callhistoryList;
    }
    //this function looks up the contact name for a phone number
    public String getContactDisplayNameByNumber(String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String name = "UNKNOWN";

        try {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor contactLookup = contentResolver.query(uri, new String[]{BaseColumns._ID,
                    ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);

            if (contactLookup != null) {
                try {
                    if (contactLookup.getCount() > 0) {
                        // Only the first matching contact is used when several share the number.
                        contactLookup.moveToNext();
                        name = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                    }
                } finally {
                    if (contactLookup != null) {
                        contactLookup.close();
                    }
                }
            }

        }
        catch (Exception e) {

            e.printStackTrace();
        }

        return name;
    }
    //this function reads the contacts list
    public ArrayList<CallHistoryModel> readingccontacts() {


        Uri uri = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
        //if empty contacts from postal goto phone
        String sortOrder = ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        Cursor postal_cursor = context.getContentResolver()
                .query(uri, null, null, null, sortOrder);

        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        // Both branches close the phone cursor and the postal cursor.
        if (postal_cursor !=null && postal_cursor.getCount()>0) {
            while (cursor != null && cursor.moveToNext()) {

                try {

                    callHistoryModel = new CallHistoryModel();
                    //Contacts names
                    String letters = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    char first_letter = letters.charAt(0);
                    callHistoryModel.setFirst_letter(first_letter);
                    callHistoryModel.setName(letters);
                    //Contacts Number
                    String  phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    callHistoryModel.setPhone_number(phoneNumber);
                    callhistoryList.add(callHistoryModel);

                } catch (Exception e) {

                    e.printStackTrace();
                    callHistoryModel = new CallHistoryModel();
                    String letters = "UNKNOWN";
                    char first_letter = 'U';
                    callHistoryModel.setFirst_letter(first_letter);
                    callHistoryModel.setName(letters);

                    String  phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    callHistoryModel.setPhone_number(phoneNumber);
                    callhistoryList.add(callHistoryModel);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            postal_cursor.close();
        }
        else {

            while (cursor != null && cursor.moveToNext()) {

                try {
                    callHistoryModel = new CallHistoryModel();
                    ///Contacts names
                    String letters = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    char first_letter = letters.charAt(0);
                    callHistoryModel.setFirst_letter(first_letter);
                    callHistoryModel.setName(letters);
                    //Contacts Number
                    String  phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    callHistoryModel.setPhone_number(phoneNumber);
                    callhistoryList.add(callHistoryModel);

                } catch (Exception e) {

                    e.printStackTrace();
                    callHistoryModel = new CallHistoryModel();
                    String letters = "UNKNOWN";
                    char first_letter = 'U';
                    callHistoryModel.setFirst_letter(first_letter);
                    callHistoryModel.setName(letters);

                    String  phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    callHistoryModel.setPhone_number(phoneNumber);
                    callhistoryList.add(callHistoryModel);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (postal_cursor != null) {
                postal_cursor.close();
            }
        }
        return callhistoryList;
    }
    //thhis function gettings the data from contacts
    public ArrayList<UsersData> gettingcontacts() {
        // The telephony manager supplies the network country when no dialling code matches the
        // number.
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        /*
         * variable to hold latitude and longitude
         * because we need address with its respected longitude and latitude info
         * */
        Double latitude = 0.0, longitude = 0.0;
        /*
         * Variable responsible for getting country name and code from phone contact list
         * and Fetch email iff available
         * */
        String country_code = "Unknown", country_name = "Unknown";
        Uri uri = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
        //if empty contacts from postal goto phone
        String sortOrder = ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        Cursor postal_cursor = context.getContentResolver()
                .query(uri, null, null, null, sortOrder);

        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        // With assertions off, a null postal cursor throws at getCount.
        assert postal_cursor != null;
        if (postal_cursor.getCount()>0) {
            assert cursor != null;
            while (cursor.moveToNext()) {
                UsersData usersData = new UsersData();

                String last_name = "Unknown", email;

                /*Getting Name*/
                String letters = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String first_name = letters;
                // Splitting on spaces keeps only the first two words. "Ann Marie Lee" gives the
                // first name "Ann" and the last name "Marie".
                if (letters.trim().contains(" ")){
                    String[] names = letters.split(" ");
                    first_name = names[0];
                    last_name = names[1];
                }
                else {
                    last_name = "Unknown";
                }
                String  phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                email = email(phoneNumber);
                usersData.setFirst_name(first_name);
                usersData.setLast_name(last_name);
                usersData.setLoc_info("on");
                usersData.setIscontact(true);
                usersData.setSimoperator_name("Unknown");
                usersData.setEmail(email);
                /*
                 * Get the contact's address and resolve its latitude and longitude
                 * */
                String address = address(phoneNumber);
                // With no postal address, both coordinates are reset to 0.0, so values from the
                // previous contact do not carry over.
                if(address.equals("Unknown")){
                    latitude = 0.0;
                    longitude = 0.0;
                }else {
                    // The Geocoder asks for at most one match. An empty result makes get(0) throw,
                    // and the catch then resets both coordinates to 0.0.
                    Geocoder gc = new Geocoder(context);
                    try {
                        List<Address> list = gc.getFromLocationName(address, 1);
                        Address addressobj = list.get(0);
                        latitude = addressobj.getLatitude();
                        longitude = addressobj.getLongitude();

                    }
                    catch (Exception e){
                        e.printStackTrace();
                        latitude = 0.0;
                        longitude = 0.0;
                    }
                }

                /*
                 * Save longitude and latittude
                 * */
                usersData.setCurrent_lat(String.valueOf(latitude));
                usersData.setCurrent_long(String.valueOf(longitude));
                /*
                 * Getting Country Code
                 * Getting Country name which is not equal to heading
                 * */
                for (CountryData countryData: Utils.getCountryData()) {
                    if (countryData.isHeader()) {
                        continue; // don't do anything for headers
                    }
                    // The name is reset for every country tried, so only the entry that breaks the
                    // loop leaves a real name.
                    country_name = "Unknown";
                    try {


                        // Matching is done on the number's prefix, as long as the code. For
                        // example, with code "+44", the number "+447700900000" matches, and the
                        // number becomes "7700900000". A number shorter than the code throws, and
                        // that country is skipped.
                        if (phoneNumber.substring(0, countryData.getCode().length()).contains(countryData.getCode())) { // checking for country codes
                            phoneNumber = phoneNumber.substring(countryData.getCode().length());
                            country_code = countryData.getCode();
                            country_name = countryData.getHeading();
                            break;
                        } else { //unknown

                            country_code = "Unknown";
                            country_name = "Unknown";

                        }

                    }
                    catch (Exception e) {
                        country_code = "Unknown";
                    }


                }

                // Reaching this point means no table code matched the number. The network country
                // ISO is then turned into a display name and looked up by heading.
                if (country_code.equalsIgnoreCase("Unknown") && country_name.equalsIgnoreCase("Unknown")) {
                    String localeCountry = tm.getNetworkCountryIso();

                    if (localeCountry != null) {
                        // getDisplayCountry uses the device's default locale, so the match below
                        // only works when the headings are in that same language.
                        Locale obj = new Locale("", localeCountry);
                        // getting country name
                        country_name = obj.getDisplayCountry();
                    }
                    /*
                     * checking for unknown country with its code
                     * */
                    for (CountryData countryData: Utils.getCountryData()) {
                        if (countryData.isHeader()) {
                            continue; // don't do anything for headers
                        }
                        if (country_name.equalsIgnoreCase(countryData.getHeading().trim())) {// if country found right with heading of that country
                            country_code = countryData.getCode();
                            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                            try {
                                // The ISO code is upper-cased because libphonenumber region codes
                                // are upper case. On success, the number keeps only its national
                                // part, for example 7700900000.
                                Phonenumber.PhoneNumber persedphonenumber = phoneNumberUtil.parse(phoneNumber, localeCountry.toUpperCase());
                                phoneNumber = String.valueOf(persedphonenumber.getNationalNumber());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                    }
                }

                usersData.setPhone(phoneNumber);
                usersData.setCountry_name(country_name);
                usersData.setCountry_code(country_code);
                usersDatas.add(usersData);

            }

            cursor.close();
        }
        else {
            // This branch runs when the postal table is empty. Phone rows hold no last name (their
            // DATA3 is the number's label), and the coordinates stay at the 0.0 set at the start,
            // since no address is looked up.
            while (cursor.moveToNext()) {
                UsersData usersData = new UsersData();
                String first_name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String last_name = "Unknown";
                String  phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                usersData.setFirst_name(first_name);
                usersData.setLast_name(last_name);
                usersData.setSimoperator_name("Unknown");
                usersData.setIscontact(true);
                String email = email(phoneNumber);
                /*
                 * Getting Country Code
                 * Getting Country name which is not equal to heading
                 * */
                for (CountryData countryData: Utils.getCountryData()) {
                    if (countryData.isHeader()) {
                        continue; // don't do anything for headers
                    }
                    // Here the code may appear anywhere in the number, not only as a prefix. The
                    // removal still cuts the first code-length characters.
                    if(phoneNumber.contains(countryData.getCode())) { // checking for country codes
                        phoneNumber = phoneNumber.substring(countryData.getCode().length());
                        country_code = countryData.getCode();
                        country_name = countryData.getHeading();
                        break;
                    }
                    else { //unknown

                        country_code = "Unknown";
                        country_name = "Unknown";

                    }

                }

                if (country_code.equalsIgnoreCase("Unknown") && country_name.equalsIgnoreCase("Unknown")) {
                    String localeCountry = tm.getNetworkCountryIso();

                    if (localeCountry != null) {
                        Locale obj = new Locale("", localeCountry);
                        // getting country name
                        country_name = obj.getDisplayCountry();
                    }
                    /*
                     * checking for unknown country with its code
                     * */
                    for (CountryData countryData: Utils.getCountryData()) {
                        if (countryData.isHeader()) {
                            continue; // don't do anything for headers
                        }
                        if (country_name.equalsIgnoreCase(countryData.getHeading().trim())) {// if country found right with heading of that country
                            country_code = countryData.getCode();
                            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                            try {
                                Phonenumber.PhoneNumber persedphonenumber = phoneNumberUtil.parse(phoneNumber, localeCountry.toUpperCase());
                                phoneNumber = String.valueOf(persedphonenumber.getNationalNumber());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                    }
                }



                usersData.setPhone(phoneNumber);
                usersData.setEmail(email);
                usersData.setCountry_name(country_name);
                usersData.setCountry_code(country_code);
                usersData.setCurrent_lat(String.valueOf(latitude));
                usersData.setCurrent_long(String.valueOf(longitude));
                usersData.setLoc_info("on");
                usersDatas.add(usersData);

            }

            cursor.close();
        }
        postal_cursor.close();
        return usersDatas;
    }
    /*
     * Function to get address of respected preson from phonebook contact list
     * @param phone number
     * */
    public String address(String phonenumber){
        String postalData = "Unknown";
        int contactId = getContactIDFromNumber(phonenumber);

        try{
            // Zero is the "no match" value returned by getContactIDFromNumber.
            if ( contactId == 0 ) {
                return postalData;
            } else {

                String postalFormatted = ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS;
                Uri postalUri = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
                Cursor postals = context.getContentResolver().query(postalUri,null,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID+" = " + contactId,null,null);
                int postFormattedNdx = postals.getColumnIndex(postalFormatted);
                while (postals.moveToNext()) {
                    postalData = postals.getString(postFormattedNdx);
                }
                postals.close();

            }

            return postalData;
        }
        catch (Exception e) {
            e.printStackTrace();
            try {
                return "Unknown";
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return postalData;
    }
    /*
     * Function to get email of respected from phonebook contact list
     * @param phone number
     * */
    public String email(String phonenumber){
        String email = "Unknown";
        int contactId = getContactIDFromNumber(phonenumber);

        if ( contactId == 0 ) {
            return email;
        } else {

            Cursor email_cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID+" = " + contactId,null,null);
            int email_cursorColumnIndex = email_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
            while(email_cursor.moveToNext()){
                email = email_cursor.getString(email_cursorColumnIndex);
            }
            email_cursor.close();

        }
        return email;
    }
    /*this function shows the ID for every contact*/
    public int getContactIDFromNumber(String contactNumber)
    {
        contactNumber = Uri.encode(contactNumber);
        int phoneContactID = 0;
        Cursor contactLookupCursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,contactNumber),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID},
                null,
                null,
                null);
        while(contactLookupCursor.moveToNext())
        {
            phoneContactID = contactLookupCursor.getInt(contactLookupCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
        }
        contactLookupCursor.close();

        return phoneContactID;
    }
    /*
     * function to parse contact numbber according to its country code
     * @param1- contact number
     * @param2- country code
     * */
    public boolean parseContact(String contact, String countrycode) {
        boolean isValid = false;
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        PhoneNumberUtil.PhoneNumberType numberType = null;
        // For example, the code "44" maps to "GB". An unknown code yields the region "ZZ", and
        // parsing a number without a "+" then fails, giving false.
        String isoCode = phoneNumberUtil.getRegionCodeForCountryCode(Integer.parseInt(countrycode));
        Phonenumber.PhoneNumber phoneNumber = null;
        try {
            //isoCode will be the form like: US/IN based on the country
            //Parse it to Phone number in such a way to strip unwanted character
            phoneNumber = phoneNumberUtil.parse(contact, isoCode);
            isValid = phoneNumberUtil.isValidNumber(phoneNumber);
            numberType = phoneNumberUtil.getNumberType(phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isValid && (PhoneNumberUtil.PhoneNumberType.MOBILE == numberType || PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE == numberType)) {

            // Stripping off the country code (starts with +xx);
            String modPhone = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164).substring(1);

            //doing nothing here

            return true;
        } else {
            return false;
        }
    }
}
