/*
 * Builds a request that sends two contact orderings, one for ECV contacts and one for all others,
 * under the SetCSContactOrder action, and turns the XML reply into a SetCSContactsOrderResponse
 * through its parser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetCSContactsOrderParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetCSContactsOrderResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetCSContactsOrderRequest extends BaseTokenRequest<SetCSContactsOrderResponse>
{
    public SetCSContactsOrderRequest(int customerId,
                                     ArrayList<String> ecvContactsOrder,
                                     ArrayList<String> nonEcvContactsOrder)
    {
        super(customerId);
        // Each list is flattened into one post value by BaseStringUtils.buildStringList. The two
        // lists go under separate keys, so ECV contacts and other contacts are ordered
        // independently of each other.
        setPostData("EcvContactIdOrderList", BaseStringUtils.buildStringList(ecvContactsOrder));
        setPostData("ContactIdOrderList", BaseStringUtils.buildStringList(nonEcvContactsOrder));
    }

    @Override
    protected String getAction()
    {
        return "SetCSContactOrder";
    }

    @Override
    protected SetCSContactsOrderResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // A new parser is made on each call, and its result is returned unchanged.
        SetCSContactsOrderParser parser = new SetCSContactsOrderParser();

        return parser.parse(xpp);
    }
}
