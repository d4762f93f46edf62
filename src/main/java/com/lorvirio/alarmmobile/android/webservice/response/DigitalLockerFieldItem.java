/*
 * Describes one digital locker field: its id, type, length and value bounds, a field it depends
 * on, select flags, name and value, with value equality and Parcelable transfer between Android
 * components. Only id, type, name and value have setters here; the bounds, dependency and select
 * flags are filled only by the Parcel constructor, so items built with the no-argument constructor
 * keep 0 and false for them. writeToParcel and the Parcel constructor handle the same eleven
 * fields in the same order.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

public class DigitalLockerFieldItem implements Parcelable {

    public int getFieldId()
    {
        return mFieldId;
    }

    public void setFieldId(int fieldId)
    {
        mFieldId = fieldId;
    }

    public void setFieldType(int fieldType)
    {
        mFieldType = fieldType;
    }

    public void setFieldName(String fieldName)
    {
        mFieldName = fieldName;
    }

    /**
     * Returns the field's value, or an empty string if none is set
     * @return the value
     */
    public String getValue()
    {
        // Null and empty both read back as empty here, but equals and hashCode use the raw field,
        // so an item with a null value and one with an empty value are not equal.
        return mValue == null ? "" : mValue;
    }

    public void setValue(String value)
    {
        mValue = value;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Exact class check; subclasses never compare equal.
        if (o == null || DigitalLockerFieldItem.class != o.getClass())
        {
            return false;
        }

        DigitalLockerFieldItem that = (DigitalLockerFieldItem) o;

        if (mFieldId != that.mFieldId) return false;
        if (mFieldType != that.mFieldType) return false;
        if (mMinLength != that.mMinLength) return false;
        if (mMaxLength != that.mMaxLength) return false;
        if (mMinValue != that.mMinValue) return false;
        if (mMaxValue != that.mMaxValue) return false;
        if (mDependsOnField != that.mDependsOnField) return false;
        if (mIsSelect != that.mIsSelect) return false;
        if (mIsMultiSelect != that.mIsMultiSelect) return false;
        // Null-safe string checks: two null names match, a null and a non-null do not.
        if (mFieldName != null ? !mFieldName.equals(that.mFieldName) : that.mFieldName != null)
            return false;
        return mValue != null ? mValue.equals(that.mValue) : that.mValue == null;
    }

    @Override
    public int hashCode()
    {
        // Folds the eleven fields with multiplier 31 in the same order equals checks them; for
        // example id 2 and type 5 give 31 * 2 + 5 = 67 before the next step, and int overflow
        // wraps silently.
        int result = mFieldId;
        result = 31 * result + mFieldType;
        result = 31 * result + mMinLength;
        result = 31 * result + mMaxLength;
        result = 31 * result + mMinValue;
        result = 31 * result + mMaxValue;
        result = 31 * result + mDependsOnField;
        result = 31 * result + (mIsSelect ? 1 : 0);
        result = 31 * result + (mIsMultiSelect ? 1 : 0);
        result = 31 * result + (mFieldName != null ? mFieldName.hashCode() : 0);
        result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(this.mFieldId);
        parcel.writeInt(this.mFieldType);
        parcel.writeInt(this.mMinLength);
        parcel.writeInt(this.mMaxLength);
        parcel.writeInt(this.mMinValue);
        parcel.writeInt(this.mMaxValue);
        parcel.writeInt(this.mDependsOnField);
        // Booleans go out as one byte each, 1 or 0; the reader treats any nonzero byte as true.
        parcel.writeByte(this.mIsSelect ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.mIsMultiSelect ? (byte) 1 : (byte) 0);
        parcel.writeString(this.mFieldName);
        parcel.writeString(this.mValue);
    }

    public DigitalLockerFieldItem()
    {

    }

    /**
     * Private, so other code builds items from a Parcel only through CREATOR.
     */
    private DigitalLockerFieldItem(Parcel in)
    {
        this.mFieldId = in.readInt();
        this.mFieldType = in.readInt();
        this.mMinLength = in.readInt();
        this.mMaxLength = in.readInt();
        this.mMinValue = in.readInt();
        this.mMaxValue = in.readInt();
        this.mDependsOnField = in.readInt();
        this.mIsSelect = in.readByte() != 0;
        this.mIsMultiSelect = in.readByte() != 0;
        this.mFieldName = in.readString();
        this.mValue = in.readString();
    }

    public static final Creator<DigitalLockerFieldItem> CREATOR = new Creator<DigitalLockerFieldItem>()
    {
        @Override
        public DigitalLockerFieldItem createFromParcel(Parcel in)
        {
            return new DigitalLockerFieldItem(in);
        }

        @Override
        public DigitalLockerFieldItem[] newArray(int size)
        {
            return new DigitalLockerFieldItem[size];
        }
    };

    private int mFieldId;   //the id associated with the field
    private int mFieldType; //the type of the field
    private int mMinLength;
    private int mMaxLength;
    private int mMinValue;
    private int mMaxValue;
    private int mDependsOnField; //the field this field is bound to
    private boolean mIsSelect;
    private boolean mIsMultiSelect;
    private String mFieldName; //the field name of the digital locker item
    private String mValue; //the value of the field
}
