/*
 * Turns the reply to deleting a geofence into a DeleteFenceResponse, which has no fields of its
 * own, so a parse yields only the base status attributes.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.DeleteFenceResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a delete-fence reply whose root element is "dfr".
 */
public class DeleteFenceResponseParser extends BaseResponseParser<DeleteFenceResponse> {

    @Override
    protected DeleteFenceResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DeleteFenceResponse response = new DeleteFenceResponse();

        // Only the base parser's attribute handling runs, as parseAttributes is not overridden
        // here.
        parseResponse("dfr", response, parser);

        return response;
    }
}
