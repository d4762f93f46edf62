/*
 * Polls the server for the customer's current state, always asking for home view data, and parses
 * the reply into an UberPollResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.UberPollResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UberPollRequest extends BaseTokenRequest<UberPollResponse>
{
    /**
     * Returning true makes this request report itself as synchronous, overriding the inherited
     * value.
     */
    @Override
    public boolean isSynchronous() { return true; }

    public UberPollRequest(int customerId)
    {
        super(customerId);
        // This is fixed to "true", so callers cannot turn home view data off.
        setPostData("ShouldIncludeHomeViewData", Boolean.toString(true));
    }

    @Override
    protected String getAction()
    {
        return "UberPoll";
    }

    @Override
    protected UberPollResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        UberPollResponseParser parser = new UberPollResponseParser();
        return parser.parse(xpp);
    }

}
