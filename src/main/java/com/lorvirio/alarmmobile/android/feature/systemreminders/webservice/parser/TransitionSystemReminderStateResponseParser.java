/*
 * Parses the response to a state-change request for a system reminder. doParse creates an empty
 * response and passes it to the base parseResponse with the root element name "tsrsr". That method
 * hands each inner node to parseInnerNode, where "sr" becomes the list of reminder items.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.TransitionSystemReminderStateResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for the TransitionSystemReminderStateResponse
 */
public class TransitionSystemReminderStateResponseParser extends BaseResponseParser<TransitionSystemReminderStateResponse> {

    String NODE_NAME = "tsrsr";

    @Override
    protected TransitionSystemReminderStateResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        TransitionSystemReminderStateResponse response = new TransitionSystemReminderStateResponse();
        parseResponse(NODE_NAME, response, parser);

        return response;
    }

    @Override
    protected void parseInnerNode(String name, TransitionSystemReminderStateResponse response, XmlPullParser xpp)
            throws IOException, XmlPullParserException {
        switch (name) {
            // The item list is read with the default "sri" item element. Every other node name
            // goes to the base class.
            case "sr":
                response.setSystemReminderItems(new SystemReminderItemListParser().parse(xpp));
                break;
            default:
                super.parseInnerNode(name, response, xpp);
                break;
        }
    }
}
