package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.UploadsAdapterItem;

import java.util.List;

/**
 * Calls the presenter makes on the uploads tab.
 */
public interface ImageSensorUploadsView extends BaseImageSensorView
{
    void showProgressIndicator();

    void dismissProgressIndicator();

    void showNoUploadsFound();

    void showHasNoPermission();

    void showHasNoSupportForImageUpload();

    void showUploadItemsContainer();

    void showUploadCommandSentToast();

    void showUploadCommandFailedToast();

    void showNoRemainingUploads();

    void showRemainingUploads(int remainingUploads);

    void showFilterDialog();

    void showUploadImageDialog(UploadsAdapterItem uploadsAdapterItem);

    void startImageDetailsView(UploadsAdapterItem uploadsAdapterItem);

    void setUploadsAdapter(List<UploadsAdapterItem> filteredUploads);

    /**
     * @return the time frame type the user picked in the filter dialog
     */
    int getTimeFrameFilter();

    /**
     * Reloads the list, as a pull to refresh does.
     */
    void doRefresh();
}
