package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCameraResponse;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base for the camera command parsers: besides the shared status, the root carries the camera
 * request status ("crs"), which says whether the camera was found and could take the request.
 */
public abstract class BaseCameraResponseParser<T extends BaseCameraResponse> extends BaseResponseParser<T>
{
    @Override
    protected void parseAttributes(T response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        // A missing status gives -1, which matches no CameraRequestStatusEnum value.
        response.setCameraRequestStatus(getInteger(parser, "crs", -1));
    }
}
