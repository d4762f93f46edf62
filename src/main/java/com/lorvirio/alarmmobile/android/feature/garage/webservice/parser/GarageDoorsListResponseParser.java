/*
 * Parses the garage door list response. The base response parser walks the gdlr element, and this
 * class turns its gdil child into the response's door list. All other children are passed back to
 * the base class.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GarageDoorsListResponseParser extends BaseResponseParser<GetGarageDoorsListResponse> {

    @Override
    protected GetGarageDoorsListResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        GetGarageDoorsListResponse returnResponse = new GetGarageDoorsListResponse();

        parseResponse("gdlr", returnResponse, xmlPullParser);

        return returnResponse;
    }

    @Override
    protected void parseAttributes(GetGarageDoorsListResponse response, XmlPullParser xmlPullParser) {
        // Adds no attributes beyond the base response ones.
        super.parseAttributes(response, xmlPullParser);
    }

    @Override
    protected void parseInnerNode(String nodeName, GetGarageDoorsListResponse response, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Any node other than gdil falls through to the base handling.
        switch (nodeName) {
            case "gdil":
                response.setGarageDoorsList(new GarageDoorItemListParser().parse(xmlPullParser));
                break;
            default:
                super.parseInnerNode(nodeName, response, xmlPullParser);
                break;
        }
    }
}
