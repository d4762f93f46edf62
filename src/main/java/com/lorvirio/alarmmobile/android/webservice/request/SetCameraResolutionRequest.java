/*
 * Asks the server to change the resolution of a camera, addressed by MAC address, with an optional
 * stream type, and parses the reply into a SetCameraResolutionResponse. The two constructors
 * chain, so the longer one carries the same base fields as the shorter one.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetCameraResolutionResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetCameraResolutionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetCameraResolutionRequest extends BaseTokenRequest<SetCameraResolutionResponse>
{
    public SetCameraResolutionRequest(int customerId, String macAddress, int resolution)
    {
        super(customerId);
        setPostData("MacAddress", macAddress);
        // Integer.toString turns the resolution into decimal text; for example, 2 becomes "2".
        setPostData("Resolution", Integer.toString(resolution));
    }

    public SetCameraResolutionRequest(int customerId, String macAddress, int resolution, int streamType)
    {
        // Chaining to the three-argument constructor posts MacAddress and Resolution first.
        // StreamType is added only in this overload, so the shorter form sends no stream type at
        // all.
        this(customerId, macAddress, resolution);
        setPostData("StreamType", Integer.toString(streamType));
    }

    @Override
    protected String getAction() { return "SetCameraResolution"; }

    @Override
    protected SetCameraResolutionResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        SetCameraResolutionResponseParser parser = new SetCameraResolutionResponseParser();
        return parser.parse(xpp);
    }
}
