/*
 * Declares the doorbell settings requests a presenter can queue: fetch settings, fetch recording
 * schedules, save edited settings and delete the device. Each method returns void, so none hands a
 * result straight back to its caller.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.fragment.DoorbellSelectionView;
import com.lorvirio.alarmmobile.android.permission.DoorbellPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.StartSkybellInstallationPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;

import java.util.ArrayList;

/**
 * DoorbellSelectionPresenter implementation
 */
public class DoorbellSelectionPresenterImpl extends AlarmPresenterImpl<DoorbellSelectionView, DoorbellClient>
        implements DoorbellSelectionPresenter {

    /**
     * The list behind the view's rows, so its order sets the indices itemClicked receives; read
     * from the cache on attach and replaced each time a list is shown.
     */
    private GetDoorbellCameraListResponse   mCachedResponse;

    public DoorbellSelectionPresenterImpl(AlarmApplication application, IMultiSystemAccessManager msaManager) {
        super(application, msaManager);
    }

    @Override
    protected DoorbellClient createClient() {
        return new DoorbellClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onResumeCalled(Bundle arguments) {
        if (arguments == null) {
            return;
        }

        // Bundle.getBoolean returns false for a missing key, so a refresh runs only when the flag
        // is true and a client exists, using the currently selected customer id.
        if (arguments.getBoolean("UPDATE_DOORBELL_LIST") && getClient() != null) {
            getClient().getDoorbellCameraList(mAlarmApplication.getSelectedCustomerId());
        }
    }

    @Override
    public void attachView(DoorbellSelectionView view) {
        super.attachView(view);

        mCachedResponse = mAlarmApplication.getCachedResponse(GetDoorbellCameraListResponse.class);
        if (mCachedResponse != null) {
            initDoorbellListAndInstallation(mCachedResponse);
        }
    }

    @Override
    public void itemClicked(int index) {
        if (getView() == null) {
            return;
        }

        // Index is a row position in the list from mCachedResponse, which must already be set; the
        // item's device id and MAC address pick the settings screen to open.
        CameraListItem item = mCachedResponse.getDoorbellCameraList().get(index);
        getView().launchSettingsFragment(item.getDeviceId(), item.getMacAddress());
    }

    @Override
    public void addCameraButtonClicked() {
        if (getView() == null) {
            return;
        }

        ArrayList<Integer> typeList = new ArrayList<Integer>();
        typeList.add(VideoDeviceTypeEnum.DOORBELL.getValue());

        getView().launchInstallFragment(typeList);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle foo) {

        if (response instanceof GetDoorbellCameraListResponse && getView() != null) {

            // make sure this presenter has permission to view doorbell list
             if (mMsaManager.hasSufficientPermissions(new DoorbellPermissionsChecker())) {
                 // Reached only when DoorbellPermissionsChecker passes; otherwise the response is
                 // dropped and mCachedResponse keeps its old list.
                 initDoorbellListAndInstallation((GetDoorbellCameraListResponse) response);
             }
        }
    }

    /*
    Now that we've got our response, initialize the settings list and allow installation
     */
    private void initDoorbellListAndInstallation(GetDoorbellCameraListResponse response) {
        DoorbellSelectionView view = getView();
        // Returning before the cache line means a response that arrives with no view attached is
        // not stored.
        if (view == null) {
            return;
        }

        mCachedResponse = response;

        view.initList(response.getDoorbellCameraList());

        // The add-camera layout depends on StartSkybellInstallationPermissionsChecker, a separate
        // check from the one that allows the list.
        if (mMsaManager.hasSufficientPermissions(new StartSkybellInstallationPermissionsChecker())) {
            view.addCameraLayout();
        }
    }
}
