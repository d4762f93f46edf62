/*
 * Builds a DeleteImageSensorEvent token request that posts a single EventId for a customer.
 * DeleteImageSensorEventResponseParser turns the XML reply into a DeleteImageSensorEventResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DeleteImageSensorEventResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteImageSensorEventResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteImageSensorEventRequest extends BaseTokenRequest<DeleteImageSensorEventResponse>
{
    public DeleteImageSensorEventRequest(int customerId, Long eventId)
    {
        super(customerId);
        // The boxed eventId is unboxed for Long.toString, so it must not be null; for example, 42
        // is posted as "42".
        setPostData("EventId", Long.toString(eventId));
    }

    @Override
    protected DeleteImageSensorEventResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new DeleteImageSensorEventResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "DeleteImageSensorEvent";
    }
}
