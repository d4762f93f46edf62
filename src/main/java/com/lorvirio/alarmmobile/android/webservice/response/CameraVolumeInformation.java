/*
 * Holds a camera's default, maximum and minimum volume as floats, compared by value and carried
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order, default then max then min, or each value lands in the wrong field.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraVolumeInformation implements Parcelable
{
    public float getDefaultValue()
    {
        return defaultValue;
    }

    public void setDefaultValue(float defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public float getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(float maxValue)
    {
        this.maxValue = maxValue;
    }

    public float getMinValue()
    {
        return minValue;
    }

    public void setMinValue(float minValue)
    {
        this.minValue = minValue;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Exact class match, so a subclass instance never equals a CameraVolumeInformation.
        if (o == null || CameraVolumeInformation.class != o.getClass())
        {
            return false;
        }

        CameraVolumeInformation that = (CameraVolumeInformation) o;

        // Float.compare rather than == makes NaN equal to NaN and tells 0.0f apart from -0.0f.
        if (Float.compare(that.defaultValue, defaultValue) != 0)
        {
            return false;
        }
        if (Float.compare(that.maxValue, maxValue) != 0)
        {
            return false;
        }
        return Float.compare(that.minValue, minValue) == 0;

    }

    @Override
    public int hashCode()
    {
        // Both zeros give 0 here, since -0.0f != +0.0f is false; with all three fields zero the
        // hash is 0.
        int result = (defaultValue != +0.0f ? Float.floatToIntBits(defaultValue) : 0);
        result = 31 * result + (maxValue != +0.0f ? Float.floatToIntBits(maxValue) : 0);
        result = 31 * result + (minValue != +0.0f ? Float.floatToIntBits(minValue) : 0);
        return result;
    }

    private float defaultValue;
    private float maxValue;
    private float minValue;

    @Override
    public int describeContents()
    {
        // Returns 0 because the written data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeFloat(this.defaultValue);
        dest.writeFloat(this.maxValue);
        dest.writeFloat(this.minValue);
    }

    public CameraVolumeInformation()
    {
    }

    protected CameraVolumeInformation(Parcel in)
    {
        this.defaultValue = in.readFloat();
        this.maxValue = in.readFloat();
        this.minValue = in.readFloat();
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR field; newArray only
     * allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<CameraVolumeInformation> CREATOR = new Parcelable.Creator<CameraVolumeInformation>()
    {
        @Override
        public CameraVolumeInformation createFromParcel(Parcel source)
        {
            return new CameraVolumeInformation(source);
        }

        @Override
        public CameraVolumeInformation[] newArray(int size)
        {
            return new CameraVolumeInformation[size];
        }
    };
}
