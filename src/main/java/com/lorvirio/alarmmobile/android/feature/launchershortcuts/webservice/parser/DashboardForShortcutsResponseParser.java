/*
 * Only doParse is overridden, so every attribute and child element is read by
 * DashboardResponseParser's own code; the change is just which object receives them.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.response.GetDashboardForShortcutsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.DashboardResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the dashboard answer ("gdr") the way DashboardResponseParser does, into a
 * GetDashboardForShortcutsResponse.
 */
public class DashboardForShortcutsResponseParser extends DashboardResponseParser {

    @Override
    protected GetDashboardResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The declared return type stays GetDashboardResponse, so a caller that needs the
        // shortcuts type must check or cast, though the object built here is always the subclass.
        GetDashboardForShortcutsResponse response = new GetDashboardForShortcutsResponse();
        parseResponse("gdr", response, parser);
        return response;
    }
}
