/*
 * Drives the screen for one image-sensor event. onStartCalled stores the event's id, timestamp,
 * frame numbers, sensor name and time text, and keeps the view. It then turns the download, share
 * and delete buttons on or off from permissions, and fills the view. Download, share and delete
 * clicks build one image URL per uploaded frame and hand the work to the view, and the view's
 * results come back through the onDownload*, onShare* and onUpdate callbacks. onStartCalled must
 * run before any other callback, because mView is only assigned there.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorDetailsClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorDetailsClientImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDetailsView;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteImageSensorEventResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the event data from onStartCalled in fields, which the save, share, delete and refresh
 * paths read later.
 */
public class ImageSensorDetailsPresenterImpl extends AlarmPresenterImpl<ImageSensorDetailsView, ImageSensorDetailsClient> implements ImageSensorDetailsPresenter {

    private long mEventId;
    private long mTimestamp;
    /**
     * Frame numbers of the uploaded images. Its length is the number of shares onShareSuccess
     * waits for before it reports success.
     */
    private int[] mUploadedFrames;
    private String mSensorName;
    private String mTimeFormatted;
    private ImageSensorDetailsView mView;

    /**
     * Set when a permission request is denied, and consumed on the next onResume, so the denial
     * dialog appears once, after the screen is back in front.
     */
    private boolean mShowPermissionsDeniedDialog;

    public ImageSensorDetailsPresenterImpl(final AlarmApplication application, final IMultiSystemAccessManager multiSystemManager) {
        super(application, multiSystemManager);
    }

    @Override
    protected ImageSensorDetailsClient createClient() {
        return new ImageSensorDetailsClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void saveImage() {
        // Starts one download for each uploaded frame, each to its own file keyed by timestamp and
        // frame number; each result comes back as a separate onDownloadSuccess, onDownloadFailed
        // or onDownloadStorageFull.
        for (Integer frameNumber : mUploadedFrames) {
            File saveFile = FileUtils.getFileForImageSensorSave(mTimestamp, frameNumber);
            ImageUrl url = mAlarmApplication.getUrlBuilder().getImageSensorEventUrl(getSelectedCustomerId(), mEventId, frameNumber, false);

            mView.downloadImage(saveFile, url);
        }
    }

    @Override
    public void onShareClicked() {
        // Pairs each frame's full-image URL with a share file under the view's context before any
        // share begins.
        Map<ImageUrl, File> urlMap = new HashMap<>();

        for (Integer framenumber : mUploadedFrames) {
            ImageUrl url = mAlarmApplication.getUrlBuilder().getImageSensorEventUrl(getSelectedCustomerId(), mEventId, framenumber, false);
            File saveFile = FileUtils.getFileForImageSensorShare(mView.getViewContext(), mTimestamp, framenumber);

            urlMap.put(url, saveFile);
        }

        // A single list is passed to every shareImage call; onShareSuccess adds each finished
        // frame to it, and that tells it when all frames are done.
        ArrayList<File> successfulShareFiles = new ArrayList<>();

        for (ImageUrl url : urlMap.keySet()) {
            File saveFile = urlMap.get(url);
            mView.shareImage(saveFile, url, successfulShareFiles);
        }
    }

    @Override
    public void onDownloadSuccess(File fileSaved) {

        mView.dismissSnackbar();
        mView.showDownloadSuccess(fileSaved);

    }

    @Override
    public void onDownloadStorageFull() {

        mView.dismissSnackbar();
        mView.showDownloadStorageFull();

    }

    @Override
    public void onDownloadClicked(boolean downloadPermitted) {
        // With permission, the started state shows before the downloads begin; without it, the
        // view asks for permission, and a denial comes back through onRequestPermissionDenied.
        if (downloadPermitted) {
            mView.showDownloadStarted();
            saveImage();
        } else {
            mView.requestPermissionForDownload();
        }
    }

    @Override
    public void onStartCalled(long eventId, long timeStamp, int[] uploadedFrames, String sensorName, String formattedTime) {
        BaseLogger.d("onStartCalled");
        mEventId = eventId;
        mTimestamp = timeStamp;
        mUploadedFrames = uploadedFrames;
        mSensorName = sensorName;
        mTimeFormatted = formattedTime;

        // If getView returns null, mView keeps its earlier value.
        if (this.getView() != null) {
            mView = this.getView();
        }

        // The permissions callback must return a value, so it returns null; read permission on
        // image viewing controls both download and share, and write permission on deletion
        // controls delete.
        mMsaManager.execWithPermissionsManager(permissionsManager -> {
            if (permissionsManager.hasReadPermissions(PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES)) {
                mView.enableDownloadButton();
                mView.enableShareButton();
            } else {
                mView.disableDownloadButton();
                mView.disableShareButton();
            }

            if (permissionsManager.hasWritePermissions(PermissionEnum.DELETE_IMAGE_SENSOR_IMAGES)) {
                mView.enableDeleteButton();
            } else {
                mView.disableDeleteButton();
            }

            return null;
        });

        // Runs after the fields above are set, because doRefreshCalled reads them to fill the
        // view.
        doRefreshCalled();
    }

    @Override
    public void onCustomViewPagerFrameChanged(int newFrame) {
        mView.updateSelectedImageThumbnail(newFrame);
    }

    @Override
    public void onDownloadFailed() {

        mView.dismissSnackbar();
        mView.showDownloadFailed();

    }

    @Override
    public void onResume() {
        super.onResume();
        showPermissionDeniedDialog();
    }

    @Override
    public void onCustomViewPagerClicked(boolean fullscreen) {
        if (fullscreen) {
            mView.showCloseButton();
        }
    }

    private void showPermissionDeniedDialog() {
        if (mShowPermissionsDeniedDialog) {
            mShowPermissionsDeniedDialog = false;
            mView.showPermissionDeniedDialog();
        }
    }

    @Override
    public void onCloseButtonClicked() {
        mView.finishingFragment();
    }

    @Override
    public void onRequestPermissionDenied() {
        mShowPermissionsDeniedDialog = true;
    }

    @Override
    public void onShareSuccess(ArrayList<File> successful, File frame) {
        mView.dismissSnackbar();
        successful.add(frame);

        // Success is shown only when the list holds one file per uploaded frame; with 3 frames,
        // the first two calls just dismiss the snackbar and the third shows all 3 files.
        if (successful.size() == mUploadedFrames.length) {
            mView.showShareSuccess(successful);
        }
    }

    @Override
    public void onShareFailed() {

        mView.dismissSnackbar();
        mView.showShareFailed();

    }

    @Override
    public void onShareStorageFull() {

        mView.dismissSnackbar();
        mView.showShareStorageFull();

    }

    @Override
    public void onDeleteClicked() {
        // Only opens the confirmation dialog; the delete request is sent by onDeleteClicked(long)
        // once the dialog passes the event id back.
        mView.showImageDeleteDialog(mEventId);
    }

    @Override
    public void onDeleteClicked(long eventId) {
        getClient().doDeleteImageSensorEventRequest(getSelectedCustomerId(), eventId);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T result, Bundle parameters) {
        // A delete response is the only result handled; any other response type is ignored.
        if (result instanceof DeleteImageSensorEventResponse) {
            mView.onImageDeleted();
        }
    }

    @Override
    public void doRefreshCalled() {
        // The image adapter starts at frame 0 and shows the stored frame list.
        mView.setImageAdapter(0, mEventId, mUploadedFrames);
        mView.setSensorName(mSensorName);
        mView.setTimeText(mTimeFormatted);
    }

    @Override
    public void onPermissionPositiveClicked() {
        mView.launchApplicationSettings();
    }

    /**
     * Reads the customer id from the global application instance, not from mAlarmApplication, so
     * it can be called without a presenter.
     */
    public static int getSelectedCustomerId() {
        return AlarmMobile.getApplicationInstance().getSelectedCustomerId();
    }

}
