/*
 * Stateless, parcelable page item holding the fixed content of the call-out step: resource ids for
 * title, description, image and toggle, notification type 63 and the analytics labels for
 * switching it on or off. It has no footer, and parceling writes and reads nothing, so every
 * instance behaves the same.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationStepNotificationPageItem;

public class PostInstallationStepCallOutNotificationPageItem implements
        PostInstallationStepNotificationPageItem {

    public PostInstallationStepCallOutNotificationPageItem() { }

    @Override
    public int getDescriptionResId() {
        return R.string.camera_installations_call_out_set_up_instructions;
    }

    @Override
    public int getFooterResId() {
        // 0 stands for no footer resource, matching hasFooter returning false below.
        return 0;
    }

    @Override
    public int getImageResId() {
        return R.drawable.call_out;
    }

    @Override
    public int getNotificationType() {
        return 63;
    }

    @Override
    public int getTitleResId() {
        return R.string.camera_installations_call_out_button;
    }

    @Override
    public int getToggleResId() {
        return R.string.camera_installations_call_out_create_rule;
    }

    @Override
    public String getTurnedOffAnalyticsString() {
        // Paired with the turned-on string below; the two differ only in their On or Off suffix.
        return "CallOutOff";
    }

    @Override
    public String getTurnedOnAnalyticsString() {
        return "CallOutOn";
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * No fields exist, so nothing is written and the Parcel constructor reads nothing; the write
     * and read sides stay in step at zero bytes.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) { }

    protected PostInstallationStepCallOutNotificationPageItem(final Parcel in) { }

    public static final Parcelable.Creator<PostInstallationStepCallOutNotificationPageItem> CREATOR = new Parcelable.Creator<PostInstallationStepCallOutNotificationPageItem>() {
        @Override
        public PostInstallationStepCallOutNotificationPageItem createFromParcel(final Parcel in) {
            return new PostInstallationStepCallOutNotificationPageItem(in);
        }

        @Override
        public PostInstallationStepCallOutNotificationPageItem[] newArray(final int size) {
            return new PostInstallationStepCallOutNotificationPageItem[size];
        }
    };
}
