/*
 * Asks for a peek-in on one image sensor device. The constructor adds the device id and the peek
 * type to the post data of a BaseTokenRequest for the customer, the action name is
 * "ImageSensorPeek", and the reply is parsed into an ImageSensorPeekResponse.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser.ImageSensorPeekResponseParser;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorPeekResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageSensorPeekRequest extends BaseTokenRequest<ImageSensorPeekResponse>
{
    public ImageSensorPeekRequest(final int customerId,
                                  final int peekDeviceId,
                                  final int imageSensorPeekType)
    {
        super(customerId);
        // Both ints are sent as decimal strings under the keys DeviceId and ImageSensorPeekType,
        // and the peek type value is passed through without any range check.
        setPostData("DeviceId", Integer.toString(peekDeviceId));
        setPostData("ImageSensorPeekType", Integer.toString(imageSensorPeekType));

    }

    @Override
    protected ImageSensorPeekResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new ImageSensorPeekResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "ImageSensorPeek";
    }
}
