/*
 * Parses a "gidr" response into a GetIrrigationDetailsResponse. No attributes are added to those
 * read by the base parser. The "icl" child is handed to IrrigationControllerItemListParser and its
 * result becomes the response's controller list, while every other child node is left to the base
 * class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetIrrigationDetailsResponseParser extends BaseResponseParser<GetIrrigationDetailsResponse> {

    @Override
    protected GetIrrigationDetailsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetIrrigationDetailsResponse irrigationDetailsResponse = new GetIrrigationDetailsResponse();

        parseResponse("gidr", irrigationDetailsResponse, parser);

        return irrigationDetailsResponse;
    }

    @Override
    protected void parseAttributes(GetIrrigationDetailsResponse response, XmlPullParser parser) {
        // Only delegates, because irrigation details carry no root attributes of their own.
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String nodeName, GetIrrigationDetailsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "icl":
                IrrigationControllerItemListParser controllerItemListParser = new IrrigationControllerItemListParser();
                response.setIrrigationControllerList(controllerItemListParser.parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
        }
    }
}
