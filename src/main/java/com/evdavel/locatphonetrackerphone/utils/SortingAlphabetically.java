/*
 * Orders BlackList entries by contact name, ignoring letter case. A null contact name makes
 * compare throw.
 */
package com.evdavel.locatphonetrackerphone.utils;

import com.evdavel.locatphonetrackerphone.models.BlackList;

import java.util.Comparator;

public class SortingAlphabetically implements Comparator<BlackList> {

    @Override
    public int compare(BlackList blackList, BlackList otherBlackList) {
        return blackList.getContactName().compareToIgnoreCase(otherBlackList.getContactName());    }
}
