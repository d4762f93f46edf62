/*
 * Drives the screen where the user names a camera being installed. The next button is enabled once
 * the name field has text. Tapping it copies the name and model into the shared installing-camera
 * state and sends a name validation request. On success, the installation mode picks the next
 * step: ethernet installation for VPN mode, or a get-installation-info request for AP mode, which
 * BLE mode falls back to. A successful info response opens the wifi screen. setCameraModel must
 * run before the screen starts, because most steps dereference mCameraModel.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallationModeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.NameCameraClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.NameCameraClientImpl;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.CameraInstallationView;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.NameCameraView;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.ValidateCameraNameResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public class NameCameraPresenterImpl extends AlarmPresenterImpl<NameCameraView, NameCameraClient> implements NameCameraPresenter
{
    /**
     * Set only through setCameraModel. It is read by onStart, validation, the info request and the
     * wifi launch, so it must be non-null before any of them run.
     */
    private CameraModel mCameraModel;

    /**
     * Fixed at construction and passed through unchanged to every get-installation-info request.
     */
    private boolean mPointToStaging;

    public NameCameraPresenterImpl(AlarmApplication pApplication, IMultiSystemAccessManager pMsaManager, boolean pointToStaging)
    {
        super(pApplication, pMsaManager);
        mPointToStaging = pointToStaging;
    }

    @Override
    public void onStart()
    {
        getView().setupCameraNameCard(mCameraModel);
    }

    @Override
    public void onViewCreated()
    {
        super.onViewCreated();

        // The shared camera's identifier is treated as a MAC address. The MAC row and label are
        // only set when it is non-null and non-empty; otherwise the view keeps its default layout.
        String macAddress = getView().getSharedCameraHelper().getCurrentInstallingCamera().getIdentifier();
        if( !BaseStringUtils.isNullOrEmpty(macAddress) )
        {
            getView().showMacAddressLayout();
            getView().setMacAddressText(macAddress);
            getView().setDeviceIdentifierLabelToMacAddress();
        }
    }

    @Override
    protected NameCameraClient createClient()
    {
        return new NameCameraClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * Sends the get_installation_info command to the device
     *
     * @param pCameraDeviceName - The desired name of the camera device
     * @param pInstallationMode - Installation mode number to perform install
     * @param pModelName        - Camera Model Name
     */
    private void sendGetCameraInstallationInfoCommand(String pCameraDeviceName, int pInstallationMode, String pModelName, boolean pPointToStaging, SharedInstallingCamera pSharedInstallingCamera)
    {

        // Recovery wifi details go with the request only when both conditions hold. Otherwise
        // recoveryNetworkInfo stays null: for example, recovering with no stored info sends true
        // and null.
        boolean attemptingToRecover = pSharedInstallingCamera.isAttemptingToRecover();
        DoorbellRecoveryInfo recoveryInfo = pSharedInstallingCamera.getRecoveryInfo();

        Triplet<String, String, String> recoveryNetworkInfo = null;

        if( attemptingToRecover && recoveryInfo != null )
        {
            recoveryNetworkInfo = recoveryInfo.getWifiInfo();
        }

        getClient().doSendGetCameraInstallationInfo(mAlarmApplication.getSelectedCustomerId(), pCameraDeviceName, pInstallationMode, pModelName, pPointToStaging, attemptingToRecover, recoveryNetworkInfo);
    }

    @Override
    public void onNameTextChanged()
    {
        String textValue = getView().getEditTextValue();

        updateNextButton(textValue);
    }

    private void updateNextButton(String pTextValue)
    {
        // Needs non-null text. An empty string disables the button, while "Front" or even a single
        // space enables it, because only the length is checked.
        if( pTextValue.length() > 0 )
        {
            getView().enableNextButton();
        }
        else
        {
            getView().disableNextButton();
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T pResponse, Bundle pFlags)
    {
        if( pResponse instanceof ValidateCameraNameResponse )
        {
            handleValidateCameraNameResponse((ValidateCameraNameResponse) pResponse);
        }
        else if( pResponse instanceof GetCameraInstallationInfoResponse )
        {
            if( getView() != null )
            {
                // Re-enabled and unspun for both success and failure, so the user can retry after
                // a failed info request.
                getView().enableNextButton();
                getView().hideContentLoadingSpinner();

                // Launches the wifi screen only for a successful response, using the format it
                // carries.
                GetCameraInstallationInfoResponse infoResponse = (GetCameraInstallationInfoResponse) pResponse;
                if( infoResponse.isSuccess() )
                {
                    getView().launchCameraWifiScreen(mCameraModel, infoResponse.getDefaultWifiNameFormat());
                }
            }
        }
    }

    private void handleValidateCameraNameResponse(ValidateCameraNameResponse pResponse)
    {
        NameCameraView view = getView();
        // A response can arrive after the view is gone; it is then dropped.
        if( view == null )
        {
            return;
        }

        view.hideContentLoadingSpinner();

        if( pResponse.isSuccess() )
        {
            SharedInstallingCamera sharedCameraHelper = view.getSharedCameraHelper().getCurrentInstallingCamera();

            // Only these three modes lead anywhere. For any other mode, the spinner is hidden but
            // the next button stays disabled.
            switch( sharedCameraHelper.getInstallationModeEnum() )
            {
                case VPN_MODE:
                    getView().startEthernetDeviceInstallation();
                    break;

                case AP_MODE:
                    getWirelessInfo(sharedCameraHelper);
                    break;

                // Fall back to AP mode to get the wireless information
                case BLE_MODE:
                    // This changes the shared installing-camera state, so screens after this one
                    // also see AP mode rather than BLE.
                    sharedCameraHelper.setInstallationModeEnum(InstallationModeEnum.AP_MODE);
                    getWirelessInfo(sharedCameraHelper);
                    break;
            }
        }
        else
        {
            // On failure the button comes back and the server's error message is shown under the
            // name field.
            view.enableNextButton();
            view.showCameraNameError(pResponse.getErrorMessage());
        }
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T pServiceRequest)
    {
        super.onNoConnection(pServiceRequest);

        CameraInstallationView view = getView();
        if( view == null )
        {
            return;
        }

        // Re-enables the button disabled in onNextButtonClicked so the user can resend after the
        // connection returns.
        view.enableNextButton();
    }

    @Override
    public void onNextButtonClicked()
    {
        SharedInstallingCamera sharedInstallingCamera = getView().getSharedCameraHelper().getCurrentInstallingCamera();
        // Name and model are stored before validation so later steps can read them from the shared
        // camera.
        sharedInstallingCamera.setDeviceName(getView().getEditTextValue());
        sharedInstallingCamera.setCameraModel(mCameraModel);

        // Remove any previous error from last call
        getView().showCameraNameError(null);

        // The button stays disabled while the request is in flight, so repeated taps send no
        // duplicate validations. It is re-enabled by a failed validation, a lost connection or the
        // info response.
        getView().disableNextButton();
        getView().hideInputKeyboard();

        validateCameraName();
    }

    private void validateCameraName()
    {
        getClient().sendValidateCameraNameRequest(mAlarmApplication.getSelectedCustomerId(), mCameraModel.getModelName(), getView().getEditTextValue());
    }

    private void getWirelessInfo(SharedInstallingCamera pSharedInstallingCamera)
    {
        // The mode value comes from the shared camera after any BLE-to-AP switch, so a BLE camera
        // sends AP mode's value.
        sendGetCameraInstallationInfoCommand(getView().getEditTextValue(), pSharedInstallingCamera.getInstallationModeEnum().getValue(), mCameraModel.getModelName(), mPointToStaging, pSharedInstallingCamera);
        getView().disableNextButton();
        getView().showWaitingForCommandUi();
    }

    @Override
    public void setCameraModel(CameraModel pCameraModel)
    {
        mCameraModel = pCameraModel;
    }

    @Override
    public void initOptionsMenu()
    {
        // Syncs the button with whatever text the field already holds, such as text restored after
        // recreation.
        updateNextButton(getView().getEditTextValue());
    }
}
