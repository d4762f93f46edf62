/*
 * Turns raw camera command replies into a Wi-Fi network list, a MAC address and a firmware
 * version; each camera family supplies its own parser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;

import java.util.List;

public interface CommandResponseParser
{
    List<WifiNetworkListItem> parseWifiNetworkList(String responseContent);
    String parseMacAddress(String responseContent);
    String parseFirmwareVersion(String responseContent);
}
