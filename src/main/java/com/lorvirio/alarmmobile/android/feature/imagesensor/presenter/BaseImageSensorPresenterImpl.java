/*
 * Shared presenter logic for image sensor screens: it shows or hides the peek-in and filter menu
 * buttons, opens the peek-in dialog, forwards the chosen peek to the client and reacts to
 * camera-list and peek responses. A camera-list response fills mImageSensorCameraItems and
 * mRemainingUploads, which the peek-in dialog later reads, so peeking does nothing until that list
 * has arrived. Subclasses decide the filter button through shouldShowFilterButton and may override
 * the response handlers. getView and getClient cast to the subclass's V and C types.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.BaseImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.BaseImageSensorView;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorPeekResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

public abstract class BaseImageSensorPresenterImpl<V extends BaseImageSensorView, C extends BaseImageSensorClient> extends AlarmPresenterImpl<BaseImageSensorView, BaseImageSensorClient> implements BaseImageSensorPresenter
{
    /**
     * Null until the first camera-list response arrives; peekInMenuItemClicked returns early while
     * it is null.
     */
    protected ArrayList<ImageSensorCameraItem> mImageSensorCameraItems;
    /**
     * Starts at -1 and is set in the same handler as the camera list, so once the dialog can open
     * it receives the response's value.
     */
    protected int mRemainingUploads = -1;

    public BaseImageSensorPresenterImpl(
            AlarmApplication alarmApplication,
            IMultiSystemAccessManager multiSystemAccessManager)
    {
        super(alarmApplication, multiSystemAccessManager);
    }

    @Override
    public void onCreateOptionsMenu()
    {
        // Without image sensors both buttons are hidden and the per-button checks below are
        // skipped.
        if (!hasImageSensors())
        {
            getView().hidePeekInButton();
            getView().hideFilterButton();
            return;
        }

        if (shouldShowPeekInButton())
        {
            getView().showPeekInButton();
        }
        else
        {
            getView().hidePeekInButton();
        }

        if (shouldShowFilterButton())
        {
            getView().showFilterButton();
        }
        else
        {
            getView().hideFilterButton();
        }
    }

    @Override
    public void peekInMenuItemClicked()
    {
        if (mImageSensorCameraItems == null)
            return;

        // Only the cameras that ImageSensorUtils reports as peekable are offered, together with
        // the remaining upload count.
        getView().showPeekInDialog(mRemainingUploads, ImageSensorUtils.getPeekableCameras(mImageSensorCameraItems));
    }

    @Override
    public void onPeekInConfirmationDialogSuccess(int deviceId, int peekInType)
    {
        // Uses the customer selected at the moment of confirmation, not when the dialog was
        // opened.
        getClient().doImageSensorPeekRequest(getSelectedCustomerId(), deviceId, peekInType);
    }

    @SuppressWarnings("unchecked")
    public V getView()
    {
        // Unchecked cast: the view held by the base presenter must really be a V, otherwise a
        // ClassCastException surfaces where the caller uses the result.
        return (V)super.getView();
    }

    @SuppressWarnings("unchecked")
    public C getClient()
    {
        return (C)super.getClient();
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T baseResponse, Bundle params) {
        // Any other response type falls through unhandled here; subclasses can override onUpdate
        // to add their own types.
        if (baseResponse instanceof GetImageSensorCameraListResponse)
        {
            handleGetImageSensorCameraListResponse((GetImageSensorCameraListResponse)baseResponse);
        }
        else if (baseResponse instanceof ImageSensorPeekResponse)
        {
            handleImageSensorPeekResponse((ImageSensorPeekResponse)baseResponse);
        }
    }

    protected void handleGetImageSensorCameraListResponse(GetImageSensorCameraListResponse getImageSensorCameraListResponse)
    {
        mImageSensorCameraItems = getImageSensorCameraListResponse.getImageSensorCameraItems();
        mRemainingUploads = getImageSensorCameraListResponse.getRemainingImageUploads();
    }

    protected void handleImageSensorPeekResponse(ImageSensorPeekResponse imageSensorPeekResponse)
    {
        int peekInStatus = imageSensorPeekResponse.getImageSensorPeekStatus();

        // Status 0 shows the sent toast and 2 the failed toast; any other status shows nothing.
        if (peekInStatus == 0)
            getView().showPeekInCommandSentToast();
        else if (peekInStatus == 2)
            getView().showPeekInCommandFailedToast();
    }

    //region Utility Methods
    public static int getSelectedCustomerId()
    {
        // Static, so it reads the selection from the application instance rather than from this
        // presenter's state.
        return AlarmMobile.getApplicationInstance().getSelectedCustomerId();
    }
    //endregion

    //region abstract methods
    public abstract boolean shouldShowFilterButton();
    //endregion

    //region image sensor business logic methods
    public boolean hasImageSensors()
    {
        return ImageSensorUtils.hasImageSensors(mAlarmApplication);
    }

    public boolean shouldShowPeekInButton()
    {
        return ImageSensorUtils.showPeekInButton(mAlarmApplication);
    }
    //endregion
}
