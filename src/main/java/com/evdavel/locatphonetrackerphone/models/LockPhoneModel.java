/*
 * Holds an enabled flag, a command and a lock code. Unlike the similar ring and location models,
 * it has defaults: disabled, the command "getlostphone" and the code "12345".
 */
package com.evdavel.locatphonetrackerphone.models;

public class LockPhoneModel {
    private Boolean isEnabled = false;
    private String command = "getlostphone";
    private String lockCode="12345";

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

    public String getLockCode() {
        return lockCode;
    }

    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }
}
