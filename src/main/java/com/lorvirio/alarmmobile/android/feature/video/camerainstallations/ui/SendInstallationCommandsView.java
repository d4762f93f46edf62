/*
 * Contract for the Wi-Fi provisioning screen used during camera installation, bound to
 * SendInstallationCommandsPresenter through CameraInstallationView. Most methods push state into
 * the UI: they build the network setup page, fill the network lists and cards, switch between the
 * selection, connecting, spinner and restart pages, and show dialogs. A few toggle whether Wi-Fi
 * is the default network. Only getInstallingCamera and getProvisionDetails hand data back to the
 * caller, so an implementation must be able to supply the camera being installed and its
 * provisioning details whenever they are asked for.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.WifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.StoredWifiCredentials;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SendInstallationCommandsPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;

import java.util.List;

public interface SendInstallationCommandsView extends CameraInstallationView<SendInstallationCommandsPresenter> {

    /**
     * Receives the preselected network, the page clients and the navigation listener in one call;
     * showScanNetworks says whether the scan option is offered from the start.
     */
    void setupNetworkSetupPageUI(WifiNetworkListItem selectedNetwork,
                                 List<WifiProvisionerPageClient> clients,
                                 WifiProvisionPagerPage.NavButtonListener listener,
                                 boolean showScanNetworks);

    /**
     * showSignalStrength tells the view whether the rows show each network's signal strength.
     */
    void setSiteSurveyList(List<WifiNetworkListItem> siteSurveyList, boolean showSignalStrength);

    /**
     * The two cards take stored credentials already split by the caller into gateway networks and
     * router networks.
     */
    void showSmartGatewaysCard(List<StoredWifiCredentials> gatewayNetworks);
    void showRoutersCard(List<StoredWifiCredentials> routerNetworks);

    /**
     * Used for the case where there is no network to list.
     */
    void showNoNetworksRow();
    void showNavButton(String buttonLabel);
    void hideScanNetworksButton();
    void hideNavButton();
    void showWifiSelectionPage();
    void trackProvisioning(String source);
    void hideInputKeyboard();
    void showLookingForSurroundingNetworks();

    void showConnectingPage();
    void showSpinnerPage();
    void showRestartPage();
    void launchInstallationScreen(String wifiName);

    void showNoConnectionDialog();
    /**
     * The remove and set calls form a pair, so an implementation should keep one consistent
     * default-network state between them.
     */
    void removeWifiAsDefaultNetwork();
    void setWifiAsDefaultNetwork();

    /**
     * Takes the camera model together with the name the user gave, so the connecting page can show
     * both.
     */
    void updateConnectingPage(CameraModel cameraModel, String givenCameraName);

    /**
     * The title and message are passed through unchanged for the dialog to use.
     */
    void showAdvancedCameraRecoveryDialog(String title, String message);

    /**
     * Returns the shared camera object for the installation in progress rather than building a new
     * one.
     */
    SharedInstallingCamera getInstallingCamera();

    void initNetworkSetupPageWithOptions();
    void showRetryButton();

    WifiProvisionItem getProvisionDetails();
    /**
     * Receives the camera that was being provisioned, so leaving the installation still knows
     * which device it concerns.
     */
    void exitInstallation(CameraModel provisioningCamera);
}
