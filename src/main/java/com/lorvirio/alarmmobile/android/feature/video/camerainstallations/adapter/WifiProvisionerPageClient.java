/*
 * Declares the boolean queries a provisioning page client answers, one of them taking encryption
 * properties, which decide which layouts and fields are shown, whether the SSID layout is enabled,
 * and which mode the page is in.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;

public interface WifiProvisionerPageClient
{
    boolean shouldShowBlankNetworksText();

    boolean enableSsidLayout();

    boolean shouldShowSsidLayout();

    boolean shouldShowPasswordField(WirelessEncryptionProperties encryptionProperties);

    boolean shouldShowEncryptionPropertiesLayout();

    boolean shouldShowSsidVisibilityLayout();

    boolean isManual();

    boolean isOtherNetwork();
}
