package com.lorvirio.alarmmobile.core.util;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Arrays;

/**
 * Device, OS and Play Services queries.
 */
public class BaseVersionUtils {

    public final static String getSdk() {
        return Integer.toString(android.os.Build.VERSION.SDK_INT);
    }

    public final static String getRelease() {
        return android.os.Build.VERSION.RELEASE;
    }

    public final static String getModel() {
        return android.os.Build.MODEL;
    }

    public final static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public final static String getProduct() {
        return Build.PRODUCT;
    }

    public final static String getReleaseVersion() {
        return getRelease();
    }

    @SuppressLint("DefaultLocale")
    public static String getPhoneDescription() {
        String phoneDescription;
        // Avoid repeating the manufacturer when the model name already starts with it
        if (getModel().toLowerCase().startsWith(getManufacturer().toLowerCase())) {
            phoneDescription = BaseStringUtils.capitalize(getModel());
        } else {
            phoneDescription =  BaseStringUtils.capitalize(getManufacturer()) + " " + getModel();
        }

        return phoneDescription;
    }

    private final static boolean isVersionAtLeast(int sdkVersionInt) {
        return android.os.Build.VERSION.SDK_INT >= sdkVersionInt;
    }

    public final static  boolean isVersionAtLeastLollipop() {
        return isVersionAtLeast(21);
    }

    public final static boolean isVersionAtLeastOreo() {
        return isVersionAtLeast(26);
    }

    public final static boolean isVersionAtLeastNougat() {
        return isVersionAtLeast(24);
    }

    public final static boolean isVersionAtLeast10() {
        return isVersionAtLeast(29);
    }

    public final static boolean isVersionAtLeastNougatMr1() {
        return isVersionAtLeast(25);
    }

    public final static boolean isVersionAtLeast11() {
        return isVersionAtLeast(30);
    }

    public final static boolean isVersionAtLeast12() {
        return isVersionAtLeast(31);
    }

    public final static boolean isVersionAtLeast13() {
        return isVersionAtLeast(33);
    }

    public static boolean isKindle() {
        // Needs an exact, case-sensitive match on both the manufacturer and the model string.
        return getManufacturer().equals("Amazon") && getModel().equals("Kindle Fire");
    }

    public static boolean isFireTv(Context context) {
        return context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");
    }

    // Kindle devices are treated as not supporting FCM
    public static boolean deviceSupportsFcm() {
        return !isKindle();
    }

    public static int getMobileDeviceType(Context context) {
        // The device type codes 7 and 2 are passed on as is.
        return isFireTv(context) ? 7 : 2;
    }

    public static boolean playServicesUpToDate(Context context) {
        int rc = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        if (rc != ConnectionResult.SUCCESS) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks if the application needs a major update on app loads.
     *
     * @param storedVersionName the first version name to compare
     * @param otherVersionName the second version name to compare
     * @return true if it needs a major update
     */
    public static boolean isMajorUpdate(String storedVersionName, String otherVersionName){
        boolean result;

        // Equal names, or names containing any letter, never count as a major update.
        if(!storedVersionName.equals(otherVersionName) && !storedVersionName.matches(".*[a-zA-Z].*") && !otherVersionName.matches(".*[a-zA-Z].*")){
            result = false;

            // Both names are non-empty here, since equal names are excluded above; any name
            // shorter than 3 characters is counted as a major update.
            if(BaseStringUtils.isNullOrEmpty(storedVersionName) || BaseStringUtils.isNullOrEmpty(otherVersionName) || storedVersionName.length() < 3 || otherVersionName.length() < 3){
                result = true;
            }
            else {
                String[] savedVersionNameParts = storedVersionName.split("\\.");
                String[] currentVersionNameParts = otherVersionName.split("\\.");
                // Only the first two dot parts are compared; copyOfRange pads with nulls when a
                // part is missing, and a null reaching equals throws. For example, 3.4.9 to 3.5.0
                // counts as major.
                if (BaseVersionUtils.versionCompare(Arrays.copyOfRange(savedVersionNameParts, 0, 2), Arrays.copyOfRange(currentVersionNameParts, 0, 2)) < 0) {
                    result = true;
                }
            }
        }
        else{
            result = false;
        }
        return result;

    }

    /**
     * Returns -1, 0 or 1. Differing parts must be numeric or valueOf throws; the comparison is
     * numeric, so "10" is greater than "9".
     */
    public static int versionCompare(String[] loadedVerParts, String[] onDiskVerParts) {
        int i = 0;
        // Skip the leading parts that are equal
        while (i < loadedVerParts.length && i < onDiskVerParts.length && loadedVerParts[i].equals(onDiskVerParts[i])) {
            i++;
        }

        if (i < loadedVerParts.length && i < onDiskVerParts.length) {
            return Integer.signum(Integer.valueOf(loadedVerParts[i]).compareTo(Integer.valueOf(onDiskVerParts[i])));
        }

        // All shared parts are equal, so the longer version is the greater one
        return Integer.signum(loadedVerParts.length - onDiskVerParts.length);
    }

    /**
     * Only android api version < 22 need to explicitly enable TLS 1.2
     */
    public static boolean deviceRequiresExplicitTls12Enablement() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Only debug apps that use the dev, local, and some test servers use the no cert trust manager
     */
    public static boolean deviceUsesNoCertTrustManager(BuildConfigHelper buildConfigHelper) {
        // Requires a debug build; a temp test server is excluded even when the test server flag is
        // set.
        return buildConfigHelper.isDebug() &&
                (buildConfigHelper.debugUsesDevServer() || buildConfigHelper.debugUsesLocalServer()
                        || (buildConfigHelper.debugUsesTestServer() && !buildConfigHelper.debugUsesTempTestServer()));
    }

    /**
     * This function will compare a given connection result, and return false unless the connection was successful.
     * If play services is not installed / out of date, or the result is otherwise unsuccessful, the cause is logged.
     * @param connectionResult the play services connection result code
     * @return is the connectionResult valid
     */
    public static final boolean isPlayServicesResultValid(int connectionResult) {
        boolean valid = true;
        // Unknown codes fall to default and count as invalid, so only 0 is valid.
        switch(connectionResult) {
            case(16):
            case(3):
            case(9):
            case(1):
            case(2):
                valid = false;
                BaseLogger.e("Failed because play services not installed / outdated on device. Connection Result: " + connectionResult);
                break;
            case(0):
                break;
            default:
                valid = false;
                BaseLogger.e("Failed to set correctly. Connection Result: " + connectionResult);
                break;
        }
        return valid;
    }

    public static boolean isTvDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
    }
}
