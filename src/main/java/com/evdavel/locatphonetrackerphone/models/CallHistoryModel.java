package com.evdavel.locatphonetrackerphone.models;

/**
 * One call log or contact row: the name's first letter, the name and the phone number.
 */
public class CallHistoryModel {
    /**
     * A boxed Character, so it is null until set. setName does not update it, so callers must keep
     * it in step with name.
     */
    private Character first_letter;
    private String name;
    private String phone_number;

    public Character getFirst_letter() {
        return first_letter;
    }

    public void setFirst_letter(Character first_letter) {
        this.first_letter = first_letter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
