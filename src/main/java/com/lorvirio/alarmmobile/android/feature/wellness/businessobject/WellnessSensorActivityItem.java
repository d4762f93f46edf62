/*
 * Holds one sensor event: its type code, priority and time. The time arrives as a GMT XML date
 * string parsed by setEventDate, and getMinuteOfDay derives the minute within the day from the
 * date that setEventDate stored.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.businessobject;

import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Date;

public class WellnessSensorActivityItem
{
    private Date mEventDateParsed;
    private int mEventType;
    private WellnessPriorityEnum mPriority;

    public WellnessSensorActivityItem()
    {
    }

    public int getMinuteOfDay()
    {
        return AlarmDateUtils.getMinuteOfDay(mEventDateParsed);
    }

    public int getEventType() {
        return mEventType;
    }

    public WellnessPriorityEnum getPriority()
    {
        return mPriority;
    }

    public void setEventDate(String _eventDate) {
        mEventDateParsed = BaseStringUtils.parseGmtXmlDate(_eventDate);
    }

    public void setEventType(int _eventType) {
        mEventType = _eventType;
    }

    public void setPriority(WellnessPriorityEnum _priority) {
        mPriority = _priority;
    }
}
