package com.evdavel.locatphonetrackerphone.models;

/**
 * A row of the country list: either a header row whose heading is a letter, or a country row
 * whose heading is the country name and code its dialling code, such as "+44".
 */
public class CountryData {
    private String heading;
    private String code;
    private boolean isHeader;

    /**
     * Leaves heading and code null and isHeader false, so a row built this way reads as a country
     * row with no heading.
     */
    public CountryData() {
    }

    public CountryData(String heading, String code, boolean isHeader) {
        this.heading = heading;
        this.code = code;
        this.isHeader = isHeader;
    }

    public String getHeading() {
        return heading;
    }

    public String getCode() {
        return code;
    }

    public boolean isHeader() {
        return isHeader;
    }
}
