/*
 * Requests the customer's action sets through the GetActionSets action and reads the reply with
 * GetActionSetsResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetActionSetsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionSetsRequest extends BaseTokenRequest<GetActionSetsResponse>
{
    public ActionSetsRequest(int customerId)
    {
        // The super constructor posts CustomerId and TwoFactorId, and it also posts login details
        // when a seamless login token is stored.
        super(customerId);
    }

    @Override
    protected GetActionSetsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new GetActionSetsResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetActionSets";
    }
}
