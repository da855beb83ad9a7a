/*
 * Holds an enabled flag and a command string with no defaults, so both are null until set.
 */
package com.evdavel.locatphonetrackerphone.models;

public class GetPhoneLocationModel {

    private Boolean isEnabled;
    private String command;

    /**
     * Unboxing a null result into a boolean throws a NullPointerException.
     */
    public Boolean getEnabled() {
        return isEnabled;
    }

    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
