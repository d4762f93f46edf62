/*
 * Parses the sdsr response into a SendDeviceSettingResponse. It adds the cws flag to the shared
 * response attributes and sends child nodes through the same device-setting helper as the settings
 * list response.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response.SendDeviceSettingResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SendDeviceSettingParser extends BaseResponseParser<SendDeviceSettingResponse>{

    @Override
    protected SendDeviceSettingResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SendDeviceSettingResponse response = new SendDeviceSettingResponse();
        parseResponse("sdsr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(SendDeviceSettingResponse response, XmlPullParser parser) {
        // The base response attributes are read first, then cws is read with true passed as its
        // default.
        super.parseAttributes(response, parser);
        response.setCommandWasSent(getBoolean(parser, "cws", true));
    }

    @Override
    protected void parseInnerNode(String nodeName, SendDeviceSettingResponse response,
                                  XmlPullParser parser) throws IOException, XmlPullParserException {
        // The helper goes first, and the BaseResponseParser handling runs only for nodes the
        // helper reports as not handled by returning false.
        if(!DeviceSettingResponseParserHelper.attemptToParseNode(nodeName, response, parser)){
            super.parseInnerNode(nodeName, response, parser);
        }
    }
}
