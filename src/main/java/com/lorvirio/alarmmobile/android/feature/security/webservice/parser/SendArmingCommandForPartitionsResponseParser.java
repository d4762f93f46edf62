package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.webservice.response.SendArmingCommandForPartitionsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "sacfpr" response to an arming command; it holds only the shared status attributes
 * (success and error message), the new arming state comes with the security polling.
 */
public class SendArmingCommandForPartitionsResponseParser extends BaseResponseParser<SendArmingCommandForPartitionsResponse> {

    @Override
    protected SendArmingCommandForPartitionsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SendArmingCommandForPartitionsResponse response = new SendArmingCommandForPartitionsResponse();
        parseResponse("sacfpr", response, parser);
        return response;
    }
}
