/*
 * Builds a GetCurrentDoorbellSettings token request for one device of a customer.
 * GetCurrentDoorbellSettingsResponseParser parses the XML reply into a
 * GetCurrentDoorbellSettingsResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetCurrentDoorbellSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCurrentDoorbellSettingsRequest extends BaseTokenRequest<GetCurrentDoorbellSettingsResponse>
{
    public GetCurrentDoorbellSettingsRequest(int customerId, int deviceId)
    {
        super(customerId);

        // String.valueOf gives the decimal text of the device id, so 12 becomes "12", the same
        // result Integer.toString gives in the other requests.
        setPostData("DeviceId", String.valueOf(deviceId));
    }

    @Override
    protected GetCurrentDoorbellSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new GetCurrentDoorbellSettingsResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetCurrentDoorbellSettings";
    }
}
