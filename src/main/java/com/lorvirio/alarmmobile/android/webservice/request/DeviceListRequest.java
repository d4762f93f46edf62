/*
 * Builds a GetDeviceList token request for a customer and sets no post fields of its own beyond
 * what the base class does with the customer id. DeviceListResponseParser turns the XML reply into
 * a GetDeviceListResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DeviceListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDeviceListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceListRequest extends BaseTokenRequest<GetDeviceListResponse>
{
    public DeviceListRequest(int customerId)
    {
        super(customerId);
    }

    @Override
    protected String getAction()
    {
        return "GetDeviceList";
    }

    @Override
    protected GetDeviceListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException,
            IOException
    {
        return new DeviceListResponseParser().parse(parser);
    }
}
