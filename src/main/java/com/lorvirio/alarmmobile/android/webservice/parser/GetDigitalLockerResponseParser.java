/*
 * Parses a "gdlr" response into a GetDigitalLockerResponse. Besides what the base parser reads,
 * its only content is the "dlil" child. DigitalLockerItemsListParser turns that child's items into
 * the response's item list, and other children go up to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetDigitalLockerResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDigitalLockerResponseParser extends BaseResponseParser<GetDigitalLockerResponse> {

    @Override
    protected GetDigitalLockerResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetDigitalLockerResponse response = new GetDigitalLockerResponse();

        parseResponse("gdlr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetDigitalLockerResponse response, XmlPullParser parser) {
        // No digital-locker-specific attributes are read.
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String nodeName, GetDigitalLockerResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "dlil":
                // A new list parser consumes the dlil subtree.
                DigitalLockerItemsListParser itemsListParser = new DigitalLockerItemsListParser();
                response.setItemList(itemsListParser.parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
        }
    }
}
