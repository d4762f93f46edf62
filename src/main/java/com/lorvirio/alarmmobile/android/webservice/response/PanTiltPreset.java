/*
 * Describes one pan-tilt preset by display name, icon and an enhanced flag, and offers it as a
 * SingleChoiceItem whose value is the preset itself. As a Parcelable it writes the name, the icon
 * enum's ordinal (or -1 for none) and the flag as a byte. The Parcel constructor reads them back
 * in that same order.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.PanTiltPresetIconEnum;
import com.lorvirio.alarmmobile.android.util.SingleChoiceItem;

public class PanTiltPreset implements Parcelable, SingleChoiceItem
{
    private String mDisplayName;
    private PanTiltPresetIconEnum mDisplayIcon;
    private boolean mIsEnhancedPreset;

    /**
     * Satisfies SingleChoiceItem by returning this object through getValue_2.
     */
    @Override
    public Parcelable getValue()
    {
        return getValue_2();
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    public void setDisplayName(String displayName)
    {
        mDisplayName = displayName;
    }

    public PanTiltPresetIconEnum getDisplayIcon()
    {
        return mDisplayIcon;
    }

    public void setDisplayIcon(PanTiltPresetIconEnum displayIcon)
    {
        mDisplayIcon = displayIcon;
    }

    public boolean isEnhancedPreset()
    {
        return mIsEnhancedPreset;
    }

    public void setIsEnhancedPreset(boolean isEnhancedPreset)
    {
        mIsEnhancedPreset = isEnhancedPreset;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mDisplayName);
        // On read, the ordinal indexes PanTiltPresetIconEnum.values(), so writer and reader depend
        // on the same constant order. For example, 0 maps back to the first constant and -1 to
        // null.
        dest.writeInt(mDisplayIcon == null ? -1 : mDisplayIcon.ordinal());
        dest.writeByte((byte) (mIsEnhancedPreset ? 1 : 0));
    }

    public PanTiltPreset()
    {

    }

    protected PanTiltPreset(Parcel in)
    {
        mDisplayName = in.readString();
        int tmpMDisplayIcon = in.readInt();
        mDisplayIcon = tmpMDisplayIcon == -1 ? null : PanTiltPresetIconEnum.values()[tmpMDisplayIcon];
        mIsEnhancedPreset = in.readByte() != 0;
    }

    public static final Creator<PanTiltPreset> CREATOR = new Creator<PanTiltPreset>()
    {
        @Override
        public PanTiltPreset createFromParcel(Parcel source)
        {
            return new PanTiltPreset(source);
        }

        @Override
        public PanTiltPreset[] newArray(int size)
        {
            return new PanTiltPreset[size];
        }
    };

    @Override
    public String getString()
    {
        return getDisplayName();
    }

    /**
     * Delegates to the icon value held by the preset's icon enum constant.
     */
    @Override
    public int getIcon()
    {
        return getDisplayIcon().getIcon();
    }

    public PanTiltPreset getValue_2()
    {
        return this;
    }
}
