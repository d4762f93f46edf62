/*
 * Saves the preferred locale's language and country as two strings in a private SharedPreferences
 * file; only writes appear here.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;

public class LocalePreferencesAdapter extends BasePreferencesAdapter {

    private final static String SHARED_PREF_NAME = "LOCALE_PREFERENCE_KEY";
    private final static String LOCALE_LANGUAGE = "LOCALE_LANGUAGE";
    private final static String LOCALE_COUNTRY = "LOCALE_COUNTRY";

    public LocalePreferencesAdapter(Context context) {
        super(context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE));
    }

    /**
     * The two values are written as separate keys with separate putString calls.
     */
    public void savePreferredLocale(String language, String country){
        putString(LOCALE_LANGUAGE, language);
        putString(LOCALE_COUNTRY, country);
    }
}
