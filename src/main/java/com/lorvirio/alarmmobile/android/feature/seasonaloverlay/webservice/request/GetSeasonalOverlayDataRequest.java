/*
 * Requests seasonal overlay data for one device and yields a response that combines parsed XML
 * fields with a video frame. The constructor posts the device id and passes the customer id to the
 * base request. doParseXml first parses the XML, then decodes the request's raw bytes into a
 * Bitmap and attaches it as the frame.
 */
package com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.request;

import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.parsers.GetSeasonalOverlayDataResponseParser;
import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.response.GetSeasonalOverlayDataResponse;
import com.lorvirio.alarmmobile.android.util.DirectStreamRequester;
import com.lorvirio.alarmmobile.android.webservice.request.BaseRawBytesRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetSeasonalOverlayDataRequest extends BaseRawBytesRequest<GetSeasonalOverlayDataResponse> {

    public GetSeasonalOverlayDataRequest(int customerId, int deviceId)
    {
        super(customerId);
        setPostData("DeviceId", String.valueOf(deviceId));
    }

    @Override
    protected GetSeasonalOverlayDataResponse doParseXml(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        GetSeasonalOverlayDataResponseParser getSeasonalOverlayDataResponseParser = new GetSeasonalOverlayDataResponseParser();
        final GetSeasonalOverlayDataResponse response = getSeasonalOverlayDataResponseParser.parse(parser);
        // The frame comes from getRawBytes rather than from the XML, so it can only be set after
        // the XML parse has built the response object.
        response.setFrame(DirectStreamRequester.VideoFrameDecoder.decode(getRawBytes()));

        return response;
    }

    /**
     * Empty override: nothing from this request is written to the cache.
     */
    @Override
    protected void cacheRequest(byte[] data)
    {
    }

    @Override
    protected String getAction() {
        return "GetSeasonalOverlayData";
    }
}
