/*
 * Holds one entry of an event history response as mutable fields filled through setters, and maps
 * its event type id to business-hour icon and tint resources. Setting the event date string also
 * stores its parsed Date, so the two stay in step as long as the date goes through setEventDate.
 * equals and hashCode cover the same twelve fields and leave out mEventId and mVideoStreamType, so
 * two entries that differ only in those compare equal and hash alike.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject.CancelableCommandStatusEnum;
import com.lorvirio.alarmmobile.android.feature.sensor.DeviceRoleEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Date;

public class EventHistoryItem
{

    private String mEventDate;

    /**
     * Derived from mEventDate inside setEventDate; it has no setter of its own, so it changes only
     * when the date string does.
     */
    private Date mEventDateParsed;

    private int mEventTypeId;

    private String mEventSource;

    private String mEventDescription;

    private int mDeviceId;

    private int mDeviceType;

    private String mDeviceDescription;

    private String mEventComment;

    private String mVideoStreamLink;

    private ContinuousVideoDeviceEnum mVideoStreamType;

    private CancelableCommandStatusEnum mCommandStatus;

    private long mEventId;

    private ArrayList<DeviceRoleEnum> mDeviceRoles;

    public EventHistoryItem()
    {
        mDeviceType = 0;
    }

    public String getEventDate()
    {
        return mEventDate;
    }

    public int getEventTypeId()
    {
        return mEventTypeId;
    }

    public String getEventSource()
    {
        return mEventSource;
    }

    public String getEventDescription()
    {
        return mEventDescription;
    }

    public int getDeviceId()
    {
        return mDeviceId;
    }

    public int getDeviceType()
    {
        return mDeviceType;
    }

    public String getDeviceDescription()
    {
        return mDeviceDescription;
    }

    public String getEventComment()
    {
        return mEventComment;
    }

    public Date getEventDateParsed()
    {
        return mEventDateParsed;
    }

    public long getEventId()
    {
        return mEventId;
    }

    public CancelableCommandStatusEnum getCommandStatus()
    {
        return mCommandStatus;
    }

    public String getVideoStreamLink()
    {
        return mVideoStreamLink;
    }

    public void setEventDate(String eventDate)
    {
        mEventDate = eventDate;
        // Parses right after storing the string so getEventDateParsed stays matched to
        // getEventDate; whatever BaseStringUtils returns for a string it cannot parse is stored as
        // is.
        mEventDateParsed = BaseStringUtils.parseGmtXmlDate(mEventDate);
    }

    public void setEventTypeId(int eventTypeId)
    {
        mEventTypeId = eventTypeId;
    }

    public void setEventSource(String eventSource)
    {
        mEventSource = eventSource;
    }

    public void setEventDescription(String eventDescription)
    {
        mEventDescription = eventDescription;
    }

    public void setDeviceId(int deviceId)
    {
        mDeviceId = deviceId;
    }

    public void setDeviceType(int pDeviceType)
    {
        mDeviceType = pDeviceType;
    }

    public void setDeviceDescription(String deviceDescription)
    {
        mDeviceDescription = deviceDescription;
    }

    public void setEventComment(String eventComment)
    {
        mEventComment = eventComment;
    }

    public ContinuousVideoDeviceEnum getVideoStreamType()
    {
        return mVideoStreamType;
    }

    public void setVideoStreamType(ContinuousVideoDeviceEnum videoStreamType)
    {
        this.mVideoStreamType = videoStreamType;
    }

    public void setEventId(long eventId)
    {
        mEventId = eventId;
    }

    public void setCommandStatus(CancelableCommandStatusEnum commandStatus)
    {
        mCommandStatus = commandStatus;
    }

    public void setVideoStreamLink(String pVideoStreamLink)
    {
        mVideoStreamLink = pVideoStreamLink;
    }

    public ArrayList<DeviceRoleEnum> getDeviceRoles()
    {
        return mDeviceRoles;
    }

    public void setDeviceRoles(ArrayList<DeviceRoleEnum> deviceRoles)
    {
        mDeviceRoles = deviceRoles;
    }

    /**
     * Picks the drawable for a business-hour event. Ids 48, 122 and 123 share the open-warning
     * icon, and 47, 125, 126 and 177 share the closed-warning icon; for those, pUseCmpDrawable
     * swaps in the _c variant, while 124 and 127 ignore the flag. For example, id 125 with the
     * flag true returns icn_enterprise_closed_warning_c, and any id not listed returns
     * icn_warning.
     */
    public int getBusinessHourEventTypeGlyph(boolean pUseCmpDrawable)
    {
        switch (mEventTypeId)
        {
            case 124:
                return R.drawable.icn_enterprise_open;

            case 48:
            case 122:
            case 123:
                return pUseCmpDrawable
                        ? R.drawable.icn_enterprise_open_warning_c
                        : R.drawable.icn_enterprise_open_warning;

            case 127:
                return R.drawable.icn_enterprise_closed;

            case 47:
            case 125:
            case 126:
            case 177:
                return pUseCmpDrawable
                        ? R.drawable.icn_enterprise_closed_warning_c
                        : R.drawable.icn_enterprise_closed_warning;

            default:
                return R.drawable.icn_warning;
        }
    }

    /**
     * Gives a color resource only for ids 124 and 127, the two ids whose glyphs have no warning
     * variant. Every other id returns -1, so callers must test for -1 before applying a tint. The
     * id is read through getEventTypeId, which returns the same field the glyph method switches
     * on.
     */
    public int getBusinessHourEventTypeGlyphTint()
    {
        switch (getEventTypeId())
        {
            case 124:
                return R.color.business_hour_open;
            case 127:
                return R.color.business_hour_close;
            default:
                return -1;
        }
    }

    //CHECKSTYLE OFF
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Compares exact classes, so an instance of a subclass never equals an EventHistoryItem.
        if (o == null || EventHistoryItem.class != o.getClass())
        {
            return false;
        }

        EventHistoryItem that = (EventHistoryItem) o;

        // The primitive fields are checked first, and the first mismatch returns false at once.
        if (mEventTypeId != that.mEventTypeId)
        {
            return false;
        }
        if (mDeviceId != that.mDeviceId)
        {
            return false;
        }
        if (mDeviceType != that.mDeviceType)
        {
            return false;
        }
        if (mEventDate != null ? !mEventDate.equals(that.mEventDate) : that.mEventDate != null)
        {
            return false;
        }
        if (mEventSource != null ? !mEventSource.equals(that.mEventSource) : that.mEventSource != null)
        {
            return false;
        }
        if (mEventDescription != null ? !mEventDescription.equals(that.mEventDescription) : that.mEventDescription != null)
        {
            return false;
        }
        if (mDeviceDescription != null ? !mDeviceDescription.equals(that.mDeviceDescription) : that.mDeviceDescription != null)
        {
            return false;
        }
        if (mEventComment != null ? !mEventComment.equals(that.mEventComment) : that.mEventComment != null)
        {
            return false;
        }
        // Command status is compared by reference, not with equals.
        if (mCommandStatus != that.mCommandStatus)
        {
            return false;
        }
        // Device roles are compared with the same null guard as the other object fields.
        if (mDeviceRoles != null ? !mDeviceRoles.equals(that.mDeviceRoles) : that.mDeviceRoles != null)
        {
            // Reached when the role lists differ in size, in any element or in order, because
            // ArrayList.equals compares the lists element by element.
            return false;
        }
        if (mEventDateParsed != null ? !mEventDateParsed.equals(that.mEventDateParsed) : that.mEventDateParsed != null)
        {
            return false;
        }
        // The last check returns its result directly: the items are equal when both links are null
        // or both strings match.
        return mVideoStreamLink != null ? mVideoStreamLink.equals(that.mVideoStreamLink) : that.mVideoStreamLink == null;

    }

    @Override
    public int hashCode()
    {
        // Uses the same fields as equals, so equal items hash alike; a missing roles list hashes
        // as 0.
        int result = mEventDate != null ? mEventDate.hashCode() : 0;
        // Each step multiplies the running value by 31 and adds the next field, using 0 for a
        // null, and int overflow wraps silently. With every field null or zero, the result stays 0
        // all the way through.
        result = 31 * result + mEventTypeId;
        result = 31 * result + (mEventSource != null ? mEventSource.hashCode() : 0);
        result = 31 * result + (mEventDescription != null ? mEventDescription.hashCode() : 0);
        result = 31 * result + mDeviceId;
        result = 31 * result + mDeviceType;
        result = 31 * result + (mDeviceDescription != null ? mDeviceDescription.hashCode() : 0);
        result = 31 * result + (mEventComment != null ? mEventComment.hashCode() : 0);
        result = 31 * result + (mEventDateParsed != null ? mEventDateParsed.hashCode() : 0);
        result = 31 * result + (mCommandStatus != null ? mCommandStatus.hashCode() : 0);
        result = 31 * result + (mVideoStreamLink != null ? mVideoStreamLink.hashCode() : 0);
        result = 31 * result + (mDeviceRoles != null ? mDeviceRoles.hashCode() : 0);
        return result;
    }
    //CHECKSTYLE ON
}
