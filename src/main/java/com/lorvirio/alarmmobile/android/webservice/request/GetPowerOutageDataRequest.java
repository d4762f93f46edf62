/*
 * Builds the "GetPowerOutageData" token request for one customer and turns its XML reply into a
 * GetPowerOutageDataResponse. The constructor adds the radius as post data, and doParseXml hands
 * the parser to a fresh PowerOutageDataResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.PowerOutageDataResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetPowerOutageDataResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetPowerOutageDataRequest extends BaseTokenRequest<GetPowerOutageDataResponse> {
    public GetPowerOutageDataRequest(int customerId, int radius) {
        super(customerId);

        // The int radius is sent as its decimal text, so 25 becomes "25".
        setPostData("Radius", Integer.toString(radius));
    }

    @Override
    protected GetPowerOutageDataResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return (GetPowerOutageDataResponse) new PowerOutageDataResponseParser()
                .parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetPowerOutageData";
    }

}
