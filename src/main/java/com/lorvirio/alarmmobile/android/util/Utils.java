/*
 * Static helpers in two groups: small conversions and checks over arrays, collections, resources
 * and a delimited string, and feature switches that either return a fixed value or read
 * DebugFeatureFlags on each call. isDarkThemeActive combines the fixed isDarkThemeEnabled switch
 * with AppCompat's default night mode. When that mode defers to the system, it reads the
 * Configuration passed in, and its result is the input getUIPreferencesQueryParam expects. No
 * state is kept here, so every flag is read again on every call.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.appcompat.app.AppCompatDelegate;

import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags;
import com.lorvirio.alarmmobile.android.webservice.response.PoweredByFooterState;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

public class Utils extends BaseUtils {

    /**
     * Delegates to Glide's check, which throws when called off the main thread.
     */
    public static void assertMainThread() {
        Util.assertMainThread();
    }

    /**
     * An empty array has no true entry, so it returns true.
     */
    public static boolean areAllFalse(boolean[] array) {

        for (boolean b : array) {
            if (b) {
                return false;
            }
        }

        return true;
    }

    /**
     * A null collection gives an empty array, while a null element throws NullPointerException
     * when unboxed. Elements are written in the collection's iteration order.
     */
    public static int[] collectionToIntArray(Collection<Integer> intermediate) {
        if (intermediate == null) {
            return new int[0];
        }

        int[] ret = new int[intermediate.size()];
        int i = 0;
        for (Integer integer : intermediate) {
            ret[i++] = integer;
        }
        return ret;
    }

    /**
     * Each Integer is widened, e.g. [3, 7] becomes [3.0, 7.0]; a null list or element throws
     * NullPointerException.
     */
    public static ArrayList<Double> integerArrayListToDoubleArrayList(ArrayList<Integer> merchantsIntList){
        ArrayList<Double> merchantDoubleList = new ArrayList<>();
        for(Integer id : merchantsIntList){
            merchantDoubleList.add(Double.valueOf(id));
        }
        return merchantDoubleList;
    }

    public static int[] typedArrayToResourceIdArray(int typedArrayId, Resources resources) {

        TypedArray typedArray = resources.obtainTypedArray(typedArrayId);
        int count = typedArray.length();
        int[] ids = new int[count];

        for (int i = 0; i < count; i++) {
            // Entries that are not resource references give 0, the default passed here.
            ids[i] = typedArray.getResourceId(i, 0);
        }

        // The TypedArray goes back to the pool only after all ids are copied, so it must not be
        // read after this line.
        typedArray.recycle();

        return ids;
    }

    public static boolean integerExistsInIntArray(int entry, int[] listToCheck) {
        for (int id : listToCheck) {
            if (entry == id) return true;
        }

        return false;
    }

    /**
     * Parses "key,value" pairs separated by semicolons, e.g. "1,a;2,b" gives {1=a, 2=b} in that
     * order. Pairs with no comma are skipped and fields after the second are dropped. A repeated
     * key keeps its first position but takes the last value, and a key that is not an integer
     * throws NumberFormatException. Null or empty input returns an empty map.
     */
    public static LinkedHashMap<Integer,String> getHashMapFromString(String stringMap){

        LinkedHashMap<Integer,String> mapData = new LinkedHashMap<Integer,String>();

        if (!StringUtils.isNullOrEmpty(stringMap)) {
            // Retrieve the rest of the items, which will be key, value pairs separated by a comma
            String[] mapInfo = stringMap.split(";");

            if (mapInfo.length > 0)
                for (String map : mapInfo) {

                    String[] data = map.split(",");
                    if (data.length > 1)
                        mapData.put(Integer.parseInt(data[0]), data[1]);
                }
        }
        return mapData;
    }
    /**
     * Always true, so isDarkThemeActive never takes its early false return.
     */
    public static boolean isDarkThemeEnabled() {
        return true;
    }

    public static boolean isDarkThemeActive(Resources resources) {

        if (!isDarkThemeEnabled()) {
            return false;
        } else {
            switch (AppCompatDelegate.getDefaultNightMode()) {
                case AppCompatDelegate.MODE_NIGHT_YES:
                    return true;
                case AppCompatDelegate.MODE_NIGHT_NO:
                    return false;
                default:
                    // Any other mode follows the current system configuration
                    return (resources.getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            }
        }
    }

    public static boolean isLoggingToInternalStorageEnabled() {
        return true;
    }

    /**
     * Returns two characters, dark theme first and high contrast second, which is always "0"; e.g.
     * true gives "10" and false gives "00". Both values are also logged.
     */
    public static String getUIPreferencesQueryParam(boolean isDarkThemeActive) {

        String highContrastQueryParam = "0";
        String darkThemeQueryParam = isDarkThemeActive ? "1" : "0";

        String uiQuerySuffix = darkThemeQueryParam + highContrastQueryParam;

        BaseLogger.i("HighContrast is: " + " " + highContrastQueryParam);
        BaseLogger.i("DarkMode is: " + " " + isDarkThemeActive);

        return uiQuerySuffix;
    }

    public static boolean isSmartArmingUIEnabled() {
        return DebugFeatureFlags.getUseSmartArming();
    }

    public static boolean isNewEventHistoryUIEnabled() {
        return false;
    }

    /**
     * Every state except HIDE shows the footer; a null state throws NullPointerException from the
     * switch.
     */
    public static boolean shouldShowPoweredByFooter(PoweredByFooterState state) {
        switch (state) {
            case HIDE:
                return false;
            default:
                return true;
        }
    }

    public static boolean shouldShowLoginWithSsoOption() {
        return DebugFeatureFlags.getShowLoginWithSsoOption();
    }

    public static String getDashboardExcludedFeatures() {
        return DebugFeatureFlags.getIncrementalDashboardPreferences().getDashboardExcludedFeatures();
    }

    /**
     * Both bounds are inclusive, e.g. isBetween(5, 1, 5) is true; if lowerBound exceeds upperBound
     * the result is always false.
     */
    public static boolean isBetween(int value, int lowerBound, int upperBound) {

        return value >= lowerBound && value <= upperBound;
    }

    public static boolean isBottomNavActive() {
        return false;
    }

    public static boolean isNewCarsUiEnabled() {
        return false;
    }

    public static boolean isRealTimeUpdatesEnabled() {
        // The flag is read, but the feature is always on
        DebugFeatureFlags.getUseRealTimeUpdates();
        return true;
    }

    public static boolean isAlarmModeEnabled() {
        // The flag is read, but the feature is always on
        DebugFeatureFlags.getUseAlarmMode();
        return true;
    }

    public static boolean shouldShowAlarmRecap() {
        return DebugFeatureFlags.getUseAlarmRecap();
    }

    public static long alarmRecapDelay() {
        return DebugFeatureFlags.getAlarmRecapDelay();
    }

    public static boolean isFogShieldEnabled() {
        return DebugFeatureFlags.getFogShield();
    }

    public static boolean isOfflineDeviceStatus() {
        return DebugFeatureFlags.getOfflineDeviceStatus();
    }

    public static boolean isDiscoverFeatureEnabled() {
        return DebugFeatureFlags.getDiscoverUi();
    }

    public static boolean isActivityFiltersV2Enabled() { return DebugFeatureFlags.getShowActivityFilterV2(); }

    public static boolean shouldShowChatbot() {
        return DebugFeatureFlags.getShowChatbot();
    }

    public static boolean isMockFenceCrossingEnabled() {
        return DebugFeatureFlags.getEnableMockFenceCrossing();
    }

    public static boolean isPeopleMenuEnabled() {
        return DebugFeatureFlags.getPeopleMenu();
    }

    /**
     * The feature value is passed unchanged to the dashboard preferences read from
     * DebugFeatureFlags.
     */
    public static boolean isFeatureEnabled(int feature) {
        return DebugFeatureFlags.getIncrementalDashboardPreferences().isEnabled(feature);
    }

    public static boolean isMatterCommissioningEnabled() {
        return DebugFeatureFlags.getMatterCommissioning();
    }

}
