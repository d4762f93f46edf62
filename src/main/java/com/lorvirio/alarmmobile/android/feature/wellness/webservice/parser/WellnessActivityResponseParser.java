/*
 * Parses a wellness activity response with root element "war" into a GetWellnessActivityResponse.
 * The base parser's parseResponse walks the element and calls parseAttributes and parseInnerNode;
 * this class handles "wsal", the activity list, and passes every other node back to the base
 * parser.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessActivityResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for a wellness activity response.
 */
public class WellnessActivityResponseParser extends BaseResponseParser<GetWellnessActivityResponse> {
    @Override
    protected GetWellnessActivityResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        final GetWellnessActivityResponse response = new GetWellnessActivityResponse();

        parseResponse("war", response, parser);

        return response;
    }

    /**
     * Only the base response attributes are read; this response has no extra attributes of its
     * own.
     */
    @Override
    protected void parseAttributes(GetWellnessActivityResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String nodeName, GetWellnessActivityResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // Unknown nodes go to the base parser so that shared response content is still handled.
        switch (nodeName) {
            case "wsal": {
                response.setActivityList(new WellnessActivityItemListParser().parse(parser));
                break;
            }
            default:{
                super.parseInnerNode(nodeName, response, parser);
                break;
            }
        }
    }
}
