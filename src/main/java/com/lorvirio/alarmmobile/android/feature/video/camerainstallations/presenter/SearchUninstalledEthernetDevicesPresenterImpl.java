/*
 * Drives a screen that finds uninstalled video devices on the local network, either by listing all
 * of them or by looking up one device by MAC address. User actions call the client to send a
 * request and put the view into a searching state. onUpdate, onNoConnection and onRequestFinished
 * then fill the shared mCameras list and move the view into a found, not-found or error state. The
 * MAC lookup relies on mMacAddressFoundWithError, which is cleared when a lookup starts and set
 * when the result carries an error, so that onRequestFinished does not overwrite the error with
 * not-found. mFromBarcodeScanner records whether the MAC text came from a scan, for analytics.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.SearchUninstalledDevicesClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.SearchUninstalledDevicesClientImpl;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SearchUninstalledEthernetDevicesView;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetAllUninstalledDevicesInCurrentNetworkRequest;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetCamerasByMacAddressRequest;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAllUninstalledDevicesInCurrentNetworkResponse;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCamerasByMacAddressResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

/**
 * Presenter for the view that searches for uninstalled IP Video devices on a LAN network
 */
public class SearchUninstalledEthernetDevicesPresenterImpl extends SearchUninstalledDevicesPresenterImpl<SearchUninstalledEthernetDevicesView, SearchUninstalledDevicesClient> implements SearchUninstalledEthernetDevicesPresenter
{
    /**
     * Device type filter sent with the generic devices request and handed to the model selection
     * page.
     */
    private ArrayList<Integer> mVideoDeviceTypes;
    private boolean mSkippedTutorial;
    /**
     * True only between a completed barcode scan and the next text edit.
     */
    private boolean mFromBarcodeScanner;
    /**
     * Set by setMacAddressFoundWithError and cleared by setSearchingForMac, so it describes only
     * the latest MAC lookup.
     */
    private boolean mMacAddressFoundWithError;

    public SearchUninstalledEthernetDevicesPresenterImpl(AlarmApplication application, IMultiSystemAccessManager multiSystemAccessManager, String modelName, boolean skippedTutorial, ArrayList<Integer> videoDeviceTypes)
    {
        super(application, multiSystemAccessManager, modelName);

        mSkippedTutorial = skippedTutorial;
        mVideoDeviceTypes = videoDeviceTypes;
    }

    @Override
    protected SearchUninstalledDevicesClient createClient()
    {
        return new SearchUninstalledDevicesClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle responseParameters)
    {
        // A response can arrive after the view has detached; nothing is updated then.
        if (getView() == null)
            return;

        if (response instanceof GetAllUninstalledDevicesInCurrentNetworkResponse)
        {
            // Devices whose identifiers the shared helper reports as already being installed are
            // filtered out.
            mCameras = ((GetAllUninstalledDevicesInCurrentNetworkResponse)response).getFilteredCameraList(getView().getSharedCameraHelper().getIdentifiersOfInstallingDevices());
            if (mCameras.isEmpty())
            {
                setFoundNoDevices();
            }
            else
            {
                setFoundDevices(mCameras.size());
            }
        }
        else if (response instanceof GetCamerasByMacAddressResponse)
        {
            mCameras = ((GetCamerasByMacAddressResponse)response).getFilteredCameraList(getView().getSharedCameraHelper().getIdentifiersOfInstallingDevices());
            //Check if the camera was found for the provided MacAddress
            if (!mCameras.isEmpty())
            {
                // Only the first match is examined.
                CameraOfSelectedModel camera = mCameras.get(0);
                // Check if there is an error message for this camera
                if (!BaseStringUtils.isNullOrEmpty(camera.getErrorMessage()))
                {
                    //Remove the camera from the list if it has an error
                    mCameras.clear();
                    //Notify the user that the camera wasn't valid
                    setMacAddressFoundWithError(camera.getErrorMessage());

                }
                else
                {
                    setMacAddressFound(camera.getMacAddress());
                    // Check if the camera matches the selected model
                    if (!BaseStringUtils.isNullOrEmpty(mModelName) && !mModelName.equals(camera.getModelName()))
                    {
                        getView().setDescriptionFoundMacWrongModel();
                    }
                }
            }
        }

        // Runs for every response type, so an unrecognised response just re-shows the current
        // list.
        getView().updateCamerasList(mCameras);
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request)
    {
        if (getView() == null)
            return;

        // Cleared before branching so the view is given an empty list whichever request failed.
        mCameras.clear();

        if (request instanceof GetAllUninstalledDevicesInCurrentNetworkRequest)
        {
            setFoundNoDevices();
        }
        else if (request instanceof GetCamerasByMacAddressRequest)
        {
            setMacAddressNotFound();
        }

        getView().updateCamerasList(mCameras);

        // The base handling runs last, after the view already shows the empty or not-found state.
        super.onNoConnection(request);
    }

    @Override
    public void onRequestFinished(Bundle requestParameters)
    {
        super.onRequestFinished(requestParameters);

        String requestClass = requestParameters.getString("REQUEST_CLASS");
        // Matches the canonical class name stored under "REQUEST_CLASS". If a lookup returns no
        // match, onUpdate leaves mCameras empty and not-found is shown here. If the match had an
        // error, mCameras is also empty but the flag is true, so the error text stays. After a
        // lost connection, not-found may be set twice.
        if (GetCamerasByMacAddressRequest.class.getCanonicalName().equals(requestClass))
        {
            // Only report the MAC address as not found if no results were received and no error was shown
            if (mCameras.isEmpty() && !mMacAddressFoundWithError)
            {
                setMacAddressNotFound();
            }
        }
    }

    @Override
    public void onCantFindMyCameraClicked()
    {
        getView().launchSelectModelPage(mVideoDeviceTypes);
    }

    @Override
    public void onShowAllDevicesClicked()
    {
        clearRecyclerView();
        // Requests devices by the chosen model name, whereas sendGenericGetDevicesRequest filters
        // by mVideoDeviceTypes.
        getClient().sendGetDevicesRequest(getModelName());
        setSearchingForDevices();
    }

    @Override
    public void onHeaderEndTextClicked()
    {
        // The analytics label records whether the tutorial was skipped.
        CameraInstallationsAnalyticsLogger.trackStepsHelp(mSkippedTutorial ? "Skip_NeedHelp" : "NeedHelp");
        getView().launchTroubleshootFragment();
    }

    private void sendGenericGetDevicesRequest()
    {
        clearRecyclerView();

        getClient().sendGetDevicesRequest(mVideoDeviceTypes);
        setSearchingForDevices();
    }

    @Override
    public void onBarCodeScannerClicked()
    {
        getView().launchBarCodeScanner();
    }

    @Override
    public void showUninstalledDevicesFromMostRecentRequest()
    {
        // Reuses the last cached list response if there is one. Null means there is nothing to
        // reuse, so a fresh generic request is sent instead. onUpdate does not read the bundle, so
        // passing null is harmless.
        GetAllUninstalledDevicesInCurrentNetworkResponse response = mAlarmApplication.getCachedResponse(GetAllUninstalledDevicesInCurrentNetworkResponse.class);

        if (response == null)
        {
            sendGenericGetDevicesRequest();
        }
        else
        {
            onUpdate(response, null);
        }
    }

    @Override
    public void onMacAddressEntered(String macAddress)
    {
        // Null or empty input is ignored and the view is left as it was.
        if (BaseStringUtils.isNullOrEmpty(macAddress))
            return;

        // Clearing before sending keeps stale results off screen while the lookup runs.
        clearRecyclerView();

        getClient().sendGetCamerasByMacAddress(macAddress);

        setSearchingForMac(macAddress);
    }

    @Override
    protected void setSearchingForDevices()
    {
        super.setSearchingForDevices();

        getView().showHeaderEndText(false);
        getView().showMacAddressEntered(false);
        getView().showFooterButton(false);
    }

    @Override
    protected void setFoundDevices(int devices)
    {
        super.setFoundDevices(devices);

        // The header link is shown only when a model is set, and the can't-find footer only when
        // no model is set.
        getView().showHeaderEndText(!BaseStringUtils.isNullOrEmpty(mModelName));
        getView().showMacAddressEntered(true);
        setCantFindDevice(BaseStringUtils.isNullOrEmpty(mModelName));
    }

    @Override
    protected void setFoundNoDevices()
    {
        super.setFoundNoDevices();

        // With no devices found, the header help link is always offered.
        getView().showHeaderEndText(true);
        getView().showMacAddressEntered(true);
        setCantFindDevice(BaseStringUtils.isNullOrEmpty(mModelName));
    }

    protected void setSearchingForMac(String macAddress)
    {
        getView().hideSoftKeyboard();
        getView().setTitleSearchingForMac();
        getView().setDescriptionSearchingForMac(macAddress);
        // Reset on every new lookup so that an earlier error does not suppress not-found.
        mMacAddressFoundWithError = false;
        getView().showProgress(true);
        getView().showHeaderEndText(false);
        getView().setSearchingCardLabelMacAddress();
        getView().showSearchingCard(true);
        getView().showMacAddressEntered(false);
        getView().showRecyclerView(false);
        getView().showFooterButton(false);
    }

    protected void setMacAddressFound(String macAddress)
    {
        getView().setTitleFoundDevice();
        getView().setDescriptionFoundMac(macAddress);
        getView().showProgress(false);
        getView().showHeaderEndText(!BaseStringUtils.isNullOrEmpty(mModelName));
        getView().setSearchingCardLabelMacAddress();
        getView().showSearchingCard(false);
        getView().showMacAddressEntered(true);
        getView().showRecyclerView(true);
        // Every MAC lookup outcome ends with the show-all footer, which leads back to the full
        // list through onShowAllDevicesClicked.
        setShowAllDevices();
    }

    protected void setMacAddressNotFound()
    {
        getView().setTitleNoDeviceFound();
        getView().setDescriptionFoundNoMac();
        getView().showProgress(false);
        getView().showHeaderEndText(true);
        getView().setSearchingCardLabelMacAddress();
        getView().showSearchingCard(true);
        getView().showMacAddressEntered(true);
        getView().showRecyclerView(true);
        setShowAllDevices();
    }

    protected void setMacAddressFoundWithError(String errorMessage)
    {
        getView().setTitleFoundDevice();
        getView().setDesciptionFoundDeviceWithError(errorMessage);
        mMacAddressFoundWithError = true;
        getView().showProgress(false);
        getView().showHeaderEndText(true);
        getView().setSearchingCardLabelMacAddress();
        getView().showSearchingCard(true);
        getView().showMacAddressEntered(true);
        getView().showRecyclerView(true);
        setShowAllDevices();
    }

    private void setCantFindDevice(boolean showFooter)
    {
        getView().showFooterButton(showFooter);
        // The footer label is set even when the button is hidden.
        getView().setFooterCantFindDevice();
    }

    private void setShowAllDevices()
    {
        getView().showFooterButton(true);
        getView().setFooterShowAllDevices();
    }

    private void clearRecyclerView()
    {
        // Empties the shared list in place, then pushes it to the view.
        mCameras.clear();
        getView().updateCamerasList(mCameras);
    }

    @Override
    public void onBarCodeScanCompleted(String scanResults)
    {
        getView().setMacAddressText(scanResults);
        // Set after the text is written, so if writing the text triggers onTextChanged, the flag
        // still ends up true.
        mFromBarcodeScanner = true;
    }

    @Override
    public void onTextChanged()
    {
        mFromBarcodeScanner = false;
    }

    @Override
    public void enterPressed(String mac)
    {
        // Picks the analytics label from the flag, then follows the same path as a typed MAC.
        getView().trackInstallationApproach(mFromBarcodeScanner ? "BarcodeScanComplete" : "MAC Search");
        onMacAddressEntered(mac);
    }
}
