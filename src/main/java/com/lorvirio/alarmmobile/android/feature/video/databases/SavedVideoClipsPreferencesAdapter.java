/*
 * Keeps, in the private "SAVED_VIDEO_CLIPS_PREFS" preferences file, whether the saved-clips
 * welcome dialog has been seen; the flag reads false until putHasSeenWelcomeDialog writes true.
 */
package com.lorvirio.alarmmobile.android.feature.video.databases;

import android.content.Context;

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;

public class SavedVideoClipsPreferencesAdapter extends BasePreferencesAdapter {

    public SavedVideoClipsPreferencesAdapter(final Context context) {
        super(context.getSharedPreferences("SAVED_VIDEO_CLIPS_PREFS", Context.MODE_PRIVATE));
    }

    public boolean hasSeenWelcomeDialog() {
        return getBoolean("HAS_SEEN_WELCOME_DIALOG", false);
    }

    public void putHasSeenWelcomeDialog() {
        putBoolean("HAS_SEEN_WELCOME_DIALOG", true);
    }
}
