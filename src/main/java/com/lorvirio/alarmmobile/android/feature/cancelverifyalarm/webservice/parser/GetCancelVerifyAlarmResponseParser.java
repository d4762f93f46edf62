/*
 * Parses a cancel/verify alarm response into a new GetCancelVerifyAlarmResponse. The inherited
 * parseResponse does the XML walk.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCancelVerifyAlarmResponseParser extends BaseCancelVerifyAlarmResponseParser<GetCancelVerifyAlarmResponse> {

    @Override
    protected GetCancelVerifyAlarmResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        GetCancelVerifyAlarmResponse response = new GetCancelVerifyAlarmResponse();

        // Reads the document rooted at the "gcvar" element; the cancelable alarm is its "cai" child.
        parseResponse("gcvar", response, xmlParser);

        // The method returns the same instance that parseResponse filled in.
        // XmlPullParserException and IOException pass on to the caller.
        return response;
    }
}
