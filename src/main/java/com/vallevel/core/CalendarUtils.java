/*
 * Queries the device's calendar provider for every calendar row and copies its account name,
 * account type and display name into a plain holder, one per row. A missing provider or a denied
 * calendar permission yields an empty list rather than an error.
 */
package com.vallevel.core;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's calendars.
 */
public class CalendarUtils {

    public static class CalendarAccount {
        public String accountName;
        public String accountType;
        public String displayName;
    }

    /**
     * The calendars' accounts; empty when there is no calendar provider or no permission.
     */
    public static List<CalendarAccount> getCalendarAccounts(Context context) {
        List<CalendarAccount> list = new ArrayList<>();
        String[] projection = {CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.ACCOUNT_TYPE,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
        // Try-with-resources accepts a null resource and skips closing it, so a null cursor does
        // not throw here.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null)) {
            // The null check makes a missing cursor end the loop at once, leaving the list empty.
            while (cursor != null && cursor.moveToNext()) {
                CalendarAccount account = new CalendarAccount();
                // Indexes 0, 1 and 2 follow the order of the projection array.
                account.accountName = cursor.getString(0);
                account.accountType = cursor.getString(1);
                account.displayName = cursor.getString(2);
                list.add(account);
            }
        } catch (SecurityException e) {
            // READ_CALENDAR not granted
        }
        return list;
    }
}
