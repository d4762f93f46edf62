package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import android.graphics.Rect;

import java.util.Date;
import java.util.Locale;

/**
 * Continuous Recording Event Class
 * Date Type: Date
 */
public class ParsedDateContinuousRecordingEvent
{

    /**
     * Start Time Property.
     **/
    private Date mParsedStartTimeUtc;

    /**
     * Stop Time Property.
     **/
    private Date mParsedStopTimeUtc;

    /**
     * Holds the value of the last initRectangle call, and stays null until that method is called.
     */
    private Rect mRectangle;

    public ParsedDateContinuousRecordingEvent()
    {
    }

    public ParsedDateContinuousRecordingEvent(final Date startTimeUtc, final Date stopTimeUtc)
    {
        super();
        mParsedStartTimeUtc = startTimeUtc;
        mParsedStopTimeUtc = stopTimeUtc;
    }

    /**
     * @return the parsedStartTimeUtc
     */
    public Date getParsedStartTimeUtc()
    {
        return mParsedStartTimeUtc;
    }

    /**
     * @param startTimeUtc the startTimeUtc to set
     */
    public void setParsedStartTimeUtc(final Date startTimeUtc)
    {
        mParsedStartTimeUtc = startTimeUtc;
    }

    /**
     * @return the parsedStopTimeUtc
     */
    public Date getParsedStopTimeUtc()
    {
        return mParsedStopTimeUtc;
    }

    /**
     * @param stopTimeUtc the stopTimeUtc to set
     */
    public void setParsedStopTimeUtc(final Date stopTimeUtc)
    {
        mParsedStopTimeUtc = stopTimeUtc;
    }

    public Rect getRectangle()
    {
        return mRectangle;
    }

    /**
     * Initializes the rectangle used to draw the timeline events
     *
     * @param startDate   Start date of the time line (this is the beginning)
     * @param rectanglePx The allotted width of the rectangle in pixels that you want to draw
     * @param secsToDraw  The measurement of time in seconds you want to draw across this rectangle
     * @param height      The height of the rectangle that you wish to draw
     * @return The initalized rectangle
     */
    public Rect initRectangle(final Date startDate, final float rectanglePx, final float secsToDraw, final int height)
    {
        // The pixel per second
        final float pxPerSec = rectanglePx / secsToDraw;
        // The seconds between the parsed start time and the start date passed in
        final long secondsFromStart = (mParsedStartTimeUtc.getTime() - startDate.getTime()) / 1000;
        // The number of seconds this event has
        final long secondsDuration = (mParsedStopTimeUtc.getTime() - mParsedStartTimeUtc.getTime()) / 1000;

        // Initialize the rectangle with the x left coordinate reflecting the seconds from the start date, right reflecting the seconds from start date plus the duration of the event
        // Top is 0, bottom is the height
        mRectangle = new Rect((int) (secondsFromStart * pxPerSec), 0, (int) ((secondsFromStart + secondsDuration) * pxPerSec), height);

        return mRectangle;
    }

    /**
     * Used to calculate where this event lies relative to the event passed in.
     *
     * @param range The event we are comparing the calling object against
     * @return -1 if the calling event ends before the range starts, 1 if the calling event starts after the range ends, 0 if they overlap
     */
    public int intersectsWith(final ContinuousRecordingEvent range)
    {
        // The comparisons are strict, so events that only touch at an endpoint count as
        // overlapping and return 0. Null times on either side throw.
        if (getParsedStopTimeUtc().before(range.getParsedStartTimeUtc()))
        {
            // ending time occurs before the range
            return -1;
        }
        else if (getParsedStartTimeUtc().after(range.getParsedStopTimeUtc()))
        {
            // Starting time occurs after the range
            return 1;
        }
        // The event and the range overlap
        return 0;
    }

    @Override
    public String toString()
    {
        // The newline is added only after the end date. This throws if either parsed time is null.
        return String.format(Locale.US, "startDate: %s endDate: %s", mParsedStartTimeUtc.toString(), mParsedStopTimeUtc.toString() + "\n");
    }

}
