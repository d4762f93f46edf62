// Plain stand-in for androidx.car.app (androidx.car.app:app): the library is not served by any
// registry here. Written from the app's calls; there is no car host, so nothing is shown in a car.
package androidx.car.app;

import android.util.Log;

/**
 * A short message for the car screen. With no car screen here, {@link #show()} writes the text to
 * the log.
 */
public final class CarToast {

    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    private static final String TAG = "CarToast";

    private final CharSequence mText;
    private final int mDuration;

    private CarToast(CharSequence text, int duration) {
        mText = text;
        mDuration = duration;
    }

    public static CarToast makeText(CarContext carContext, CharSequence text, int duration) {
        if (carContext == null) {
            throw new NullPointerException("carContext == null");
        }
        return new CarToast(text, duration);
    }

    public void show() {
        Log.i(TAG, String.valueOf(mText) + (mDuration == LENGTH_LONG ? " (long)" : ""));
    }
}
