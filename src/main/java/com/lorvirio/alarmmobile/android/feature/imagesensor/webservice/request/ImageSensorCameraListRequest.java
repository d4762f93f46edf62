/*
 * Requests the customer's image sensor camera list. BaseTokenRequest is given the customer id and
 * the action name "GetImageSensorCameraList", and the reply XML is parsed by
 * GetImageSensorCameraListResponseParser into the response type whose cached copy ImageSensorUtils
 * reads to decide on the peek-in and upload features.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.GetImageSensorCameraListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageSensorCameraListRequest extends BaseTokenRequest<GetImageSensorCameraListResponse>
{
    public ImageSensorCameraListRequest(final int customerId)
    {
        super(customerId);
    }

    @Override
    protected GetImageSensorCameraListResponse doParseXml(final XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        return new GetImageSensorCameraListResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetImageSensorCameraList";
    }
}
