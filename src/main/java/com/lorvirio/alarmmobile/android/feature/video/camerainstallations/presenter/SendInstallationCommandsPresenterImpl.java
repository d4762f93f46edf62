/*
 * Runs the camera Wi-Fi installation screen. onStart builds a command queue manager, and the
 * presenter then sends the camera its installation commands in sequence. Each reply arrives in
 * handleCommandResponse, which either advances the queue or shows a page. Pages sit on a stack,
 * and showCurrentView draws whichever page is on top. The network the user picks, either from the
 * camera's scan or from stored credentials decrypted here, fills a WifiProvisionItem that
 * getWifiProvisionItem hands to the command side. setCameraModel, setShouldCheckPing and
 * setConnectionInfoToUse must run before onStart, because onStart reads all three.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.util.Base64;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.DefaultOtherNetworkWifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.DefaultSelectedNetworkWifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.SkybellOtherNetworkAutoWifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.SkybellOtherNetworkManualWifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.SkybellSelectedNetworkAutoWifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.SkybellSelectedNetworkManualWifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.WifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraInstallPageEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.NetworkDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.StoredWifiCredentials;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoFirmwareException;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionAlgorithmProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SendInstallationCommandsView;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.WifiProvisionPagerPage;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.lorvirio.alarmmobile.android.util.Converter;
import com.lorvirio.alarmmobile.android.util.PasswordDecryptor;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.crypto.spec.SecretKeySpec;

import net.java.truelicense.obfuscate.ObfuscatedString;

public class SendInstallationCommandsPresenterImpl
        extends AlarmPresenterImpl<SendInstallationCommandsView, AlarmNoClient>
        implements SendInstallationCommandsPresenter,
        BaseCommandManager.CommandListener, BaseCommandManager.WifiProvisioner,
        WifiProvisionPagerPage.NavButtonListener {

    /**
     * Boxed flag set by setShouldCheckPing; onStart unboxes it to choose between pinging first and
     * sending at once.
     */
    private Boolean shouldCheckPing;
    /**
     * Camera name given at construction; it is shown only on the connecting page.
     */
    private String mGivenCameraName;

    private GetCameraInstallationInfoResponse mCameraInstallationInfoResponse;
    private boolean mIsUnsupportedFirmwareVersion;
    /**
     * Set by addNetworkButtonClicked and reset only in onStart; it makes getWifiPagerPageClient
     * build the "other network" page clients instead of the "selected network" ones.
     */
    private boolean mIsOtherNetworksButtonClicked;
    private List<WifiProvisionerPageClient> mWifiProvisionerPageClients;
    /**
     * Network used to prefill the setup page, taken from a scan row or built from stored
     * credentials; the selection page nulls it each time it is shown.
     */
    private WifiNetworkListItem mWifiListNetwork;
    private List<WifiNetworkListItem> mWifiNetworksList;
    /**
     * Collects the provisioning values keyed by number (for example 11 and 12 in
     * onWifiListItemClicked) that the command side reads through getWifiProvisionItem.
     */
    private WifiProvisionItem mSelectedWifiProvisionItem;
    /**
     * True when the install-info response carries any stored credentials; it decides whether the
     * selection page shows stored-network cards or starts a scan at once.
     */
    private boolean mHasStoredWifi;
    private List<StoredWifiCredentials> mSmartGatewaysStoredWifiList;
    private List<StoredWifiCredentials> mRoutersStoredWifiList;

    private CommandResponseParser mParser;
    private PotentialConnectionInfo connectionInfo;
    /**
     * MAC address parsed from the camera's reply; it becomes the camera identifier only when the
     * response has no invite token.
     */
    private String mMacAddressFromCamera;

    /**
     * Navigation history of install pages; the top entry is always the page on screen, and
     * pushView is the only method that pushes.
     */
    private Stack<CameraInstallPageEnum> mPageStack;

    private InstallationCommandManagerFactory mInstallationCommandManagerFactory;
    private InstallationCommandQueueManager mInstallationCommandQueueManager;

    private CameraModel mCameraModel;

    // obfuscated hex IV used to decrypt stored wifi passwords
    private static final long[] STATIC_IV = { -8783329780121180427L, 4729872384321872616L, -3378114866879593975L, -8489861802668101813L, 3054356351370013676L};


    /**
     * Keeps only the name and the factory here; all per-session state is built in onStart, so a
     * stop and a new start begin fresh.
     */
    public SendInstallationCommandsPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager multiSystemAccessManager, InstallationCommandManagerFactory installationCommandManagerFactory, String givenCameraName) {
        super(alarmApplication, multiSystemAccessManager);
        this.mGivenCameraName = givenCameraName;
        this.mInstallationCommandManagerFactory = installationCommandManagerFactory;
    }

    @Override
    public void enableNavButton(){
        getView().enableNextButton();
    }

    @Override
    public void disableNavButton(){
        getView().disableNextButton();
    }

    /**
     * Uses the application's shared request processor, with this presenter passed as the client's
     * callback owner.
     */
    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reuses the install-info response already cached by the application; the code below
        // assumes it is non-null.
        mCameraInstallationInfoResponse = mAlarmApplication.getCachedResponse(GetCameraInstallationInfoResponse.class);
        // The queue manager is rebuilt on every start from the current model and connection info,
        // so changes made through the setters take effect at the next start.
        mInstallationCommandQueueManager = mInstallationCommandManagerFactory.makeInstallationCommandQueueManager(mCameraInstallationInfoResponse, this, this, mCameraModel.getCameraType(), connectionInfo);

        mWifiNetworksList = new ArrayList<>();
        mSmartGatewaysStoredWifiList = new ArrayList<>();
        mRoutersStoredWifiList = new ArrayList<>();

        // The stack is reused if one exists but is emptied, so a restarted screen always begins
        // with the connecting page as its only entry.
        if(mPageStack == null) {
            mPageStack = new Stack<>();
        } else {
            mPageStack.clear();
        }

        pushView(CameraInstallPageEnum.CONNECTING_TO_CAMERA_PAGE);
        mIsOtherNetworksButtonClicked = false;

        // The parser and the provision item come from the camera model, so each model can read
        // replies and shape payloads its own way.
        mParser = mCameraModel.getCommandResponseParser(mCameraInstallationInfoResponse.getEncryptionPropertiesMap(), mCameraInstallationInfoResponse.getAlgorithmPropertiesMap());
        mSelectedWifiProvisionItem = mCameraModel.getWifiProvisionItem(mCameraInstallationInfoResponse.getEncryptionPropertiesList());

        //initialize list of stored Wifi Networks, if there are any.
        if (!CollectionUtils.isNullOrEmpty(mCameraInstallationInfoResponse.getStoredWifiCredentialsList())) {
            mHasStoredWifi = true;
        }

        // Paired with removeWifiAsDefaultNetwork in onStop.
        getView().setWifiAsDefaultNetwork();
        if (shouldCheckPing) {
            mInstallationCommandQueueManager.pingCamera();
        } else {
            // Without a ping the connection info must already be resolved; if it is null the
            // restart page is shown directly on the view and the stack is left unchanged.
            if (mInstallationCommandQueueManager.getConnectionInfoToUse() != null) {
                startSendingCommands();
            } else {
                BaseLogger.e("connection info is NULL");
                getView().showRestartPage();
            }
        }
    }

    @Override
    public void setCameraModel(CameraModel model){
        mCameraModel = model;
    }

    @Override
    public void setShouldCheckPing(boolean shouldCheckPing) {
        this.shouldCheckPing = shouldCheckPing;
    }

    @Override
    public void setConnectionInfoToUse(PotentialConnectionInfo connectionInfoToUse) {
        this.connectionInfo = connectionInfoToUse;
    }

    /**
     * Only the setup-network page reacts to the nav button; on every other page a click does
     * nothing.
     */
    @Override
    public void navButtonClicked() {
        switch (mPageStack.peek()) {
            case SETUP_NETWORK_PAGE:
                // Queues the next command before the loading page is pushed, and stays on the form
                // with the keyboard up when the view returns no entries.
                if(getPasswordAndProvision()) {
                    getView().hideInputKeyboard();
                    pushView(CameraInstallPageEnum.LOADING_PAGE);
                }
                break;
        }
    }

    /**
     * A null from the view means the form gave nothing to use; otherwise its values are merged
     * into the shared provision item and the queue moves on.
     */
    private boolean getPasswordAndProvision() {
        WifiProvisionItem networkSetupPageEntries = getView().getProvisionDetails();
        if(networkSetupPageEntries != null) {
            mSelectedWifiProvisionItem.update(networkSetupPageEntries);
            proceedToNextCall();
            return true;
        }

        return false;
    }

    private void prepareOrSendCall() {
        // action 6 requires a wifi network to be chosen before sending
        if (mInstallationCommandQueueManager.getNextCommandAction() == 6 && !isCurrentPageSelectWifiScreen()) {
            // When the firmware is unsupported and nothing is stored, the selection page would
            // offer nothing usable, so the flow goes straight to manual network entry.
            if (mHasStoredWifi || !mIsUnsupportedFirmwareVersion) {
                pushView(CameraInstallPageEnum.SELECT_WIFI_PAGE);
            } else {
                addNetworkButtonClicked();
            }
        } else {
            mInstallationCommandQueueManager.sendCommands();
        }
    }

    /**
     * Exact, case-sensitive string match against the response's exception list; an empty list
     * means every version is treated as supported.
     */
    private boolean isUnsupportedFirmwareVersion(String firmwareVersionFromCamera) {
        List<VideoFirmwareException> exceptionList = mCameraInstallationInfoResponse.getFirmwareExceptionList();
        for (VideoFirmwareException versionException : exceptionList) {
            if (versionException.getFirmwareVersion().equals(firmwareVersionFromCamera)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A top page whose isFlowPage() is false is replaced rather than kept underneath. Pushing the
     * page already on top adds no duplicate but redraws it. Example: on [SELECT_WIFI_PAGE,
     * LOADING_PAGE], where LOADING_PAGE is not a flow page, pushing SETUP_NETWORK_PAGE gives
     * [SELECT_WIFI_PAGE, SETUP_NETWORK_PAGE].
     */
    private void pushView(CameraInstallPageEnum cameraInstallPageEnum) {
        if (!mPageStack.empty() && !mPageStack.peek().isFlowPage()) {
            mPageStack.pop();
        }
        if ((mPageStack.empty()) || cameraInstallPageEnum != mPageStack.peek()) {
            mPageStack.push(cameraInstallPageEnum);
        }
        showCurrentView();
    }

    private void showCurrentView() {
        // With no view attached the stack is still updated but nothing is drawn.
        if (getView() == null) {
            return;
        }
        switch (mPageStack.peek()) {
            case SETUP_NETWORK_PAGE:
                BaseLogger.d("pushing setup-network page");
                showNetworkSetupPage();
                break;
            case CONNECTING_TO_CAMERA_PAGE:
                BaseLogger.d("pushing connecting-to-camera page");
                getView().showConnectingPage();
                getView().updateConnectingPage(mCameraModel, mGivenCameraName);
                break;
            case LOADING_PAGE:
                BaseLogger.d("pushing loading page");
                getView().showSpinnerPage();
                break;
            case SELECT_WIFI_PAGE:
                BaseLogger.d("pushing select-wifi page");
                getView().showWifiSelectionPage();
                updateWifiSelectionPage();
                // Cleared after drawing so that a setup page reached later through "add network"
                // opens empty, not with a previous pick.
                mWifiListNetwork = null; //reset this network tracking variable


                break;
            case RESTART_PAGE:
                BaseLogger.d("pushing restart-installation page");
                getView().showRestartPage();
                break;
        }
    }

    /**
     * The two lists are cleared first so redrawing the page does not duplicate cards. Every device
     * type other than SMART_GATEWAY is put in the routers list.
     */
    private void updateWifiSelectionPage() {
        List<StoredWifiCredentials> storedWifiCredentialsList = mCameraInstallationInfoResponse.getStoredWifiCredentialsList();

        if (!mHasStoredWifi) {
            //No stored network credentials.
            scanNetworksButtonClicked();
        } else {
            //Populating smartGatewaysStoredWifiList and routersStoredWifiList lists from storedWifiCredentialsList
            mSmartGatewaysStoredWifiList.clear();
            mRoutersStoredWifiList.clear();

            for (StoredWifiCredentials storedWifiCredentials : storedWifiCredentialsList) {
                if (storedWifiCredentials.getNetworkDeviceType() == NetworkDeviceTypeEnum.SMART_GATEWAY) {
                    mSmartGatewaysStoredWifiList.add(storedWifiCredentials);
                } else {
                    mRoutersStoredWifiList.add(storedWifiCredentials);
                }
            }

            //Displaying the Smart-Gateways Beta-card, in case of stored Smart-Gateways
            if (!mSmartGatewaysStoredWifiList.isEmpty()) {
                getView().showSmartGatewaysCard(mSmartGatewaysStoredWifiList);
            }

            //Displaying the Routers Beta-card, in case of stored Routers
            if (!mRoutersStoredWifiList.isEmpty()) {
                getView().showRoutersCard(mRoutersStoredWifiList);
            }

            // On unsupported firmware only stored networks and manual entry are offered.
            if (mIsUnsupportedFirmwareVersion) {
                getView().hideScanNetworksButton();
            }
        }

    }

    @Override
    public void scanNetworksButtonClicked() {
        BaseLogger.d("scanNetworksButton clicked");
        getView().showLookingForSurroundingNetworks();
        prepareOrSendCall();
    }

    @Override
    public void restartButtonClicked() {
        // Clears the shared camera's identifier before leaving so a new installation does not
        // reuse it.
        getView().getSharedCameraHelper().getCurrentInstallingCamera().setIdentifier(null);
        getView().exitInstallation(mCameraModel);
    }

    @Override
    public boolean shouldShowActionBarShadow() {
        // The shadow is hidden only on the setup-network page when it has more than one page
        // client. For example, a Skybell camera gets two clients and therefore no shadow.
        return mPageStack == null
                || mPageStack.peek() != CameraInstallPageEnum.SETUP_NETWORK_PAGE
                || mWifiProvisionerPageClients == null
                || mWifiProvisionerPageClients.size() <= 1;

    }


    /**
     * Second step of the recovery path in onWifiListItemClicked: the advanced dialog is shown
     * first, and its OK button opens the setup page.
     */
    @Override
    public void advancedDialogOkButtonClicked() {
        pushView(CameraInstallPageEnum.SETUP_NETWORK_PAGE);
    }

    @Override
    public void onStoredWifiItemClicked(int index, NetworkDeviceTypeEnum networkDeviceTypeEnum) {
        // index points into the per-type list built in updateWifiSelectionPage, so it must be in
        // range for the list matching networkDeviceTypeEnum.
        BaseLogger.d("Stored Wifi at position \"" + index + "\" and of type \"" + networkDeviceTypeEnum.name() + "\" selected.");
        StoredWifiCredentials storedWifiCredentials;
        if (networkDeviceTypeEnum == NetworkDeviceTypeEnum.SMART_GATEWAY) {
            storedWifiCredentials = mSmartGatewaysStoredWifiList.get(index);
        } else {
            storedWifiCredentials = mRoutersStoredWifiList.get(index);
        }

        getView().trackProvisioning(storedWifiCredentials.getNetworkDeviceType().getAnalyticsValue());

        mWifiListNetwork = new WifiNetworkListItem();
        mWifiListNetwork.setWifiName(storedWifiCredentials.getSsid());

        // The first encryption entry whose type equals the stored one is used; if none matches,
        // the network's encryption stays unset. The algorithm loop below works the same way.
        for (WirelessEncryptionProperties encryptionProperties : mCameraInstallationInfoResponse.getEncryptionPropertiesList()) {
            if (storedWifiCredentials.getEncryptionType() == encryptionProperties.getEncryption()) {
                mWifiListNetwork.setEncryption(encryptionProperties);
                break;
            }
        }

        for (WirelessEncryptionAlgorithmProperties algorithmProperties : mCameraInstallationInfoResponse.getEncryptionAlgorithmPropertiesList()) {
            if (storedWifiCredentials.getAlgorithmType() == algorithmProperties.getAlgorithm()) {
                mWifiListNetwork.setEncryptionAlgorithm(algorithmProperties);
                break;
            }
        }
        // AES decryption of the stored password: the key comes from the hex general secret, the IV
        // from the hex string in STATIC_IV, and the ciphertext is Base64 without line wrapping.
        String encryptedString = storedWifiCredentials.getEncryptedPassword();
        String generalSecret = VersionUtils.getGeneralSecret();
        String iv = new ObfuscatedString(STATIC_IV).toString();

        byte[] secretBytes = Converter.hexStringToByteArray(generalSecret);
        byte[] ivBytes = Converter.hexStringToByteArray(iv);
        byte[] encryptedPasswordBytes = Base64.decode (encryptedString, Base64.NO_WRAP);
        SecretKeySpec secretKey = new SecretKeySpec(secretBytes, "AES");

        PasswordDecryptor passwordDecryptor = new PasswordDecryptor();

        String password;
        try {
            password = passwordDecryptor.decrypt(encryptedPasswordBytes, secretKey, ivBytes);
            mWifiListNetwork.setPassword(password);
        } catch(Exception ex) {
            BaseLogger.e(ex.getMessage());
            pushView(CameraInstallPageEnum.SETUP_NETWORK_PAGE);
            return;
        }


        mWifiListNetwork.setStoredWifi(true);

        pushView(CameraInstallPageEnum.SETUP_NETWORK_PAGE);

    }

    private void showNetworkSetupPage() {
        // The page clients are rebuilt every time the page is shown, so they follow the current
        // camera type and the "other network" flag.
        mWifiProvisionerPageClients = getWifiPagerPageClient(mCameraModel.getCameraType() == CameraTypeEnum.SKYBELL);

        getView().initNetworkSetupPageWithOptions();

        getView().setupNetworkSetupPageUI(mWifiListNetwork, mWifiProvisionerPageClients, this,
                                          getView().getInstallingCamera().isAttemptingToRecover());

    }

    /**
     * Skybell cameras get two clients, auto and manual, and other cameras get one. The "other
     * network" flag then picks which variant is used. Example: a Skybell after "add network" gets
     * the two SkybellOtherNetwork clients.
     */
    private List<WifiProvisionerPageClient> getWifiPagerPageClient(boolean isSkybellCamera) {

        List<WifiProvisionerPageClient> wifiProvisionerPageClients = new ArrayList<>();

        if (mIsOtherNetworksButtonClicked && isSkybellCamera) {
            wifiProvisionerPageClients.add(new SkybellOtherNetworkAutoWifiProvisionerPageClient());
            wifiProvisionerPageClients.add(new SkybellOtherNetworkManualWifiProvisionerPageClient());
        } else if (isSkybellCamera) {
            wifiProvisionerPageClients.add(new SkybellSelectedNetworkAutoWifiProvisionerPageClient());
            wifiProvisionerPageClients.add(new SkybellSelectedNetworkManualWifiProvisionerPageClient());
        } else if (mIsOtherNetworksButtonClicked) {
            wifiProvisionerPageClients.add(new DefaultOtherNetworkWifiProvisionerPageClient());
        } else {
            wifiProvisionerPageClients.add(new DefaultSelectedNetworkWifiProvisionerPageClient());
        }

        return wifiProvisionerPageClients;
    }

    @Override
    public void setupNavButton(String buttonText) {
        // An empty or null label hides the nav button instead of showing a blank one.
        if (BaseStringUtils.isNullOrEmpty(buttonText)) {
            getView().hideNavButton();
        } else {
            getView().showNavButton(buttonText);
        }
    }

    @Override
    public void addNetworkButtonClicked() {
        BaseLogger.d("addNetworkButton clicked");

        // Wipes earlier provisioning values so a previous selection cannot carry over into manual
        // entry.
        mSelectedWifiProvisionItem.clearAll();
        mIsOtherNetworksButtonClicked = true;
        pushView(CameraInstallPageEnum.SETUP_NETWORK_PAGE);
    }

    @Override
    public void canPingCamera(Boolean pingSuccessful) {
        // The ping connection is closed whatever the result; the command run opens its own
        // connection through the queue manager.
        mInstallationCommandQueueManager.stopConnection();
        if (pingSuccessful) {
            BaseLogger.d("Ping successful");
            startSendingCommands();
        } else {
            BaseLogger.d("Ping unsuccessful. showing no-connection prompt.");
            getView().showNoConnectionDialog();
        }
    }

    private void startSendingCommands() {
        BaseLogger.d("Starting command calls");

        // The loading page goes up before the first command is sent or held back.
        pushView(CameraInstallPageEnum.LOADING_PAGE);
        prepareOrSendCall();
    }


    @Override
    public void handleCommandResponse(BaseCommandManager.ActionToTake actionToTake) {
        // An invalid reply ends the flow on the restart page without touching the queue position.
        if (actionToTake.isShowInvalidResponseErrorPage()) {
            pushView(CameraInstallPageEnum.RESTART_PAGE);
            return;
        }

        switch (actionToTake.getAction()) {
            // Advances the position without sending. Pushing the selection page then scans at once
            // when nothing is stored, or waits for the user otherwise.
            case 1:
                mInstallationCommandQueueManager.incrementCurrentPosition();
                mWifiNetworksList.clear();
                mWifiNetworksList.addAll(mParser.parseWifiNetworkList(actionToTake.getResultString()));
                pushView(CameraInstallPageEnum.SELECT_WIFI_PAGE);
                break;

            case -10:
                BaseLogger.i("Completed sending all installation commands");

                SharedInstallingCamera inProgressCamera = getView().getInstallingCamera();

                // The invite token wins over the MAC address. If both are empty, an error is
                // logged but the empty value is still set, and the installation screen is still
                // launched.
                String idToUse;
                if (!BaseStringUtils.isNullOrEmpty(mCameraInstallationInfoResponse.getInviteToken())) {
                    idToUse = mCameraInstallationInfoResponse.getInviteToken();
                } else {
                    idToUse = mMacAddressFromCamera;
                }
                if (BaseStringUtils.isNullOrEmpty(idToUse)) {
                    BaseLogger.e("Neither invite-token nor Mac-address is available to set the identifier on the camera");
                }

                inProgressCamera.setIdentifier(idToUse);

                getView().launchInstallationScreen(mSelectedWifiProvisionItem.getItem(3));
                break;

            case 4:
                // Redraws the list from the networks already held, without advancing the queue.
                // Skybell cameras are shown the list without the auto option.
                if (mWifiNetworksList.isEmpty()) {
                    getView().showNoNetworksRow();
                } else {
                    boolean showAuto = true;
                    if (mCameraModel.getCameraType() == CameraTypeEnum.SKYBELL) {
                        // skybell does not support auto provision
                        showAuto = false;
                    }
                    getView().setSiteSurveyList(mWifiNetworksList, showAuto);
                }
                break;

            case 6:
                // Scan results are used only while the selection page is on top. The position is
                // not advanced here, so a retry or a scan click sends the same action again.
                if (isCurrentPageSelectWifiScreen()) {
                    // Replaces the list object rather than refilling it. Filtering happens before
                    // the empty check, so a scan where every network is filtered out shows the
                    // retry button.
                    mWifiNetworksList = mParser.parseWifiNetworkList(actionToTake.getResultString());
                    removeUnwantedSsids();
                    if (mWifiNetworksList.isEmpty()) {
                        getView().showNoNetworksRow();
                        getView().showRetryButton();
                    } else {
                        getView().setSiteSurveyList(mWifiNetworksList, true);
                    }
                }

                break;

            case 5:
                // Kept for the identifier fallback when the final reply arrives.
                mMacAddressFromCamera = mParser.parseMacAddress(actionToTake.getResultString());
                proceedToNextCall();
                break;

            case 7:
                // The flag set here is read by prepareOrSendCall and by the selection page when
                // action 6 comes up later.
                mIsUnsupportedFirmwareVersion = isUnsupportedFirmwareVersion
                        (mParser.parseFirmwareVersion(actionToTake.getResultString()));
                proceedToNextCall();
                break;

            default:
                proceedToNextCall();
                break;
        }
    }

    /**
     * Removes entries in place through the iterator so the shown list and the field stay the same
     * object.
     */
    private void removeUnwantedSsids() {
        List<String> unwantedSsids = mCameraInstallationInfoResponse.getUnsupportedSsidFormats();
        Iterator<WifiNetworkListItem> iterator = mWifiNetworksList.iterator();

        while (iterator.hasNext()) {
            String ssidFromCamera = iterator.next().getWifiName();

            if (!isSafeNetwork(unwantedSsids, ssidFromCamera)) {
                iterator.remove();
            }
        }
    }

    /**
     * Substring match: with unsupported formats ["xyz"], "Home-xyz" is dropped and "Home" is kept.
     * An empty format list keeps every network.
     */
    private boolean isSafeNetwork(List<String> unsupportedSsids, String ssidFromCamera) {
        for (String unwanted : unsupportedSsids) {
            if (ssidFromCamera.contains(unwanted)) {
                return false;
            }
        }
        return true;
    }

    private boolean isCurrentPageSelectWifiScreen() {
        return getCurrentStack().peek() == CameraInstallPageEnum.SELECT_WIFI_PAGE;
    }

    /**
     * Every forward step advances the position before deciding, so prepareOrSendCall always
     * inspects the command that comes next.
     */
    private void proceedToNextCall() {
        mInstallationCommandQueueManager.incrementCurrentPosition();
        prepareOrSendCall();
    }

    @Override
    public WifiProvisionItem getWifiProvisionItem(){
        return mSelectedWifiProvisionItem;
    }

    @Override
    public void onWifiListItemClicked(int position) {
        getView().trackProvisioning("camNetwork");
        BaseLogger.d("WifiListItem clicked");

        // position indexes the list last given to setSiteSurveyList, so it must still match what
        // is on screen.
        mWifiListNetwork = mWifiNetworksList.get(position);

        if (mWifiListNetwork.getEncryption() != null) {
            // Identifiers are compared in lower case, and only the first matching entry's payload
            // is stored. The algorithm is looked up only when an encryption is also known.
            String siteSurveyEncryption = mWifiListNetwork.getEncryption().getSiteSurveyIdentifier().toLowerCase();
            Iterator<WirelessEncryptionProperties> encryptionIterator = mCameraInstallationInfoResponse.getEncryptionPropertiesList().iterator();
            while (encryptionIterator.hasNext()) {
                WirelessEncryptionProperties property = encryptionIterator.next();
                if (siteSurveyEncryption.equals(property.getSiteSurveyIdentifier().toLowerCase())) {
                    mSelectedWifiProvisionItem.addItem(11, property.getPayloadValue());
                    break;
                }
            }
        }

        if (mWifiListNetwork.getEncryption() != null && mWifiListNetwork.getEncryptionAlgorithm() != null) {
            String siteSurveyEncryptionAlgorithm = mWifiListNetwork.getEncryptionAlgorithm().getSiteSurveyIdentifier().toLowerCase();
            Iterator<WirelessEncryptionAlgorithmProperties> algorithmIterator = mCameraInstallationInfoResponse.getEncryptionAlgorithmPropertiesList().iterator();
            while (algorithmIterator.hasNext()) {
                WirelessEncryptionAlgorithmProperties property = algorithmIterator.next();
                if (siteSurveyEncryptionAlgorithm.equals(property.getSiteSurveyIdentifier().toLowerCase())) {
                    mSelectedWifiProvisionItem.addItem(12, property.getPayloadValue());
                    break;
                }
            }
        }

        SharedInstallingCamera inProgressCamera = getView().getInstallingCamera();
        DoorbellRecoveryInfo recoveryInfo = inProgressCamera.getRecoveryInfo();
        // A recovering camera with recovery info first gets the advanced dialog;
        // advancedDialogOkButtonClicked then opens the setup page.
        if(inProgressCamera.isAttemptingToRecover() && recoveryInfo != null){
            getView().showAdvancedCameraRecoveryDialog(recoveryInfo.getMessageHeader(), recoveryInfo.getAdvancedNetworkMessage());
        } else {
            pushView(CameraInstallPageEnum.SETUP_NETWORK_PAGE);
        }
    }

    /**
     * Protected accessor that isCurrentPageSelectWifiScreen reads the stack through.
     */
    protected Stack<CameraInstallPageEnum> getCurrentStack() {
        return mPageStack;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers a stop before onStart has built the manager. Resetting the
        // position and closing the connection leave no half-run queue open.
        getView().removeWifiAsDefaultNetwork();
        if (mInstallationCommandQueueManager != null) {
            mInstallationCommandQueueManager.resetCurrentPosition();
            mInstallationCommandQueueManager.stopConnection();
        }
    }
}
