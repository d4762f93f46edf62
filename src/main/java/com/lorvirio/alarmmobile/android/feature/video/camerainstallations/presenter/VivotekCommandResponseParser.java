/*
 * Parses plain-text camera responses. Scan-list entries are read with a regex, and each entry's
 * encryption text is looked up in the two lowercase-keyed maps given at construction. MAC address
 * and firmware version are taken from between single quotes. The Sercomm parser also sends its
 * scan lists here.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionAlgorithmProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VivotekCommandResponseParser implements CommandResponseParser {

    private Map<String, WirelessEncryptionProperties> mEncryptionPropertiesMap;
    private Map<String, WirelessEncryptionAlgorithmProperties> mAlgorithmPropertiesMap;

    public VivotekCommandResponseParser(Map<String, WirelessEncryptionProperties> encryptionPropertiesMap,
                                        Map<String, WirelessEncryptionAlgorithmProperties> algorithmPropertiesMap) {
        mEncryptionPropertiesMap = encryptionPropertiesMap;
        mAlgorithmPropertiesMap = algorithmPropertiesMap;
    }

    public List<WifiNetworkListItem> parseWifiNetworkList(final String apString) {
        // Each entry looks like "name",signal,"encryption". For example, "Home",-67,"WPA2/AES"
        // gives the name Home, signal -67 and encryption WPA2/AES. The lazy groups stop at the
        // first closing quote, and the signal is limited to an optional sign plus one to three
        // digits.
        final Pattern pattern = Pattern.compile("\"(.*?)\",([-+]?\\d{1,3}),\"(.*?)\"");
        final Matcher matcher = pattern.matcher(apString);
        final List<WifiNetworkListItem> groupedList = new ArrayList<>();
        final Set<String> wifiNameSet = new HashSet<>();

        String wifiName;
        while (matcher.find()) {
            final WifiNetworkListItem item = new WifiNetworkListItem();

            wifiName = matcher.group(1);
            // Only the first entry for each name is kept, with its strength and encryption. Later
            // entries with the same name are skipped even if their signal is stronger.
            if (wifiNameSet.contains(wifiName)) {
                continue;
            }

            wifiNameSet.add(wifiName);
            item.setWifiName(wifiName);
            // Stores the magnitude, so -67 becomes 67.
            item.setNetworkStrength(Math.abs(Integer.parseInt(matcher.group(2))));
            parseEncryption(item, matcher.group(3));

            groupedList.add(item);
        }

        return groupedList;
    }

    private void parseEncryption(WifiNetworkListItem item, String group) {
        // A two-part value such as "WPA/TKIP / WPA2/AES" is split on the last " / ", because the
        // first group is greedy. The first part is looked up in the encryption map and the second
        // in the algorithm map. Both are lowercased first, so map keys must be lowercase, and a
        // missing key sets null.
        if (group.contains(" / ")) {
            // e.g. WPA/TKIP / WPA2/AES
            Pattern pattern = Pattern.compile("(.*) / (.*)");
            Matcher matcher = pattern.matcher(group);
            matcher.find();

            item.setEncryption(mEncryptionPropertiesMap.get(matcher.group(1).toLowerCase()));
            item.setEncryptionAlgorithm(mAlgorithmPropertiesMap.get(matcher.group(2).toLowerCase()));
        } else {
            // A single value sets only the encryption and leaves the algorithm untouched.
            item.setEncryption(mEncryptionPropertiesMap.get(group.toLowerCase()));
        }
    }

    public String parseMacAddress(final String macString) {
        // Greedy, so the value runs from the first single quote to the last. For example,
        // "mac='AA:BB:CC'" gives AA:BB:CC, and the colons are kept, unlike in the Sercomm parser.
        final Pattern macPattern = Pattern.compile("'(.*)'");
        final Matcher matcher = macPattern.matcher(macString);
        // Input without a quoted value yields an empty string.
        if (!matcher.find()) {
            return "";
        }
        return matcher.group(1);
    }

    public String parseFirmwareVersion(final String fwVersionString) {
        // Uses the same quoted-value extraction as parseMacAddress, from the first single quote to
        // the last.
        final Pattern fwPattern = Pattern.compile("'(.*)'");
        final Matcher matcher = fwPattern.matcher(fwVersionString);

        matcher.find();
        return matcher.group(1);
    }
}
