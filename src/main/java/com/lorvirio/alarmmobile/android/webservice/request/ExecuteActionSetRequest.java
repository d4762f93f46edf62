/*
 * Builds an ExecuteActionSet token request that posts the id of one action set for a customer.
 * ExecuteActionSetResponseParser parses the XML reply into an ExecuteActionSetResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.ExecuteActionSetResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.ExecuteActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExecuteActionSetRequest extends BaseTokenRequest<ExecuteActionSetResponse>
{
    public ExecuteActionSetRequest(int customerId, long actionSetId)
    {
        super(customerId);
        // The long id is posted as decimal text, so a value beyond the int range, such as
        // 5000000000, keeps all its digits.
        setPostData("ActionSetId", Long.toString(actionSetId));
    }

    @Override
    protected ExecuteActionSetResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new ExecuteActionSetResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "ExecuteActionSet";
    }
}
