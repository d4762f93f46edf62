package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ClearAlarmsForPartitionsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "cafpr" response to a clear-alarms command; it holds only the shared status
 * attributes (success and error message).
 */
public class ClearAlarmsForPartitionsResponseParser extends BaseResponseParser<ClearAlarmsForPartitionsResponse> {

    @Override
    protected ClearAlarmsForPartitionsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ClearAlarmsForPartitionsResponse response = new ClearAlarmsForPartitionsResponse();
        parseResponse("cafpr", response, parser);
        return response;
    }
}
