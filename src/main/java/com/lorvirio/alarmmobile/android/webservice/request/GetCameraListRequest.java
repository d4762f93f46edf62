/*
 * Builds a GetCameraList token request for a customer, optionally asking that SVRs be included.
 * CameraListResponseParser parses the XML reply into a GetCameraListResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.CameraListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCameraListRequest extends BaseTokenRequest<GetCameraListResponse>
{

    public GetCameraListRequest(int customerId)
    {
        super(customerId);
    }

    public GetCameraListRequest(int customerId, boolean includeSVRs)
    {
        super(customerId);

        // IncludeSVRs is posted only when true, so passing false gives the same post data as the
        // one-argument constructor, with the field absent rather than "false".
        if (includeSVRs)
        {
            setPostData("IncludeSVRs", "true");
        }
    }

    @Override
    protected GetCameraListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new CameraListResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetCameraList";
    }
}
