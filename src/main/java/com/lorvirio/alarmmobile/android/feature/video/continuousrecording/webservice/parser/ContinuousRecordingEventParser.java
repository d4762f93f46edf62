/*
 * Turns one event element into a ContinuousRecordingEvent using only its attributes: start and
 * stop times as strings, a length in seconds and an event type code.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousRecordingEventType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContinuousRecordingEventParser extends BaseParser<ContinuousRecordingEvent>
{
    @Override
    protected ContinuousRecordingEvent doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ContinuousRecordingEvent continuousRecordingEvent = new ContinuousRecordingEvent();
        parseAttributes(continuousRecordingEvent, parser);
        return continuousRecordingEvent;
    }

    protected void parseAttributes(ContinuousRecordingEvent continuousRecordingEvent, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        continuousRecordingEvent.setStartTimeUtc(getString(parser, "stt", ""));
        continuousRecordingEvent.setStopTimeUtc(getString(parser, "spt", ""));
        // The fallback for eis is 0 seconds. The fallback for et is the integer of
        // VIDEO_UNAVAILABLE, which fromInt then turns back into an enum value.
        continuousRecordingEvent.setEventInSeconds(getInteger(parser, "eis", 0));
        continuousRecordingEvent.setEventType(ContinuousRecordingEventType.fromInt(getInteger(parser, "et", ContinuousRecordingEventType.VIDEO_UNAVAILABLE.getValue())));
    }
}
