package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;

/**
 * Stores whether a new account's setup (web pages in AlarmWebViewActivity) is in progress, in its
 * own preference file.
 */
public class AccountSetupPreferencesAdapter extends BasePreferencesAdapter {

    private final static String SHARED_PREF_NAME = "ACCOUNT_SETUP_PREFERENCE_KEY";
    private final static String ACCOUNT_SETUP_IN_PROGRESS = "ACCOUNT_SETUP_IN_PROGRESS";

    public AccountSetupPreferencesAdapter(Context context) {
        super(context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE));
    }

    public void setAccountSetupInProgress(boolean inProgress) {
        putBoolean(ACCOUNT_SETUP_IN_PROGRESS, inProgress);
    }
}
