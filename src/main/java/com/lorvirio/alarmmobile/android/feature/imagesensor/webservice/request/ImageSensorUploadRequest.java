/*
 * Sends the "ImageSensorUpload" action for one event. The constructor posts the event id in a
 * BaseTokenRequest for the customer, and the reply is parsed into an ImageSensorUploadResponse.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser.ImageSensorUploadResponseParser;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorUploadResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageSensorUploadRequest extends BaseTokenRequest<ImageSensorUploadResponse>
{
    public ImageSensorUploadRequest(final int customerId, final long eventId)
    {
        super(customerId);
        // The event id is a long and is posted as its decimal string, so ids beyond the int range
        // pass unchanged.
        setPostData("EventId", Long.toString(eventId));
    }

    @Override
    protected ImageSensorUploadResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new ImageSensorUploadResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "ImageSensorUpload";
    }
}
