package com.lorvirio.alarmmobile.android.feature.accesscontrol;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

/**
 * A reader with a name and status; only these two fields are compared, not fields inherited from
 * UberPollItem. The parcel also carries the inherited id.
 */
public class ReaderItem extends UberPollItem implements Parcelable, MultiStateItem {

    private int mReaderStatus;
    private String mReaderName;

    public String getReaderName() {
        return mReaderName;
    }

    public void setReaderName(String mReaderName) {
        this.mReaderName = mReaderName;
    }

    public int getReaderStatus() {
        return mReaderStatus;
    }

    /**
     * Reads in the same order writeToParcel writes: the inherited id first, then name, then status.
     */
    public ReaderItem(final Parcel in) {
        this.setId(in.readInt());
        this.mReaderName = in.readString();
        this.mReaderStatus = in.readInt();
    }

    public ReaderItem() {}

    public void setReaderStatus(final int mReaderStatus) {
        this.mReaderStatus = mReaderStatus;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        // Matching on the exact class means a subclass instance never equals a ReaderItem.
        if (other == null || ReaderItem.class != other.getClass()) {
            return false;
        }

        final ReaderItem that = (ReaderItem)other;

        return mReaderStatus == that. mReaderStatus &&
                (mReaderName != null ? mReaderName.equals(that.mReaderName) : that.mReaderName == null);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with a null name hashing to 0, so equal readers
        // share a hash code.
        int result = mReaderName != null ? mReaderName.hashCode() : 0;
        result = 31 * result + mReaderStatus;
        return result;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.getId());
        dest.writeString(this.mReaderName);
        dest.writeInt(this.mReaderStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getItemId() {
        // The id comes from UberPollItem; the parcel carries it, so an unparcelled copy keeps it.
        return this.getId();
    }

    @Override
    public int getItemStatus() {
        return this.getReaderStatus();
    }

    @Override
    public String getItemName() {
        return this.getReaderName();
    }

    /**
     * Returns the reader name as getItemName does, so both report the same value.
     */
    @Override
    public String getName() {
        return getReaderName();
    }

    public static final Creator<ReaderItem> CREATOR = new Creator<ReaderItem>() {
        @Override
        public ReaderItem createFromParcel(final Parcel source) {
            return new ReaderItem(source);
        }

        @Override
        public ReaderItem[] newArray(final int size) {
            return new ReaderItem[size];
        }
    };
}
