/*
 * Builds the request that refreshes one customer's login parameters. The constructor passes the
 * customer id to the token-based base request and stores each option as a named post field.
 * getAction names the server action, and doParseXml turns the XML reply into a
 * RefreshLoginParametersResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.parser.RefreshLoginParametersResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.RefreshLoginParametersResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RefreshLoginParametersRequest extends BaseTokenRequest<RefreshLoginParametersResponse>
{
    public RefreshLoginParametersRequest(int pCustomerId,
                                         boolean pIncludeDealerBranding,
                                         boolean pIncludePushSettings,
                                         boolean pIncludeDashboard,
                                         boolean pIncludeRealTimeUpdates,
                                         int pLastHashCode,
                                         int mobileDeviceType)
    {
        super(pCustomerId);
        // HashCode is posted only when dealer branding is requested; with pIncludeDealerBranding
        // false, pLastHashCode is ignored.
        if (pIncludeDealerBranding)
        {
            setPostData("HashCode", Integer.toString(pLastHashCode));
        }
        // Booleans post as the text true or false and ints as decimal text, so a mobileDeviceType
        // of 2 posts "2".
        setPostData("IncludeDealerBranding", Boolean.toString(pIncludeDealerBranding));
        setPostData("IncludePushSettings", Boolean.toString(pIncludePushSettings));
        setPostData("IncludeDashboard", Boolean.toString(pIncludeDashboard));
        // The excluded features come from Utils when the request is built, and they are posted
        // even when pIncludeDashboard is false.
        setPostData("DashboardFeaturesToExclude", Utils.getDashboardExcludedFeatures());
        setPostData("IncludeRealTimeUpdates", Boolean.toString(pIncludeRealTimeUpdates));
        setPostData("MobileDeviceType", Integer.toString(mobileDeviceType));
    }

    @Override
    protected String getAction()
    {
        return "UberRefreshLoginParameters";
    }

    @Override
    protected RefreshLoginParametersResponse doParseXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException
    {
        RefreshLoginParametersResponseParser parser = new RefreshLoginParametersResponseParser();
        return parser.parse(xmlPullParser);
    }
}
