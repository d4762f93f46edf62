/*
 * Skybell variant for a selected network: like the default client, except that blank-network text
 * is shown and the password field always appears whatever the network's encryption.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;

public class SkybellSelectedNetworkAutoWifiProvisionerPageClient extends DefaultSelectedNetworkWifiProvisionerPageClient implements WifiProvisionerPageClient{
    @Override
    public boolean shouldShowBlankNetworksText() {
        return true;
    }

    @Override
    public boolean shouldShowPasswordField(WirelessEncryptionProperties properties) {
        return true;
    }
}
