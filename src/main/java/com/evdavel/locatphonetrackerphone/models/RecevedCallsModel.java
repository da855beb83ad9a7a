package com.evdavel.locatphonetrackerphone.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A blocked incoming call kept in Realm. The generated RecevedCallsModelRealmProxy overrides these
 * getters and setters to read and write the table row, so they must stay public and non-final.
 */
public class RecevedCallsModel extends RealmObject {
    private String callerName;
    private String callerPhoneNumber;
    private String dateAndTime;
    /**
     * The block time in milliseconds, as text, such as "1500000000000". Realm refuses createObject
     * with a key it already stores, so each key must be unique.
     */
    @PrimaryKey
    private String timeInMills;

    public String getCallerName() {
        return callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public String getCallerPhoneNumber() {
        return callerPhoneNumber;
    }

    public void setCallerPhoneNumber(String callerPhoneNumber) {
        this.callerPhoneNumber = callerPhoneNumber;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }

    public String getTimeInMills() {
        return timeInMills;
    }

    public void setTimeInMills(String timeInMills) {
        this.timeInMills = timeInMills;
    }
}
