/*
 * Manual variant of the Skybell other-network client: it reports manual mode, shows the encryption
 * options again and always shows the password field.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;

public class SkybellOtherNetworkManualWifiProvisionerPageClient extends SkybellOtherNetworkAutoWifiProvisionerPageClient implements WifiProvisionerPageClient {
    @Override
    public boolean isManual() {
        return true;
    }

    @Override
    public boolean shouldShowEncryptionPropertiesLayout() {
        return true;
    }

    @Override
    public boolean shouldShowPasswordField(WirelessEncryptionProperties properties) {
        // The properties are ignored here, unlike in the default clients, so a password can always
        // be entered.
        return true;
    }
}
