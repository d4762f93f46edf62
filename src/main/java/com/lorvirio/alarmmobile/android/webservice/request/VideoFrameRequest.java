/*
 * Builds the GetRawVideoFrame web-service request, posting the camera MAC address, quality and
 * resolution, and turns the reply into a VideoFrameResponse. The XML reply is parsed only for its
 * status values. The frame bytes come separately from getRawBytes and are attached afterwards.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.VideoFrameResponseWithoutFrameParser;
import com.lorvirio.alarmmobile.android.webservice.response.VideoFrameResponse;
import com.lorvirio.alarmmobile.android.webservice.response.VideoFrameResponseWithoutFrame;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoFrameRequest extends BaseRawBytesRequest<VideoFrameResponse> {

    public VideoFrameRequest(int customerId, String macAddress, int quality, int resolution) {
        super(customerId);
        setPostData("MacAddress", macAddress);
        setPostData("Quality", Integer.toString(quality));
        setPostData("Resolution", Integer.toString(resolution));
    }

    @Override
    protected String getAction() {
        return "GetRawVideoFrame";
    }

    @Override
    protected VideoFrameResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException {

        // Parse the response without the raw bytes.
        VideoFrameResponseWithoutFrameParser parser = new VideoFrameResponseWithoutFrameParser();
        VideoFrameResponseWithoutFrame responseWithoutFrame = parser.parse(xpp);

        // Add the raw bytes to the response we already parsed.
        VideoFrameResponse response = new VideoFrameResponse();
        response.setRawBytes(getRawBytes());
        // Only the camera request status and the token status are copied over from the parsed
        // object.
        response.setCameraRequestStatus(responseWithoutFrame.getCameraRequestStatus());
        response.setTokenStatus(responseWithoutFrame.getTokenStatus());

        return response;
    }

    @Override
    protected void cacheRequest(byte[] response) {
    }

    /**
     * Writes to the same MacAddress key the constructor sets, so the address can be changed after
     * construction.
     */
    public void setMacAddress(String macAddress) {
        setPostData("MacAddress", macAddress);
    }
}
