/*
 * Turns a numeric time-frame choice into the event limit and date range used to search event
 * history. The static factory takes local midnight today as the anchor, derives day, week and
 * 30-day offsets from it in fixed milliseconds, and picks the count and bounds for frames 0 to 5;
 * any other frame throws IllegalArgumentException. Frames 0 and 1 get a start date only when
 * forSecure is set, otherwise it stays null.
 */
package com.lorvirio.alarmmobile.android.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EventHistorySearchParameters
{
    int mNumEvents;
    Date mStartDate;
    Date mEndDate;

    public EventHistorySearchParameters(int aNumEvents, Date aStartDate, Date aEndDate)
    {
        mNumEvents = aNumEvents;
        mStartDate = aStartDate;
        mEndDate = aEndDate;
    }

    public int getNumEvents()
    {
        return mNumEvents;
    }

    public Date getStartDate()
    {
        return mStartDate;
    }

    public Date getEndDate()
    {
        return mEndDate;
    }

    public static EventHistorySearchParameters getEventHistorySearchParameters(int aTimeFrame, Date aStartDate, Date aEndDate, boolean forSecure)
    {
        Calendar utcTimeCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date startDate = null;
        Date endDate = null;
        int numOfEvents = 0;

        // Fixed 24-hour days: 86,400,000 = 24 × 60 × 60 × 1000, a week is 7 of them and
        // 1,296,000,000 is 15; across a daylight-saving change the results land an hour off local
        // midnight.
        final long ONE_DAY_MILLISECONDS = 86400000L;
        final long ONE_WEEK_MILLISECONDS = 604800000L;
        final long FIFTEEN_DAYS_MILLISECONDS = 1296000000L;

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
        nowCalendar.set(Calendar.MINUTE, 0);
        nowCalendar.set(Calendar.SECOND, 0);
        nowCalendar.set(Calendar.MILLISECOND, 0);
        // Copying local midnight through the GMT calendar keeps the same instant, so now is the
        // moment today's local midnight began.
        utcTimeCalendar.setTime(nowCalendar.getTime());
        Date now = utcTimeCalendar.getTime();
        Date futureDay = new Date(now.getTime() + ONE_DAY_MILLISECONDS);
        Date pastDay = new Date(now.getTime() - ONE_DAY_MILLISECONDS);
        Date pastWeek = new Date(now.getTime() - ONE_WEEK_MILLISECONDS);
        Date last15Days = new Date(now.getTime() - FIFTEEN_DAYS_MILLISECONDS);
        // Two 15-day steps give 30 days before today.
        Date last30Days = new Date(last15Days.getTime() - FIFTEEN_DAYS_MILLISECONDS);
        final int LIMIT_UNIT_TIME = 200;

        switch (aTimeFrame)
        {
            // Frames 0 and 1 are limited by count (25 and 50 events) and end at tomorrow's
            // midnight; forSecure also bounds them to the last 30 days.
            case 0:
                numOfEvents = 25;

                if (!forSecure)
                {
                    endDate = futureDay;
                }
                else
                {
                    startDate = last30Days;

                    endDate = futureDay;
                }
                break;

            case 1:
                numOfEvents = 50;

                if (!forSecure)
                {
                    endDate = futureDay;
                }
                else
                {
                    startDate = last30Days;

                    endDate = futureDay;
                }
                break;

            // Frames 2, 3 and 4 cap at 200 events: today (midnight to next midnight), yesterday
            // (previous midnight to today's), and the past week through the end of today, eight
            // days in all.
            case 2:
                numOfEvents = LIMIT_UNIT_TIME;
                startDate = now;
                endDate = futureDay;
                break;

            case 3:
                numOfEvents =  LIMIT_UNIT_TIME;
                startDate = pastDay;
                endDate = now;
                break;

            case 4:
                numOfEvents =  LIMIT_UNIT_TIME;
                startDate = pastWeek;
                endDate = futureDay;
                break;

            case 5:
                // Custom range: the given dates are used as they are
                numOfEvents =  LIMIT_UNIT_TIME;
                // Through the two-argument overload these are null, so frame 5 then yields a
                // parameter object with no dates.
                startDate = aStartDate;
                endDate = aEndDate;
                break;

            default:
                throw new IllegalArgumentException("Unexpected timeFrameType=" + aTimeFrame);
        }

        return new EventHistorySearchParameters(numOfEvents, startDate, endDate);
    }

    public static EventHistorySearchParameters getEventHistorySearchParameters(int aTimeFrame, boolean forSecure)
    {
        return getEventHistorySearchParameters(aTimeFrame, null, null, forSecure);
    }
}
