/*
 * Requests a customer's event history within the date range and item limit of an ImageFilter, and
 * parses the reply into an ImageSensorUploadEventHistoryResponse.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.webservice.parser.ImageSensorUploadEventHistoryResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseEventHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ImageSensorUploadEventHistoryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageSensorUploadEventHistoryRequest extends BaseEventHistoryRequest
{
    public ImageSensorUploadEventHistoryRequest(final int customerId, final ImageFilter imageFilter)
    {
        // Built like ImageSensorGalleryRequest, except that 10 takes the place of 12 as the fifth
        // argument; the value is passed to BaseEventHistoryRequest as it stands.
        super(customerId, imageFilter.getMaxNumberOfItems(), imageFilter.getStartDate(), imageFilter.getEndDate(), 10, false);
    }

    @Override
    protected ImageSensorUploadEventHistoryResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The cast fails with ClassCastException if the parser returns any other response type.
        return (ImageSensorUploadEventHistoryResponse) new ImageSensorUploadEventHistoryResponseParser().parse(parser);
    }
}
