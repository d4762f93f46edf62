/*
 * Parses a list of continuous recording events. It uses eli as the element for each list entry and
 * gives each one to a new ContinuousRecordingEventParser;
 * GetContinuousRecordingEventsResponseParser uses this class for both its cloud list and its SD
 * card list.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContinuousRecordingEventListParser extends ArrayListParser<ContinuousRecordingEvent>
{
    @Override
    protected ContinuousRecordingEvent doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new ContinuousRecordingEventParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "eli";
    }
}
