/*
 * Fetches details of one upsell offer through a raw-bytes request, sending the offer id as post
 * data. doParseXml parses the XML reply, then attaches the bytes from getRawBytes to the parsed
 * offer item as its image bytes.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetUpsellOfferDetailsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetUpsellOfferDetailsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetUpsellOfferDetailsRequest extends BaseRawBytesRequest<GetUpsellOfferDetailsResponse> {
    public GetUpsellOfferDetailsRequest(int customerId, int upsellOfferId) {
        super(customerId);

        setPostData("UpsellOfferId", Integer.toString(upsellOfferId));
    }

    /**
     * This override does nothing with the bytes it receives.
     */
    @Override
    protected void cacheRequest(byte[] bytes) {
    }

    @Override
    protected String getAction() {
        return "GetUpsellOfferDetails";
    }

    @Override
    protected GetUpsellOfferDetailsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetUpsellOfferDetailsResponse instance = (GetUpsellOfferDetailsResponse) new GetUpsellOfferDetailsResponseParser()
                .parse(parser);

        // Requires getUpsellOfferItem to be non-null once parsing has finished.
        instance.getUpsellOfferItem().setImageBytes(getRawBytes());

        return instance;
    }
}
