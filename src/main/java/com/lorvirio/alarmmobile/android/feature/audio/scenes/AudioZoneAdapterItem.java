/*
 * Wraps an AudioZoneItem together with the per-row state that the scene-editing list needs:
 * enabled, checked, whether clicking opens the volume popup, a warning icon, and a desired volume.
 * It is Parcelable so these rows can be written into and read back from a Parcel. The volume comes
 * from the stored desired value, while mute and fixed-volume are read straight from the wrapped
 * zone. New items start enabled, with the other flags false and the volume 0.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioVolumeView;

public class AudioZoneAdapterItem implements Parcelable, AudioVolumeView.VolumeItem {

    private AudioZoneItem mAudioZoneItem;

    // Whether this item is enabled in the edit scenes list
    private boolean mIsEnabled;

    // Whether this item is checked in the edit scenes list
    private boolean mIsChecked;

    // Whether the volume screen should pop up when the user clicks on this item
    private boolean mShowVolumeOnClick;

    // Whether this item should show the caution icon
    private boolean mShowWarning;

    // The desired volume for this zone
    private int mDesiredVolume;

    /**
     * Only the enabled flag is set here, so checked, volume popup and warning start false and the
     * desired volume starts at 0.
     */
    public AudioZoneAdapterItem(AudioZoneItem audioZoneItem) {
        mAudioZoneItem = audioZoneItem;
        mIsEnabled = true;
    }

    public AudioZoneItem getAudioZoneItem() {
        return mAudioZoneItem;
    }

    public void setEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public boolean getShowVolumeOnClick() {
        return mShowVolumeOnClick;
    }

    public void setShowVolumeOnClick(boolean showVolumeOnClick) {
        mShowVolumeOnClick = showVolumeOnClick;
    }

    public boolean getShowWarning() {
        return mShowWarning;
    }

    public void setShowWarning(boolean showWarning) {
        mShowWarning = showWarning;
    }

    /**
     * Returns the volume chosen for the scene, not the zone's current volume.
     */
    @Override
    public int getVolume() {
        return mDesiredVolume;
    }

    public void setVolume(int volume) {
        mDesiredVolume = volume;
    }

    /**
     * Not stored here; it always reflects the wrapped zone, so it is not affected by parceling the
     * flags.
     */
    @Override
    public boolean isMuted() {
        return mAudioZoneItem.isMuted();
    }

    @Override
    public boolean isVolumeFixed() {
        return mAudioZoneItem.isVolumeFixed();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable START
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        // 0 declares that no special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly. Each
        // boolean takes one byte, 1 or 0, and a field added in one place must be added at the same
        // position in the other.
        dest.writeParcelable(this.mAudioZoneItem, 0);
        dest.writeByte((byte) (this.mIsEnabled ? 1 : 0));
        dest.writeByte((byte) (this.mIsChecked ? 1 : 0));
        dest.writeByte((byte) (this.mShowVolumeOnClick ? 1 : 0));
        dest.writeByte((byte) (this.mShowWarning ? 1 : 0));
        dest.writeInt(this.mDesiredVolume);
    }

    protected AudioZoneAdapterItem(Parcel in) {
        // The AudioZoneItem class loader is needed to rebuild the nested Parcelable.
        this.mAudioZoneItem = in.readParcelable(AudioZoneItem.class.getClassLoader());
        this.mIsEnabled = in.readByte() != 0;
        this.mIsChecked = in.readByte() != 0;
        this.mShowVolumeOnClick = in.readByte() != 0;
        this.mShowWarning = in.readByte() != 0;
        this.mDesiredVolume = in.readInt();
    }

    /**
     * Android uses this creator to rebuild items and arrays of items from a Parcel.
     */
    public static final Creator<AudioZoneAdapterItem> CREATOR = new Creator<AudioZoneAdapterItem>() {
        @Override
        public AudioZoneAdapterItem createFromParcel(Parcel source) {
            return new AudioZoneAdapterItem(source);
        }

        @Override
        public AudioZoneAdapterItem[] newArray(int size) {
            return new AudioZoneAdapterItem[size];
        }
    };
    ///////////////////////////////////////////////////////////////////////////
    // Parcelable END
    ///////////////////////////////////////////////////////////////////////////
}
