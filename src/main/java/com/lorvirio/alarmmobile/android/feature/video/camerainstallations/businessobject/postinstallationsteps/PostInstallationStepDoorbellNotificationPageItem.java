/*
 * Stateless, parcelable page item with the fixed content of the doorbell push-notification step:
 * title, description, image and toggle resource ids, notification type 43, a footer about
 * additional recipients and on/off analytics labels. Unlike the call-out item it has a footer, and
 * its parcel form is empty.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationStepNotificationPageItem;

public class PostInstallationStepDoorbellNotificationPageItem implements PostInstallationStepNotificationPageItem {

    public PostInstallationStepDoorbellNotificationPageItem() { }

    @Override
    public int getDescriptionResId() {
        return R.string.camera_installations_enable_push_notification_message;
    }

    @Override
    public int getFooterResId() {
        // A real resource id here goes with hasFooter returning true; the call-out item instead
        // pairs 0 with false.
        return R.string.camera_installations_add_additional_recipients_message;
    }

    @Override
    public int getImageResId() {
        return R.drawable.push_notification_description;
    }

    @Override
    public int getNotificationType() {
        return 43;
    }

    @Override
    public int getTitleResId() {
        return R.string.camera_installations_enable_push_notification;
    }

    @Override
    public int getToggleResId() {
        // Uses the generic enable string rather than a step-specific label.
        return R.string.enable;
    }

    @Override
    public String getTurnedOffAnalyticsString() {
        // Analytics label for the off state; its counterpart below ends in On.
        return "DoorbellNotificationOff";
    }

    @Override
    public String getTurnedOnAnalyticsString() {
        return "DoorbellNotificationOn";
    }

    @Override
    public boolean hasFooter() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) { }

    protected PostInstallationStepDoorbellNotificationPageItem(final Parcel in) { }

    public static final Parcelable.Creator<PostInstallationStepDoorbellNotificationPageItem> CREATOR = new Parcelable.Creator<PostInstallationStepDoorbellNotificationPageItem>() {
        @Override
        public PostInstallationStepDoorbellNotificationPageItem createFromParcel(final Parcel in) {
            return new PostInstallationStepDoorbellNotificationPageItem(in);
        }

        @Override
        public PostInstallationStepDoorbellNotificationPageItem[] newArray(final int size) {
            return new PostInstallationStepDoorbellNotificationPageItem[size];
        }
    };
}
