/*
 * Requests the siren state of every camera for one customer. The token request base is built with
 * the customer id, "GetAllSirenInfoForUnit" names the call, and the reply XML goes through
 * GetAllSirenDeviceResponseParser into a GetAllSirenDeviceResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.parser.GetAllSirenDeviceResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.response.GetAllSirenDeviceResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for the siren of every camera of the unit.
 */
public class GetAllSirenInfoForUnitRequest extends BaseTokenRequest<GetAllSirenDeviceResponse> {

    public GetAllSirenInfoForUnitRequest(int customerId) {
        // Takes no device id: the request covers the whole unit, unlike StartSirenRequest and
        // StopSirenRequest.
        super(customerId);
    }

    @Override
    protected String getAction() {
        return "GetAllSirenInfoForUnit";
    }

    @Override
    protected GetAllSirenDeviceResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is made for each reply, so no parse state carries over between calls.
        return new GetAllSirenDeviceResponseParser().parse(parser);
    }
}
