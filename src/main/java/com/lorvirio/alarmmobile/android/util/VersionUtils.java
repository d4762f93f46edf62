/*
 * Version, identity and platform helpers built on BaseVersionUtils. Some wrap its API-level checks
 * under feature names, others read the installation and two-factor ids from the application's
 * session info adapter or return strings built from BuildConfig constants. The autofill and
 * device-flavor checks query the given Context.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.view.autofill.AutofillManager;

import com.lorvirio.alarmmobile.android.BuildConfig;
import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

import net.java.truelicense.obfuscate.ObfuscatedString;

public class VersionUtils extends BaseVersionUtils {

    public static String getHaiku() {
        return new ObfuscatedString(BuildConfig.OBFUSCATED_HAIKU).toString();
    }

    public static String getGeneralSecret() {
        return new ObfuscatedString(BuildConfig.GENERAL_SECRET).toString();
    }

    public static String getDeviceUid(AlarmApplication alarmApp) {
        return alarmApp.getSessionInfoAdapter().getInstallationUid();
    }

    /**
     * Joins the installation id and the given id with a colon, e.g. "abc" and "xyz" give
     * "abc:xyz"; getTfaUid is its only caller here.
     */
    private static String getDeviceUid(AlarmApplication alarmApp, String tfaUid) {
        return alarmApp.getSessionInfoAdapter().getInstallationUid() + ":" + tfaUid;
    }

    public static String getTfaUid(AlarmApplication alarmApp) {
        return getDeviceUid(alarmApp, alarmApp.getSessionInfoAdapter().getTfaUid());
    }

    public static String getBuildString() {
        return "5.4.1";
    }

    public static boolean versionRequiresNotificationChannels() {
        return isVersionAtLeastOreo();
    }

    public static boolean versionSupportsGroupNotifications() {
        return isVersionAtLeastNougat();
    }

    public static boolean versionSupportsSettingsPanel() {
        return isVersionAtLeast10();
    }

    public static boolean isAutofillFrameworkSupportedAndEnabled(Context context) {
        // AutofillManager exists only from Oreo on, so the lookup below is guarded by this check.
        if (!isVersionAtLeastOreo()) {
            return false;
        }
        AutofillManager autofillManager = context.getSystemService(AutofillManager.class);
        return autofillManager != null && autofillManager.isEnabled();
    }

    /**
     * Returns FIRE_TV for a TV device and null otherwise, so callers must handle null.
     */
    public static DeviceFlavorEnum getDeviceFlavorEnum(Context context) {
        DeviceFlavorEnum flavorEnum = null;

        if (isTvDevice(context)) {
            flavorEnum = DeviceFlavorEnum.FIRE_TV;
        }

        return flavorEnum;
    }
}
