package com.lorvirio.alarmmobile.android.feature.homeview.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.homeview.webservice.response.GetHomeViewDataResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the home view data response. doParse creates an empty response and passes it to
 * parseResponse with the element name "ghvdr". parseInnerNode then handles each child element by
 * name: "hvdi" becomes the response's HomeViewDataItem, and any other name goes to the base class
 * handling.
 */
public class GetHomeViewDataResponseParser extends BaseResponseParser<GetHomeViewDataResponse> {

    @Override
    protected GetHomeViewDataResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetHomeViewDataResponse response = new GetHomeViewDataResponse();
        parseResponse("ghvdr", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(String name, GetHomeViewDataResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (name) {
            case "hvdi":
                // doParse reads only the attributes of the current "hvdi" element, so the item is
                // built from that element's attributes alone.
                response.setHomeViewDataItem(new HomeViewDataItemParser().doParse(parser));
                break;
            default:
                super.parseInnerNode(name, response, parser);
                break;
        }
    }
}
