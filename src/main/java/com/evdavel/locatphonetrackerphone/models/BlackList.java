package com.evdavel.locatphonetrackerphone.models;

/**
 * One blocked contact: its name and number. Saved through gson as part of BlackListArray.
 */
public class BlackList {
    /**
     * Both fields stay null until set. IncomingCallReceiver matches callers on contactNo and uses
     * contactName as the fallback name.
     */
    private String contactName;
    private String contactNo;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }
}
