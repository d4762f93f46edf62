/*
 * Holds one irrigation schedule's id, name and two flags, and moves them through an Android
 * Parcel; IrrigationControllerItem reads and writes lists of these through CREATOR. Equality and
 * hashing cover all four fields.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

public class IrrigationScheduleItem implements Parcelable
{
	private String mScheduleId;
	private String mScheduleName;
	private boolean mSupportsCommands;
	private boolean mIsScheduleCurrentlyWatering;
	
	public IrrigationScheduleItem()
	{
	}

	/**
	 * Reads fields in the same order writeToParcel writes them; changing one side alone would
	 * misread every later field.
	 */
	protected IrrigationScheduleItem(Parcel in)
	{
		this.mScheduleId = in.readString();
		this.mScheduleName = in.readString();
		this.mSupportsCommands = in.readByte() != 0;
		this.mIsScheduleCurrentlyWatering = in.readByte() != 0;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.mScheduleId);
		dest.writeString(this.mScheduleName);
		// Each boolean is written as a single byte, 1 or 0, and read back as true for any non-zero
		// byte.
		dest.writeByte((byte) (this.mSupportsCommands ? 1 : 0));
		dest.writeByte((byte) (this.mIsScheduleCurrentlyWatering ? 1 : 0));
	}

	public String getScheduleId()
	{
		return mScheduleId;
	}

	public void setScheduleId(String scheduleId)
	{
		mScheduleId = scheduleId;
	}

	public String getScheduleName()
	{
		return mScheduleName;
	}

	public void setScheduleName(String scheduleName)
	{
		mScheduleName = scheduleName;
	}

	public boolean isSupportsCommands()
	{
		return mSupportsCommands;
	}

	public void setSupportsCommands(boolean supportsCommands)
	{
		mSupportsCommands = supportsCommands;
	}

	public boolean isScheduleCurrentlyWatering()
	{
		return mIsScheduleCurrentlyWatering;
	}

	public void setIsScheduleCurrentlyWatering(boolean isScheduleCurrentlyWatering)
	{
		mIsScheduleCurrentlyWatering = isScheduleCurrentlyWatering;
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o) return true;
		// Uses getClass, so a subclass instance is never equal to this class, unlike the
		// instanceof check in IrrigationControllerItem.equals.
		if(o == null || IrrigationScheduleItem.class != o.getClass()) return false;

		IrrigationScheduleItem that = (IrrigationScheduleItem) o;

		if(mSupportsCommands != that.mSupportsCommands) return false;
		if(mIsScheduleCurrentlyWatering != that.mIsScheduleCurrentlyWatering) return false;
		if(mScheduleId != null ? !mScheduleId.equals(that.mScheduleId) : that.mScheduleId != null) return false;
		return mScheduleName != null ? mScheduleName.equals(that.mScheduleName) : that.mScheduleName == null;
	}

	/**
	 * Hashes the same four fields that equals compares, so equal schedules always hash alike; null
	 * strings and false contribute 0.
	 */
	@Override
	public int hashCode()
	{
		int result = mScheduleId != null ? mScheduleId.hashCode() : 0;
		result = 31 * result + (mScheduleName != null ? mScheduleName.hashCode() : 0);
		result = 31 * result + (mSupportsCommands ? 1 : 0);
		result = 31 * result + (mIsScheduleCurrentlyWatering ? 1 : 0);
		return result;
	}

	/**
	 * Used by Parcel.createTypedArrayList when IrrigationControllerItem rebuilds its schedule
	 * list, with newArray sizing typed arrays.
	 */
	public static final Parcelable.Creator<IrrigationScheduleItem> CREATOR = new Parcelable.Creator<IrrigationScheduleItem>()
	{
		@Override
		public IrrigationScheduleItem createFromParcel(Parcel source)
		{
			return new IrrigationScheduleItem(source);
		}

		@Override
		public IrrigationScheduleItem[] newArray(int size)
		{
			return new IrrigationScheduleItem[size];
		}
	};
}
