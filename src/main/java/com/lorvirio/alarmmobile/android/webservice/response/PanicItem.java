/*
 * Holds one panic option and can travel between Android components as a Parcelable. Setting the
 * panic type id also derives mPanicTypeEnum through PanicTypeEnum.fromPanicTypeId, so the id and
 * enum change together. The Parcel path instead restores the enum from its stored ordinal without
 * recomputing it. equals and hashCode use the same five fields.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.PanicTypeEnum;

public class PanicItem implements Parcelable
{
    private int mPanicId;
    private int mPanicClassId;
    private int mPanicTypeId;
    private PanicTypeEnum mPanicTypeEnum;
    private String mPanicDescription;

    //region Accessors and Mutators
    public void setPanicId(int panicId)
    {
        mPanicId = panicId;
    }

    public int getPanicClassId()
    {
        return mPanicClassId;
    }

    public void setPanicClassId(int panicClassId)
    {
        mPanicClassId = panicClassId;
    }

    /**
     * Updates both the raw id and the enum looked up from it. Assigning mPanicTypeId any other way
     * would leave the enum out of step with the id.
     */
    public void setPanicTypeId(int panicTypeId)
    {
        mPanicTypeId = panicTypeId;
        mPanicTypeEnum = PanicTypeEnum.fromPanicTypeId(panicTypeId);
    }

    public PanicTypeEnum getPanicTypeEnum()
    {
        return mPanicTypeEnum;
    }

    public String getPanicDescription()
    {
        return mPanicDescription;
    }

    public void setPanicDescription(String panicDescription)
    {
        mPanicDescription = panicDescription;
    }
    //endregion

    @Override
    public boolean equals(Object o)
    {
        // Compares id, class id, type id, enum and description in turn. The enum is compared by
        // reference, which is enough for enum constants, and the description is compared
        // null-safely.
        if(this == o)
        {
            return true;
        }
        if(!(o instanceof PanicItem))
        {
            return false;
        }

        PanicItem panicItem = (PanicItem) o;

        if(mPanicId != panicItem.mPanicId)
        {
            return false;
        }
        if(mPanicClassId != panicItem.mPanicClassId)
        {
            return false;
        }
        if(mPanicTypeId != panicItem.mPanicTypeId)
        {
            return false;
        }
        if(mPanicTypeEnum != panicItem.mPanicTypeEnum)
        {
            return false;
        }
        return mPanicDescription != null ? mPanicDescription.equals(panicItem.mPanicDescription) : panicItem.mPanicDescription == null;

    }

    @Override
    public int hashCode()
    {
        // Built from the same five fields as equals with a 31 multiplier, and a null enum or
        // description adds 0, so equal items hash equally.
        int result = mPanicId;
        result = 31 * result + mPanicClassId;
        result = 31 * result + mPanicTypeId;
        result = 31 * result + (mPanicTypeEnum != null ? mPanicTypeEnum.hashCode() : 0);
        result = 31 * result + (mPanicDescription != null ? mPanicDescription.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order must match the Parcel constructor: three ints, then the enum ordinal or -1
        // for null, then the description.
        dest.writeInt(this.mPanicId);
        dest.writeInt(this.mPanicClassId);
        dest.writeInt(this.mPanicTypeId);
        dest.writeInt(this.mPanicTypeEnum == null ? -1 : this.mPanicTypeEnum.ordinal());
        dest.writeString(this.mPanicDescription);
    }

    public PanicItem()
    {
    }

    protected PanicItem(Parcel in)
    {
        this.mPanicId = in.readInt();
        this.mPanicClassId = in.readInt();
        this.mPanicTypeId = in.readInt();
        // Maps the ordinal back through PanicTypeEnum.values(). For example, a stored 0 yields the
        // first constant and -1 yields null.
        int tmpMPanicTypeEnum = in.readInt();
        this.mPanicTypeEnum = tmpMPanicTypeEnum == -1 ? null : PanicTypeEnum.values()[tmpMPanicTypeEnum];
        this.mPanicDescription = in.readString();
    }

    /**
     * Android calls createFromParcel to unmarshal one item and newArray to allocate arrays of this
     * type.
     */
    public static final Creator<PanicItem> CREATOR = new Creator<PanicItem>()
    {
        @Override
        public PanicItem createFromParcel(Parcel source)
        {
            return new PanicItem(source);
        }

        @Override
        public PanicItem[] newArray(int size)
        {
            return new PanicItem[size];
        }
    };
}
