/*
 * Drives the post-installation page that lists recording schedules. When the view is created, it
 * requests the schedules for the selected customer and the camera's MAC address. The response
 * hides the page progress and shows the returned list. A schedule's configuration button opens a
 * web view for that index and the camera identifier.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepRecordingScheduleClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepRecordingScheduleClientImpl;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepRecordingScheduleView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetRecordingSchedulesResponse;

public class PostInstallationStepRecordingSchedulePresenterImpl extends BasePostInstallationStepPresenterImpl<PostInstallationStepRecordingScheduleView, PostInstallationStepRecordingScheduleClient> implements PostInstallationStepRecordingSchedulePresenter
{
    public PostInstallationStepRecordingSchedulePresenterImpl(AlarmApplication pApplication, IMultiSystemAccessManager pMsaManager, SharedInstallingCamera pCamera, int pPage)
    {
        super(pApplication, pMsaManager, pCamera, pPage);
    }

    @Override
    protected PostInstallationStepRecordingScheduleClient createClient()
    {
        return new PostInstallationStepRecordingScheduleClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onViewCreated()
    {
        super.onViewCreated();

        // Sent once per view creation, so recreating the view requests the schedules again.
        getClient().sendRecordingSchedulesRequest(mAlarmApplication.getSelectedCustomerId(), mCamera.getCamera().getCameraListItem().getMacAddress(), false);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T pResponse, Bundle pFlags)
    {
        // Base handling runs before the schedules response is checked.
        super.onUpdate(pResponse, pFlags);

        if( pResponse instanceof GetRecordingSchedulesResponse )
        {
            handleRecordingSchedulesResponse((GetRecordingSchedulesResponse) pResponse);
        }
    }

    private void handleRecordingSchedulesResponse(GetRecordingSchedulesResponse pResponse)
    {
        PostInstallationStepRecordingScheduleView view = getView();
        // If the view is gone when the schedules arrive, the response is dropped.
        if( view == null )
        {
            return;
        }

        view.hidePageProgress();
        view.showRecordingScheduleLayout(pResponse.getRecordingsList());
    }

    @Override
    public void onConfigurationButtonClick(int pSelectedRecordingScheduleIndex)
    {
        // The index is passed as received; no bounds check against the shown list happens here.
        getView().launchWebView(pSelectedRecordingScheduleIndex, mCamera.getCamera().getIdentifier());
    }
}
