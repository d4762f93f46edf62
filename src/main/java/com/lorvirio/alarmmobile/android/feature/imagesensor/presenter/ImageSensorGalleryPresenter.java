/*
 * Adds gallery item taps, the view's start and the filter dialog's apply button to the peek-in and
 * filter flow of BaseImageSensorPresenter.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageGalleryAdapterItem;

/**
 * Presenter of the image gallery tab.
 */
public interface ImageSensorGalleryPresenter extends BaseImageSensorPresenter
{
    void galleryImageItemClicked(ImageGalleryAdapterItem item);

    void onStartCalled();

    void filterDialogApplyClicked();
}
