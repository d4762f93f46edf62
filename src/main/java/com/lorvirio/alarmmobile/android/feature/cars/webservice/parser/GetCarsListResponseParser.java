/*
 * Parses the cars response. doParse creates an empty response and hands it to the base class
 * parseResponse under the root tag name "gclr". The "cal" child becomes the car list, and other
 * child names go to the base class handling.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the GetCarsList web service response
 */
public class GetCarsListResponseParser extends BaseResponseParser<GetCarsListResponse> {

    @Nullable
    @Override
    protected GetCarsListResponse doParse(final XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        GetCarsListResponse getCarsListResponse = new GetCarsListResponse();

        parseResponse("gclr", getCarsListResponse,  xpp);

        return getCarsListResponse;
    }

    /**
     * Adds nothing of its own; every attribute is handled by the base class.
     */
    @Override
    protected void parseAttributes(GetCarsListResponse response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);
    }

    @Override
    protected void parseInnerNode(final String name, final GetCarsListResponse response,
            final XmlPullParser xpp)
            throws IOException, XmlPullParserException {
        // Only "cal" is handled here; any other name is passed up, so the child elements shared by
        // all responses keep their common handling.
        switch (name) {
            case "cal":
                // We are parsing an inner structure for this item
                response.setCarsList((new CarItemListParser()).parse(xpp));
                break;

            default:
                super.parseInnerNode(name, response, xpp);
                break;
        }
    }
}
