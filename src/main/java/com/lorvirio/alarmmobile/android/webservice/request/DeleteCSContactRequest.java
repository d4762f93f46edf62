/*
 * Builds a token request with action DeleteCSContact. It posts one ContactId field for the
 * customer, then hands the XML reply to DeleteCSContactParser to produce a
 * DeleteCSContactResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DeleteCSContactParser;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteCSContactRequest extends BaseTokenRequest<DeleteCSContactResponse>
{
    public DeleteCSContactRequest(int customerId, String contactId)
    {
        super(customerId);

        // The contact id is posted as given, with no null or format check here.
        setPostData("ContactId", contactId);
    }

    @Override
    protected String getAction()
    {
        return "DeleteCSContact";
    }

    @Override
    protected DeleteCSContactResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new DeleteCSContactParser().parse(parser);
    }
}
