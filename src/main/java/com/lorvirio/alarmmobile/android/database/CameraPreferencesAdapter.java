/*
 * Implements CameraSettingsAdapter on a private SharedPreferences file named by
 * VIDEO_CAMERA_PREFERENCE_KEY. The camera settings of all customers are kept as one JSON string
 * that callers build and parse themselves. Three boolean flags record whether each instruction
 * dialog has been shown; each is only ever set to true, never reset.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;

/*
 * SharedPreferences for video camera settings
 */
public class CameraPreferencesAdapter extends BasePreferencesAdapter implements CameraSettingsAdapter
{
    protected final static String VIDEO_CAMERA_PREFERENCE_KEY = "VIDEO_CAMERA_PREFERENCE_KEY";
    protected final static String CAMERA_SETTINGS_KEY = "CAMERA_SETTINGS_KEY";
    protected final static String PANTILT_INSTRUCTION_DIALOG_KEY = "PANTILT_INSTRUCTION_DIALOG_KEY";
    protected final static String DOUBLE_TAP_TO_EXPAND_INSTRUCTION_DIALOG_KEY = "DOUBLE_TAP_TO_EXPAND_INSTRUCTION_DIALOG_KEY";
    protected final static String SEASONAL_OVERLAY_INSTRUCTION_DIALOG_KEY = "SEASONAL_OVERLAY_INSTRUCTION_DIALOG_KEY";

    public CameraPreferencesAdapter(Context context)
    {
        super(context.getSharedPreferences(VIDEO_CAMERA_PREFERENCE_KEY, Context.MODE_PRIVATE));
    }

    @Override
    public String getAllCustomersVideoCameraSettings()
    {
        // Returns "{}" when nothing has been saved, so callers get an empty JSON object rather
        // than null before the first save.
        String output = this.getString(CAMERA_SETTINGS_KEY, "{}");

        return output;
    }

    @Override
    public void saveAllCustomersVideoCameraSettings(String json)
    {
        this.putString(CAMERA_SETTINGS_KEY, json);
    }

    /**
     * False until showedPantiltInstructionDialog has been called once; no method here sets it
     * back.
     */
    @Override
    public boolean hasShownPantiltInstructionDialog() {
        return getBoolean(PANTILT_INSTRUCTION_DIALOG_KEY, false);
    }

    @Override
    public void showedPantiltInstructionDialog() {
        putBoolean(PANTILT_INSTRUCTION_DIALOG_KEY, true);
    }

    @Override
    public boolean hasShownDoubleTapToExpandInstructionDialog() {
        return getBoolean(DOUBLE_TAP_TO_EXPAND_INSTRUCTION_DIALOG_KEY, false);
    }

    @Override
    public void showedDoubleTapToExpandInstructionDialog() {
        putBoolean(DOUBLE_TAP_TO_EXPAND_INSTRUCTION_DIALOG_KEY, true);
    }
    /**
     * Same one-way pattern as the other two dialog flags.
     */
    @Override
    public boolean hasShownSeasonalInstructionDialog() {
        return getBoolean(SEASONAL_OVERLAY_INSTRUCTION_DIALOG_KEY, false);
    }

    @Override
    public void showedSeasonalInstructionDialog() {
        putBoolean(SEASONAL_OVERLAY_INSTRUCTION_DIALOG_KEY, true);
    }
}
