/*
 * Parses the gegrwi response into a GetEnergyUsageResponse. parseAttributes adds nothing beyond
 * the base class. parseInnerNode sends the l child to EnergyLegendListParser, and any other child
 * name goes back to the base parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetEnergyUsageResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnergyUsageResponseParser extends BaseResponseParser<GetEnergyUsageResponse> {

    @Override
    protected GetEnergyUsageResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetEnergyUsageResponse response = new GetEnergyUsageResponse();
        parseResponse("gegrwi", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetEnergyUsageResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String name, GetEnergyUsageResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (name) {
            case "l":
                // The entries of the legend list are ld elements, as fixed by
                // EnergyLegendListParser.
                response.setLegend(new EnergyLegendListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(name, response, parser);
        }
    }
}
