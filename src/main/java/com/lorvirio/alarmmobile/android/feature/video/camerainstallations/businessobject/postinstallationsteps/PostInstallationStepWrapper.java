/*
 * Parcelable value pair of a post-installation step type and its web view item, both nullable.
 * Equality and hashing use both fields, and parceling stores each as its enum ordinal, with -1 for
 * null, in a fixed order that the Parcel constructor reads back.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationStepTypeEnum;

/**
 * Wrapper for post installation steps.
 */
public class PostInstallationStepWrapper implements Parcelable {

    /**
     * Both fields start null with the no-arg constructor and come back as null from a parcel when
     * -1 was written.
     */
    private PostInstallationStepTypeEnum mPostInstallationStepType;
    private WebViewItemEnum mWebViewItem;

    public PostInstallationStepTypeEnum getPostInstallationStepType() {
        return mPostInstallationStepType;
    }

    public void setPostInstallationStepType(final PostInstallationStepTypeEnum postInstallationStepType) {
        mPostInstallationStepType = postInstallationStepType;
    }

    public WebViewItemEnum getWebViewItem() {
        return mWebViewItem;
    }

    public void setWebViewItem(final WebViewItemEnum webViewItem) {
        mWebViewItem = webViewItem;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final PostInstallationStepWrapper that = (PostInstallationStepWrapper) o;

        if (mPostInstallationStepType != that.mPostInstallationStepType) return false;
        // Enums are compared by identity, and two nulls count as equal.
        return (mWebViewItem == that.mWebViewItem);
    }

    @Override
    public int hashCode() {
        // Null fields hash to 0, so with both null the result is 0; with type hash h and item hash
        // w it is 31 * h + w, consistent with equals.
        int result = mPostInstallationStepType != null ? mPostInstallationStepType.hashCode() : 0;
        result = 31 * result + (mWebViewItem != null ? mWebViewItem.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The type is written before the item; the Parcel constructor must read in this same
        // order.
        dest.writeInt(mPostInstallationStepType == null ? -1: mPostInstallationStepType.ordinal());
        dest.writeInt(mWebViewItem == null ? -1: mWebViewItem.ordinal());
    }

    public PostInstallationStepWrapper() {

    }

    protected PostInstallationStepWrapper(final Parcel in) {
        final int tmpMPostInstallationStepType = in.readInt();
        // Ordinals index values() directly, so an int outside the range throws
        // ArrayIndexOutOfBoundsException, and reordering enum constants changes what stored
        // ordinals decode to.
        this.mPostInstallationStepType = tmpMPostInstallationStepType == -1 ? null : PostInstallationStepTypeEnum.values()[tmpMPostInstallationStepType];
        final int tmpMWebViewItem = in.readInt();
        this.mWebViewItem = tmpMWebViewItem == -1 ? null : WebViewItemEnum.values()[tmpMWebViewItem];
    }

    public static final Creator<PostInstallationStepWrapper> CREATOR = new Creator<PostInstallationStepWrapper>() {
        @Override
        public PostInstallationStepWrapper createFromParcel(final Parcel source) {
            return new PostInstallationStepWrapper(source);
        }

        @Override
        public PostInstallationStepWrapper[] newArray(final int size) {
            return new PostInstallationStepWrapper[size];
        }
    };
}
