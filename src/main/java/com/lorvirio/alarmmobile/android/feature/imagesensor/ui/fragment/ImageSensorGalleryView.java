package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageGalleryAdapterItem;

import java.util.List;

/**
 * Calls the presenter makes on the image gallery tab.
 */
public interface ImageSensorGalleryView extends BaseImageSensorView
{
    void showProgressIndicator();

    void dismissProgressIndicator();

    void showGalleryItemsContainer();

    void showNoImagesFound();

    void showHasNoPermission();

    void showFilterDialog();

    /**
     * @return the time frame type the user picked in the filter dialog
     */
    int getTimeFrameFilter();

    void setGalleryImageAdapter(List<ImageGalleryAdapterItem> items);

    void startGalleryImageDetailsView(ImageGalleryAdapterItem item);
}
