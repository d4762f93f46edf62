/*
 * Backs up the shared preferences file named SESSION_INFO_PREFERENCE_KEY under the backup key
 * inst_id.
 */
package com.lorvirio.alarmmobile.android;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class ADCBackupAgent extends BackupAgentHelper {
    @Override
    public void onCreate() {
        addHelper("inst_id", new SharedPreferencesBackupHelper(this, "SESSION_INFO_PREFERENCE_KEY"));
    }
}
