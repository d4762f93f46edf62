/*
 * Describes one audio favorite tied to a controller and zone, shown in source lists through its
 * display name, image URL and a fixed default drawable. It can travel between Android components
 * as a Parcel. writeToParcel and the protected Parcel constructor write and read the same eleven
 * values in the same order, and CREATOR rebuilds items from that stream. Equality and hash code
 * use every field except the unique id.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.cpi.R;

import java.util.Date;

public class AudioFavoriteItem implements Parcelable, AudioSourceFavoriteItem {
    /**
     * CREATOR is the static field Android looks up to rebuild parceled instances; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<AudioFavoriteItem> CREATOR = new Creator<AudioFavoriteItem>() {
        @Override
        public AudioFavoriteItem createFromParcel(Parcel in) {
            return new AudioFavoriteItem(in);
        }

        @Override
        public AudioFavoriteItem[] newArray(int size) {
            return new AudioFavoriteItem[size];
        }
    };

    /**
     * Left out of equals and hashCode, so two favorites that differ only in unique id are equal
     * and hash alike.
     */
    private String mUniqueId;
    private int mControllerDeviceId;
    private int mZoneDeviceId;
    private boolean mIsControllerLevelFavorite;
    private String mRemoteFavoriteId;
    private String mName;
    private String mDescription;
    private String mImageUrl;
    private String mContentCreator;
    private String mContentCreatorImageUrl;
    /**
     * Must be non-null before writeToParcel, which calls getTime on it.
     */
    private Date mLastUpdatedDate;

    public AudioFavoriteItem() {
    }

    @Override
    public String getUniqueId() {
        return mUniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.mUniqueId = uniqueId;
    }

    @Override
    public int getControllerDeviceId() {
        return mControllerDeviceId;
    }

    public void setControllerDeviceId(int controllerDeviceId) {
        this.mControllerDeviceId = controllerDeviceId;
    }

    public int getZoneDeviceId() {
        return mZoneDeviceId;
    }

    public void setZoneDeviceId(int zoneDeviceId) {
        this.mZoneDeviceId = zoneDeviceId;
    }

    public boolean isControllerLevelFavorite() {
        return mIsControllerLevelFavorite;
    }

    public void setIsControllerLevelFavorite(boolean isControllerLevelFavorite) {
        this.mIsControllerLevelFavorite = isControllerLevelFavorite;
    }

    public String getRemoteFavoriteId() {
        return mRemoteFavoriteId;
    }

    public void setRemoteFavoriteId(String remoteFavoriteId) {
        this.mRemoteFavoriteId = remoteFavoriteId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setContentCreator(String contentCreator) {
        this.mContentCreator = contentCreator;
    }

    @Override
    public String getContentCreator() {
        return mContentCreator;
    }

    public void setContentCreatorImageUrl(String contentCreatorImageUrl) {
        this.mContentCreatorImageUrl = contentCreatorImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.mLastUpdatedDate = lastUpdatedDate;
    }

    /**
     * The display name and image come straight from the stored name and image URL, with no
     * fallback when they are null.
     */
    @Override
    public String getDisplayName() {
        return getName();
    }

    @Override
    public String getDisplayImageUrl() {
        return getImageUrl();
    }

    @Override
    public int getDefaultImageRes() {
        // Every favorite reports the same favorite drawable, regardless of its content.
        return R.drawable.favorite;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || AudioFavoriteItem.class != o.getClass()) return false;

        AudioFavoriteItem that = (AudioFavoriteItem) o;

        // Primitive fields are compared first, then strings by content with null matching only
        // null, and finally the date by Date.equals.
        if (mControllerDeviceId != that.mControllerDeviceId) return false;
        if (mZoneDeviceId != that.mZoneDeviceId) return false;
        if (mIsControllerLevelFavorite != that.mIsControllerLevelFavorite) return false;
        if (mRemoteFavoriteId != null ? !mRemoteFavoriteId.equals(that.mRemoteFavoriteId) : that.mRemoteFavoriteId != null)
            return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mDescription != null ? !mDescription.equals(that.mDescription) : that.mDescription != null) return false;
        if (mImageUrl != null ? !mImageUrl.equals(that.mImageUrl) : that.mImageUrl != null) return false;
        if (mContentCreator != null ? !mContentCreator.equals(that.mContentCreator) : that.mContentCreator != null)
            return false;
        if (mContentCreatorImageUrl != null ? !mContentCreatorImageUrl.equals(that.mContentCreatorImageUrl) : that.mContentCreatorImageUrl != null)
            return false;
        return mLastUpdatedDate != null ? mLastUpdatedDate.equals(that.mLastUpdatedDate) : that.mLastUpdatedDate == null;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the same fields that equals uses. E.g. controller 2,
        // zone 5 and controller-level true give 2, then 31*2+5=67, then 31*67+1=2078. Each later
        // null field multiplies by 31 and adds 0, wrapping on int overflow.
        int result = mControllerDeviceId;
        result = 31 * result + mZoneDeviceId;
        result = 31 * result + (mIsControllerLevelFavorite ? 1 : 0);
        result = 31 * result + (mRemoteFavoriteId != null ? mRemoteFavoriteId.hashCode() : 0);
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        result = 31 * result + (mImageUrl != null ? mImageUrl.hashCode() : 0);
        result = 31 * result + (mContentCreator != null ? mContentCreator.hashCode() : 0);
        result = 31 * result + (mContentCreatorImageUrl != null ? mContentCreatorImageUrl.hashCode() : 0);
        result = 31 * result + (mLastUpdatedDate != null ? mLastUpdatedDate.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content-description bitmask is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay identical to the read order in the Parcel constructor;
        // swapping two strings would swap their values on the receiving side.
        dest.writeString(mUniqueId);
        dest.writeInt(mControllerDeviceId);
        dest.writeInt(mZoneDeviceId);
        // The flag travels as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(mIsControllerLevelFavorite ? (byte) 1 : 0);
        dest.writeString(mRemoteFavoriteId);
        dest.writeString(mName);
        dest.writeString(mDescription);
        dest.writeString(mImageUrl);
        dest.writeString(mContentCreator);
        dest.writeString(mContentCreatorImageUrl);
        // The date is sent as its millisecond value and rebuilt from that value on read.
        dest.writeLong(mLastUpdatedDate.getTime());
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them.
     */
    protected AudioFavoriteItem(Parcel in) {
        mUniqueId = in.readString();
        mControllerDeviceId = in.readInt();
        mZoneDeviceId = in.readInt();
        mIsControllerLevelFavorite = in.readByte() != 0;
        mRemoteFavoriteId = in.readString();
        mName = in.readString();
        mDescription = in.readString();
        mImageUrl = in.readString();
        mContentCreator = in.readString();
        mContentCreatorImageUrl = in.readString();
        // A fresh Date is created and set to the millisecond value read, so the restored date
        // matches the sent one to the millisecond.
        mLastUpdatedDate = new Date();
        mLastUpdatedDate.setTime(in.readLong());
    }
}
