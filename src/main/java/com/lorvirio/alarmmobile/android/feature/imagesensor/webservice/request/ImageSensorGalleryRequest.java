/*
 * Requests image sensor gallery events for a customer, taking the item limit and the start and end
 * dates from an ImageFilter, and parses the reply into an ImageSensorGalleryResponse.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.webservice.parser.ImageSensorGalleryResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseEventHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ImageSensorGalleryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageSensorGalleryRequest extends BaseEventHistoryRequest
{
    public ImageSensorGalleryRequest(final int customerId, final ImageFilter imageFilter)
    {
        // The constants 12 and false go to BaseEventHistoryRequest as they stand.
        // ImageSensorUploadEventHistoryRequest passes 10 in the same place, which is the only
        // argument that differs between the two requests.
        super(customerId, imageFilter.getMaxNumberOfItems(), imageFilter.getStartDate(), imageFilter.getEndDate(), 12, false);
    }

    @Override
    protected ImageSensorGalleryResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The cast fails with ClassCastException if the parser returns any other response type.
        return (ImageSensorGalleryResponse) new ImageSensorGalleryResponseParser().parse(parser);
    }
}
