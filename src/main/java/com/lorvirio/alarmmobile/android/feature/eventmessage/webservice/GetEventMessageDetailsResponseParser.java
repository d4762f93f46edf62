/*
 * Parses the details reply, whose root tag is gemdr, into a GetEventMessageDetailsResponse.
 * parseResponse is given that tag and the response, and each inner tag that reaches parseInnerNode
 * is dispatched here. An emiwi node becomes an item carrying the raw bytes from construction, and
 * any other tag goes to the base handling.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.feature.eventmessage.businessobject.EventMessageItem;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetEventMessageDetailsResponseParser extends BaseResponseParser<GetEventMessageDetailsResponse> {

    private byte[] mRawBytes;

    public GetEventMessageDetailsResponseParser(byte[] rawBytes) {
        mRawBytes = rawBytes;
    }

    @Override
    protected GetEventMessageDetailsResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        GetEventMessageDetailsResponse r = new GetEventMessageDetailsResponse();

        parseResponse("gemdr", r, xmlParser);

        return r;
    }

    @Override
    protected void parseInnerNode(String nodeTag, GetEventMessageDetailsResponse response, XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        switch (nodeTag) {
            case "emiwi":
                // A new item parser is created for each emiwi node, so if several appear, the last
                // one replaces the earlier items. Each of them receives the same raw bytes.
                response.setEventMessageItem((EventMessageItem) new EventMessageItemParser(mRawBytes).parse(xmlParser));
                break;
            default:
                super.parseInnerNode(nodeTag, response, xmlParser);
                break;
        }
    }
}
