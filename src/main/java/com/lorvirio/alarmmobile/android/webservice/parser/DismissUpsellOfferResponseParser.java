/*
 * Parses the "duor" reply to dismissing an upsell offer. There is no parseAttributes override, so
 * the response holds only what the base parser reads.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DismissUpsellOfferResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "duor" response: whether the offer was dismissed (the shared "s" attribute).
 */
public class DismissUpsellOfferResponseParser extends BaseResponseParser<DismissUpsellOfferResponse>
{
    @Override
    protected DismissUpsellOfferResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        DismissUpsellOfferResponse response = new DismissUpsellOfferResponse();
        // "duor" names the root element for the base parser.
        parseResponse("duor", response, parser);
        return response;
    }
}
