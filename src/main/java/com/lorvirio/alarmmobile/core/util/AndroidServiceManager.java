package com.lorvirio.alarmmobile.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Description: Utility class to help manage operations with Android Services.
 *
 * This class requires a {@link #mContext} because the code required to access certain Android services requires a
 * {@link Context}.
 */
public class AndroidServiceManager {

    /**
     * Every service lookup goes through this context, so it must stay valid for the life of this
     * object.
     */
    private Context mContext;

    public AndroidServiceManager(Context context) {
        mContext = context;
    }

    /**
     * Returns true if the wifi is enabled.
     *
     * @return was the wifi enabled or not.
     */
    public boolean isWifiEnabled() {
        return ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }

    /**
     * Gets the current location services mode enabled on the device.
     * <p>
     * The values are listed below and are directly from the {@link Settings.Secure} constants.
     * <ul>
     *     <li>Settings.Secure.LOCATION_MODE_HIGH_ACCURACY</li>
     *     <li>Settings.Secure.LOCATION_MODE_SENSORS_ONLY</li>
     *     <li>Settings.Secure.LOCATION_MODE_BATTERY_SAVING</li>
     *     <li>Settings.Secure.LOCATION_MODE_OFF</li>
     * </ul>
     *
     * (NOTE: The location mode is considered the same thing as the location services mode.)
     *
     * @return location mode.
     */
    public int getLocationServicesMode() {
        int locationMode;

        try {
            // Without a default argument, getInt throws SettingNotFoundException when the setting
            // is absent, which triggers the provider-based fallback below.
            locationMode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            BaseLogger.i("Location mode settings not found: " + e.getMessage());

            // Derive the location mode from which location providers are enabled.
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Mapping: GPS and network gives high accuracy, GPS only gives sensors only, network
            // only gives battery saving, neither gives off.
            if (gps && network) {
                locationMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            } else if (gps) {
                locationMode = Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
            } else if (network) {
                locationMode = Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
            } else {
                locationMode = Settings.Secure.LOCATION_MODE_OFF;
            }
        }

        return locationMode;
    }

    /**
     * Checks if battery optimization is on at the device level.
     *
     * Power save mode is considered the same thing by Android terms as battery optimization.
     * @return if battery optimization is on.
     */
    @SuppressLint("ObsoleteSdkInt")
    public boolean isBatteryOptimizationOnForDevice() {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // isPowerSaveMode exists only from Lollipop. The short-circuit skips the call on older
        // devices and reports false there.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager.isPowerSaveMode());
    }

    /**
     * Checks if battery optimization is on for the current app. If so, then the app is not properly optimized
     * and needs to exempted from the low battery optimization settings.
     *
     * @return if battery optimization is on for this app.
     */
    @SuppressLint("ObsoleteSdkInt")
    public boolean isBatteryOptimizationOnForApp() {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // isIgnoringBatteryOptimizations exists only from M. Before M this returns false, meaning
        // no per-app optimization applies.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !powerManager.isIgnoringBatteryOptimizations(mContext.getPackageName());
    }

    /**
     * Checks if the device location optimizations have been adjusted by the user to optimize the
     * location checks for this app.
     *
     * @return if location has been optimized.
     */
    public boolean isLocationOptimized() {
        // All four conditions must hold. Short-circuit evaluation means later system queries run
        // only if the earlier ones pass.
        return isWifiEnabled() && getLocationServicesMode() == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY &&
                !isBatteryOptimizationOnForDevice() && !isBatteryOptimizationOnForApp();
    }
}
