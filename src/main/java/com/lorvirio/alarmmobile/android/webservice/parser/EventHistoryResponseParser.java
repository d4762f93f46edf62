/*
 * Parses the ehr response into a GetEventHistoryResponse. parseAttributes adds nothing of its own.
 * parseInnerNode turns the ehis child into the history item list through
 * EventHistoryItemListParser and passes every other child name to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetEventHistoryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventHistoryResponseParser extends BaseResponseParser<GetEventHistoryResponse> {

    @Override
    protected GetEventHistoryResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetEventHistoryResponse response = new GetEventHistoryResponse();
        parseResponse("ehr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetEventHistoryResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String name, GetEventHistoryResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (name) {
            case "ehis":
                // Entries inside ehis are ehi elements, the name set by
                // EventHistoryItemListParser.
                response.setHistoryItems(new EventHistoryItemListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(name, response, parser);
        }
    }
}
