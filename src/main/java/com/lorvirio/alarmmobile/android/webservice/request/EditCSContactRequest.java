/*
 * Builds an EditCSContact token request that sends a whole contact, serialized to one string, for
 * a customer. EditCSContactParser parses the XML reply into an EditCSContactResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.webservice.parser.EditCSContactParser;
import com.lorvirio.alarmmobile.android.webservice.response.EditCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EditCSContactRequest extends BaseTokenRequest<EditCSContactResponse>
{

    public EditCSContactRequest(int customerId, CSContact contact)
    {
        super(customerId);

        // The contact must not be null, since its serialize() output is read here and sent as the
        // single Contact field.
        setPostData("Contact", contact.serialize());
    }

    @Override
    protected String getAction()
    {
        return "EditCSContact";
    }

    @Override
    protected EditCSContactResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new EditCSContactParser().parse(parser);
    }
}
