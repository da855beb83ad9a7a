package com.evdavel.locatphonetrackerphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.evdavel.locatphonetrackerphone.models.CountryData;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void countryListIsSortedUnderLetterHeadersInAFixedOrder() {
        List<CountryData> rows = Utils.getCountryData();
        List<String> headings = new ArrayList<>();
        String header = null;
        String previous = "";
        for (int i = 0; i < rows.size(); i++) {
            CountryData row = rows.get(i);
            headings.add(row.getHeading());
            if (row.isHeader()) {
                assertNull(row.getCode());
                // A header is always followed by at least one country, so index i + 1 exists.
                assertFalse(rows.get(i + 1).isHeader());
                header = row.getHeading();
                continue;
            }
            // Marks are stripped, so an accented first letter is compared as its base letter.
            String name = Normalizer.normalize(row.getHeading(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
            assertEquals(row.getHeading(), header, name.substring(0, 1));
            // compareTo is case-sensitive and orders by UTF-16 code unit.
            assertTrue(name, name.compareTo(previous) >= 0);
            assertTrue(row.getCode().matches("\\+\\d+"));
            previous = name;
            if (name.equals("United Kingdom")) {
                assertEquals("+44", row.getCode());
            }
        }
        // headings holds every row's heading, so country names are listed too.
        assertTrue(headings.contains("United Kingdom"));
        assertTrue(rows.get(0).isHeader());
        // A second call must give the same rows in the same order.
        List<String> again = new ArrayList<>();
        for (CountryData row : Utils.getCountryData()) {
            again.add(row.getHeading());
        }
        assertEquals(headings, again);
    }

    @Test
    public void distanceOfOneDegreeOfLatitudeAtTheEquator() {
        // Distance is in metres. One degree of latitude at the equator is about 110574 m, within
        // 50 m.
        assertEquals(110574, Utils.calculateDistance(0, 0, 1, 0), 50);
        assertEquals(0, Utils.calculateDistance(51.5, -0.12, 51.5, -0.12), 0.001);
    }

    @Test
    public void emptyTextAndBadEmailAreMarked() {
        Context context = RuntimeEnvironment.getApplication();
        EditText field = new EditText(context);
        assertFalse(Utils.hasText(field));
        assertEquals("Required", field.getError().toString());
        // Text made only of spaces counts as empty.
        field.setText("  ");
        assertFalse(Utils.hasText(field));
        field.setText("ann@example");
        assertTrue(Utils.hasText(field));
        assertNull(field.getError());
        // An address with no dot in its domain is rejected.
        assertFalse(Utils.isValidEmail(field));
        assertEquals("Invalid email", field.getError().toString());
        // Surrounding spaces are ignored when the email is checked.
        field.setText(" ann@example.com ");
        assertTrue(Utils.isValidEmail(field));
        assertNull(field.getError());
    }

    @Test
    public void adIsDueAfterFourClicksThenCountingRestarts() {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            AppPreferences.IncrementClick(context);
        }
        assertFalse(AppPreferences.isShowAdd(context));
        AppPreferences.IncrementClick(context);
        // The fourth click makes an ad due.
        assertTrue(AppPreferences.isShowAdd(context));
        // Reading that an ad is due resets the count, so a second read is false.
        assertFalse(AppPreferences.isShowAdd(context));
        assertEquals(0, AppPreferences.getNoOfClick(context));
    }
}
