/*
 * Decides whether the image-sensor screen shows its tabs or a no-sensors view.
 * getImageSensorCameraList shows progress and asks the client for the camera list. onUpdate passes
 * that response to updateView, which sees a non-empty camera list as able to upload. updateView
 * also invalidates the options menu so onCreateOptionsMenu runs again.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorClientImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorView;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class ImageSensorPresenterImpl extends AlarmPresenterImpl<ImageSensorView, ImageSensorClient> implements ImageSensorPresenter {

    public ImageSensorPresenterImpl(final AlarmApplication application, final IMultiSystemAccessManager multiSystemManager) {
        super(application, multiSystemManager);
    }

    @Override
    protected ImageSensorClient createClient() {
        return new ImageSensorClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onCreateOptionsMenu() {
        // The history button is added only when hasImageSensors returns false for the application.
        if (!ImageSensorUtils.hasImageSensors(mAlarmApplication)) {
            getView().showHistoryButton();
        }
    }

    @Override
    public void getImageSensorCameraList(int selectedCutomerId, boolean forceRefresh) {
        getView().showProgressIndicator();
        // forceRefresh is not used; each call sends a new camera-list request.
        getClient().doImageSensorCameraListRequest(selectedCutomerId);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T result, Bundle parameters) {
        // Only camera-list responses are handled; other response types are ignored.
        if (result instanceof GetImageSensorCameraListResponse) {
            handleGetImageSensorCameraListResponse((GetImageSensorCameraListResponse) result);
        }
    }

    private void updateView(final boolean canUpload) {
        // A response can arrive after the view is gone; then nothing is updated.
        if (getView() == null) {
            return;
        }
        getView().dismissProgressIndicator();

        // Makes the options menu be rebuilt, which calls onCreateOptionsMenu again.
        getView().invalidateOptionsMenu();

        if (!canUpload) {
            getView().showNoImageSensorsRootView();
        } else {
            getView().showTabsRootView();
        }
    }

    private void handleGetImageSensorCameraListResponse(GetImageSensorCameraListResponse result) {
        // An empty camera list leads to the no-sensors view, and one or more cameras lead to the
        // tabs.
        updateView(!result.getImageSensorCameraItems().isEmpty());
    }
}
