/*
 * Builds an AddEditPaymentMethodWithSetAutoPayResponse from the "aepmwsapr" root through the
 * shared parseResponse. Its parseAttributes override adds two success flags to the status
 * attributes the base classes read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.AddEditPaymentMethodWithSetAutoPayResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "aepmwsapr" response: the overall status and that of each part.
 */
public class AddEditPaymentMethodWithSetAutoPayResponseParser extends BaseBillingResponseParser<AddEditPaymentMethodWithSetAutoPayResponse>
{
    @Override
    protected AddEditPaymentMethodWithSetAutoPayResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        AddEditPaymentMethodWithSetAutoPayResponse response = new AddEditPaymentMethodWithSetAutoPayResponse();
        parseResponse("aepmwsapr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(AddEditPaymentMethodWithSetAutoPayResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        // A missing "aepms" or "saps" attribute reads as false, the same as a failed part. The
        // shared status is set before them by the super call.
        response.setAddEditPaymentMethodSuccess(getBoolean(parser, "aepms", false));
        response.setSetAutoPaySuccess(getBoolean(parser, "saps", false));
    }
}
