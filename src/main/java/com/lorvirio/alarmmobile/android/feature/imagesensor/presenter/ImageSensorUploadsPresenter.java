/*
 * Adds upload event taps, the view's start, the filter dialog's apply button and the upload
 * confirmation, identified by event id, to BaseImageSensorPresenter.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.UploadsAdapterItem;

/**
 * Presenter of the uploads tab.
 */
public interface ImageSensorUploadsPresenter extends BaseImageSensorPresenter
{
    void eventItemClicked(UploadsAdapterItem item);

    void onStartCalled();

    void filterDialogApplyClicked();

    void onUploadImageDialogSuccess(long eventId);
}
