/*
 * Builds a GetAllSirenDeviceResponse from the "gasifur" element. parseResponse walks that element
 * and passes child tags to parseInnerNode. The camera siren list is taken here, and every other
 * tag goes back to the base so the shared status fields are still filled.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.response.GetAllSirenDeviceResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gasifur" response: the shared status and the cameras' sirens ("csil").
 */
public class GetAllSirenDeviceResponseParser extends BaseResponseParser<GetAllSirenDeviceResponse> {

    @Override
    protected GetAllSirenDeviceResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetAllSirenDeviceResponse response = new GetAllSirenDeviceResponse();
        // Fills the response created above in place. The same object is then returned.
        parseResponse("gasifur", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(String tagName, GetAllSirenDeviceResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        if (tagName.equals("csil")) {
            // The list parser consumes the whole "csil" element. Without that tag the siren list
            // stays null, which getSirenExpiry's null-safe lookup treats as no report and answers
            // 0.
            response.setCamerasSirenInfo(new CameraSirenInfoListParser().parse(parser));
        } else {
            // Without this, the shared status tags of the reply would be skipped.
            super.parseInnerNode(tagName, response, parser);
        }
    }
}
