/*
 * Answers the Wi-Fi provisioning page's layout questions when a listed network is selected: the
 * SSID layout is shown but not enabled, encryption options, SSID visibility and blank-network text
 * are hidden, and the flow is neither manual nor another network.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;

public class DefaultSelectedNetworkWifiProvisionerPageClient implements WifiProvisionerPageClient{
    @Override
    public boolean enableSsidLayout() {
        return false;
    }

    @Override
    public boolean isManual() {
        return false;
    }

    @Override
    public boolean isOtherNetwork() {
        return false;
    }

    @Override
    public boolean shouldShowBlankNetworksText() {
        return false;
    }

    @Override
    public boolean shouldShowEncryptionPropertiesLayout() {
        return false;
    }

    @Override
    public boolean shouldShowPasswordField(WirelessEncryptionProperties properties) {
        // As in the other-network client, the password field appears only when the selected
        // network's encryption requires authentication.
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
