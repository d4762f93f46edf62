/*
 * Parses a "guodr" response into a GetUpsellOfferDetailsResponse. Attribute reading is inherited
 * unchanged from BaseResponseParser. The only recognised child is "uoi", a single offer item that
 * UpsellOfferItemParser builds and the response stores, and every other child goes to the base
 * class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetUpsellOfferDetailsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.UpsellOfferItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetUpsellOfferDetailsResponseParser extends BaseResponseParser<GetUpsellOfferDetailsResponse> {

    @Override
    protected GetUpsellOfferDetailsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetUpsellOfferDetailsResponse getUpsellOfferDetailsResponse = new GetUpsellOfferDetailsResponse();

        parseResponse("guodr", getUpsellOfferDetailsResponse, parser);

        return getUpsellOfferDetailsResponse;
    }

    @Override
    protected void parseInnerNode(String nodeName, GetUpsellOfferDetailsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "uoi":
                // A new item parser is made for each uoi node, so nothing carries over if the node
                // repeats.
                UpsellOfferItemParser upsellOfferItemParser = new UpsellOfferItemParser();

                UpsellOfferItem upsellOfferItem = upsellOfferItemParser.parse(parser);

                response.setUpsellOfferItem(upsellOfferItem);

                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
        }
    }
}
