/*
 * Wraps a list of BlackList entries that starts empty, not null; the setter swaps in the given
 * list reference.
 */
package com.evdavel.locatphonetrackerphone.models;

import java.util.ArrayList;

public class BlackListArray {

    public ArrayList<BlackList> blackLists=new ArrayList<>();

    public ArrayList<BlackList> getBlackLists() {
        return blackLists;
    }

    public void setBlackLists(ArrayList<BlackList> blackLists) {
        this.blackLists = blackLists;
    }
}
