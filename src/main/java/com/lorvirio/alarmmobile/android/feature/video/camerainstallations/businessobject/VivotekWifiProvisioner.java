/*
 * Adjusts the values added to a WifiProvisionItem according to their key number.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationUtils;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;

public class VivotekWifiProvisioner extends WifiProvisionItem {
    /**
     * Keys 2 and 3 are passed on unchanged, and every other key gets the result of
     * CameraInstallationUtils.replacePlusAndAmpersand. The helper runs on every call, even when
     * its result is not used.
     */
    @Override
    public void addItem(final Integer wifiN, final String value) {
        String val = CameraInstallationUtils.replacePlusAndAmpersand(value);
        if (wifiN == 3 || wifiN == 2) {
            super.addItem(wifiN, value);
        } else {
            super.addItem(wifiN, val);
        }
    }
}
