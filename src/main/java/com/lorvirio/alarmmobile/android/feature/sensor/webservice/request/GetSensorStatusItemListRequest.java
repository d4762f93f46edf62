/*
 * Builds the token-based call for the customer's sensor statuses. getAction names the server
 * operation, and doParseXml has GetSensorStatusItemListResponseParser read the reply XML into the
 * response type that the base request is typed with.
 */
package com.lorvirio.alarmmobile.android.feature.sensor.webservice.request;

import com.lorvirio.alarmmobile.android.feature.sensor.webservice.parser.GetSensorStatusItemListResponseParser;
import com.lorvirio.alarmmobile.android.feature.sensor.webservice.response.GetSensorStatusItemListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Returns the status of the system's sensors.
 */
public class GetSensorStatusItemListRequest extends BaseTokenRequest<GetSensorStatusItemListResponse>
{
    public GetSensorStatusItemListRequest(final int customerId)
    {
        super(customerId);
    }

    @Override
    protected GetSensorStatusItemListResponse doParseXml(XmlPullParser xmlPullParser)
            throws XmlPullParserException, IOException
    {
        // A new parser object is made for each reply, so no parser instance is shared between
        // calls.
        return new GetSensorStatusItemListResponseParser().parse(xmlPullParser);
    }

    @Override
    protected String getAction()
    {
        return "GetSensorStatusItemList";
    }
}
