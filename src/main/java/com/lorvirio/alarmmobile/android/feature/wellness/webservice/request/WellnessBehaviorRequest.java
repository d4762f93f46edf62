/*
 * Builds a token-authenticated web request for one customer's wellness behavior data, sent under
 * the GetWellnessBehaviorData action. The XML reply is turned into a GetWellnessBehaviorResponse
 * by a WellnessBehaviorResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.request;

import com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser.WellnessBehaviorResponseParser;
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessBehaviorResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WellnessBehaviorRequest extends BaseTokenRequest<GetWellnessBehaviorResponse> {

    public WellnessBehaviorRequest(int customerId) {
        // Unlike the activity request, no extra post data is added, so only what the base class
        // sets is sent.
        super(customerId);
    }

    @Override
    protected GetWellnessBehaviorResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        WellnessBehaviorResponseParser wellnessBehaviorResponseParser = new WellnessBehaviorResponseParser();
        // A fresh parser per call keeps parse state local to this reply.
        return wellnessBehaviorResponseParser.parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetWellnessBehaviorData";
    }
}
