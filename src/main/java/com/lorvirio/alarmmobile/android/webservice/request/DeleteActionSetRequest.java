/*
 * Deletes one action set by its id with the DeleteActionSet action, and DeleteActionSetParser
 * reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DeleteActionSetParser;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteActionSetRequest extends BaseTokenRequest<DeleteActionSetResponse>
{
    public DeleteActionSetRequest(int customerId, long actionSetId)
    {
        super(customerId);

        // Long.toString keeps the full 64-bit value, so 9000000000 is posted as "9000000000" with
        // no truncation.
        setPostData("ActionSetId", Long.toString(actionSetId));
    }

    @Override
    protected DeleteActionSetResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new DeleteActionSetParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "DeleteActionSet";
    }
}
