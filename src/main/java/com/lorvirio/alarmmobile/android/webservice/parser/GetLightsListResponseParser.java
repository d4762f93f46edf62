/*
 * Parses an "llr" response into a GetLightsListResponse. Two child nodes are recognised: "lil" for
 * individual lights, read by LightItemListParser, and "gil" for light groups, read by
 * LightGroupItemListParser. Each result goes to its own setter, so either list can be set without
 * the other, and anything else goes to the base parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.parser.LightItemListParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetLightsListResponseParser extends BaseResponseParser<GetLightsListResponse> {

    @Override
    protected GetLightsListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetLightsListResponse response = new GetLightsListResponse();

        parseResponse("llr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetLightsListResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String nodeName, GetLightsListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "lil":
                LightItemListParser lightItemListParser = new LightItemListParser();
                response.setLightItems(lightItemListParser.parse(parser));
                break;
            // The group list parser comes from this package, while the light item parser comes
            // from the lights feature package.
            case "gil":
                LightGroupItemListParser lightGroupItemListParser = new LightGroupItemListParser();
                response.setLightGroupItems(lightGroupItemListParser.parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
        }
    }
}
