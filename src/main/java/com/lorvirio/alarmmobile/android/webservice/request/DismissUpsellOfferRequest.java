/*
 * Builds a DismissUpsellOffer token request that posts the offer id and whether that offer type
 * should be prevented in future. The XML reply is parsed into a DismissUpsellOfferResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DismissUpsellOfferResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.DismissUpsellOfferResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DismissUpsellOfferRequest extends BaseTokenRequest<DismissUpsellOfferResponse>
{

    public DismissUpsellOfferRequest(int customerId, int upsellOfferId, boolean preventOfferTypeInFuture)
    {
        super(customerId);
        // The offer id is posted as decimal text, so 7 becomes "7".
        setPostData("UpsellOfferId", Integer.toString(upsellOfferId));
        // Boolean.toString writes the flag as lowercase "true" or "false".
        setPostData("PreventOfferTypeInFuture", Boolean.toString(preventOfferTypeInFuture));
    }

    protected String getAction()
    {
        return "DismissUpsellOffer";
    }

    protected DismissUpsellOfferResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new DismissUpsellOfferResponseParser().parse(parser);
    }
}
