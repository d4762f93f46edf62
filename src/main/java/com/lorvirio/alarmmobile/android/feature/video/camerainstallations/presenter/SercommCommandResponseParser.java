/*
 * Pulls values out of camera command responses for one camera family. The Wi-Fi scan list is
 * handed to a VivotekCommandResponseParser built from the same two lookup maps, and the MAC
 * address is found with a regex. The firmware version is not parsed.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionAlgorithmProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SercommCommandResponseParser implements CommandResponseParser{
    private Map<String, WirelessEncryptionProperties> mEncryptionPropertiesMap;
    private Map<String, WirelessEncryptionAlgorithmProperties> mAlgorithmPropertiesMap;

    public SercommCommandResponseParser(Map<String, WirelessEncryptionProperties> encryptionPropertiesMap,
                                        Map<String, WirelessEncryptionAlgorithmProperties> algorithmPropertiesMap) {
        mEncryptionPropertiesMap = encryptionPropertiesMap;
        mAlgorithmPropertiesMap = algorithmPropertiesMap;
    }

    @Override
    public List<WifiNetworkListItem> parseWifiNetworkList(final String apString) {
        // A new delegate is built on every call and shares both maps by reference, so the scan
        // text must be in the format VivotekCommandResponseParser expects.
        VivotekCommandResponseParser vivotekParser = new VivotekCommandResponseParser(mEncryptionPropertiesMap, mAlgorithmPropertiesMap);
        return vivotekParser.parseWifiNetworkList(apString);
    }

    @Override
    public String parseMacAddress(final String macString) {
        // Matches six colon-separated hex pairs after "mac=", for example "mac=AA:BB:CC:DD:EE:FF".
        // Only the first match in the string is used.
        final Pattern macPattern = Pattern.compile("mac=(([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2})");
        final Matcher matcher = macPattern.matcher(macString);
        // Input without a match yields an empty string.
        if (!matcher.find()) {
            return "";
        }
        // Strips the colons, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        return matcher.group(1).replace(":", "");
    }

    @Override
    public String parseFirmwareVersion(final String fwVersionString) {
        // Always returns an empty string, whatever the input.
        return "";
    }
}
