package com.evdavel.locatphonetrackerphone.models;

/**
 * Placeholder for contact data. CallLogs and CustomCallback hold instances but read no members.
 */
public class ContactsData {
}
