/*
 * Overrides three flags of the parent page client: the page reports itself as manual, hides the
 * SSID layout and shows the encryption-properties layout, while every other answer is inherited.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

public class SkybellSelectedNetworkManualWifiProvisionerPageClient
        extends SkybellSelectedNetworkAutoWifiProvisionerPageClient
        implements WifiProvisionerPageClient
{
    @Override
    public boolean isManual()
    {
        return true;
    }

    @Override
    public boolean shouldShowSsidLayout()
    {
        return false;
    }

    @Override
    public boolean shouldShowEncryptionPropertiesLayout()
    {
        return true;
    }
}
