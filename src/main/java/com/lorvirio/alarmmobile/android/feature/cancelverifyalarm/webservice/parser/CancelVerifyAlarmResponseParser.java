/*
 * Parses a cvar element into a cancel/verify response, reading the base attributes plus the sp
 * flag, while cai children go through the shared parent parser.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.CancelVerifyAlarmResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CancelVerifyAlarmResponseParser extends BaseCancelVerifyAlarmResponseParser<CancelVerifyAlarmResponse> {

    @Override
    protected CancelVerifyAlarmResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        CancelVerifyAlarmResponse response = new CancelVerifyAlarmResponse();

        parseResponse("cvar", response, xmlParser);

        return response;
    }

    @Override
    protected void parseAttributes(CancelVerifyAlarmResponse response, XmlPullParser xmlParser) {
        super.parseAttributes(response, xmlParser);

        // A missing sp attribute yields false, so CancelVerifyAlarmRequestListener then finishes
        // without polling.
        response.setShouldPoll(getBoolean(xmlParser, "sp", false));
    }

}
