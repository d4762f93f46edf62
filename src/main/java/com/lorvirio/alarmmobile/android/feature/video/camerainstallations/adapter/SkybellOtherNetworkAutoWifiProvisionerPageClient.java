/*
 * Skybell variant of the other-network client in automatic mode: blank-network text and the SSID
 * visibility option are shown, encryption options are hidden, and isOtherNetwork repeats the
 * inherited true.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

public class SkybellOtherNetworkAutoWifiProvisionerPageClient extends DefaultOtherNetworkWifiProvisionerPageClient implements WifiProvisionerPageClient {
    @Override
    public boolean isOtherNetwork() {
        return true;
    }

    @Override
    public boolean shouldShowBlankNetworksText() {
        return true;
    }

    @Override
    public boolean shouldShowEncryptionPropertiesLayout() {
        return false;
    }

    @Override
    public boolean shouldShowSsidVisibilityLayout() {
        return true;
    }
}
