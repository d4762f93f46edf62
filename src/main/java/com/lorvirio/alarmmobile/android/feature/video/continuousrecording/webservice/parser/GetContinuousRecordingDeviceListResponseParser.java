/*
 * Parses the response that lists continuous recording devices, rooted at gcrdlr. parseResponse in
 * BaseResponseParser drives the walk. This class overrides parseInnerNode so that a crdl child
 * becomes the device list through ContinuousRecordingDeviceListParser, and overrides
 * parseAttributes to add the error flag and message.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingDevice;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingDeviceListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetContinuousRecordingDeviceListResponseParser extends BaseResponseParser<GetContinuousRecordingDeviceListResponse>
{
    @Override
    protected GetContinuousRecordingDeviceListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetContinuousRecordingDeviceListResponse getContinuousRecordingDeviceListResponse = new GetContinuousRecordingDeviceListResponse();
        parseResponse("gcrdlr", getContinuousRecordingDeviceListResponse, parser);
        return getContinuousRecordingDeviceListResponse;
    }

    @Override
    protected void parseInnerNode(String tagName, GetContinuousRecordingDeviceListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (tagName)
        {
            // Only crdl is handled here; if no crdl tag appears, this method never sets the device
            // list.
            case "crdl":
                ArrayList<ContinuousRecordingDevice> continuousRecordingDeviceList = new ContinuousRecordingDeviceListParser().parse(parser);
                response.setContinuousRecordingDeviceList(continuousRecordingDeviceList);
                break;

            default:
                // Any other tag name is passed up unchanged to the handling in BaseResponseParser.
                super.parseInnerNode(tagName, response, parser);
                break;
        }
    }

    @Override
    protected void parseAttributes(GetContinuousRecordingDeviceListResponse response, XmlPullParser parser)
    {
        // Base attributes first, then he (fallback false) and e (fallback empty string).
        super.parseAttributes(response, parser);
        response.setHasError(getBoolean(parser, "he", false));
        response.setError(getString(parser, "e", ""));
    }
}
