/*
 * Carries the settings for one menu item in a form Android can pass between components in a
 * Parcel: its id, name and content description ids, glyph, show-as-action value and an image flag.
 * writeToParcel and the Parcel constructor, reached through CREATOR, must handle the fields in the
 * same order. Equality and hashing cover all six fields, so an item read back from a parcel equals
 * the one written.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableMenuItem implements Parcelable {

    private int mId;
    /**
     * The name and the content description are held as ints, not text, and are written and
     * compared as numbers.
     */
    private int mName;
    private int mContentDescription;
    private int mGlyph;
    private int mShowAsAction;
    private boolean mUseImage;

    public int getId() {
        return mId;
    }

    public int getName() {
        return mName;
    }

    public int getContentDescription() {
        return mContentDescription;
    }

    public int getGlyph() {
        return mGlyph;
    }

    public int getShowAsAction() {
        return mShowAsAction;
    }

    public boolean useImage() {
        return mUseImage;
    }

    public ParcelableMenuItem(int id, int name, int description, int glyphId, int showAsAction, boolean isImage) {
        this.mId = id;
        this.mName = name;
        this.mContentDescription = description;
        this.mGlyph = glyphId;
        this.mShowAsAction = showAsAction;
        this.mUseImage = isImage;
    }

    /**
     * Reads in exactly the order writeToParcel writes, five ints then one byte. Reordering either
     * side shifts every later field.
     */
    protected ParcelableMenuItem(Parcel in) {
        mId = in.readInt();
        mName = in.readInt();
        mContentDescription = in.readInt();
        mGlyph = in.readInt();
        mShowAsAction = in.readInt();
        // Any non-zero byte reads as true, which matches the 1 or 0 written for the flag.
        mUseImage = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ParcelableMenuItem that = (ParcelableMenuItem) obj;
        if (mId != that.mId) return false;
        if (mName != that.mName) return false;
        if (mContentDescription != that.mContentDescription) return false;
        if (mGlyph != that.mGlyph) return false;
        if (mShowAsAction != that.mShowAsAction) return false;
        return mUseImage == that.mUseImage;
    }

    @Override
    public int hashCode() {
        // Example: fields 1, 2, 3, 4, 5 and true give 33, then 1026, 31810 and 986115, ending at
        // 30569566. Larger values simply wrap on overflow.
        int result = mId;
        result = 31 * result + mName;
        result = 31 * result + mContentDescription;
        result = 31 * result + mGlyph;
        result = 31 * result + mShowAsAction;
        result = 31 * result + (mUseImage ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // Zero means no special objects such as file descriptors are marked in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mName);
        dest.writeInt(mContentDescription);
        dest.writeInt(mGlyph);
        dest.writeInt(mShowAsAction);
        dest.writeByte((byte) (mUseImage ? 1 : 0));
    }

    /**
     * Android finds this field by name when rebuilding items from a parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<ParcelableMenuItem> CREATOR = new Parcelable.Creator<ParcelableMenuItem>() {
        @Override
        public ParcelableMenuItem createFromParcel(Parcel in) {
            return new ParcelableMenuItem(in);
        }

        @Override
        public ParcelableMenuItem[] newArray(int size) {
            return new ParcelableMenuItem[size];
        }
    };
}
