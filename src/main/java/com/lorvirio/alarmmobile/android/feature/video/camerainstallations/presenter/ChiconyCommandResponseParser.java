/*
 * Parses JSON replies from this camera family into the shared parser results. The Wi-Fi scan reply
 * is read from a "result" array. Each SSID is kept once, with its signal strength and encryption
 * and algorithm settings looked up from the maps given at construction. The MAC address is
 * returned with colons and quotes stripped, and no firmware version is parsed.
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
import java.util.List;
import java.util.Map;

public class ChiconyCommandResponseParser implements CommandResponseParser
{
    private Map<String, WirelessEncryptionProperties> mEncryptionPropertiesMap;
    private Map<String, WirelessEncryptionAlgorithmProperties> mAlgorithmPropertiesMap;

    public ChiconyCommandResponseParser(Map<String, WirelessEncryptionProperties> encryptionPropertiesMap, Map<String, WirelessEncryptionAlgorithmProperties> algorithmPropertiesMap)
    {
        mEncryptionPropertiesMap = encryptionPropertiesMap;
        mAlgorithmPropertiesMap = algorithmPropertiesMap;
    }
    @Override
    public List<WifiNetworkListItem> parseWifiNetworkList(String responseContent)
    {
        List<WifiNetworkListItem> wifiNetworkList = new ArrayList<>();
        //continue to the result array list
        JsonObject responseJson = new Gson().fromJson(responseContent, JsonObject.class);
        // JsonObject.get returns null for an absent key, so a reply without "result" ends in an
        // exception here rather than an empty list.
        JsonArray resultJsonArray = responseJson.get("result").getAsJsonArray();
        //loop through the wifi list array
        JsonObject wifiNetworkJson;
        //track ssid's so duplicate networks are skipped
        List<String> ssidList = new ArrayList<>();
        String ssid;
        int networkStrength;
        WirelessEncryptionProperties encryptionProperties;
        WirelessEncryptionAlgorithmProperties algorithmProperties;
        for(JsonElement jsonElement : resultJsonArray)
        {
            wifiNetworkJson = jsonElement.getAsJsonObject();
            ssid = wifiNetworkJson.get("SSID").getAsString();
            // The first entry for an SSID wins; later entries with the same SSID are dropped even
            // if their signal is stronger.
            if(!ssidList.contains(ssid))
            {
                ssidList.add(ssid);
                networkStrength = wifiNetworkJson.get("signalStrength").getAsInt();
                // Types are lowercased before lookup, so the maps must use lowercase keys; an
                // unknown type or algorithm leaves null on the item.
                encryptionProperties = mEncryptionPropertiesMap.get(wifiNetworkJson.get("encryptionType")
                        .getAsString().toLowerCase());
                algorithmProperties = mAlgorithmPropertiesMap.get(wifiNetworkJson.get("algorithm")
                        .getAsString().toLowerCase());
                WifiNetworkListItem wifiNetworkItem =
                        new WifiNetworkListItem();
                wifiNetworkItem.setWifiName(ssid);
                wifiNetworkItem.setNetworkStrength(networkStrength);
                wifiNetworkItem.setEncryption(encryptionProperties);
                wifiNetworkItem.setEncryptionAlgorithm(algorithmProperties);
                wifiNetworkList.add(wifiNetworkItem);
            }

        }
        return wifiNetworkList;

    }

    @Override
    public String parseMacAddress(String responseContent)
    {
        JsonObject responseJson = new Gson().fromJson(responseContent, JsonObject.class);
        // toString gives the JSON text with its quotes, so "\"AA:BB:CC:DD:EE:FF\"" becomes
        // "AABBCCDDEEFF".
        return responseJson.get("mac").toString().replace(":","").replace("\"", "");
    }

    @Override
    public String parseFirmwareVersion(String responseContent)
    {
        // Returns null for every reply.
        return null;
    }
}
