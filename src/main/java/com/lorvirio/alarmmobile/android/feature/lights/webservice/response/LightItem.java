/*
 * Models one light from the lights list: identity, capability flags, on state, level, color
 * settings and a history of preset RGB colors. Parsers fill it through setters, two of which
 * normalize input: the hex color code gains a leading '#', and the preset history string is split
 * into parsed color ints. It travels between Android components as a Parcelable whose write and
 * read orders must match field for field. MultiStateItem maps its on state to status codes for
 * shared list code.
 */
package com.lorvirio.alarmmobile.android.feature.lights.webservice.response;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

public class LightItem implements Parcelable, MultiStateItem
{
	private int mLightId;
	private String mLightName;
	private boolean mSupportsDimming;
    private boolean mSupportsColorControl;
    private boolean mSupportsRGBColorControl;
    private boolean mSupportsWhiteLightColorControl;
	/**
	 * Raw level as received; equals and hashCode compare this stored value, so items at levels 99
	 * and 100 differ there although getLightLevel returns 100 for both.
	 */
	private int mLightLevel;
	private boolean mHasStatus;
	private boolean mLightOnState;
    /**
     * Second source of a known state in getItemStatus, alongside mHasStatus.
     */
    private boolean mLightStateSet;
	private int mLightSubType;
	private boolean mIsPushButton;
	private int mLastCommand;
    /**
     * After setHexStringColorCode this is null, empty, or a string starting with '#'.
     */
    private String mHexStringColorCode;
    private int mKelvinPercentage;
    private int mLightColorFormat;
    /**
     * Raw semicolon-separated history; mRGBPresetHistoryColors holds the parsed colors in the same
     * order.
     */
    private String mRGBPresetHistory;
    private ArrayList<Integer> mRGBPresetHistoryColors;
    private boolean mShowDimmerIfSupported;

    /**
     * Public static array, so all instances and callers share these five entries and any of them
     * can change them.
     */
    public static final int[] WHITE_PRESETS = new int[]{
            0xFEA457,
            0xFBCDA7,
            0x999999,
            0xD6E1FD,
            0xA2BBFA
    };


	public int getLightId()
	{
		return mLightId;
	}

	public String getLightName()
	{
		return mLightName;
	}

	public boolean supportsDimming()
	{
		return mSupportsDimming;
	}

	public int getLightLevel()
	{
		// A stored level of 99 is reported as 100, and all other levels are returned unchanged.
		// writeToParcel writes the stored field rather than this getter, so a parcel round trip
		// keeps the stored level.
		return mLightLevel == 99 ? 100 : mLightLevel;
	}

	public boolean hasStatus()
	{
		return mHasStatus;
	}

	public boolean getLightOnState()
	{
		return mLightOnState;
	}

	public int getLightSubType()
	{
		return mLightSubType;
	}

	public boolean isPushButton()
	{
		return mIsPushButton;
	}

	public int getLastCommand()
	{
		return mLastCommand;
	}

    public boolean supportsColorControl()
    {
        return mSupportsColorControl;
    }

    public boolean supportsRGBColorControl()
    {
        return mSupportsRGBColorControl;
    }

    public boolean supportsWhiteLightColorControl()
    {
        return mSupportsWhiteLightColorControl;
    }

    public String getHexStringColorCode()
    {
        return mHexStringColorCode;
    }

    public int getKelvinPercentage()
    {
        return mKelvinPercentage;
    }

    public int getLightColorFormat()
    {
        return mLightColorFormat;
    }

    public String getRgbPresetHistory()
    {
        return mRGBPresetHistory;
    }

    public ArrayList<Integer> getRgbPresetHistoryColors()
    {
        // Returns the item's own list, so changes made by the caller show up in this item and in
        // its equals and hashCode.
        return mRGBPresetHistoryColors;
    }

    public boolean isLightStateSet()
    {
        return mLightStateSet;
    }

    public boolean shouldShowDimmerIfSupported()
    {
        return mShowDimmerIfSupported;
    }

	public void setLightId(int lightId)
	{
		mLightId = lightId;
	}

	public void setLightName(String lightName)
	{
		mLightName = lightName;
	}

	public void setSupportsDimming(boolean supportsDimming)
	{
		mSupportsDimming = supportsDimming;
	}

	public void setLightLevel(int lightLevel)
	{
		mLightLevel = lightLevel;
	}

	public void setHasStatus(boolean hasStatus)
	{
		mHasStatus = hasStatus;
	}

	public void setLightOnState(boolean lightOnState)
	{
		mLightOnState = lightOnState;
	}

	public void setLightSubType(int lightSubType)
	{
		mLightSubType = lightSubType;
	}

	public void setIsPushButton(boolean isPushButton)
	{
		mIsPushButton = isPushButton;
	}

	public void setLastCommand(int lastCommand)
	{
		mLastCommand = lastCommand;
	}

    public void setSupportsColorControl(boolean supportsColorControl)
    {
        mSupportsColorControl = supportsColorControl;
    }

    public void setSupportsRGBColorControl(boolean supportsRGBColorControl)
    {
        mSupportsRGBColorControl = supportsRGBColorControl;
    }

    public void setSupportsWhiteLightColorControl(boolean supportsWhiteLightColorControl)
    {
        mSupportsWhiteLightColorControl = supportsWhiteLightColorControl;
    }

    public void setHexStringColorCode(String hexStringColorCode)
    {
        mHexStringColorCode = hexStringColorCode;
        // "FFAA00" becomes "#FFAA00" and "#FFAA00" is kept as is; null and "" are stored
        // unchanged, so the '#' rule holds only for non-empty codes.
        if (!BaseStringUtils.isNullOrEmpty(mHexStringColorCode) && !mHexStringColorCode.startsWith("#"))
        {
            mHexStringColorCode = "#" + mHexStringColorCode;
        }
    }

    public void setKelvinPercentage(int kelvinPercentage)
    {
        mKelvinPercentage = kelvinPercentage;
    }

    public void setLightColorFormat(int lightColorFormat)
    {
        mLightColorFormat = lightColorFormat;
    }

    public void setRGBPresetHistory(String rgbPresetHistory)
    {
        mRGBPresetHistory = rgbPresetHistory;
        // Parses right after storing, so after this call the string and the color list describe
        // the same history.
        parseRGBPresetHistory();
    }

    public void setLightStateSet(boolean lightStateSet)
    {
        mLightStateSet = lightStateSet;
    }

    public void setShowDimmerIfSupported(boolean showDimmerIfSupported)
    {
        mShowDimmerIfSupported = showDimmerIfSupported;
    }

    private void parseRGBPresetHistory()
    {
        // A new list on each call replaces earlier colors instead of adding to them.
        mRGBPresetHistoryColors = new ArrayList<>();
        if (!BaseStringUtils.isNullOrEmpty(mRGBPresetHistory))
        {
            String[] colors = mRGBPresetHistory.split(";");
            for (String hexStringColor : colors)
            {
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known color name and throws
                // IllegalArgumentException otherwise. No '#' is added here, unlike in
                // setHexStringColorCode, so "FF0000" fails while "#FF0000;#00FF00" gives two
                // colors.
                mRGBPresetHistoryColors.add(Color.parseColor(hexStringColor));
            }
        }
    }

	/**
	 * The write order must match LightItem(Parcel) field for field. mLightStateSet is written last,
	 * so an unparcelled copy keeps it.
	 */
	@Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(getLightId());
        out.writeString(getLightName());
        out.writeByte((byte) (supportsDimming() ? 1 : 0));
        out.writeInt(mLightLevel);
        out.writeByte((byte) (hasStatus() ? 1 : 0));
        out.writeByte((byte) (getLightOnState() ? 1 : 0));
        out.writeInt(getLightSubType());
        out.writeByte((byte) (isPushButton() ? 1 : 0));
        out.writeInt(getLastCommand());
        out.writeByte((byte) (supportsColorControl() ? 1 : 0));
        out.writeByte((byte) (supportsRGBColorControl() ? 1 : 0));
        out.writeByte((byte) (supportsWhiteLightColorControl() ? 1 : 0));
        out.writeString(getHexStringColorCode());
        out.writeInt(getKelvinPercentage());
        out.writeInt(getLightColorFormat());
        out.writeString(getRgbPresetHistory());
        // The color list goes in as one serialized ArrayList; a null list is written as null and
        // read back as null.
        out.writeSerializable(getRgbPresetHistoryColors());
        out.writeByte((byte) (shouldShowDimmerIfSupported() ? 1 : 0));
        out.writeByte((byte) (isLightStateSet() ? 1 : 0));
    }

    /**
     * Android looks up this field by name to rebuild items through LightItem(Parcel) and to size
     * arrays of them.
     */
    public static final Creator<LightItem> CREATOR = new Creator<LightItem>()
    {
        @Override
        public LightItem createFromParcel(Parcel in)
        {
            return new LightItem(in);
        }

        @Override
        public LightItem[] newArray(int size)
        {
            return new LightItem[size];
        }
    };

    public LightItem()
    {
        // Starts the color list empty, so on items from this constructor getRgbPresetHistoryColors
        // does not return null before setRGBPresetHistory runs.
        mRGBPresetHistoryColors = new ArrayList<>();
    }

    /**
     * Reads ints, strings and bytes in exactly the order writeToParcel writes them and turns each
     * byte back into a boolean by != 0. Reordering either side shifts every later field.
     */
    public LightItem(Parcel in)
    {
        mLightId = in.readInt();
        mLightName = in.readString();
        mSupportsDimming = in.readByte() != 0;
        mLightLevel = in.readInt();
        mHasStatus = in.readByte() != 0;
        mLightOnState = in.readByte() != 0;
        mLightSubType = in.readInt();
        mIsPushButton = in.readByte() != 0;
        mLastCommand = in.readInt();
        mSupportsColorControl = in.readByte() != 0;
        mSupportsRGBColorControl = in.readByte() != 0;
        mSupportsWhiteLightColorControl = in.readByte() != 0;
        mHexStringColorCode = in.readString();
        mKelvinPercentage = in.readInt();
        mLightColorFormat = in.readInt();
        mRGBPresetHistory = in.readString();
        mRGBPresetHistoryColors = (ArrayList<Integer>) in.readSerializable();
        mShowDimmerIfSupported = in.readByte() != 0;
        mLightStateSet = in.readByte() != 0;
    }

    /**
     * Compares every field by value, with the raw level rather than getLightLevel; hashCode mixes
     * exactly the same fields, so equal items hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LightItem lightItem = (LightItem) o;

        if (mLightId != lightItem.mLightId) return false;
        if (mSupportsDimming != lightItem.mSupportsDimming) return false;
        if (mLightLevel != lightItem.mLightLevel) return false;
        if (mHasStatus != lightItem.mHasStatus) return false;
        if (mLightOnState != lightItem.mLightOnState) return false;
        if (mLightSubType != lightItem.mLightSubType) return false;
        if (mIsPushButton != lightItem.mIsPushButton) return false;
        if (mLastCommand != lightItem.mLastCommand) return false;
        // The equals() check covers mLightStateSet, which parcelling keeps.
        if (mLightStateSet != lightItem.mLightStateSet) return false;
        if (mSupportsColorControl != lightItem.mSupportsColorControl) return false;
        if (mSupportsRGBColorControl != lightItem.mSupportsRGBColorControl) return false;
        if (mSupportsWhiteLightColorControl != lightItem.mSupportsWhiteLightColorControl)
            return false;
        if (mKelvinPercentage != lightItem.mKelvinPercentage) return false;
        if (mLightColorFormat != lightItem.mLightColorFormat) return false;
        if (mShowDimmerIfSupported != lightItem.mShowDimmerIfSupported)
            return false;
        if (mLightName != null ? !mLightName.equals(lightItem.mLightName) : lightItem.mLightName != null)
            return false;
        if (mHexStringColorCode != null ? !mHexStringColorCode.equals(lightItem.mHexStringColorCode) : lightItem.mHexStringColorCode != null)
            return false;
        if (mRGBPresetHistory != null ? !mRGBPresetHistory.equals(lightItem.mRGBPresetHistory) : lightItem.mRGBPresetHistory != null)
            return false;
        return mRGBPresetHistoryColors != null ? mRGBPresetHistoryColors.equals(lightItem.mRGBPresetHistoryColors) : lightItem.mRGBPresetHistoryColors == null;

    }

    @Override
    public int hashCode() {
        int result = mLightId;
        result = 31 * result + (mLightName != null ? mLightName.hashCode() : 0);
        result = 31 * result + (mSupportsDimming ? 1 : 0);
        result = 31 * result + mLightLevel;
        result = 31 * result + (mHasStatus ? 1 : 0);
        result = 31 * result + (mLightOnState ? 1 : 0);
        result = 31 * result + mLightSubType;
        result = 31 * result + (mIsPushButton ? 1 : 0);
        result = 31 * result + mLastCommand;
        result = 31 * result + (mLightStateSet ? 1 : 0);
        result = 31 * result + (mSupportsColorControl ? 1 : 0);
        result = 31 * result + (mSupportsRGBColorControl ? 1 : 0);
        result = 31 * result + (mSupportsWhiteLightColorControl ? 1 : 0);
        result = 31 * result + (mHexStringColorCode != null ? mHexStringColorCode.hashCode() : 0);
        result = 31 * result + mKelvinPercentage;
        result = 31 * result + mLightColorFormat;
        result = 31 * result + (mRGBPresetHistory != null ? mRGBPresetHistory.hashCode() : 0);
        result = 31 * result + (mRGBPresetHistoryColors != null ? mRGBPresetHistoryColors.hashCode() : 0);
        result = 31 * result + (mShowDimmerIfSupported ? 1 : 0);
        return result;
    }


    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public String getItemName() {
        return getLightName();
    }

    @Override
    public int getItemId() {
        return getLightId();
    }

    @Override
    public int getItemStatus() {
        // 3 = on, 2 = off, 0 = no known state
        if(hasStatus() || isLightStateSet())
        {
            // Reached when hasStatus or isLightStateSet is true; for example, hasStatus false with
            // the state set and the light off returns 2.
            if(getLightOnState())
            {
                return 3;
            }
            else
            {
                return 2;
            }
        }
        else
        {
            // Both flags are false here, so the on flag is ignored even when it is true.
            return 0;
        }
    }
}
