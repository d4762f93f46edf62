/*
 * Fetches the customer's dashboard with the GetDashboard action, tags the call with a
 * RequestSource number and reads the reply with DashboardResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DashboardResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DashboardRequest extends BaseTokenRequest<GetDashboardResponse>
{
    /**
     * With no source given, RequestSource defaults to 1, the same as calling the two-argument
     * constructor with 1.
     */
    public DashboardRequest(int customerId)
    {
        super(customerId);

        setPostData("RequestSource", Integer.toString(1));
    }

    public DashboardRequest(int customerId, int requestSource)
    {
        super(customerId);

        setPostData("RequestSource", Integer.toString(requestSource));
    }

    @Override
    protected GetDashboardResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new DashboardResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetDashboard";
    }
}
