/*
 * Builds a GetPowerMeterListResponse from XML. doParse creates an empty response and passes it,
 * with the root name MAIN_ELEMENT, to the inherited parseResponse. parseInnerNode routes child
 * elements by name: the INNER_METER_LIST child goes to MeterListItemListParser and every other
 * child goes to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetPowerMeterListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MeterListResponseParser extends BaseResponseParser<GetPowerMeterListResponse> {
    private static final String MAIN_ELEMENT = "gpmlr";

    private static final String INNER_METER_LIST = "l";

    @Override
    protected GetPowerMeterListResponse doParse(XmlPullParser in) throws XmlPullParserException, IOException {
        GetPowerMeterListResponse response = new GetPowerMeterListResponse();
        parseResponse(MAIN_ELEMENT, response, in);
        return response;
    }

    @Override
    protected void parseAttributes(GetPowerMeterListResponse response, XmlPullParser in) {
        super.parseAttributes(response, in);
    }

    @Override
    protected void parseInnerNode(String name, GetPowerMeterListResponse response, XmlPullParser in) throws IOException, XmlPullParserException {
        // Only INNER_METER_LIST is handled here. The default branch keeps all other child names
        // under the base class's handling, so common child elements still reach it.
        switch (name) {
            case INNER_METER_LIST:
                response.setMeterList(new MeterListItemListParser().parse(in));
                break;
            default:
                super.parseInnerNode(name, response, in);
                break;
        }
    }
}
