/*
 * Builds a GetRecordingSchedulesResponse from a root element named rsr. doParse creates an empty
 * response and passes it to the inherited parseResponse. parseInnerNode sends the rl child to
 * RecordingsListItemListParser and sends every other child to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetRecordingSchedulesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecordingSchedulesResponseParser extends BaseResponseParser<GetRecordingSchedulesResponse> {
    @Override
    protected GetRecordingSchedulesResponse doParse(XmlPullParser in) throws XmlPullParserException, IOException {
        GetRecordingSchedulesResponse response = new GetRecordingSchedulesResponse();
        parseResponse("rsr", response, in);
        return response;
    }

    @Override
    protected void parseAttributes(GetRecordingSchedulesResponse response, XmlPullParser in) {
        super.parseAttributes(response, in);
    }

    @Override
    protected void parseInnerNode(String name, GetRecordingSchedulesResponse response, XmlPullParser in) throws IOException, XmlPullParserException {
        switch (name) {
            // Here rl holds recordings, while PowerOutageRadiiResponseParser uses rl for radii, so
            // the name is only meaningful within its parent element.
            case "rl":
                response.setRecordingsList(new RecordingsListItemListParser().parse(in));
                break;
            default:
                super.parseInnerNode(name, response, in);
                break;
        }
    }
}
