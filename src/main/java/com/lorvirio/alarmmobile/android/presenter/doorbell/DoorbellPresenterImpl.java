/*
 * Drives the doorbell screen from the latest GetDoorbellCameraListResponse. onStart shows a cached
 * list if nothing is shown yet and requests a fresh one capped at the device's resolution;
 * onUpdate stores new responses and redraws. The selected camera is tracked as a list index,
 * mSelectedPosition, and setDeviceId can override it once by camera id through getCurrentPosition.
 * Several methods read mLatestResponse without a null check, so they rely on a response being
 * present. The recovery flow is delegated to DoorbellRecoveryHelper, which calls back into this
 * presenter as its listener to show dialogs and read Wi-Fi details from the view.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.common.util.ResolutionCapabilitiesHelper;
import com.lorvirio.alarmmobile.android.fragment.DoorbellFragment;
import com.lorvirio.alarmmobile.android.fragment.DoorbellView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;

/**
 * Implementation of the doorbell presenter.
 */
public class DoorbellPresenterImpl extends AlarmPresenterImpl<DoorbellView, DoorbellClient> implements DoorbellPresenter, DoorbellRecoveryHelper.DoorbellRecoveryHelperListener {
    /**
     * Holds no state. It runs the recovery dialogs with this presenter passed in as the listener.
     */
    private final DoorbellRecoveryHelper mDoorbellRecoveryHelper;
    /**
     * Index into the latest camera list. After an unmatched device id it can equal the list size,
     * and after an update to an empty list it can be -1; getDoorbellAtPosition treats both as no
     * camera.
     */
    private int mSelectedPosition = 0;
    /**
     * Camera id waiting to be turned into a position. -1 means nothing is pending.
     */
    private int mDeviceId = -1;
    /**
     * The camera list currently shown, taken from the cache or from onUpdate. It stays null until
     * one of these sets it.
     */
    private GetDoorbellCameraListResponse mLatestResponse;


    public DoorbellPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager multiSystemAccessManager) {
        super(alarmApplication, multiSystemAccessManager);
        mDoorbellRecoveryHelper = new DoorbellRecoveryHelper();
    }

    @Override
    public void startDoorbellStream() {
        // Permission is checked first, so a user without it sees the dialog even when no camera is
        // at the position.
        if (getView().hasStreamingPermission()) {
            // No call is launched when the position is out of range.
            if (getDoorbellAtPosition() != null) {
                getView().launchDoorbellCallActivity(getDoorbellAtPosition().getDeviceId());
            }
        } else {
            getView().showInsufficientStreamingPermissionsDialog();
        }
    }

    /**
     * Returns the camera at the current position, or logs a warning and returns null when the
     * position is out of range. For example, three cameras and a position of 3 give null.
     * mLatestResponse must be non-null here.
     */
    private CameraListItem getDoorbellAtPosition() {
        int position = getCurrentPosition();
        if (position < 0 || position >= mLatestResponse.getDoorbellCameraList().size()) {
            BaseLogger.w("Doorbell at position: " + getCurrentPosition() + " is null \n Doorbell list size: "
                    + mLatestResponse.getDoorbellCameraList().size());
            return null;
        }

        return mLatestResponse.getDoorbellCameraList().get(position);
    }

    /**
     * Turns a pending device id into mSelectedPosition. With ids 10, 20 and 30, setDeviceId(20)
     * gives 1, and an unknown id gives 3, the list size. Clearing mDeviceId afterwards makes the
     * id apply to a single lookup; later calls keep the stored position.
     */
    private int getCurrentPosition() {
        if (mDeviceId != -1) {
            mSelectedPosition = findPositionForCameraId(mDeviceId);
        }
        // mDeviceId starts at -1, so no lookup is made unless setDeviceId ran first.
        mDeviceId = -1;
        return mSelectedPosition;
    }

    @Override
    public void onStart() {
        DoorbellView doorbellView = getView();
        if (doorbellView == null) {
            return;
        }

        // The cache is read only when nothing is shown yet and the user may see the camera list.
        if (mLatestResponse == null && doorbellView.hasDoorbellCameraListPermissions()) {
            mLatestResponse = mAlarmApplication.getCachedResponse(GetDoorbellCameraListResponse.class);
        }

        DoorbellRecoveryInfo recoveryInfo = null;
        // Any known response is drawn at once, before the fresh request returns.
        if (mLatestResponse != null) {
            recoveryInfo = mLatestResponse.getDoorbellRecoveryInfo();
            updateCameraListItems(doorbellView, mLatestResponse);
        }

        DoorbellClient client = getClient();
        // A fresh list is requested only when there is permission and a client. Otherwise the
        // no-cameras UI and the recovery button are shown directly, even over a list that was just
        // drawn.
        if (doorbellView.hasDoorbellCameraListPermissions() && client != null) {
            ResolutionCapabilitiesHelper resolutionCapabilitiesHelper = new ResolutionCapabilitiesHelper(mAlarmApplication.getContext());
            client.getDoorbellCameraList(mAlarmApplication.getSelectedCustomerId(),
                    resolutionCapabilitiesHelper.getMaxHeight(), resolutionCapabilitiesHelper.getMaxWidth());
        } else {
            doorbellView.displayUiForNoCameras(doorbellView.hasStartInstallationPermission());
            doorbellView.showCameraRecoveryButton(recoveryInfo != null && recoveryInfo.showRecoveryInfo(), recoveryInfo);
        }
    }

    @Override
    public void onCreateOptionsMenu() {
        // The settings item needs a response with at least one camera plus settings permission.
        getView().showSettingsMenuItem(mLatestResponse != null
                && mLatestResponse.getDoorbellCameraList().size() > 0
                && getView().hasSettingsPermission());
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle requestState) {
        // Response types other than GetDoorbellCameraListResponse are ignored.
        if (response instanceof GetDoorbellCameraListResponse) {
            // An equal response leaves mSelectedPosition as it is; only a different response
            // clamps it.
            if (!response.equals(mLatestResponse)) {
                GetDoorbellCameraListResponse cameraListResponse = (GetDoorbellCameraListResponse) response;
                // The position is clamped against the new list before that list replaces
                // mLatestResponse.
                mSelectedPosition = getPositionWithinBounds(cameraListResponse);
                mLatestResponse = cameraListResponse;
            }

            DoorbellView doorbellView = getView();
            // The view is redrawn only when one is attached and the user has list permission; the
            // response is stored either way.
            if (doorbellView != null && doorbellView.hasDoorbellCameraListPermissions()) {
                updateCameraListItems(doorbellView, mLatestResponse);
            }
        }
    }

    /**
     * Moves a selection past the end onto the last camera. With the list cut from 5 cameras to 2
     * and position 4, it returns 1. With an empty list and position 2 it returns -1, which initUi
     * shows as no cameras. Position 0 is kept even for an empty list.
     */
    private int getPositionWithinBounds(GetDoorbellCameraListResponse cameraListResponse) {
        if (mSelectedPosition >= cameraListResponse.getDoorbellCameraList().size() && mSelectedPosition != 0) {
            return cameraListResponse.getDoorbellCameraList().size() - 1;
        }

        return mSelectedPosition;
    }

    @Override
    public void installButtonClicked() {
        ArrayList<Integer> videoDeviceTypes = new ArrayList<>();
        // The install screen is limited to the doorbell device type.
        videoDeviceTypes.add(VideoDeviceTypeEnum.DOORBELL.getValue());
        getView().launchInstallFragment(videoDeviceTypes);
    }

    @Override
    public void notificationLayoutClicked(boolean isMobileOS) {
        if (isMobileOS) {
            getView().launchNotificationPage();
        } else {
            getView().launchDoorbellNotificationWebView();
        }
    }

    @Override
    public void setSelectedPosition(DoorbellView doorbellView, int selectedPosition) {
        // Only a real change is tracked and redrawn, so choosing the already selected camera again
        // does nothing.
        if (selectedPosition != mSelectedPosition) {
            //Track the doorbell swipe analytics event.
            ADCAnalyticsUtilsActions.trackSwipeVideoDoorbell("Feature Screen");
            mSelectedPosition = selectedPosition;

            initUi(doorbellView);
        }
    }

    @Override
    public void setDeviceId(int deviceId) {
        // Used by the next getCurrentPosition call, which runs through getDoorbellAtPosition or
        // initUi.
        mDeviceId = deviceId;
    }

    @Override
    public void cameraRecoveryButtonClicked() {
        // Passes the latest response and the current camera. The camera is null when the position
        // is out of range.
        mDoorbellRecoveryHelper.cameraRecoveryWarningClicked(this, mLatestResponse, getDoorbellAtPosition());
    }

    @Override
    public void recoveryDialogOkButtonClicked(DoorbellRecoveryInfo recoveryInfo) {
        mDoorbellRecoveryHelper.recoveryDialogOkClicked(this, recoveryInfo);
    }

    @Override
    public void confirmWifiDialogOkClicked(DoorbellFragment doorbellFragment, DoorbellRecoveryInfo recoveryInfo) {
        mDoorbellRecoveryHelper.confirmWifiDialogOkClicked(this, recoveryInfo);
    }

    @Override
    public void settingsButtonClicked() {
        if (getView() != null) {
            // Zero cameras show a dialog, exactly one opens that camera's settings directly, and
            // more than one opens a picker first.
            if (mLatestResponse.getDoorbellCameraList().size() == 0) {
                getView().showNoCamerasDialog();
            } else if (mLatestResponse.getDoorbellCameraList().size() == 1) {
                if (getDoorbellAtPosition() != null) {
                    getView().launchSettingsFragment(getDoorbellAtPosition().getDeviceId(),
                            getDoorbellAtPosition().getMacAddress());
                }
            } else {
                getView().launchDoorbellSelection();
            }
        }
    }

    @Override
    public boolean isScrollEnabled() {
        // Swiping between cameras needs at least two of them.
        return mLatestResponse.getDoorbellCameraList().size() > 1;
    }

    /**
     * The view gets the full list before initUi selects a camera in it.
     */
    private void updateCameraListItems(DoorbellView view, GetDoorbellCameraListResponse cameraListResponse) {
        view.updateCameraItemList(cameraListResponse.getDoorbellCameraList());

        initUi(view);
    }

    private void initUi(DoorbellView doorbellView) {
        boolean installPermission = doorbellView.hasStartInstallationPermission();
        DoorbellRecoveryInfo recoveryInfo = mLatestResponse.getDoorbellRecoveryInfo();
        boolean showCameraRecovery = recoveryInfo != null && recoveryInfo.showRecoveryInfo();

        // The recovery button is shown the same way in both branches. getDoorbellAtPosition runs
        // first and uses up any pending device id, so getCurrentPosition then returns the same
        // stored position.
        if (getDoorbellAtPosition() != null) {
            doorbellView.showCameraRecoveryButton(showCameraRecovery, recoveryInfo);
            doorbellView.selectCamera(getCurrentPosition());
            doorbellView.showSettingsMenuItem(doorbellView.hasSettingsPermission());
            showNotificationLayoutIfShould(doorbellView);
        } else {
            doorbellView.displayUiForNoCameras(installPermission);
            doorbellView.showCameraRecoveryButton(showCameraRecovery, recoveryInfo);
        }
    }

    private void showNotificationLayoutIfShould(DoorbellView view) {
        // Arguments by case: no permission gives (false, false); subscribed and paused gives
        // (true, true); subscribed, not paused and set up on this device gives (false, false);
        // subscribed but not set up here gives (true, false); not subscribed gives (true, true).
        if (!view.hasNotificationsPermission()) {
            view.showNotificatonLayout(false, false);
        } else {
            if (mLatestResponse.isSubscribedToPushNotifications()) {
                if (mLatestResponse.isPushNotificationsPaused()) {
                    view.showNotificatonLayout(true, true);
                } else if (mLatestResponse.isHasDoorbellNotificationsSetupForThisMobileDevice()) {
                    view.showNotificatonLayout(false, false);
                } else {
                    view.showNotificatonLayout(true, false);
                }
            } else {
                view.showNotificatonLayout(true, true);
            }
        }
    }

    @Override
    protected DoorbellClient createClient() {
        // The presenter passes itself as the listener that receives the client's responses.
        return new DoorbellClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * Returns the index of the first camera with this id, or the list size when none matches.
     */
    private int findPositionForCameraId(int cameraId) {
        int currentPosition = 0;
        for (CameraListItem item : mLatestResponse.getDoorbellCameraList()) {
            if (item.getDeviceId() == cameraId) {
                break;
            }
            currentPosition++;
        }

        return currentPosition;
    }

    /**
     * From here on, the helper's listener callbacks forward to the view. When no view is attached
     * they do nothing or return a fallback value.
     */
    @Override
    public void showCameraRecoveryDialog(DoorbellRecoveryInfo recoveryInfo) {
        DoorbellView view = getView();
        if (view == null) {
            return;
        }

        view.showCameraRecoveryDialog(recoveryInfo);
    }

    @Override
    public void showDoorbellInstallationView(ArrayList<Integer> videoDeviceId, DoorbellRecoveryInfo recoveryInfo) {
        DoorbellView view = getView();
        if (view == null) {
            return;
        }

        view.showDoorbellInstallationView(videoDeviceId, recoveryInfo);
    }

    @Override
    public boolean isConnectedToWifi() {
        DoorbellView view = getView();
        if (view == null) {
            // Without a view this reports no Wi-Fi, so the helper takes its not-connected path.
            return false;
        }

        return view.isConnectedToWifi();
    }

    @Override
    public void showConfirmWifiNetworkDialog(DoorbellRecoveryInfo recoveryInfo) {
        DoorbellView view = getView();
        if (view == null) {
            return;
        }

        view.showConfirmWifiNetworkDialog(recoveryInfo);
    }

    @Override
    public void showNotConnectedToWifiDialog(DoorbellRecoveryInfo recoveryInfo) {
        DoorbellView view = getView();
        if (view == null) {
            return;
        }
        view.showNotConnectedToWifiDialog(recoveryInfo);
    }

    @Override
    public String getSsid() {
        DoorbellView view = getView();
        if (view == null) {
            return "";
        }

        return view.getSsid();
    }

    @Override
    public Triplet<String, String, String> getWifiNetworkInfo() throws AlarmException {
        // Unlike the other listener calls, a missing view here is an exception, which the helper
        // handles like missing network info.
        if (getView() == null) {
            throw new AlarmException("Doorbell view is null while attempting to get Wi-Fi network information");
        }

        return getView().getWifiNetworkInfo();
    }

    @Override
    public void showFailedToRetrieveNetworkInfoDialog(DoorbellRecoveryInfo doorbellRecoveryInfo) {
        DoorbellView view = getView();
        if (view == null) {
            return;
        }

        view.showFailedToRetrieveNetworkInfoDialog(doorbellRecoveryInfo);
    }
}
