/*
 * Turns the geolocation settings reply into a GetGeoLocationSettingsResponse: doParse creates the
 * object and names the root element, and the parseAttributes override adds the six flags on top of
 * what the base parser reads.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetGeoLocationSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gglsr" reply; its root carries the six geolocation flags, each false when absent.
 */
public class GetGeoLocationSettingsResponseParser extends BaseResponseParser<GetGeoLocationSettingsResponse> {

    @Override
    protected GetGeoLocationSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetGeoLocationSettingsResponse response = new GetGeoLocationSettingsResponse();

        parseResponse("gglsr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetGeoLocationSettingsResponse response, XmlPullParser parser) {
        // The base attributes are read first, so the shared status fields are set whatever the
        // flag attributes hold.
        super.parseAttributes(response, parser);

        // Attribute names are matched exactly, so a reply that names a flag differently reads it
        // as the default false, with nothing to show the mismatch.
        response.setSelfSubscribedToGeoLocation(getBoolean(parser, "sstgl", false));
        response.setSelfPausedGeoLocation(getBoolean(parser, "spgl", false));
        response.setAnyOtherGeoLocation(getBoolean(parser, "aogl", false));
        response.setAnyLiveGeoLocation(getBoolean(parser, "algl", false));
        response.setOthersPausedGeoLocation(getBoolean(parser, "opgl", false));
        response.setOthersSubscribedToGeoLocation(getBoolean(parser, "ostgl", false));
    }
}
