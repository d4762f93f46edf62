/*
 * Sends one contact with the AddCSContact action, serialized into a single Contact post field. The
 * token base adds the customer data, and AddCSContactParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.webservice.parser.AddCSContactParser;
import com.lorvirio.alarmmobile.android.webservice.response.AddCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Adds a contact
 */
public class AddCSContactRequest extends BaseTokenRequest<AddCSContactResponse>
{
    public AddCSContactRequest(int customerId, CSContact contact)
    {
        super(customerId);

        // serialize() is called here, so a null contact throws before the request is ever sent.
        setPostData("Contact", contact.serialize());
    }

    @Override
    protected AddCSContactResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new AddCSContactParser().parse(parser);
    }

    @Override
    protected String getAction() {return "AddCSContact";}
}
