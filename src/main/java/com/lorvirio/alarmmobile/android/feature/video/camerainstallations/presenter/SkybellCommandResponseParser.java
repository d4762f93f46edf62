/*
 * Parses a JSON scan response shaped like {"aplist":[{"ssid":...}, ...]} into list items that
 * carry only a Wi-Fi name, with no strength or encryption. MAC address and firmware version always
 * come back empty.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkybellCommandResponseParser implements CommandResponseParser {

    @Override
    public List<WifiNetworkListItem> parseWifiNetworkList(final String apJsonString) {
        final List<WifiNetworkListItem> groupedList = new ArrayList<>();

        // Any JSONException is logged rather than thrown. This covers malformed JSON and a missing
        // "aplist" or "ssid". Items parsed before the error are still returned, so the result can
        // be partial or empty.
        try {
            final JSONObject obj = new JSONObject(apJsonString);
            final JSONArray apArray = obj.getJSONArray("aplist");
            for (int index = 0; index < apArray.length(); index++) {
                final JSONObject ap = apArray.getJSONObject(index);
                final String ssid = ap.getString("ssid");
                // Entries with a null or empty ssid are skipped. Duplicate names are all kept,
                // unlike in the Vivotek parser.
                if (!BaseStringUtils.isNullOrEmpty(ssid)) {
                    final WifiNetworkListItem item = new WifiNetworkListItem();
                    item.setWifiName(ssid);
                    groupedList.add(item);
                }
            }
        } catch (final JSONException e) {
            BaseLogger.e("Error parsing wifi list for response = " + apJsonString);
        }

        return groupedList;
    }

    @Override
    public String parseMacAddress(final String macString) {
        return "";
    }

    @Override
    public String parseFirmwareVersion(final String fwVersionString) {
        return "";
    }
}
