/*
 * Builds a GetPowerOutageRadiiResponse from XML. doParse creates an empty response and passes it,
 * with the root name MAIN_ELEMENT, to the inherited parseResponse. parseInnerNode sends the
 * INNER_RADIUS_LIST child to RadiusListParser, which turns it into a list of integers, and sends
 * every other child to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetPowerOutageRadiiResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PowerOutageRadiiResponseParser extends BaseResponseParser<GetPowerOutageRadiiResponse> {
    private static final String MAIN_ELEMENT = "gporr";
    private static final String INNER_RADIUS_LIST = "rl";

    @Override
    protected GetPowerOutageRadiiResponse doParse(XmlPullParser in) throws XmlPullParserException, IOException {
        GetPowerOutageRadiiResponse response = new GetPowerOutageRadiiResponse();
        parseResponse(MAIN_ELEMENT, response, in);
        return response;
    }

    @Override
    protected void parseAttributes(GetPowerOutageRadiiResponse response, XmlPullParser in) {
        // Adds nothing of its own, so the response attributes are read entirely by the base class.
        super.parseAttributes(response, in);
    }

    @Override
    protected void parseInnerNode(String name, GetPowerOutageRadiiResponse response, XmlPullParser in) throws IOException, XmlPullParserException {
        switch (name) {
            case INNER_RADIUS_LIST:
                response.setRadiusList(new RadiusListParser().parse(in));
                break;
            default:
                super.parseInnerNode(name, response, in);
                break;
        }
    }
}
