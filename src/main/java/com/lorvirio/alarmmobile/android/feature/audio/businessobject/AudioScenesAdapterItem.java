/*
 * Pairs a favorite source item with a flag for whether to show metadata, and carries both through
 * an Android Parcel. writeToParcel writes the item, then the flag as one byte. The Parcel
 * constructor reads them back in that same order, so the two sides must stay in step.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioScenesAdapterItem implements Parcelable {
    private AudioSourceFavoriteItem mAudioSourceFavoriteItem;
    private boolean mShouldShowMetadata;

    public AudioScenesAdapterItem(AudioSourceFavoriteItem audioSourceFavoriteItem, boolean shouldShowMetadata) {
        mAudioSourceFavoriteItem = audioSourceFavoriteItem;
        mShouldShowMetadata = shouldShowMetadata;
    }

    public AudioSourceFavoriteItem getSourceFavoriteItem() {
        return mAudioSourceFavoriteItem;
    }

    public boolean shouldShowMetadata() {
        return mShouldShowMetadata;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The favorite item must also be Parcelable for this cast to succeed. AudioSourceItem is
        // one type that implements both.
        dest.writeParcelable((Parcelable) mAudioSourceFavoriteItem, flags);
        dest.writeByte((byte) (mShouldShowMetadata ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected AudioScenesAdapterItem(Parcel in) {
        // The interface's class loader resolves the concrete Parcelable class that was written.
        // Any non-zero flag byte reads back as true.
        mAudioSourceFavoriteItem = (AudioSourceFavoriteItem) in.readParcelable(AudioSourceFavoriteItem.class.getClassLoader());
        mShouldShowMetadata = in.readByte() != 0;
    }

    /**
     * Android rebuilds single items and arrays through this, as the Parcelable contract requires.
     */
    public static final Creator<AudioScenesAdapterItem> CREATOR = new Creator<AudioScenesAdapterItem>() {
        @Override
        public AudioScenesAdapterItem createFromParcel(Parcel in) {
            return new AudioScenesAdapterItem(in);
        }

        @Override
        public AudioScenesAdapterItem[] newArray(int size) {
            return new AudioScenesAdapterItem[size];
        }
    };
}
