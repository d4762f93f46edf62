/*
 * Parses the JSON replies from a camera's Wi-Fi scan and MAC address commands into app objects.
 * parseWifiNetworkList reads the result array and keeps the first entry for each network name. It
 * looks up each entry's encryption type and algorithm in the two maps supplied at construction.
 * parseMacAddress returns the mac field with colons and quotes removed.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionAlgorithmProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

public class LiteOnCommandResponseParser implements CommandResponseParser {

    /**
     * Lookup tables keyed by lowercase encryption type and algorithm names; a name missing from a
     * map leaves that item's encryption or algorithm null.
     */
    private Map<String, WirelessEncryptionProperties> mEncryptionPropertiesMap;
    private Map<String, WirelessEncryptionAlgorithmProperties> mAlgorithmPropertiesMap;

    public LiteOnCommandResponseParser(Map<String, WirelessEncryptionProperties> encryptionPropertiesMap,
                                       Map<String, WirelessEncryptionAlgorithmProperties> algorithmPropertiesMap) {
        mEncryptionPropertiesMap = encryptionPropertiesMap;
        mAlgorithmPropertiesMap = algorithmPropertiesMap;
    }

    //example response
    //{"result":[{"SSID":"ExampleNetwork","signalStrength":100,
    //"encryptionType":"wpa2","algorithm":"aes"}]}
    @Override
    public ArrayList<WifiNetworkListItem> parseWifiNetworkList(String wepCommandResponse) {
        ArrayList<WifiNetworkListItem> wifiNetWorksList = new ArrayList<>();

        Gson gson = new Gson();

        // A reply with no result array, or an entry missing any of its four fields, makes the
        // accessor calls throw instead of returning a partial list.
        JsonObject jResult = gson.fromJson(wepCommandResponse, JsonObject.class);

        JsonArray jsonArray = jResult.get("result").getAsJsonArray();

        ArrayList<String> foundWifiList = new ArrayList<>();

        for(JsonElement resultElement : jsonArray) {
            JsonObject wepResultObject = resultElement.getAsJsonObject();
            String networkName = wepResultObject.get("SSID").getAsString();

            // Skip networks that were already listed
            if(foundWifiList.contains(networkName)){
                continue;
            }

            // The name is recorded only after the duplicate check, so the first occurrence of a
            // repeated SSID wins, keeping its signal strength and encryption even if a later entry
            // is stronger.
            foundWifiList.add(networkName);

            int signalStrength = wepResultObject
                    .get("signalStrength").getAsInt();

            String encryptionTypeString = wepResultObject
                    .get("encryptionType").getAsString();

            // Names are lowercased before lookup, so WPA2 and wpa2 find the same entry.
            WirelessEncryptionProperties encryptionProperties = mEncryptionPropertiesMap
                    .get(encryptionTypeString.toLowerCase());

            String encryptionAlgorithmTypeString = wepResultObject
                    .get("algorithm").getAsString();

            WirelessEncryptionAlgorithmProperties encryptionAlgorithmProperties = mAlgorithmPropertiesMap
                    .get(encryptionAlgorithmTypeString.toLowerCase());

            WifiNetworkListItem wifiNetworkItem = new WifiNetworkListItem();
            wifiNetworkItem.setWifiName(networkName);
            wifiNetworkItem.setNetworkStrength(signalStrength);
            wifiNetworkItem.setEncryption(encryptionProperties);
            wifiNetworkItem.setEncryptionAlgorithm(encryptionAlgorithmProperties);

            wifiNetWorksList.add(wifiNetworkItem);
        }

        return wifiNetWorksList;
    }

    @Override
    public String parseMacAddress(String macAddressTypeResponse) {
        Gson gson = new Gson();
        JsonObject resultObject = gson.fromJson(macAddressTypeResponse, JsonObject.class);
        // toString on the element keeps the JSON quotes, so a value of "12:34:56:78:9A:BC" becomes
        // 123456789ABC once quotes and colons are removed. Letter case is left unchanged.
        return resultObject
                .get("mac").toString()
                .replace(":","").replace("\"", "");
    }

    @Override
    public String parseFirmwareVersion(String macAddressTypeResponse) {
        return "";
    }
}
