/*
 * Parses a wellness behavior response with root element "wbr" into a GetWellnessBehaviorResponse.
 * The base parser's parseResponse walks the element and calls the two hooks: parseAttributes adds
 * the most recent behavior date to the base attributes, and parseInnerNode reads the "wbl"
 * behavior list, sending every other node back to the base parser.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessBehaviorResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for a wellness behavior response.
 */
public class WellnessBehaviorResponseParser extends BaseResponseParser<GetWellnessBehaviorResponse> {
    @Override
    protected GetWellnessBehaviorResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        final GetWellnessBehaviorResponse response = new GetWellnessBehaviorResponse();

        parseResponse("wbr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetWellnessBehaviorResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // Stored as the raw attribute string, which is null when "mrbd" is absent;
        // CardWellnessFragment reads it back through getMostRecentBehaviorDateParsed.
        response.setMostRecentBehaviorDate(parser.getAttributeValue(null, "mrbd"));
    }

    @Override
    protected void parseInnerNode(String nodeName, GetWellnessBehaviorResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            // The behavior list, whose first item is what the dashboard card displays.
            case "wbl": {
                response.setBehaviorList(new WellnessBehaviorItemListParser().parse(parser));
                break;
            }

            default: {
                super.parseInnerNode(nodeName, response, parser);
                break;
            }
        }
    }
}
