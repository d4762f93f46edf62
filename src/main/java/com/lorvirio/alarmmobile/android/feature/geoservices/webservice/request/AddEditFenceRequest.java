/*
 * Sends a fence's id, name, center and radius to the "AddEditFence" action as token-authenticated
 * post data for the given customer. The reply is parsed into an AddEditFenceResponse by
 * AddEditFenceResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.AddEditFenceResponseParser;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.AddEditFenceResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddEditFenceRequest extends BaseTokenRequest<AddEditFenceResponse> {

    public AddEditFenceRequest(int customerId, long id, String name, double lat, double lng, int radius) {
        // The customer id goes to the token base class, not into this request's post fields.
        super(customerId);

        setPostData("FenceId", Long.toString(id));
        setPostData("FenceName", name);
        // Double.toString keeps full precision, so 47.6062 is sent as "47.6062" and a very small
        // value switches to exponent form such as "1.0E-5".
        setPostData("CenterLatitude", Double.toString(lat));
        setPostData("CenterLongitude", Double.toString(lng));
        // Radius is an integer, so 250 is sent as "250" with no decimal part.
        setPostData("InsideRadius", Integer.toString(radius));
    }

    @Override
    protected AddEditFenceResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new AddEditFenceResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "AddEditFence";
    }
}
