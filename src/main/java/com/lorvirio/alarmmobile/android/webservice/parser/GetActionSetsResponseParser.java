/*
 * Turns an XML response whose root tag is "actnsl" into a GetActionSetsResponse. doParse creates
 * the empty response and passes it with that tag to the base class's parseResponse. The overridden
 * hooks add nothing to attribute handling, route an "actns" child to ActionSetListParser, and
 * leave every other child to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetActionSetsResponseParser extends BaseResponseParser<GetActionSetsResponse> {

    @Override
    protected GetActionSetsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetActionSetsResponse actionSetsResponse = new GetActionSetsResponse();

        parseResponse("actnsl", actionSetsResponse, parser);

        return actionSetsResponse;
    }

    @Override
    protected void parseAttributes(GetActionSetsResponse response, XmlPullParser parser) {
        // Adds no attributes of its own, so the response carries only what the base parser reads.
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String nodeName, GetActionSetsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            // A new ActionSetListParser reads the whole actns subtree, and its result becomes the
            // response's action sets.
            case "actns":
                ActionSetListParser actionSetListParser = new ActionSetListParser();

                response.setActionSets(actionSetListParser.parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
        }
    }
}
