package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Helpers that accept a null Bundle by returning the default instead of throwing. The "AndRemove"
 * variants consume the key so a later read gets the default.
 */
public class BundleUtils {
    /**
     * Returns new bundle with the int set at the Key.
     *
     * @return New Bundle with given key value pair.
     */
    public static Bundle newBundle(String bundleKey, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(bundleKey, value);
        return bundle;
    }

    /**
     * Returns new bundle with the boolean set at the Key.
     *
     * @return New Bundle with given key value pair.
     */
    public static Bundle newBundle(String bundleKey, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(bundleKey, value);
        return bundle;
    }

    /**
     * Returns new bundle with the String set at the Key.
     *
     * @return New Bundle with given key value pair.
     */
    public static Bundle newBundle(String bundleKey, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(bundleKey, value);
        return bundle;
    }

    /**
     * Returns new bundle with the parcelable set at the Key.
     *
     * @return New Bundle with given key value pair.
     */
    public static Bundle newBundle(String bundleKey, Parcelable value) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(bundleKey, value);
        return bundle;
    }

    /**
     * Returns new bundle with the long set at the Key.
     *
     * @return New Bundle with given key value pair.
     */
    public static Bundle newBundle(String bundleKey, long value) {
        Bundle bundle = new Bundle();
        bundle.putLong(bundleKey, value);
        return bundle;
    }

    /**
     * Returns new bundle with the serializable object set at the Key.
     *
     * @return New Bundle with given key value pair.
     */
    public static Bundle newBundle(String bundleKey, Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(bundleKey, value);
        return bundle;
    }

    /**
     * Returns an integer value given the key, then removes the key from the bundle.
     *
     * @return Integer value at key if exists, else defaultValue
     */
    public static int getAndRemoveInt(Bundle bundle, String bundleKey, int defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }

        int returnValue = bundle.getInt(bundleKey, defaultValue);
        // The key is removed even when it was absent or held another type.
        bundle.remove(bundleKey);

        return returnValue;
    }

    /**
     * Returns an integer value given the key.
     *
     * @return Integer value at key if exists, else defaultValue
     */
    public static int getInt(Bundle bundle, String bundleKey, int defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getInt(bundleKey, defaultValue);
    }

    /**
     * Returns a string value given the key.
     *
     * @return String value at key if exists, else defaultValue
     */
    public static String getString(Bundle bundle, String bundleKey, String defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getString(bundleKey, defaultValue);
    }

    /**
     * Returns a string value given the key if exists, then removes the key from the bundle.
     *
     * @return String value at key if exists, else null
     */
    public static String getAndRemoveString(Bundle bundle, String bundleKey) {
        if (bundle == null) {
            return null;
        }
        String returnValue = bundle.getString(bundleKey);
        bundle.remove(bundleKey);
        return returnValue;
    }

    /**
     * Returns a boolean value given the key if exists, then removes the key from the bundle.
     *
     * @return A boolean value if the key exists and the value for that key is Boolean. Otherwise, false
     */
    public static boolean getAndRemoveBoolean(Bundle bundle, String bundleKey){
        if (bundle == null) {
            return false;
        }
        // A missing key or a non-boolean value gives false. The key is still removed.
        boolean returnValue = bundle.getBoolean(bundleKey);
        bundle.remove(bundleKey);
        return returnValue;
    }

    /**
     * Returns a serializable value given the key if exists, then removes the key from the bundle.
     *
     * @return Serializable value at key if exists, else null
     */
    public static <T extends Serializable> T getAndRemoveSerializable(Bundle bundle, String bundleKey) {
        if (bundle == null) {
            return null;
        }
        // An unchecked cast. A wrong stored type fails at the caller's use site, not here.
        @SuppressWarnings("unchecked")
        T serializable = (T) bundle.getSerializable(bundleKey);
        bundle.remove(bundleKey);
        return serializable;
    }

    /**
     * Returns a parcelable value given the key if exists, then removes the key from the bundle.
     *
     * @return Parcelable value at key if exists, else null
     */
    public static <T extends Parcelable> T getAndRemoveParcelable(Bundle bundle, String bundleKey) {
        if (bundle == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        T parcelable = (T) bundle.getParcelable(bundleKey);
        bundle.remove(bundleKey);
        return parcelable;
    }

    public static boolean getBoolean(Bundle bundle, String bundleKey) {
        // A null bundle or a missing key yields false.
        return getBoolean(bundle, bundleKey, false);
    }

    public static boolean getBoolean(Bundle bundle, String bundleKey, boolean defaultValue) {
        if (bundle != null) {
            return bundle.getBoolean(bundleKey, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Attempt to get a typed serializable value. If the value is present, but the
     * serializable is not of the expected type an error will occur due to the invalid cast.
     * There will not be a cast issue if the serializable does not exist.
     *
     * @param bundle        The collection of serializable data.
     * @param bundleKey     The key for the data in the bundle.
     * @param <T>           The expected type of this serializable.
     * @return              The value if it exists, the default value if it does not.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getSerializable(Bundle bundle, String bundleKey, T defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        Serializable serializable = bundle.getSerializable(bundleKey);
        // A null value stored under the key also yields defaultValue.
        return serializable != null ? (T) serializable : defaultValue;
    }

    /**
     * Attempt to get a typed serializable value, then removes the key from the bundle. If the value
     * is present, but the serializable is not of the expected type an error will occur due to the
     * invalid cast. There will not be a cast issue if the serializable does not exist.
     *
     * @param bundle        The collection of serializable data.
     * @param bundleKey     The key for the data in the bundle.
     * @param <T>           The expected type of this serializable.
     * @return              The value if it exists, the default value if it does not.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getAndRemoveSerializable(Bundle bundle, String bundleKey, T defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        Serializable serializable = bundle.getSerializable(bundleKey);
        // The key is removed before the default decision, so a stored null is consumed as well.
        bundle.remove(bundleKey);
        return serializable != null ? (T) serializable : defaultValue;
    }

    public static void putBoolean(Bundle bundle, String bundleKey, boolean value) {
        if (bundle == null) {
            // A null bundle is silently ignored, and the value is lost.
            return;
        }
        bundle.putBoolean(bundleKey, value);
    }
}
