/*
 * Holds the state of one irrigation controller: capability flags, seasonal adjustment and rain
 * delay settings, its zones and its schedules. Setters fill the fields, while brand and schedule
 * alias arrive as integer ids and are mapped to enums, and the rain delay end time string is
 * parsed into a Date as it is set. getNextUpdateTime derives a millisecond time from the zones'
 * watering times. The object crosses Android components as a Parcelable, so the Parcel constructor
 * must read fields in exactly the order writeToParcel writes them, and equals and hashCode cover
 * every field so whole controllers compare by value.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.IrrigationBrandEnum;
import com.lorvirio.alarmmobile.android.businessobject.IrrigationScheduleAliasEnum;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class IrrigationControllerItem extends UberPollItem implements Parcelable
{
	private String mControllerName;
	private IrrigationBrandEnum mIrrigationBrandEnum;
	
	private boolean mSupportsSeasonalAdjustment;
	private boolean mIsSeasonalAdjustmentEnabled;
	private int mSeasonalAdjustmentPercentage;
	
	private boolean mSupportsRainDelay;
	private boolean mIsRainDelayEnabled;
	private int mMaxRainDelayDuration;
	private int mRainDelayDuration;
	private boolean mShowRainDelayDaysOnly;
	private String mRainDelayEndTimeUtc;
	/**
	 * Parsed form of mRainDelayEndTimeUtc, set only by setRainDelayEndTimeUtc or the Parcel
	 * constructor, and null until a non-empty string has been set.
	 */
	private Date mRainDelayEndTimeUtcParsed;
	
	private boolean mSupportsRemoteControlStatus;
	private int mControllerStatus;
	
	private boolean mSupportsStopAllWatering;
	private boolean mSupportsStartMultipleZones;
	/**
	 * Must be non-null before getNextUpdateTime runs, since that method iterates it without a null
	 * check; equals and hashCode accept null.
	 */
	private ArrayList<IrrigationZoneItem> mZones;
	
	/**
	 * Holds a zone id matched against IrrigationZoneItem.getZoneId in getNextUpdateTime, not a
	 * position in mZones.
	 */
	private int mZoneToShow;
	private boolean mIsChildZoneWatering;
	
	private boolean mSupportsControllerSchedules;
	private IrrigationScheduleAliasEnum mScheduleAliasEnum;
	private ArrayList<IrrigationScheduleItem> mSchedules;
	
	public IrrigationControllerItem()
	{		
	}
	
	public String getControllerName()
	{
		return mControllerName;
	}
	
	public void setControllerName(String controllerName)
	{
		mControllerName = controllerName;
	}	
	
	/**
	 * Keeps only the mapped enum; the Parcel form later stores the enum's ordinal rather than this
	 * brand id.
	 */
	public void setBrandId(int brandId)
	{
		mIrrigationBrandEnum = IrrigationBrandEnum.fromBrandId(brandId);
	}
	
	public IrrigationBrandEnum getIrrigationBrandEnum()
	{
		return mIrrigationBrandEnum;
	}	
	
	public boolean isSupportsSeasonalAdjustment()
	{
		return mSupportsSeasonalAdjustment;
	}
	
	public void setSupportsSeasonalAdjustment(boolean isSupportsSeasonalAdjustment)
	{
		mSupportsSeasonalAdjustment = isSupportsSeasonalAdjustment;
	}
	
	public boolean isSeasonalAdjustmentEnabled()
	{
		return mIsSeasonalAdjustmentEnabled;
	}
	
	public void setSeasonalAdjustmentEnabled(boolean isSeasonalAdjustmentEnabled)
	{
		mIsSeasonalAdjustmentEnabled = isSeasonalAdjustmentEnabled;
	}
	
	public int getSeasonalAdjustmentPercentage()
	{
		return mSeasonalAdjustmentPercentage;
	}
	
	public void setSeasonalAdjustmentPercentage(int seasonalAdjustmentPercentage)
	{
		mSeasonalAdjustmentPercentage = seasonalAdjustmentPercentage;
	}
	
	public boolean isSupportsRainDelay()
	{
		return mSupportsRainDelay;
	}
	
	public void setSupportsRainDelay(boolean supportsRainDelay)
	{
		mSupportsRainDelay = supportsRainDelay;
	}

	public boolean isRainDelayEnabled()
	{
		return mIsRainDelayEnabled;
	}
	
	public void setRainDelayEnabled(boolean isRainDelayEnabled)
	{
		mIsRainDelayEnabled = isRainDelayEnabled;
	}
	
	public int getMaxRainDelayDuration()
	{
		return mMaxRainDelayDuration;
	}
	
	public void setMaxRainDelayDuration(int maxRainDelayDuration)
	{
		mMaxRainDelayDuration = maxRainDelayDuration;
	}

	public int getRainDelayDuration()
	{
		return mRainDelayDuration;
	}
	
	public void setRainDelayDuration(int rainDelayDuration)
	{
		mRainDelayDuration = rainDelayDuration;
	}

	public boolean isShowRainDelayDaysOnly()
	{
		return mShowRainDelayDaysOnly;
	}
	
	public void setShowRainDelayDaysOnly(boolean showRainDelayDaysOnly)
	{
		mShowRainDelayDaysOnly = showRainDelayDaysOnly;
	}

	public void setRainDelayEndTimeUtc(String rainDelayEndTimeUtc)
	{
		mRainDelayEndTimeUtc = rainDelayEndTimeUtc;
		// A null or empty string skips parsing and leaves the previously parsed date as it was,
		// while the raw string is still replaced.
		if(!BaseStringUtils.isNullOrEmpty(mRainDelayEndTimeUtc))
		{
			mRainDelayEndTimeUtcParsed = BaseStringUtils.parseGmtXmlDate(mRainDelayEndTimeUtc);
		}
	}
		
	public boolean isSupportsRemoteControlStatus()
	{
		return mSupportsRemoteControlStatus;
	}
	
	public void setSupportsRemoteControlStatus(boolean supportsRemoteControlStatus)
	{
		mSupportsRemoteControlStatus = supportsRemoteControlStatus;
	}
	
	public int getControllerStatus()
	{
		return mControllerStatus;
	}
	
	public void setControllerStatus(int controllerStatus)
	{
		mControllerStatus = controllerStatus;
	}
	
	public boolean isSupportsStopAllWatering()
	{
		return mSupportsStopAllWatering;
	}
	
	public void setSupportsStopAllWatering(boolean supportsStopAllWatering)
	{
		mSupportsStopAllWatering = supportsStopAllWatering;
	}	
	
	public boolean isSupportsStartMultipleZones()
	{
		return mSupportsStartMultipleZones;
	}
	
	public void setSupportsStartMultipleZones(boolean supportsStartMultipleZones)
	{
		mSupportsStartMultipleZones = supportsStartMultipleZones;
	}	
	
	public ArrayList<IrrigationZoneItem> getZones()
	{
		return mZones;
	}
	
	public void setZones(ArrayList<IrrigationZoneItem> zones)
	{
		mZones = zones;
	}	
	
	public int getZoneToShow()
	{
		return mZoneToShow;
	}
	
	public void setZoneToShow(int zoneToShow)
	{
		mZoneToShow = zoneToShow;
	}		
	
	public boolean isChildZoneWatering()
	{
		return mIsChildZoneWatering;
	}

	public void setChildZoneWatering(boolean isChildZoneWatering)
	{
		mIsChildZoneWatering = isChildZoneWatering;
	}	
	
	public boolean isSupportsControllerSchedules()
	{
		return mSupportsControllerSchedules;
	}
	
	public void setSupportsControllerSchedules(boolean supportsControllerSchedules)
	{
		mSupportsControllerSchedules = supportsControllerSchedules;
	}	
	
	public IrrigationScheduleAliasEnum getScheduleAliasEnum()
	{
		return mScheduleAliasEnum;
	}
	
	/**
	 * Like setBrandId, only the mapped enum is kept, and the parcel carries its ordinal instead of
	 * this id.
	 */
	public void setScheduleAliasId(int scheduleAliasId)
	{
		mScheduleAliasEnum = IrrigationScheduleAliasEnum.fromScheduleAliasId(scheduleAliasId);
	}
	
	public Date getRainDelayEndTimeUtcParsed()
	{
		return mRainDelayEndTimeUtcParsed;
	}

	public ArrayList<IrrigationScheduleItem> getSchedules()
	{
		return mSchedules;
	}

	public void setSchedules(ArrayList<IrrigationScheduleItem> schedules)
	{
		mSchedules = schedules;
	}
	
	/**
	 * Returns a time in epoch milliseconds, either the planned end of the shown child zone's
	 * watering or the latest known zone end time, and 0 when neither can be found.
	 */
	public long getNextUpdateTime()
	{
		// Starting at 0 means any real end time replaces it, and 0 is returned when no zone has a
		// parsed end time.
		long lastUpdateTime = 0;
		
        // For a watering child zone, the shown zone's watering end time wins if it is known
        if (mIsChildZoneWatering)
        {
            // Only runs the special case while a child zone is watering; if no zone matches
            // mZoneToShow or its begin time is null, control falls through to the latest end time
            // below.
            for (IrrigationZoneItem zone : mZones)
            {
                // The first zone with a matching id and a non-null begin time decides the result,
                // so later zones with the same id are not looked at.
                if (zone.getZoneId() == mZoneToShow)
                {
                    Date beginDate = zone.getWaterBeginTimeUtcParsed();
                    if (beginDate != null)
                    {
                        // The duration is treated as seconds and scaled to milliseconds, e.g. a
                        // begin time of 1,000,000 ms and a duration of 600 give 1,000,000 + 600 *
                        // 1000 = 1,600,000 ms.
                        long endTime = beginDate.getTime() + (long)(zone.getLastWateringDuration() * 1000);
                        
                        return endTime;
                    }
                }
            }
        }
		
		// Keeps the largest end time over all zones, e.g. end times of 5,000 ms, none and 9,000 ms
		// give 9,000.
		for (int i = 0; i < mZones.size(); i++)
		{
			IrrigationZoneItem zone = mZones.get(i);
			Date waterEndTime = zone.getWaterEndTimeUtcParsed();
			if(waterEndTime != null)
			{
				if(waterEndTime.getTime() > lastUpdateTime)
				{
					lastUpdateTime = waterEndTime.getTime();
				}
			}
		}
		
		return lastUpdateTime;
	}

	/**
	 * Rebuilds the object field by field in the same order writeToParcel writes it; adding,
	 * removing or reordering a field on one side only would shift every later read.
	 */
	protected IrrigationControllerItem(Parcel in)
	{
		mControllerName = in.readString();
		int tmpBrandId = in.readInt();
		// -1 marks a null enum; any other value is an ordinal and indexes values() directly, so
		// the enum's constant order must be the same for writer and reader.
		this.mIrrigationBrandEnum = tmpBrandId == -1 ? null : IrrigationBrandEnum.values()[tmpBrandId];
		this.mSupportsSeasonalAdjustment = in.readByte() != 0;
		this.mIsSeasonalAdjustmentEnabled = in.readByte() != 0;
		this.mSeasonalAdjustmentPercentage = in.readInt();
		this.mSupportsRainDelay = in.readByte() != 0;
		this.mIsRainDelayEnabled = in.readByte() != 0;
		this.mMaxRainDelayDuration = in.readInt();
		this.mRainDelayDuration = in.readInt();
		this.mShowRainDelayDaysOnly = in.readByte() != 0;
		this.mRainDelayEndTimeUtc = in.readString();
		// -1 stands for a null Date, so a Date whose time is exactly -1 ms also reads back as
		// null.
		long tmpMRainDelayEndTimeUtcParsed = in.readLong();
		this.mRainDelayEndTimeUtcParsed = tmpMRainDelayEndTimeUtcParsed == -1 ? null : new Date(tmpMRainDelayEndTimeUtcParsed);
		this.mSupportsRemoteControlStatus = in.readByte() != 0;
		this.mControllerStatus = in.readInt();
		this.mSupportsStopAllWatering = in.readByte() != 0;
		this.mSupportsStartMultipleZones = in.readByte() != 0;
		// createTypedArrayList pairs with writeTypedList and rebuilds each zone through its
		// CREATOR; a list written as null comes back as null.
		this.mZones = in.createTypedArrayList(IrrigationZoneItem.CREATOR);
		this.mZoneToShow = in.readInt();
		this.mIsChildZoneWatering = in.readByte() != 0;
		this.mSupportsControllerSchedules = in.readByte() != 0;
		int tmpMScheduleAlias = in.readInt();
		this.mScheduleAliasEnum = tmpMScheduleAlias == -1 ? null : IrrigationScheduleAliasEnum.values()[tmpMScheduleAlias];
		this.mSchedules = in.createTypedArrayList(IrrigationScheduleItem.CREATOR);
	}

	/**
	 * Lets Android rebuild instances and arrays from a Parcel; the Parcel constructor does all the
	 * reading.
	 */
	public static final Creator<IrrigationControllerItem> CREATOR = new Creator<IrrigationControllerItem>()
	{
		@Override
		public IrrigationControllerItem createFromParcel(Parcel source)
		{
			return new IrrigationControllerItem(source);
		}

		@Override
		public IrrigationControllerItem[] newArray(int size)
		{
			return new IrrigationControllerItem[size];
		}
	};

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes fields in the order the Parcel constructor reads them; booleans go as one byte each,
	 * and nullable enums and the parsed Date go as -1 when null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mControllerName);
		// Writes the ordinal, not the brand id given to setBrandId, so the reader maps it back
		// with values() rather than fromBrandId.
		dest.writeInt(mIrrigationBrandEnum == null ? -1 : mIrrigationBrandEnum.ordinal());
		dest.writeByte(mSupportsSeasonalAdjustment ? (byte) 1 : (byte) 0);
		dest.writeByte(mIsSeasonalAdjustmentEnabled ? (byte) 1 : (byte) 0);
		dest.writeInt(mSeasonalAdjustmentPercentage);
		dest.writeByte(mSupportsRainDelay ? (byte) 1 : (byte) 0);
		dest.writeByte(mIsRainDelayEnabled ? (byte) 1 : (byte) 0);
		dest.writeInt(mMaxRainDelayDuration);
		dest.writeInt(mRainDelayDuration);
		dest.writeByte(mShowRainDelayDaysOnly ? (byte) 1 : (byte) 0);
		dest.writeString(mRainDelayEndTimeUtc);
		// A null parsed date is written as -1, the marker the Parcel constructor checks for.
		dest.writeLong(mRainDelayEndTimeUtcParsed != null ? mRainDelayEndTimeUtcParsed.getTime() : -1);
		dest.writeByte(mSupportsRemoteControlStatus ? (byte) 1 : (byte) 0);
		dest.writeInt(mControllerStatus);
		dest.writeByte(mSupportsStopAllWatering ? (byte) 1 : (byte) 0);
		dest.writeByte(mSupportsStartMultipleZones ? (byte) 1 : (byte) 0);
		dest.writeTypedList(mZones);
		dest.writeInt(mZoneToShow);
		dest.writeByte(mIsChildZoneWatering ? (byte) 1 : (byte) 0);
		dest.writeByte(mSupportsControllerSchedules ? (byte) 1 : (byte) 0);
		dest.writeInt(mScheduleAliasEnum == null ? -1 : mScheduleAliasEnum.ordinal());
		dest.writeTypedList(mSchedules);
	}

	/**
	 * Uses instanceof, so an instance of a subclass can compare equal to a plain
	 * IrrigationControllerItem; primitives are compared first and objects after.
	 */
	@Override
	public boolean equals(Object o)
	{
		if(this == o) return true;
		if(!(o instanceof IrrigationControllerItem)) return false;

		IrrigationControllerItem item = (IrrigationControllerItem) o;

		if(mSupportsSeasonalAdjustment != item.mSupportsSeasonalAdjustment) return false;
		if(mIsSeasonalAdjustmentEnabled != item.mIsSeasonalAdjustmentEnabled) return false;
		if(mSeasonalAdjustmentPercentage != item.mSeasonalAdjustmentPercentage) return false;
		if(mSupportsRainDelay != item.mSupportsRainDelay) return false;
		if(mIsRainDelayEnabled != item.mIsRainDelayEnabled) return false;
		if(mMaxRainDelayDuration != item.mMaxRainDelayDuration) return false;
		if(mRainDelayDuration != item.mRainDelayDuration) return false;
		if(mShowRainDelayDaysOnly != item.mShowRainDelayDaysOnly) return false;
		if(mSupportsRemoteControlStatus != item.mSupportsRemoteControlStatus) return false;
		if(mControllerStatus != item.mControllerStatus) return false;
		if(mSupportsStopAllWatering != item.mSupportsStopAllWatering) return false;
		if(mSupportsStartMultipleZones != item.mSupportsStartMultipleZones) return false;
		if(mZoneToShow != item.mZoneToShow) return false;
		if(mIsChildZoneWatering != item.mIsChildZoneWatering) return false;
		if(mSupportsControllerSchedules != item.mSupportsControllerSchedules) return false;
		if(mControllerName != null ? !mControllerName.equals(item.mControllerName) : item.mControllerName != null)
			return false;
		// Enums are singletons, so reference comparison is enough and also handles null on either
		// side.
		if(mIrrigationBrandEnum != item.mIrrigationBrandEnum) return false;
		if(mRainDelayEndTimeUtc != null ? !mRainDelayEndTimeUtc.equals(item.mRainDelayEndTimeUtc) : item.mRainDelayEndTimeUtc != null)
			return false;
		// Objects.equals treats two null dates as equal and otherwise compares Date values.
		if(!Objects.equals(mRainDelayEndTimeUtcParsed, item.mRainDelayEndTimeUtcParsed)) return false;
		// List equality compares zones pairwise in order through IrrigationZoneItem.equals, so the
		// same zones in another order are not equal.
		if(mZones != null ? !mZones.equals(item.mZones) : item.mZones != null) return false;
		if(mScheduleAliasEnum != item.mScheduleAliasEnum) return false;
		return mSchedules != null ? mSchedules.equals(item.mSchedules) : item.mSchedules == null;
	}

	/**
	 * Combines the same fields that equals compares, multiplying by 31 at each step, so objects
	 * that are equal always hash alike; null objects and false contribute 0.
	 */
	@Override
	public int hashCode()
	{
		int result = mControllerName != null ? mControllerName.hashCode() : 0;
		result = 31 * result + (mIrrigationBrandEnum != null ? mIrrigationBrandEnum.hashCode() : 0);
		result = 31 * result + (mSupportsSeasonalAdjustment ? 1 : 0);
		result = 31 * result + (mIsSeasonalAdjustmentEnabled ? 1 : 0);
		result = 31 * result + mSeasonalAdjustmentPercentage;
		result = 31 * result + (mSupportsRainDelay ? 1 : 0);
		result = 31 * result + (mIsRainDelayEnabled ? 1 : 0);
		result = 31 * result + mMaxRainDelayDuration;
		result = 31 * result + mRainDelayDuration;
		result = 31 * result + (mShowRainDelayDaysOnly ? 1 : 0);
		result = 31 * result + (mRainDelayEndTimeUtc != null ? mRainDelayEndTimeUtc.hashCode() : 0);
		result = 31 * result + (mRainDelayEndTimeUtcParsed != null ? mRainDelayEndTimeUtcParsed.hashCode() : 0);
		result = 31 * result + (mSupportsRemoteControlStatus ? 1 : 0);
		result = 31 * result + mControllerStatus;
		result = 31 * result + (mSupportsStopAllWatering ? 1 : 0);
		result = 31 * result + (mSupportsStartMultipleZones ? 1 : 0);
		result = 31 * result + (mZones != null ? mZones.hashCode() : 0);
		result = 31 * result + mZoneToShow;
		result = 31 * result + (mIsChildZoneWatering ? 1 : 0);
		result = 31 * result + (mSupportsControllerSchedules ? 1 : 0);
		result = 31 * result + (mScheduleAliasEnum != null ? mScheduleAliasEnum.hashCode() : 0);
		result = 31 * result + (mSchedules != null ? mSchedules.hashCode() : 0);
		return result;
	}

	/**
	 * Satisfies the inherited getName by returning the controller name, which may be null.
	 */
	@Override
	public String getName()
	{
		return getControllerName();
	}
}
