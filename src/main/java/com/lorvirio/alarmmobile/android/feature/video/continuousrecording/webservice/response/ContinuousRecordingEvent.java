/*
 * Represents a recording event that adds an event type to the start and stop Dates kept by
 * ParsedDateContinuousRecordingEvent. It also accepts those times as GMT XML date strings, which
 * are parsed through BaseStringUtils.parseGmtXmlDate when set.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousRecordingEventType;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Date;

public class ContinuousRecordingEvent extends ParsedDateContinuousRecordingEvent
{
    private ContinuousRecordingEventType mEventType;

    public ContinuousRecordingEvent()
    {
        super();
    }

    /**
     * Lets an event be built straight from Dates, skipping string parsing.
     */
    public ContinuousRecordingEvent(final Date startTimeUtc, final Date stopTimeUtc, final ContinuousRecordingEventType eventType)
    {
        super(startTimeUtc, stopTimeUtc);
        mEventType = eventType;
    }

    /**
     * @param startTimeUtc The start time string to parse and set.
     */
    public void setStartTimeUtc(String startTimeUtc)
    {
        // Only the parsed Date is kept, not the string, so the time is read back later through
        // getParsedStartTimeUtc.
        super.setParsedStartTimeUtc(BaseStringUtils.parseGmtXmlDate(startTimeUtc));
    }

    /**
     * @param stopTimeUtc The stop time string to parse and set.
     */
    public void setStopTimeUtc(String stopTimeUtc)
    {
        // As with the start time, the raw string is discarded after parsing.
        super.setParsedStopTimeUtc(BaseStringUtils.parseGmtXmlDate(stopTimeUtc));
    }

    public void setEventInSeconds(final int dontUse)
    {
        // value is ignored
    }

    public ContinuousRecordingEventType getEventType()
    {
        return mEventType;
    }

    public void setEventType(final ContinuousRecordingEventType eventType)
    {
        mEventType = eventType;
    }
}
