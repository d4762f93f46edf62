/*
 * Builds a GetDashboardCardSettings token request and parses the XML reply with
 * DashboardCardSettingsResponseParser. Its only constructor is protected, so it is created from
 * this package or a subclass.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DashboardCardSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDashboardCardSettingsRequest extends BaseTokenRequest<GetDashboardCardSettingsResponse>
{

    @Override
    protected GetDashboardCardSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new DashboardCardSettingsResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetDashboardCardSettings";
    }

    protected GetDashboardCardSettingsRequest()
    {
        // Passes a fixed 0 where the other requests pass a customer id, and posts no fields.
        super(0);
    }
}
