/*
 * Token request for one customer that adds no post data of its own, names its action
 * "GetPowerOutageRadii" and parses the reply with a new PowerOutageRadiiResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.PowerOutageRadiiResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetPowerOutageRadiiResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetPowerOutageRadiiRequest extends BaseTokenRequest<GetPowerOutageRadiiResponse> {
    public GetPowerOutageRadiiRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetPowerOutageRadiiResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The parser result is cast, so a parser returning any other response type fails here with
        // ClassCastException.
        return (GetPowerOutageRadiiResponse) new PowerOutageRadiiResponseParser()
                .parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetPowerOutageRadii";
    }

}
