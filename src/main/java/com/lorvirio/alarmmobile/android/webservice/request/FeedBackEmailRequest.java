/*
 * Builds a ReviewThisAppFeedbackEmail token request that posts the given reviewEmail string as
 * ReviewEmail for a customer. FeedBackEmailParser parses the XML reply into a
 * FeedBackEmailResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.FeedBackEmailParser;
import com.lorvirio.alarmmobile.android.webservice.response.FeedBackEmailResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedBackEmailRequest extends BaseTokenRequest<FeedBackEmailResponse>
{
    public FeedBackEmailRequest(int customerId, String reviewEmail)
    {
        super(customerId);
        setPostData("ReviewEmail", reviewEmail);
    }

    @Override
    protected FeedBackEmailResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new FeedBackEmailParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        // This action string does not follow the class name, unlike most of the requests shown
        // here.
        return "ReviewThisAppFeedbackEmail";
    }
}
