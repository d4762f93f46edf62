/*
 * Describes the server call that asks for a troubleshooting page address: the action name, the
 * posted device and trouble values, and the parsing of the XML reply into a GetTroubleUrlResponse.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.webservice.request;

import com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser.GetTroubleUrlResponseParser;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.GetTroubleUrlResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTroubleUrlRequest extends BaseTokenRequest<GetTroubleUrlResponse> {

    public GetTroubleUrlRequest(int customerId, int deviceId, int troubleType) {
        // The customer id goes to the token base request, and the two ids are posted as decimal
        // strings, so a missing condition type of -1 is sent as "-1".
        super(customerId);

        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("TroubleType", Integer.toString(troubleType));
    }

    @Override
    protected GetTroubleUrlResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetTroubleUrlResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetTroubleUrl";
    }
}
