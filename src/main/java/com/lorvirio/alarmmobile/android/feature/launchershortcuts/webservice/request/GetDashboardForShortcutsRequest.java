/*
 * Dashboard request for launcher shortcuts that keeps DashboardRequest's customer-id handling and
 * replaces only the XML parsing step. The pull parser is handed to a new
 * DashboardForShortcutsResponseParser, and its GetDashboardResponse is returned.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.request;

import com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.parser.DashboardForShortcutsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDashboardForShortcutsRequest extends DashboardRequest
{

    public GetDashboardForShortcutsRequest(int customerId)
    {
        super(customerId);
    }


    @Override protected GetDashboardResponse doParseXml(XmlPullParser xmlPullParser)
            throws XmlPullParserException, IOException
    {
        // A fresh parser is made for each response, so no parser state carries over between
        // parses.
        return new DashboardForShortcutsResponseParser().parse(xmlPullParser);
    }

}
