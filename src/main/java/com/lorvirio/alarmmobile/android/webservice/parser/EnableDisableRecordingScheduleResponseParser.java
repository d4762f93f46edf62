/*
 * Parses the edrsr response. parseResponse handles the shared work, and parseAttributes adds one
 * success flag taken from the root element's s attribute.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.EnableDisableRecordingScheduleResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnableDisableRecordingScheduleResponseParser extends BaseResponseParser<EnableDisableRecordingScheduleResponse> {

    @Override
    protected EnableDisableRecordingScheduleResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        EnableDisableRecordingScheduleResponse response = new EnableDisableRecordingScheduleResponse();
        parseResponse("edrsr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(EnableDisableRecordingScheduleResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);

        // Boolean.parseBoolean returns true only for "true" in any letter case. A missing s
        // attribute (null) or any other text gives false.
        response.setSuccess(Boolean.parseBoolean(parser.getAttributeValue(null, "s")));
    }
}
