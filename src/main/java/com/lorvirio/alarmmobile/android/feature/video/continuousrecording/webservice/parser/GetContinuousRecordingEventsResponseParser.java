/*
 * Parses the response that carries continuous recording events, rooted at gcrer. Two child lists
 * share one element format: cre holds cloud events and sdcre holds SD card events. Each list is
 * parsed by its own new ContinuousRecordingEventListParser into a separate field. Other children
 * go to BaseResponseParser, and parseAttributes adds the error flag and message.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingEventsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetContinuousRecordingEventsResponseParser extends BaseResponseParser<GetContinuousRecordingEventsResponse>
{
    @Override
    protected GetContinuousRecordingEventsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetContinuousRecordingEventsResponse getContinuousRecordingEventsResponse = new GetContinuousRecordingEventsResponse();
        parseResponse("gcrer", getContinuousRecordingEventsResponse, parser);
        return getContinuousRecordingEventsResponse;
    }

    @Override
    protected void parseInnerNode(String tagName, GetContinuousRecordingEventsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (tagName)
        {
            // Both lists use the same list parser, and only the tag name decides which setter
            // receives the result; swapping the case labels would swap the cloud and SD card
            // lists.
            case "cre":
                ArrayList<ContinuousRecordingEvent> cloudVideoEvents = new ContinuousRecordingEventListParser().parse(parser);
                response.setCloudVideoEvents(cloudVideoEvents);
                break;

            case "sdcre":
                ArrayList<ContinuousRecordingEvent> sdCardVideoEvents = new ContinuousRecordingEventListParser().parse(parser);
                response.setSDCardVideoEvents(sdCardVideoEvents);
                break;

            default:
                super.parseInnerNode(tagName, response, parser);
                break;
        }
    }

    @Override
    protected void parseAttributes(GetContinuousRecordingEventsResponse response, XmlPullParser parser)
    {
        // After the base attributes, he falls back to false and e to an empty string.
        super.parseAttributes(response, parser);
        response.setHasError(getBoolean(parser, "he", false));
        response.setError(getString(parser, "e", ""));
    }
}
