/*
 * Checks what CallerIdProvider returns when asked through the app's content resolver. Setup
 * registers the provider with Robolectric under AUTHORITY and stores a single mapping from
 * "5551234567" to "Central Station". Each test then builds a content URI under that authority and
 * reads the cursor it gets back. The tests cover a known number in formatted form, an unknown
 * number, and the directories path.
 */
package com.lorvirio.alarmmobile.android.feature.automaticcallerid.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lorvirio.alarmmobile.android.feature.automaticcallerid.business.CallerIDPhoneMapping;
import com.lorvirio.alarmmobile.android.feature.automaticcallerid.database.CallerIDSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The dialer asks the caller ID directory for a calling number; the stored mappings answer it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallerIdProviderTest {
    /**
     * Setup registers the provider under this authority and every test URI is built from it, so
     * the resolver can only route queries to CallerIdProvider while the two match.
     */
    private static final String AUTHORITY = "com.lorvirio.alarmmobile.android.cpi.CallerIdProvider";

    private Application mApplication;

    @Before
    public void setUp() {
        mApplication = RuntimeEnvironment.getApplication();
        // Registration has to come before any query; otherwise the resolver has no provider for
        // the authority and the tests fail.
        Robolectric.setupContentProvider(CallerIdProvider.class, AUTHORITY);

        ArrayList<CallerIDPhoneMapping> mappings = new ArrayList<>();
        mappings.add(new CallerIDPhoneMapping("5551234567", "Central Station"));
        // The lookup test expects this name back, so these stored mappings are the data the
        // provider answers from.
        new CallerIDSharedPreferences(mApplication).setCallerIDMappings(mappings);
    }

    @Test
    public void incomingCallFromStoredNumberShowsItsCallerId() {
        // Uri.encode percent-encodes the spaces and parentheses so the formatted number stays one
        // path segment. A match then shows that "(555) 123-4567" is treated as the stored digits
        // "5551234567".
        Uri lookup = Uri.parse("content://" + AUTHORITY + "/phone_lookup/" + Uri.encode("(555) 123-4567"));

        try (Cursor cursor = mApplication.getContentResolver().query(lookup,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null)) {
            // The projection order fixes the column indexes read below: 0 is DISPLAY_NAME and 1 is
            // _ID.
            assertTrue(cursor.moveToFirst());
            assertEquals("Central Station", cursor.getString(0));
            assertEquals(-1, cursor.getInt(1));
        }
    }

    @Test
    public void unknownNumberGetsNoRow() {
        Uri lookup = Uri.parse("content://" + AUTHORITY + "/phone_lookup/5550000000");

        try (Cursor cursor = mApplication.getContentResolver().query(lookup,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            // A number with no mapping still gives a cursor, just one with no first row.
            assertFalse(cursor.moveToFirst());
        }
    }

    @Test
    public void directoryQueryForAllColumnsGetsAnEmptyCursor() {
        Uri directories = Uri.parse("content://" + AUTHORITY + "/directories");

        // A null projection asks for every column; the cursor comes back non-null with zero rows.
        try (Cursor cursor = mApplication.getContentResolver().query(directories, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
