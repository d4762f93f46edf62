/*
 * Contract between the image sensor detail screen and its presenter: the view reports lifecycle,
 * pager, button and permission events, and the outcome of share and download file work, through
 * these callbacks.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorDetailsClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDetailsView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

import java.io.File;
import java.util.ArrayList;

public interface ImageSensorDetailsPresenter extends AlarmPresenter<ImageSensorDetailsView, ImageSensorDetailsClient>
{
    void saveImage();
    /**
     * Passes the event to show: its id, timestamp, uploaded frames, sensor name and already
     * formatted time text.
     */
    void onStartCalled(long eventId, long timeStamp, int[] uploadedFrames, String sensorName, String formattedTime);
    void onCustomViewPagerFrameChanged(int currentItem);
    void onCustomViewPagerClicked(boolean isCurrentFullScreen);
    void onCloseButtonClicked();
    void onShareFailed();
    /**
     * Overloaded with the eventId version below; one takes no argument and the other names the
     * event to delete.
     */
    void onDeleteClicked();
    /**
     * The flag says whether storage write permission is granted; without it, the permission is
     * requested instead of downloading.
     */
    void onDownloadClicked(boolean downloadPermitted);
    void onShareClicked();
    void onDeleteClicked(long eventId);
    void onRequestPermissionDenied();
    void onPermissionPositiveClicked();
    /**
     * Share reports the list of files plus a destination file, while download reports only the
     * destination.
     */
    void onShareSuccess(ArrayList<File> files, File destinationFile);
    void onDownloadSuccess(File destinationFile);
    void onDownloadFailed();
    void onShareStorageFull();
    void onDownloadStorageFull();
}
