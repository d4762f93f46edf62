/*
 * Caches user settings from the default SharedPreferences in memory and writes changes back
 * asynchronously through one shared Editor. Each value is read from preferences lazily on first
 * access and then served from its field. Two dictionaries are stored as flat strings: login tokens
 * keyed by user name, and, per user id, a map from int to String. Private inflate and flatten
 * helpers convert them in the "key:value;key:value" format. All public accessors are synchronized
 * on the instance, so the shared editor and caches are not changed concurrently through them.
 */
package com.lorvirio.alarmmobile.android.tv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * This class is a helper class for encapsulating operations from shared preferences,
 * so they can be inflated into in memory data structures.
 *
 */
public class TvPreferencesHelper {

    private SharedPreferences mPrefs;
    private SharedPreferences.Editor mEdit;
    private String mSeamlessLoginToken;
    private HashMap<String, String> mSeamlessLoginTokenDictionary;
    private int mCameraSwitchDelay;

    /**
     * Cache of locked-frame maps, one per user id, filled on first request for that id.
     */
    private SparseArray<SparseArray<String>> mLockedFramesDictionary = new SparseArray<>();

    public TvPreferencesHelper(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A single Editor is reused for every write; apply() commits its pending changes in the
        // background.
        mEdit = mPrefs.edit();
    }

    private synchronized String getSeamlessLoginToken() {
        // A null field means not yet loaded, so a missing preference is read again on each call.
        if(mSeamlessLoginToken == null) {
            mSeamlessLoginToken = mPrefs.getString("SEAMLESS_LOGIN_TOKEN", null);
        }
        return mSeamlessLoginToken;
    }

    private synchronized void setSeamlessLoginToken(String token) {
        mSeamlessLoginToken = token;
        mEdit.putString("SEAMLESS_LOGIN_TOKEN", mSeamlessLoginToken);
        // A null token removes the key, since putString with null acts as a remove.
        mEdit.apply();
    }


    public synchronized String getSeamlessLoginToken(String userName) {
        // The dictionary is loaded only once. On that first call, if no single token is cached or
        // stored, the user's dictionary entry (possibly null) becomes the current token and is
        // persisted. Later calls return the cached token directly, whatever userName is passed.
        if(mSeamlessLoginTokenDictionary == null) {
            mSeamlessLoginTokenDictionary = inflateSeamlessLoginTokenDictionary(
                    mPrefs.getString("SEAMLESS_LOGIN_TOKEN_DICTIONARY", "")
            );
            if(getSeamlessLoginToken() == null) {
                setSeamlessLoginToken(mSeamlessLoginTokenDictionary.get(userName));
            }
        }
        return mSeamlessLoginToken;

    }

    public synchronized void clearSeamlessLoginToken(String userName) {
        if (mSeamlessLoginTokenDictionary == null) {
            mSeamlessLoginTokenDictionary = inflateSeamlessLoginTokenDictionary(
                    mPrefs.getString("SEAMLESS_LOGIN_TOKEN_DICTIONARY", "")
            );
        }
        // Removing the user's entry and clearing the current token together means the next lookup
        // cannot recover the token from either place.
        mSeamlessLoginTokenDictionary.remove(userName);
        mSeamlessLoginToken = null;
        mEdit.putString("SEAMLESS_LOGIN_TOKEN_DICTIONARY",
                flattenSeamlessLoginTokenDictionary(mSeamlessLoginTokenDictionary));
        mEdit.putString("SEAMLESS_LOGIN_TOKEN", mSeamlessLoginToken);
        mEdit.apply();
    }

    public synchronized SparseArray<String> getLockedFrames(int userId) {
        // Lazy per-user load. When nothing is stored, the default yields an empty map, which is
        // cached so the preference is not read again.
        if (mLockedFramesDictionary.get(userId) == null) {
            mLockedFramesDictionary.put(userId, inflateLockedFrameDictionary(
                    mPrefs.getString("LOCKED_FRAMES_DICTIONARY_" + userId, "")
            ));
        }
        // Returns the cached instance itself, so a caller's later changes show up here but are
        // saved only when setLockedFrames is called.
        return mLockedFramesDictionary.get(userId);
    }

    public synchronized void setLockedFrames(int userId, SparseArray<String> lockedFrames) {
        // The caller's object becomes the cache entry, and its current contents are flattened and
        // saved.
        mLockedFramesDictionary.put(userId, lockedFrames);
        mEdit.putString("LOCKED_FRAMES_DICTIONARY_" + userId,
                flattenLockedFrameDictionary(lockedFrames));
        mEdit.apply();
    }

    public synchronized int getCameraSwitchDelay() {
        // Zero is used as the not-loaded marker, with 20000 ms as the default; if 0 is stored,
        // preferences are read again on every call.
        if (mCameraSwitchDelay == 0) {
            mCameraSwitchDelay = mPrefs.getInt("CAMERA_SWITCH_DELAY", 20000);

        }
        return mCameraSwitchDelay;
    }

    public synchronized void setCameraSwitchDelay(int timeInMs) {
        mCameraSwitchDelay = timeInMs;
        mEdit.putInt("CAMERA_SWITCH_DELAY", mCameraSwitchDelay);
        mEdit.apply();
    }

    public synchronized void setHasSeenLongPressDpadCenterForMenuDialog() {
        mEdit.putBoolean("HAS_SEEN_DPAD_CENTER_LONG_PRESS_DIALOG", true);
        mEdit.apply();
    }

    public synchronized boolean getHasSeenLongPressDpadCenterForMenuDialog() {
        return mPrefs.getBoolean("HAS_SEEN_DPAD_CENTER_LONG_PRESS_DIALOG", false);
    }

    private HashMap<String, String> inflateSeamlessLoginTokenDictionary(String flattenedDictionary) {
        HashMap<String, String> returnDictionary = new HashMap<>();

        if (flattenedDictionary != null && flattenedDictionary.length() > 0) {
            // Parses "key:value" pairs split on ';'. For example, "alice:abc;bob:xyz" gives
            // {alice=abc, bob=xyz}. A segment without ':' makes points[1] throw
            // ArrayIndexOutOfBoundsException.
            String[] indStrings = flattenedDictionary.split(";");
            for (String flattenedValue : indStrings) {
                String[] points = flattenedValue.split(":");
                returnDictionary.put(points[0], points[1]);
            }
        }
        return returnDictionary;
    }

    private String flattenSeamlessLoginTokenDictionary(HashMap<String, String> dictionary) {
        StringBuilder returnedDictionary = new StringBuilder();
        boolean isFirstItem = true;
        for (Map.Entry<String, String> entry : dictionary.entrySet()) {
            if (isFirstItem) {
                isFirstItem = false;
            } else {
                returnedDictionary.append(";");
            }
            // Colons and semicolons are removed from keys so a key cannot split an entry when
            // parsed; values are written unchanged. Entries come out in HashMap iteration order.
            returnedDictionary.append(entry.getKey().replaceAll("[:;]", ""));
            returnedDictionary.append(":");
            returnedDictionary.append(entry.getValue());
        }
        return returnedDictionary.toString();
    }

    private SparseArray<String> inflateLockedFrameDictionary(String flattenedDictionary) {
        SparseArray<String> returnDictionary = new SparseArray<>();

        if (flattenedDictionary != null && flattenedDictionary.length() > 0) {
            String[] indStrings = flattenedDictionary.split(";");
            for (String flattenedValue : indStrings) {
                String[] points = flattenedValue.split(":");
                // Keys must parse as int. For example, "3:a;7:b" maps 3 to "a" and 7 to "b". A
                // non-numeric key throws NumberFormatException.
                returnDictionary.put(Integer.parseInt(points[0]), points[1]);
            }

        }
        return returnDictionary;

    }

    private String flattenLockedFrameDictionary(SparseArray<String> dictionary) {
        StringBuilder returnedDictionary = new StringBuilder();
        boolean isFirstItem = true;
        // keyAt walks the SparseArray in ascending key order, so the output is sorted by key; an
        // empty array gives an empty string.
        for (int i = 0; i < dictionary.size(); i++) {
            if (isFirstItem) {
                isFirstItem = false;
            } else {
                returnedDictionary.append(";");
            }
            returnedDictionary.append(dictionary.keyAt(i));
            returnedDictionary.append(":");
            returnedDictionary.append(dictionary.valueAt(i));
        }
        return returnedDictionary.toString();
    }
}
