package com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

/**
 * One classification the service made of a saved clip (for example a familiar vehicle). When it
 * shows the feedback button, the feedback web view opens with its web view id.
 */
public class SavedClipsClassificationInfo implements Parcelable {

    @Json(name = "ShowsFeedbackButton")
    private boolean mShowsFeedbackButton;

    @Json(name = "WebViewId")
    private int mWebViewId;

    public SavedClipsClassificationInfo() {
    }

    public SavedClipsClassificationInfo(boolean showsFeedbackButton, int webViewId) {
        mShowsFeedbackButton = showsFeedbackButton;
        mWebViewId = webViewId;
    }

    protected SavedClipsClassificationInfo(Parcel in) {
        // Read in the order writeToParcel writes.
        mShowsFeedbackButton = in.readInt() != 0;
        mWebViewId = in.readInt();
    }

    public boolean getShowsFeedbackButton() {
        return mShowsFeedbackButton;
    }

    public int getWebViewId() {
        return mWebViewId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mShowsFeedbackButton ? 1 : 0);
        dest.writeInt(mWebViewId);
    }

    public static final Creator<SavedClipsClassificationInfo> CREATOR = new Creator<SavedClipsClassificationInfo>() {
        @Override
        public SavedClipsClassificationInfo createFromParcel(Parcel in) {
            return new SavedClipsClassificationInfo(in);
        }

        @Override
        public SavedClipsClassificationInfo[] newArray(int size) {
            return new SavedClipsClassificationInfo[size];
        }
    };

    /**
     * Compared by value, so clips holding equal classifications stay equal after a parcel round
     * trip.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SavedClipsClassificationInfo)) {
            return false;
        }
        SavedClipsClassificationInfo that = (SavedClipsClassificationInfo) o;
        return mShowsFeedbackButton == that.mShowsFeedbackButton && mWebViewId == that.mWebViewId;
    }

    @Override
    public int hashCode() {
        return 31 * (mShowsFeedbackButton ? 1 : 0) + mWebViewId;
    }

    @Override
    public String toString() {
        return "SavedClipsClassificationInfo(showsFeedbackButton=" + mShowsFeedbackButton + ", webViewId=" + mWebViewId + ")";
    }
}
