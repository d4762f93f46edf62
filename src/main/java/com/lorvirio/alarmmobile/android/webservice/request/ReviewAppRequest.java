/*
 * Reports which review-prompt action the user took, and from where, as two integers. The reply is
 * parsed into a ReviewAppResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.RateAppParser;
import com.lorvirio.alarmmobile.android.webservice.response.ReviewAppResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReviewAppRequest extends BaseTokenRequest<ReviewAppResponse> {

    public ReviewAppRequest(int customerId, int actionTaken, int actionTakenFrom) {
        super(customerId);
        setPostData("ActionTaken", Integer.toString(actionTaken));
        setPostData("ActionTakenFrom", Integer.toString(actionTakenFrom));
    }

    @Override
    protected ReviewAppResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // Parsing uses RateAppParser and the action string is ReviewThisAppNew; neither name
        // matches the request class.
        return new RateAppParser().parse(xpp);
    }

    @Override
    protected String getAction() {
        return "ReviewThisAppNew";
    }
}
