package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * The short vibration that confirms a key press (the passcode keypad, push to talk).
 */
public class AdcVibrator {

    private static final long KEY_PRESS_MILLIS = 30L;

    private final Vibrator mVibrator;

    public AdcVibrator(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Does nothing on a device without a vibrator.
     */
    public void vibrate() {
        if (mVibrator != null && mVibrator.hasVibrator()) {
            mVibrator.vibrate(KEY_PRESS_MILLIS);
        }
    }
}
