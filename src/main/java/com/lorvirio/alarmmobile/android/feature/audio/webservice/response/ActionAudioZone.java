/*
 * Builds an audio-zone action on top of SimpleAction, adding a source id, a favorite id, a zone
 * volume and a controller device id. serialize turns it into a single XML element that wraps the
 * base attributes. The Parcel constructor and writeToParcel must read and write the fields in the
 * same order. equals and hashCode use the same four fields plus the base state.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Locale;

public class ActionAudioZone extends SimpleAction implements Parcelable
{
    // Properties
    private String mUniqueSourceId;
    private String mUniqueFavoriteId;
    private int    mZoneVolume;
    private int    mControllerDeviceId;

    // Empty Constructor
    public ActionAudioZone() {}

    /**
     * The device type is fixed to AUDIO_ZONE, and the command code goes through the inherited
     * open/close status setter.
     */
    public ActionAudioZone(int deviceId, String deviceName, int commandInt)
    {
        super(deviceId, deviceName, DeviceTypeEnumForActions.AUDIO_ZONE);
        setDesiredOpenCloseStatus(commandInt);
    }

    // Parcelable Constructor
    public ActionAudioZone(Parcel parcel)
    {
        // The base class reads first, then the four fields in the exact order writeToParcel writes
        // them; reordering either side shifts every later value.
        super(parcel);
        mUniqueSourceId = parcel.readString();
        mUniqueFavoriteId = parcel.readString();
        mZoneVolume = parcel.readInt();
        mControllerDeviceId = parcel.readInt();
    }

    // XML Serialized Structure
    @Override
    public String serialize()
    {
        // Null ids are written as empty attributes, and Locale.US keeps the %d digits ASCII; for
        // example, volume 40, source "s1", controller 7 and a null favorite give v="40" usi="s1"
        // cdid="7" ufid="".
        return String.format(Locale.US, "<aazdi %s v=\"%d\" usi=\"%s\" cdid=\"%d\" ufid=\"%s\"/>", super.serialize(), mZoneVolume, mUniqueSourceId == null ? "" : mUniqueSourceId, mControllerDeviceId, mUniqueFavoriteId == null ? "" : mUniqueFavoriteId);
    }

    // Parcelable Methods

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This must stay in step with the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(mUniqueSourceId);
        dest.writeString(mUniqueFavoriteId);
        dest.writeInt(mZoneVolume);
        dest.writeInt(mControllerDeviceId);
    }

    public static final Creator<ActionAudioZone> CREATOR = new Creator<ActionAudioZone>() {
        @Override
        public ActionAudioZone createFromParcel(Parcel in) {
            return new ActionAudioZone(in);
        }

        @Override
        public ActionAudioZone[] newArray(int size) {
            return new ActionAudioZone[size];
        }
    };

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;

        // The exact class must match, so a subclass instance is never equal to this one.
        if (o == null || o.getClass() != ActionAudioZone.class)
            return false;

        if (!super.equals(o))
            return false;

        ActionAudioZone toCompare = (ActionAudioZone) o;
        if (mZoneVolume != toCompare.mZoneVolume)
            return false;

        if (mControllerDeviceId != toCompare.mControllerDeviceId)
            return false;

        // This is a null-safe comparison: two null favorite ids count as equal.
        if (mUniqueFavoriteId != null ? !mUniqueFavoriteId.equals(toCompare.mUniqueFavoriteId) : toCompare.mUniqueFavoriteId != null)
            return false;

        return (mUniqueSourceId != null ? mUniqueSourceId.equals(toCompare.mUniqueSourceId) : toCompare.mUniqueSourceId == null);

    }

    @Override
    public int hashCode()
    {
        // Each field is added and the total multiplied by 31 in turn, over the same fields equals
        // checks, so equal objects hash alike.
        int result = super.hashCode() * 31;
        result = (result + (mUniqueSourceId != null ? mUniqueSourceId.hashCode() : 0)) * 31;
        result = (result + mZoneVolume) * 31;
        result = (result + mControllerDeviceId) * 31;
        result = result + (mUniqueFavoriteId != null ? mUniqueFavoriteId.hashCode() : 0);
        return result;
    }

    /**
     * The source id is preferred, then the favorite id; an empty string counts as missing, and ""
     * comes back when both are missing.
     */
    public String getUniqueId()
    {
        if (!BaseStringUtils.isNullOrEmpty(mUniqueSourceId))
            return mUniqueSourceId;

        if (!BaseStringUtils.isNullOrEmpty(mUniqueFavoriteId))
            return mUniqueFavoriteId;

        // We should never reach this! (we should have either an ID or a favorite ID)
        return "";
    }

    // Getters/Setters
    public int getZoneVolume()
    {
        return mZoneVolume;
    }

    public void setZoneVolume(int zoneVolume)
    {
        this.mZoneVolume = zoneVolume;
    }

    public String getUniqueSourceId()
    {
        return mUniqueSourceId;
    }

    public void setUniqueSourceId(String uniqueSourceId)
    {
        this.mUniqueSourceId = uniqueSourceId;
    }

    public void setControllerDeviceId(int controllerDeviceId)
    {
        this.mControllerDeviceId = controllerDeviceId;
    }

    public void setUniqueFavoriteId(String uniqueFavoriteId)
    {
        this.mUniqueFavoriteId = uniqueFavoriteId;
    }
}
