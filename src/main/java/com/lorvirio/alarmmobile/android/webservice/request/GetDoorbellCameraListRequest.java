/*
 * Builds a GetDoorbellCameraList token request for a customer, optionally capping the size of the
 * returned image. DoorbellCameraListResponseParser parses the XML reply into a
 * GetDoorbellCameraListResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DoorbellCameraListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDoorbellCameraListRequest extends BaseTokenRequest<GetDoorbellCameraListResponse>
{
    public GetDoorbellCameraListRequest(int customerId)
    {
        super(customerId);
    }

    public GetDoorbellCameraListRequest(int customerId, int maxHeight, int maxWidth)
    {
        super(customerId);

        // limit the size of the returned image
        setPostData("MaxHeight", String.valueOf(maxHeight));
        // Both limits are posted together as decimal text, while the one-argument constructor
        // posts neither and leaves the size uncapped.
        setPostData("MaxWidth", String.valueOf(maxWidth));
    }

    @Override
    protected GetDoorbellCameraListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new DoorbellCameraListResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetDoorbellCameraList";
    }
}
