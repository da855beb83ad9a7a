package com.evdavel.locatphonetrackerphone.models;

/**
 * A signed-in live sharing user: email, display name and photo URL. Saved through gson.
 */
public class UserDataModel {
    private String email;
    private String name;
    /**
     * The photo's URL as text, not the image. gson uses these field names as the stored keys, so
     * renaming a field loses values saved earlier.
     */
    private String thumbnail;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
