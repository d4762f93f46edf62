/*
 * Parses the response whose root element is gbdslr into a GetBaseDeviceSettingsListResponse
 * through the inherited parseResponse, with a device-setting hook for child nodes.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response.GetBaseDeviceSettingsListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetBaseDeviceSettingsListResponseParser
        extends BaseResponseParser<GetBaseDeviceSettingsListResponse> {

    @Override
    public GetBaseDeviceSettingsListResponse doParse(XmlPullParser parser)
            throws XmlPullParserException, IOException {

        GetBaseDeviceSettingsListResponse response = new GetBaseDeviceSettingsListResponse();
        parseResponse("gbdslr", response, parser);

        return response;
    }

    /**
     * Each child node goes first to DeviceSettingResponseParserHelper, which
     * SendDeviceSettingParser also uses. The default BaseResponseParser handling runs only when
     * the helper returns false, so no node is handled by both.
     */
    @Override
    protected void parseInnerNode(String nodeName,
                                  GetBaseDeviceSettingsListResponse response,
                                  XmlPullParser parser) throws IOException, XmlPullParserException {
        if (!DeviceSettingResponseParserHelper.attemptToParseNode(
                nodeName,
                response,
                parser)) {
            super.parseInnerNode(nodeName, response, parser);
        }
    }
}
