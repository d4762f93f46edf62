/*
 * Contract for a parcelable notification page item: a notification type, resource ids for its
 * image, texts, optional footer and toggle, and analytics labels for each toggle state.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import android.os.Parcelable;

public interface PostInstallationStepNotificationPageItem extends Parcelable {

    int getNotificationType();

    int getImageResId();

    int getTitleResId();

    int getDescriptionResId();

    boolean hasFooter();

    int getFooterResId();

    int getToggleResId();

    String getTurnedOnAnalyticsString();

    String getTurnedOffAnalyticsString();
}
