/*
 * Holds one irrigation zone's state and carries it between Android components as a Parcelable. The
 * begin and end watering times arrive as UTC strings, and their setters parse each non-empty
 * string into a Date. Both the raw string and the Date are kept, parcelled and compared. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR is
 * the hook Android uses to rebuild instances. equals and hashCode cover the same eleven fields, so
 * two items are equal only when every stored value matches.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Date;

public class IrrigationZoneItem implements Parcelable
{
    private String mZoneName;
    private int mZoneId;
    private boolean mIsCurrentlyWatering;
    private boolean mIsEnabled;
    private int mMaxWateringDuration;
    private int mLastWateringDuration;
    private String mWaterBeginTimeUtc;
    private String mWaterEndTimeUtc;
    /**
     * Parsed form of mWaterBeginTimeUtc. Only setWaterBeginTimeUtc and the Parcel constructor
     * assign it, so it stays null until a non-empty begin time is supplied.
     */
    private Date mWaterBeginTimeUtcParsed;
    private Date mWaterEndTimeUtcParsed;
    /**
     * Not derived from any other field; only its own setter and the Parcel constructor assign it.
     */
    private int mInitialWateringDurationForSelection;

    /**
     * All fields start at Java defaults (null, 0, false) until the setters run.
     */
    public IrrigationZoneItem()
    {
        // Left blank
    }

    /**
     * Rebuilds an item from a Parcel. Parcel values carry no names, so this read order must match
     * writeToParcel field by field; a single mismatch would shift every later value into the wrong
     * field.
     */
    protected IrrigationZoneItem(Parcel in)
    {
        mZoneId = in.readInt();
        mZoneName = in.readString();
        mIsCurrentlyWatering = in.readByte() != 0;
        mIsEnabled = in.readByte() != 0;
        mMaxWateringDuration = in.readInt();
        mLastWateringDuration = in.readInt();
        mWaterBeginTimeUtc = in.readString();
        mWaterEndTimeUtc = in.readString();
        // A stored -1 marks a null Date, so each timestamp is read as a long and mapped back. For
        // example, -1 gives null and 0 gives a Date at the epoch.
        long dateTimeMillis = in.readLong();
        mWaterBeginTimeUtcParsed = dateTimeMillis == -1 ? null : new Date(dateTimeMillis);
        dateTimeMillis = in.readLong();
        mWaterEndTimeUtcParsed = dateTimeMillis == -1 ? null : new Date(dateTimeMillis);
        mInitialWateringDurationForSelection = in.readInt();
    }

    /**
     * Booleans go out as one byte each (1 or 0), and a null Date goes out as -1. getTime supplies
     * the milliseconds that the reader passes back into new Date.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mZoneId);
        dest.writeString(mZoneName);
        dest.writeByte((byte) (mIsCurrentlyWatering ? 1 : 0));
        dest.writeByte((byte) (mIsEnabled ? 1 : 0));
        dest.writeInt(mMaxWateringDuration);
        dest.writeInt(mLastWateringDuration);
        dest.writeString(mWaterBeginTimeUtc);
        dest.writeString(mWaterEndTimeUtc);
        dest.writeLong(mWaterBeginTimeUtcParsed == null ? -1 : mWaterBeginTimeUtcParsed.getTime());
        dest.writeLong(mWaterEndTimeUtcParsed == null ? -1 : mWaterEndTimeUtcParsed.getTime());
        dest.writeInt(mInitialWateringDurationForSelection);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android calls createFromParcel to unmarshal one item, and newArray to allocate arrays of
     * this type when reading parcelled collections.
     */
    public static final Creator<IrrigationZoneItem> CREATOR = new Creator<IrrigationZoneItem>()
    {
        @Override
        public IrrigationZoneItem createFromParcel(Parcel in)
        {
            return new IrrigationZoneItem(in);
        }

        @Override
        public IrrigationZoneItem[] newArray(int size)
        {
            return new IrrigationZoneItem[size];
        }
    };

    public String getZoneName()
    {
        return mZoneName;
    }

    public int getZoneId()
    {
        return mZoneId;
    }

    public boolean isCurrentlyWatering()
    {
        return mIsCurrentlyWatering;
    }

    public boolean isEnabled()
    {
        return mIsEnabled;
    }

    public int getLastWateringDuration()
    {
        return mLastWateringDuration;
    }

    public Date getWaterBeginTimeUtcParsed()
    {
        return mWaterBeginTimeUtcParsed;
    }

    public Date getWaterEndTimeUtcParsed()
    {
        return mWaterEndTimeUtcParsed;
    }

    public int getMaxWateringDuration()
    {
        return mMaxWateringDuration;
    }

    public void setMaxWateringDuration(int maxWateringDuration)
    {
        mMaxWateringDuration = maxWateringDuration;
    }

    public void setZoneId(int zoneId)
    {
        mZoneId = zoneId;
    }

    public void setZoneName(String zoneName)
    {
        mZoneName = zoneName;
    }

    public void setCurrentlyWatering(boolean currentlyWatering)
    {
        mIsCurrentlyWatering = currentlyWatering;
    }

    public void setIsEnabled(boolean isEnabled)
    {
        mIsEnabled = isEnabled;
    }

    /**
     * Stores the raw UTC string first. Only when that string is neither null nor empty does it
     * replace mWaterBeginTimeUtcParsed with the result of BaseStringUtils.parseGmtXmlDate; a null
     * or empty string leaves any earlier parsed Date in place.
     */
    public void setWaterBeginTimeUtc(String waterBeginTimeUtc)
    {
        mWaterBeginTimeUtc = waterBeginTimeUtc;
        if(!BaseStringUtils.isNullOrEmpty(mWaterBeginTimeUtc))
        {
            mWaterBeginTimeUtcParsed = BaseStringUtils.parseGmtXmlDate(mWaterBeginTimeUtc);
        }
    }

    public void setLastWateringDuration(int lastWateringDuration)
    {
        mLastWateringDuration = lastWateringDuration;
    }

    /**
     * Follows the same rule as setWaterBeginTimeUtc: the end Date is replaced only for a non-empty
     * string.
     */
    public void setWaterEndTimeUtc(String waterEndTimeUtc)
    {
        mWaterEndTimeUtc = waterEndTimeUtc;
        if(!BaseStringUtils.isNullOrEmpty(mWaterEndTimeUtc))
        {
            mWaterEndTimeUtcParsed = BaseStringUtils.parseGmtXmlDate(mWaterEndTimeUtc);
        }
    }

    public int getInitialWateringDurationForSelection()
    {
        return mInitialWateringDurationForSelection;
    }

    public void setInitialWateringDurationForSelection(int initialWateringDurationForSelection)
    {
        mInitialWateringDurationForSelection = initialWateringDurationForSelection;
    }

    @Override
    public boolean equals(Object o)
    {
        // Checks identity first, then type; instanceof also returns false for null, so no separate
        // null check is needed.
        if(this == o)
        {
            return true;
        }
        if(!(o instanceof IrrigationZoneItem))
        {
            return false;
        }

        IrrigationZoneItem that = (IrrigationZoneItem) o;

        if(mZoneId != that.mZoneId)
        {
            return false;
        }
        if(mIsCurrentlyWatering != that.mIsCurrentlyWatering)
        {
            return false;
        }
        if(mIsEnabled != that.mIsEnabled)
        {
            return false;
        }
        if(mMaxWateringDuration != that.mMaxWateringDuration)
        {
            return false;
        }
        if(mLastWateringDuration != that.mLastWateringDuration)
        {
            return false;
        }
        if(mInitialWateringDurationForSelection != that.mInitialWateringDurationForSelection)
        {
            return false;
        }
        // Strings and Dates are compared null-safely: two nulls match, while one null against a
        // value does not.
        if(mZoneName != null ? !mZoneName.equals(that.mZoneName) : that.mZoneName != null)
        {
            return false;
        }
        if(mWaterBeginTimeUtc != null ? !mWaterBeginTimeUtc.equals(that.mWaterBeginTimeUtc) : that.mWaterBeginTimeUtc != null)
        {
            return false;
        }
        if(mWaterEndTimeUtc != null ? !mWaterEndTimeUtc.equals(that.mWaterEndTimeUtc) : that.mWaterEndTimeUtc != null)
        {
            return false;
        }
        if(mWaterBeginTimeUtcParsed != null ? !mWaterBeginTimeUtcParsed.equals(that.mWaterBeginTimeUtcParsed) : that.mWaterBeginTimeUtcParsed != null)
        {
            return false;
        }
        return mWaterEndTimeUtcParsed != null ? mWaterEndTimeUtcParsed.equals(that.mWaterEndTimeUtcParsed) : that.mWaterEndTimeUtcParsed == null;

    }

    @Override
    public int hashCode()
    {
        // Combines the same eleven fields that equals compares, multiplying by 31 at each step.
        // Null references add 0 and booleans add 1 or 0, so equal items always get equal hashes.
        int result = mZoneId;
        result = 31 * result + (mZoneName != null ? mZoneName.hashCode() : 0);
        result = 31 * result + (mIsCurrentlyWatering ? 1 : 0);
        result = 31 * result + mMaxWateringDuration;
        result = 31 * result + mLastWateringDuration;
        result = 31 * result + (mWaterBeginTimeUtc != null ? mWaterBeginTimeUtc.hashCode() : 0);
        result = 31 * result + (mWaterEndTimeUtc != null ? mWaterEndTimeUtc.hashCode() : 0);
        result = 31 * result + (mWaterBeginTimeUtcParsed != null ? mWaterBeginTimeUtcParsed.hashCode() : 0);
        result = 31 * result + (mWaterEndTimeUtcParsed != null ? mWaterEndTimeUtcParsed.hashCode() : 0);
        result = 31 * result + mInitialWateringDurationForSelection;
        result = 31 * result + (mIsEnabled ? 1 : 0);
        return result;
    }
}
