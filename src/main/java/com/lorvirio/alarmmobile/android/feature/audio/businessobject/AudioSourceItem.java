/*
 * Holds the state of one audio source: identity, network details, play state, now-playing
 * metadata, four display text lines and a set of capability flags. Callers fill these in through
 * setters after the no-argument constructor. It also acts as a favorite item: the display name is
 * the fourth display line, the image is the album art URL, and the default image is a fixed
 * drawable. equals compares nearly every field, while hashCode mixes only three of them.
 * writeToParcel and the Parcel constructor move every field in one shared fixed order.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.cpi.R;

import java.util.Date;

public class AudioSourceItem implements Parcelable, AudioSourceFavoriteItem {

    private String mUniqueId;
    /**
     * equals checks this first, and it is also the starting value of hashCode.
     */
    private int mControllerDeviceId;
    private String mRemoteSourceId;
    private String mName;
    private String mType;
    private String mUPnpId;
    private String mIpAddress;
    /**
     * This can stay null if never set. isPlaying then returns false, but writeToParcel needs it to
     * be non-null.
     */
    private SourcePlayStateEnum mPlayState;
    private boolean mIsConnecting;
    private boolean mIsControllable;
    /**
     * This goes into a Parcel as epoch milliseconds. equals compares it by time value.
     */
    private Date mLastUpdatedDate;
    private String mStation;
    private String mDescription;
    private String mContentCreator;
    private String mContentCreatorIcon;
    private String mAlbumArtIcon;
    private String mNameOfSong;
    private String mArtist;
    private String mArtistIcon;
    private boolean mSupportsBackNext;
    private ConnectionTypeEnum mConnectionType;
    private boolean mCanShowInFeatureScreen;
    private boolean mSupportsPlayMultiple;
    private boolean mCanShowInEditScenes;
    private boolean mSupportsCastingScreen;
    private boolean mSupportsRoomsScreen;
    /**
     * mDisplayTextLine4 doubles as the favorite's display name through getDisplayName.
     */
    private String mDisplayTextLine1;
    private String mDisplayTextLine2;
    private String mDisplayTextLine3;
    private String mDisplayTextLine4;
    private boolean mCanSkip;
    private boolean mCanSkipBack;
    private boolean mCanSeek;
    private boolean mCanPause;
    private boolean mCanStop;
    private boolean mCanRepeat;
    private boolean mCanRepeatOne;
    private boolean mCanCrossFade;
    private boolean mCanShuffle;

    /**
     * Every field starts at its default (null, 0 or false) until the setters run.
     */
    public AudioSourceItem() {

    }

    /**
     * This is part of the favorite item interface. Neither equals nor hashCode reads it.
     */
    @Override
    public String getUniqueId() {
        return mUniqueId;
    }

    public void setUniqueId(String uniqueId) {
        mUniqueId = uniqueId;
    }

    @Override
    public int getControllerDeviceId() {
        return mControllerDeviceId;
    }

    public void setControllerDeviceId(int controllerDeviceId) {
        mControllerDeviceId = controllerDeviceId;
    }

    public String getRemoteSourceId() {
        return mRemoteSourceId;
    }

    public void setRemoteSourceId(String remoteSourceId) {
        mRemoteSourceId = remoteSourceId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setUPnpId(String UPnpId) {
        mUPnpId = UPnpId;
    }

    public void setIpAddress(String ipAddress) {
        mIpAddress = ipAddress;
    }

    public SourcePlayStateEnum getPlayState() {
        return mPlayState;
    }

    public void setPlayState(SourcePlayStateEnum playState) {
        mPlayState = playState;
    }

    public void setIsConnecting(boolean isConnecting) {
        mIsConnecting = isConnecting;
    }

    public boolean isControllable() {
        return mIsControllable;
    }

    public void setIsControllable(boolean isControllable) {
        mIsControllable = isControllable;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        mLastUpdatedDate = lastUpdatedDate;
    }

    public void setStation(String station) {
        mStation = station;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public String getContentCreator() {
        return mContentCreator;
    }

    public void setContentCreator(String contentCreator) {
        mContentCreator = contentCreator;
    }

    public void setContentCreatorIcon(String contentCreatorIcon) {
        mContentCreatorIcon = contentCreatorIcon;
    }

    public String getAlbumArtIcon() {
        return mAlbumArtIcon;
    }

    public void setAlbumArtIcon(String albumArtIcon) {
        mAlbumArtIcon = albumArtIcon;
    }

    public void setNameOfSong(String nameOfSong) {
        mNameOfSong = nameOfSong;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public void setArtistIcon(String artistIcon) {
        mArtistIcon = artistIcon;
    }

    public boolean supportsBackNextControls() {
        return mSupportsBackNext;
    }

    public void setSupportsBackNextControls(boolean supportsBackNextControls) {
        mSupportsBackNext = supportsBackNextControls;
    }

    public ConnectionTypeEnum getConnectionType() {
        return mConnectionType;
    }

    public void setConnectionType(ConnectionTypeEnum connectionType) {
        mConnectionType = connectionType;
    }

    /**
     * Only the PLAY state gives true. A null state, like any other state, gives false, because ==
     * against an enum constant never throws.
     */
    public boolean isPlaying() {
        return mPlayState == SourcePlayStateEnum.PLAY;
    }

    public boolean canShowInFeatureScreen() {
        return mCanShowInFeatureScreen;
    }

    public void setCanShowInFeatureScreen(boolean canShowInFeatureScreen) {
        mCanShowInFeatureScreen = canShowInFeatureScreen;
    }

    public boolean supportsPlayMultiple() {
        return mSupportsPlayMultiple;
    }

    public void setSupportsPlayMultiple(boolean supportsPlayMultiple) {
        mSupportsPlayMultiple = supportsPlayMultiple;
    }

    public boolean canShowInEditScenes() {
        return mCanShowInEditScenes;
    }

    public void setCanShowInEditScenes(boolean canShowInEditScenes) {
        mCanShowInEditScenes = canShowInEditScenes;
    }

    public boolean supportsCastingScreen() {
        return mSupportsCastingScreen;
    }

    public void setSupportsCastingScreen(boolean supportsCastingScreen) {
        mSupportsCastingScreen = supportsCastingScreen;
    }

    public boolean supportsRoomsScreen() {
        return mSupportsRoomsScreen;
    }

    public void setSupportsRoomsScreen(boolean supportsRoomsScreen) {
        mSupportsRoomsScreen = supportsRoomsScreen;
    }

    public void setDisplayTextLine1(String displayText1) {
        mDisplayTextLine1 = displayText1;
    }

    public String getDisplayTextLine1() {
        return mDisplayTextLine1;
    }

    public void setDisplayTextLine2(String displayText2) {
        mDisplayTextLine2 = displayText2;
    }

    public String getDisplayTextLine2() {
        return mDisplayTextLine2;
    }

    public void setDisplayTextLine3(String displayText3) {
        mDisplayTextLine3 = displayText3;
    }

    public String getDisplayTextLine3() {
        return mDisplayTextLine3;
    }

    public void setDisplayTextLine4(String displayText4) {
        mDisplayTextLine4 = displayText4;
    }

    public String getDisplayTextLine4() {
        return mDisplayTextLine4;
    }

    public boolean canSkip() {
        return mCanSkip;
    }

    public void setCanSkip(boolean canSkip) {
        mCanSkip = canSkip;
    }

    public void setCanSeek(boolean canSeek) {
        mCanSeek = canSeek;
    }

    public boolean canSkipBack() {
        return mCanSkipBack;
    }

    public void setCanSkipBack(boolean canSkipBack) {
        mCanSkipBack = canSkipBack;
    }

    public boolean canPause() {
        return mCanPause;
    }

    public void setCanPause(boolean canPause) {
        mCanPause = canPause;
    }

    public boolean canStop() {
        return mCanStop;
    }

    public void setCanStop(boolean canStop) {
        mCanStop = canStop;
    }

    public void setCanRepeat(boolean canRepeat) {
        mCanRepeat = canRepeat;
    }

    public void setCanRepeatOne(boolean canRepeatOne) {
        mCanRepeatOne = canRepeatOne;
    }

    public void setCanCrossFade(boolean canCrossFade) {
        mCanCrossFade = canCrossFade;
    }

    public void setCanShuffle(boolean canShuffle) {
        mCanShuffle = canShuffle;
    }

    /**
     * A favorite's name is the fourth display line, so it is null until setDisplayTextLine4 has
     * been called.
     */
    @Override
    public String getDisplayName() {
        return getDisplayTextLine4();
    }

    @Override
    public String getDisplayImageUrl() {
        // The album art icon string serves as the favorite's image URL.
        return getAlbumArtIcon();
    }

    /**
     * Compares exact classes instead of using instanceof, so a subclass instance never equals an
     * AudioSourceItem. Every field except mUniqueId and mDisplayTextLine4 must match. Two items
     * that differ only in those two fields are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || AudioSourceItem.class != o.getClass()) return false;

        AudioSourceItem that = (AudioSourceItem) o;

        if (mControllerDeviceId != that.mControllerDeviceId) return false;
        if (mIsConnecting != that.mIsConnecting) return false;
        // Null-safe pattern used for each reference field: if this side is null, the other must be
        // null too; otherwise String.equals decides.
        if (mRemoteSourceId != null ? !mRemoteSourceId.equals(that.mRemoteSourceId) : that.mRemoteSourceId != null)
            return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mType != null ? !mType.equals(that.mType) : that.mType != null) return false;
        if (mUPnpId != null ? !mUPnpId.equals(that.mUPnpId) : that.mUPnpId != null) return false;
        if (mIpAddress != null ? !mIpAddress.equals(that.mIpAddress) : that.mIpAddress != null)
            return false;
        // Enum fields compare by identity, so two null play states count as equal.
        if (mPlayState != that.mPlayState) return false;
        if (mIsControllable != that.mIsControllable) return false;
        // Date.equals compares the millisecond values, not object identity.
        if (mLastUpdatedDate != null ? !mLastUpdatedDate.equals(that.mLastUpdatedDate) : that.mLastUpdatedDate != null)
            return false;
        if (mStation != null ? !mStation.equals(that.mStation) : that.mStation != null)
            return false;
        if (mDescription != null ? !mDescription.equals(that.mDescription) : that.mDescription != null)
            return false;
        if (mContentCreator != null ? !mContentCreator.equals(that.mContentCreator) : that.mContentCreator != null)
            return false;
        if (mContentCreatorIcon != null ? !mContentCreatorIcon.equals(that.mContentCreatorIcon) : that.mContentCreatorIcon != null)
            return false;
        if (mAlbumArtIcon != null ? !mAlbumArtIcon.equals(that.mAlbumArtIcon) : that.mAlbumArtIcon != null)
            return false;
        if (mSupportsBackNext != that.mSupportsBackNext) return false;
        // The connection type enum is also compared by identity, so null on both sides matches.
        if (mConnectionType != that.mConnectionType) return false;
        if (mArtist != null ? !mArtist.equals(that.mArtist) : that.mArtist != null) return false;
        if (mArtistIcon != null ? !mArtistIcon.equals(that.mArtistIcon) : that.mArtistIcon != null)
            return false;
        if (mCanShowInFeatureScreen != that.mCanShowInFeatureScreen) return false;
        if (mSupportsPlayMultiple != that.mSupportsPlayMultiple) return false;
        if (mCanShowInEditScenes != that.mCanShowInEditScenes) return false;
        if (mSupportsCastingScreen != that.mSupportsCastingScreen) return false;
        if (mSupportsRoomsScreen != that.mSupportsRoomsScreen) return false;
        if (mDisplayTextLine1 != null ? !mDisplayTextLine1.equals(that.mDisplayTextLine1) : that.mDisplayTextLine1 != null)
            return false;
        if (mDisplayTextLine2 != null ? !mDisplayTextLine2.equals(that.mDisplayTextLine2) : that.mDisplayTextLine2 != null)
            return false;
        if (mDisplayTextLine3 != null ? !mDisplayTextLine3.equals(that.mDisplayTextLine3) : that.mDisplayTextLine3 != null)
            return false;
        if (mCanSkip != that.mCanSkip) return false;
        if (mCanSkipBack != that.mCanSkipBack) return false;
        if (mCanSeek != that.mCanSeek) return false;
        if (mCanPause != that.mCanPause) return false;
        if (mCanStop != that.mCanStop) return false;
        if (mCanRepeat != that.mCanRepeat) return false;
        if (mCanRepeatOne != that.mCanRepeatOne) return false;
        if (mCanCrossFade != that.mCanCrossFade) return false;
        if (mCanShuffle != that.mCanShuffle) return false;
        // The last field returns its null-safe comparison directly, ending the chain of early
        // false returns.
        return mNameOfSong != null ? mNameOfSong.equals(that.mNameOfSong) : that.mNameOfSong == null;

    }

    /**
     * Uses only fields that equals compares, so equal items share a hash code.
     */
    @Override
    public int hashCode() {
        // Multiplies by 31 between fields, and a null string adds 0. For example, controller id 2
        // with a null remote id and a null name gives 31*(31*2+0)+0 = 1922. Items that differ only
        // in the fields left out here share a hash, and equals tells them apart.
        int result = mControllerDeviceId;
        result = 31 * result + (mRemoteSourceId != null ? mRemoteSourceId.hashCode() : 0);
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        return result;
    }

    /**
     * This write order is the Parcel format. The Parcel constructor must read each value with the
     * same type and in the same position, or every later field is misread. mPlayState,
     * mLastUpdatedDate and mConnectionType must be non-null here, since a method is called on each
     * of them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUniqueId);
        dest.writeInt(mControllerDeviceId);
        dest.writeString(mRemoteSourceId);
        dest.writeString(mName);
        dest.writeString(mType);
        dest.writeString(mUPnpId);
        dest.writeString(mIpAddress);
        // The play state travels as its int value and is turned back into the enum by
        // SourcePlayStateEnum.fromInt on reading.
        dest.writeInt(mPlayState.getValue());
        // Each boolean is one byte, 1 for true and 0 for false. Reading treats any non-zero byte
        // as true.
        dest.writeByte((byte) (mIsConnecting ? 1 : 0));
        dest.writeByte((byte) (mIsControllable ? 1 : 0));
        // The date is written as a long of epoch milliseconds from getTime.
        dest.writeLong(mLastUpdatedDate.getTime());
        dest.writeString(mStation);
        dest.writeString(mDescription);
        dest.writeString(mContentCreator);
        dest.writeString(mContentCreatorIcon);
        dest.writeString(mAlbumArtIcon);
        dest.writeString(mNameOfSong);
        dest.writeString(mArtist);
        dest.writeString(mArtistIcon);
        dest.writeByte((byte) (mSupportsBackNext ? 1 : 0));
        // The connection type goes out through toInt and comes back through
        // ConnectionTypeEnum.fromInt.
        dest.writeInt(mConnectionType.toInt());
        dest.writeByte((byte) (mCanShowInFeatureScreen ? 1 : 0));
        dest.writeByte((byte) (mSupportsPlayMultiple ? 1 : 0));
        dest.writeByte((byte) (mCanShowInEditScenes ? 1 : 0));
        dest.writeByte((byte) (mSupportsCastingScreen ? 1 : 0));
        dest.writeByte((byte) (mSupportsRoomsScreen ? 1 : 0));
        // The four display lines are written in order.
        dest.writeString(mDisplayTextLine1);
        dest.writeString(mDisplayTextLine2);
        dest.writeString(mDisplayTextLine3);
        dest.writeString(mDisplayTextLine4);
        // The nine capability flags follow the display lines, one byte each, in the order the
        // reader expects.
        dest.writeByte((byte) (mCanSkip ? 1 : 0));
        dest.writeByte((byte) (mCanSkipBack ? 1 : 0));
        dest.writeByte((byte) (mCanSeek ? 1 : 0));
        dest.writeByte((byte) (mCanPause ? 1 : 0));
        dest.writeByte((byte) (mCanStop ? 1 : 0));
        dest.writeByte((byte) (mCanRepeat ? 1 : 0));
        dest.writeByte((byte) (mCanRepeatOne ? 1 : 0));
        dest.writeByte((byte) (mCanCrossFade ? 1 : 0));
        dest.writeByte((byte) (mCanShuffle ? 1 : 0));
    }

    /**
     * Every source item returns the same drawable resource, whatever its type or state.
     */
    @Override
    public int getDefaultImageRes() {
        return R.drawable.audio_source_thumb;
    }

    /**
     * Mirrors writeToParcel field for field. Adding, removing or reordering a field means making
     * the same change on both sides, or the reads shift out of step.
     */
    protected AudioSourceItem(Parcel in) {
        mUniqueId = in.readString();
        mControllerDeviceId = in.readInt();
        mRemoteSourceId = in.readString();
        mName = in.readString();
        mType = in.readString();
        mUPnpId = in.readString();
        mIpAddress = in.readString();
        // The int read here is the one written from getValue and is turned back through fromInt.
        mPlayState = SourcePlayStateEnum.fromInt(in.readInt());
        mIsConnecting = in.readByte() != 0;
        mIsControllable = in.readByte() != 0;
        // A fresh Date takes the stored milliseconds, so the restored item holds its own Date
        // object.
        mLastUpdatedDate = new Date();
        mLastUpdatedDate.setTime(in.readLong());
        mStation = in.readString();
        mDescription = in.readString();
        mContentCreator = in.readString();
        mContentCreatorIcon = in.readString();
        mAlbumArtIcon = in.readString();
        mNameOfSong = in.readString();
        mArtist = in.readString();
        mArtistIcon = in.readString();
        mSupportsBackNext = in.readByte() != 0;
        // This must sit at the same position as the toInt write for the connection type.
        mConnectionType = ConnectionTypeEnum.fromInt(in.readInt());
        mCanShowInFeatureScreen = in.readByte() != 0;
        mSupportsPlayMultiple = in.readByte() != 0;
        mCanShowInEditScenes = in.readByte() != 0;
        mSupportsCastingScreen = in.readByte() != 0;
        mSupportsRoomsScreen = in.readByte() != 0;
        mDisplayTextLine1 = in.readString();
        mDisplayTextLine2 = in.readString();
        // mDisplayTextLine4 is read after mDisplayTextLine3, matching the write side.
        mDisplayTextLine3 = in.readString();
        mDisplayTextLine4 = in.readString();
        // The flags are read back in the written order: skip, skip back, seek, pause, stop,
        // repeat, repeat one, cross fade, shuffle.
        mCanSkip = in.readByte() != 0;
        mCanSkipBack = in.readByte() != 0;
        mCanSeek = in.readByte() != 0;
        mCanPause = in.readByte() != 0;
        mCanStop = in.readByte() != 0;
        mCanRepeat = in.readByte() != 0;
        mCanRepeatOne = in.readByte() != 0;
        mCanCrossFade = in.readByte() != 0;
        mCanShuffle = in.readByte() != 0;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild source items and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<AudioSourceItem> CREATOR = new Creator<AudioSourceItem>() {
        @Override
        public AudioSourceItem createFromParcel(Parcel in) {
            return new AudioSourceItem(in);
        }

        @Override
        public AudioSourceItem[] newArray(int size) {
            return new AudioSourceItem[size];
        }
    };

}
