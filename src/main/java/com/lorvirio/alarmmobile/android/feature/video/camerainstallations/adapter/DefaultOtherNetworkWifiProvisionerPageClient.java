/*
 * Answers the Wi-Fi provisioning page's layout questions for another network: the SSID layout and
 * encryption options are shown and the SSID layout is enabled, while SSID visibility and
 * blank-network text are hidden and the flow is not manual.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;

public class DefaultOtherNetworkWifiProvisionerPageClient implements WifiProvisionerPageClient{
    @Override
    public boolean enableSsidLayout() {
        return true;
    }

    @Override
    public boolean isManual() {
        return false;
    }

    @Override
    public boolean isOtherNetwork() {
        return true;
    }

    @Override
    public boolean shouldShowBlankNetworksText() {
        return false;
    }

    @Override
    public boolean shouldShowEncryptionPropertiesLayout() {
        return true;
    }

    @Override
    public boolean shouldShowPasswordField(WirelessEncryptionProperties properties) {
        // The password field follows the chosen encryption and is shown only when that encryption
        // requires authentication.
        return properties.isRequireAuth();
    }

    @Override
    public boolean shouldShowSsidLayout() {
        return true;
    }

    @Override
    public boolean shouldShowSsidVisibilityLayout() {
        return false;
    }
}
