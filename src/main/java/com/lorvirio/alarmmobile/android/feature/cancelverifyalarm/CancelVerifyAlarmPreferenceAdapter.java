/*
 * Records alarm event ids in a shared-preferences file opened in private mode (0), each id stored
 * under its own decimal string as key.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.content.Context;

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;

public class CancelVerifyAlarmPreferenceAdapter extends BasePreferencesAdapter {

    public CancelVerifyAlarmPreferenceAdapter(Context context) {
        super(context.getSharedPreferences("CANCEL_VERIFY_ALARM_PREFERENCE_KEY", 0));
    }

    public long getCancelVerifySettings(long uniqueAlarmEventIdentifier){
        // Returns the saved id for a recorded event and 0 for one never saved, so for event 0 the
        // result is 0 either way.
        return getLong(String.valueOf(uniqueAlarmEventIdentifier), 0L);
    }

    public void saveCancelVerifySettings(long uniqueAlarmEventIdentifier){
        putLong(String.valueOf(uniqueAlarmEventIdentifier), uniqueAlarmEventIdentifier);
    }
}
