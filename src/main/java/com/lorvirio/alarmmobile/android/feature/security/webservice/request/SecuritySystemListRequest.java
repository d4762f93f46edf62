/*
 * Builds the request for the "GetSecuritySystemList" action for one customer. Both constructors
 * pass the customer id to BaseTokenRequest and set three post fields through setData. The reply is
 * parsed by a new SecuritySystemListResponseParser in doParseXml.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.request;

import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.SecuritySystemListResponseParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Returns a list of security systems.
 */
public class SecuritySystemListRequest extends BaseTokenRequest<GetSecuritySystemListResponse>
{
    public SecuritySystemListRequest(final int customerId, boolean isInAlarm,
                                     int requestSource)
    {
        super(customerId);
        this.setData(isInAlarm, requestSource);
    }

    /**
     * Convenience form that always sends RequestSource 0.
     */
    public SecuritySystemListRequest(final int customerId, boolean isInAlarm)
    {
        super(customerId);
        this.setData(isInAlarm, 0);
    }

    private void setData(boolean isInAlarm, int requestSource)
    {
        // IncludeTroubleConditions is always "false", whatever the arguments are. Booleans go out
        // as the strings "true" or "false", and requestSource as a decimal string.
        setPostData("IncludeTroubleConditions", Boolean.toString(false));
        setPostData("IsInAlarm", Boolean.toString(isInAlarm));
        setPostData("RequestSource", Integer.toString(requestSource));
    }

    @Override
    protected GetSecuritySystemListResponse doParseXml(XmlPullParser xmlPullParser)
            throws XmlPullParserException, IOException
    {
        // A fresh parser is made for each response, so no parser state carries over between calls.
        return new SecuritySystemListResponseParser().parse(xmlPullParser);
    }

    @Override
    protected String getAction()
    {
        return "GetSecuritySystemList";
    }
}
