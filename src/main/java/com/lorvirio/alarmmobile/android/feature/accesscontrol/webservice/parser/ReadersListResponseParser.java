/*
 * Turns a readers-list XML reply into a GetReadersListResponse. doParse creates an empty response
 * and lets the base parseResponse fill it from the acrlr element. The parseInnerNode override
 * parses the ril node's reader items with ReaderItemListParser and leaves every other node name to
 * the base class.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.ReaderItemListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReadersListResponseParser extends BaseResponseParser<GetReadersListResponse> {

    @Override
    protected GetReadersListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetReadersListResponse response = new GetReadersListResponse();
        parseResponse("acrlr", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(String nodeName, GetReadersListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "ril":
                response.setReaderItems(new ReaderItemListParser().parse(parser));
                break;
            default:
                // Node names other than ril are not dropped here but passed on to the base
                // implementation.
                super.parseInnerNode(nodeName, response, parser);
        }
    }
}
