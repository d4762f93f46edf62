/*
 * Defines the calls the image-sensor presenter makes on its screen: enabling and disabling the
 * three actions, filling the sensor name and time text, building the frame adapters, moving the
 * thumbnail highlight, downloading or sharing a frame into a file, and showing dialogs and
 * snackbars for success, full storage, failure and missing permission.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorDetailsPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.ImageUrl;

import java.io.File;
import java.util.ArrayList;

public interface ImageSensorDetailsView extends AlarmView<ImageSensorDetailsPresenter> {

    void enableDownloadButton();

    void disableDownloadButton();

    void enableShareButton();

    void disableShareButton();

    void enableDeleteButton();

    void disableDeleteButton();

    void finishingFragment();

    void showCloseButton();

    void showPermissionDeniedDialog();

    void setSensorName(String sensorName);

    void setTimeText(String timeText);

    void launchApplicationSettings();

    void showImageDeleteDialog(long eventId);

    void showShareSuccess(ArrayList<File> images);

    void showShareStorageFull();

    void showShareFailed();

    void showDownloadSuccess(File file);

    void showDownloadStorageFull();

    void showDownloadFailed();

    void dismissSnackbar();

    /**
     * Both the main pager and the thumbnail strip are built from these frames, starting at
     * currentFrame.
     */
    void setImageAdapter(int currentFrame, long eventId, int[] uploadedFrames);

    void updateSelectedImageThumbnail(int frameIndex);

    void onImageDeleted();

    void downloadImage(File file, ImageUrl imageUrl);

    /**
     * The given list is passed back to the presenter with the downloaded file when the share
     * download succeeds.
     */
    void shareImage(File file, ImageUrl imageUrl, ArrayList<File> sharedImageFilesList);

    void showDownloadStarted();

    void requestPermissionForDownload();
}
