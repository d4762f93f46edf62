/*
 * Holds one lock's name, status and three capability flags on top of the id kept by UberPollItem.
 * It exposes them through its own getters and through the generic item accessors it overrides.
 * Equality and hashing cover the name, status and flags but not the inherited id, so two locks
 * that differ only by id compare equal. The Parcelable pair, writeToParcel and the Parcel
 * constructor, must use the same field order: id, name, status, then one byte per flag. Statuses
 * are stored as plain ints with no range check.
 */
package com.lorvirio.alarmmobile.android.feature.locks.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

public class LockItem extends UberPollItem implements Parcelable, MultiStateItem
{
	private String mLockName;
	private int mLockStatus;
	private boolean mSupportsRemoteLocking;
	private boolean mSupportsLatchControl;
	private boolean mIsSecurelyEnrolled;

    public String getLockName()
    {
        return mLockName;
    }

    public int getLockStatus()
    {
        return mLockStatus;
    }

    public boolean supportsRemoteLocking()
    {
        return mSupportsRemoteLocking;
    }

    public boolean isSecurelyEnrolled()
    {
        return mIsSecurelyEnrolled;
    }

    public void setLockName(String _lockName)
    {
        mLockName = _lockName;
    }
	
	public void setLockStatus(int _lockStatus)
	{
		mLockStatus = _lockStatus;
	}

    public void setSupportsRemoteLocking(boolean _supportsRemoteLocking)
    {
        mSupportsRemoteLocking = _supportsRemoteLocking;
    }

    public void setSupportsLatchControl(boolean supportsLatchControl)
    {
        mSupportsLatchControl = supportsLatchControl;
    }

    public void setIsSecurelyEnrolled(boolean isSecurelyEnrolled)
    {
        this.mIsSecurelyEnrolled = isSecurelyEnrolled;
    }

    public LockItem()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Exact class comparison means an instance of a LockItem subclass never equals a plain
        // LockItem, which keeps equals symmetric.
        if (o == null || LockItem.class != o.getClass())
        {
            return false;
        }

        final LockItem lockItem = (LockItem) o;

        if (mLockStatus != lockItem.mLockStatus)
        {
            return false;
        }
        if (mSupportsRemoteLocking != lockItem.mSupportsRemoteLocking)
        {
            return false;
        }
        if (mSupportsLatchControl != lockItem.mSupportsLatchControl)
        {
            return false;
        }
        if (mIsSecurelyEnrolled != lockItem.mIsSecurelyEnrolled)
        {
            return false;
        }
        // Null-safe name check: two null names are equal, while a null name never equals a
        // non-null one.
        return !(mLockName != null ? !mLockName.equals(lockItem.mLockName) : lockItem.mLockName != null);

    }

    @Override
    public int hashCode()
    {
        // Uses the same five fields as equals so that equal items hash alike; a null name, status
        // 0 and all flags false gives 0 at every step.
        int result = mLockName != null ? mLockName.hashCode() : 0;
        result = 31 * result + mLockStatus;
        result = 31 * result + (mSupportsRemoteLocking ? 1 : 0);
        result = 31 * result + (mSupportsLatchControl ? 1 : 0);
        result = 31 * result + (mIsSecurelyEnrolled ? 1 : 0);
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
        // Each boolean takes one byte. The constructor reads values back in exactly this order, so
        // adding or reordering a field here must be mirrored there.
        dest.writeInt(this.getId());
        dest.writeString(this.mLockName);
        dest.writeInt(this.mLockStatus);
        dest.writeByte(mSupportsRemoteLocking ? (byte) 1 : (byte) 0);
        dest.writeByte(mSupportsLatchControl ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSecurelyEnrolled ? (byte) 1 : (byte) 0);
    }

    protected LockItem(Parcel in)
    {
        // The id held by UberPollItem and these five fields are restored; the customer id is not
        // written to or read from the parcel.
        this.setId(in.readInt());
        this.mLockName = in.readString();
        this.mLockStatus = in.readInt();
        // Any nonzero byte reads back as true.
        this.mSupportsRemoteLocking = in.readByte() != 0;
        this.mSupportsLatchControl = in.readByte() != 0;
        this.mIsSecurelyEnrolled = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild LockItem instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<LockItem> CREATOR = new Parcelable.Creator<LockItem>()
    {
        public LockItem createFromParcel(Parcel source)
        {
            return new LockItem(source);
        }

        public LockItem[] newArray(int size)
        {
            return new LockItem[size];
        }
    };

    @Override
    public String getItemName()
    {
        return getLockName();
    }

    @Override
    public int getItemId()
    {
        return getId();
    }

    @Override
    public int getItemStatus()
    {
        return getLockStatus();
    }

    public boolean supportsRemoteControl()
    {
        return supportsRemoteLocking();
    }

    public boolean supportsLatchControl()
    {
        return mSupportsLatchControl;
    }

    /**
     * Malfunction is only the negation of secure enrollment; status and the other flags play no
     * part.
     */
    public boolean isInMalfunction()
    {
        return !isSecurelyEnrolled();
    }

    @Override
    public String getName()
    {
        return getLockName();
    }
}
