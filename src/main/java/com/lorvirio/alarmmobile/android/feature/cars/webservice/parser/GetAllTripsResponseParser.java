/*
 * Parses the trips response. doParse creates an empty response and hands it to the base class
 * parseResponse under the root tag name "gatr". This class handles only the "tl" child, which
 * becomes the trip list; other child names go to the base class handling.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetAllTripsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the GetAllTrips web service response
 */
public class GetAllTripsResponseParser extends BaseResponseParser<GetAllTripsResponse> {

    @Nullable
    @Override
    protected GetAllTripsResponse doParse(final XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        GetAllTripsResponse getAllTripsResponse = new GetAllTripsResponse();

        parseResponse("gatr", getAllTripsResponse,  xpp);

        return getAllTripsResponse;
    }

    /**
     * Adds nothing of its own; every attribute is handled by the base class.
     */
    @Override
    protected void parseAttributes(GetAllTripsResponse response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);
    }

    @Override
    protected void parseInnerNode(final String name, final GetAllTripsResponse response,
            final XmlPullParser xpp)
            throws IOException, XmlPullParserException {
        // Only "tl" is handled here; any other name is passed up, so the child elements shared by
        // all responses keep their common handling.
        switch (name) {
            case "tl":
                // We are parsing an inner structure for this item
                response.setTripList((new TripItemListParser()).parse(xpp));
                break;

            default:
                super.parseInnerNode(name, response, xpp);
                break;
        }
    }
}
