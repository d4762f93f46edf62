/*
 * Parses a dashboard card settings response rooted at "gdcsr" into a
 * GetDashboardCardSettingsResponse. The only child it handles itself is "dclio", whose card list
 * is built by DashboardCardListParser. Every other child name is passed on to the inherited
 * parseInnerNode.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DashboardCardSettingsResponseParser extends BaseResponseParser<GetDashboardCardSettingsResponse> {

    protected GetDashboardCardSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        GetDashboardCardSettingsResponse response = new GetDashboardCardSettingsResponse();
        parseResponse("gdcsr", response, parser);

        return response;
    }

    protected void parseInnerNode(String name, GetDashboardCardSettingsResponse response, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // Unmatched names fall through to the base class, so adding a case here takes that element
        // name away from the inherited handling.
        switch (name) {
            case "dclio":
                response.setDashboardCardSettingsList(new DashboardCardListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(name, response, parser);
        }
    }
}
