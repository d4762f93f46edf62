package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse;
import com.lorvirio.alarmmobile.android.util.CoapManager;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;
import com.lorvirio.alarmmobile.core.util.HttpUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.eclipse.californium.core.CoapClient;

/**
 * Factory object which produces installation command managers for the sending of commands to the
 *  camera.
 */
public class InstallationCommandManagerFactory {
    /**
     * Creates a non-secure HTTP command manager.
     *
     * @param commandList the list of commands to send via http
     * @param cookieMap the map of the camera cookies
     * @param cameraCallListener listener for camera callbacks
     * @param wifiProvisioner the wifi provisioner which will be used to setup the connection to
     *                        the camera
     * @param cameraType the type of the camera that is being installed.
     * @return a non-secure HTTP command manager
     */
    HttpCommandManager makeHttpCommandManager(List<WirelessCameraInstallCommand> commandList, Map<Integer, String> cookieMap,
                                              BaseCommandManager.CommandListener cameraCallListener, BaseCommandManager.WifiProvisioner wifiProvisioner,
                                              CameraTypeEnum cameraType, PotentialConnectionInfo potentialConnectionInfo) {
        OkHttpClient okHttpClient = HttpUtils.getHttpClientForClearText();
        return new HttpCommandManager(commandList, cookieMap, cameraCallListener, wifiProvisioner, okHttpClient,
                cameraType, potentialConnectionInfo);
    }

    /**
     * Creates an HTTPS command manager
     *
     * @param commandList the list of commands to send via https
     * @param cookieMap the map of the camera cookies
     * @param cameraCallListener listener for camera callbacks
     * @param wifiProvisioner the wifi provisioner which will be used to setup the connection to
     *                        the camera
     * @param trustedCertificates the set of camera certificates to trust.
     * @param cameraType the type of the camera that is being installed.
     * @return an HTTPS command manager
     */
    HttpCommandManager makeHttpsCommandManager(List<WirelessCameraInstallCommand> commandList, Map<Integer, String> cookieMap,
                                               BaseCommandManager.CommandListener cameraCallListener, BaseCommandManager.WifiProvisioner wifiProvisioner,
                                               HashSet<String> trustedCertificates, CameraTypeEnum cameraType,
                                               PotentialConnectionInfo potentialConnectionInfo) {
        // Certificate checks are limited to the given set of camera certificates, since a camera
        // on a local link has no publicly issued certificate.
        OkHttpClient okHttpClient = HttpUtils.getNoCertOkHttpsClient(trustedCertificates);
        return new HttpsCommandManager(commandList, cookieMap, cameraCallListener, wifiProvisioner,
                okHttpClient, cameraType, potentialConnectionInfo);
    }

    /**
     * Creates the temporary coap command manager.
     *
     * @param tempCoapClient the coap client to use to send commands to the BLE camera.
     * @param commandList the list of commands to send
     * @param cookieMap the map of the camera cookies
     * @param cameraCallListener listener for camera callbacks
     * @param wifiProvisioner the wifi provisioner which will be used to setup the connection to
     *                        the camera
     * @return a coap command manager.
     */
    CoapManager makeTempCoapCommandManager(CoapClient tempCoapClient, List<WirelessCameraInstallCommand> commandList, Map<Integer, String> cookieMap,
                                           BaseCommandManager.CommandListener cameraCallListener, BaseCommandManager.WifiProvisioner wifiProvisioner,  PotentialConnectionInfo potentialConnectionInfo) {
        // The CoAP client is supplied by the caller, so it is shared with whoever created it.
        return new CoapManager(tempCoapClient, commandList, cookieMap, wifiProvisioner, cameraCallListener, potentialConnectionInfo);
    }

    /**
     * Create an empty command manager
     * @param commandList the list of commands
     * @param cookieMap the map of the camera cookies
     * @param cameraCallListener listener for camera callbacks
     * @param wifiProvisioner the wifi provisioner which will be used to setup the connection to
     *                        the camera
     * @return an empty command manager
     */
    EmptyCommandManager makeEmptyCommandManager(List<WirelessCameraInstallCommand> commandList, Map<Integer, String> cookieMap,
                                                BaseCommandManager.CommandListener cameraCallListener, BaseCommandManager.WifiProvisioner wifiProvisioner, PotentialConnectionInfo info) {
        // Takes the same inputs as the other managers so callers can swap it in when no commands
        // need to be sent.
        return new EmptyCommandManager(commandList, cookieMap, cameraCallListener, wifiProvisioner, info);
    }

    /**
     * Creates an Installation command queue manager.
     *
     * @param installationInfoResponse the installation info which will be used to create the command
     *                                 queue.
     * @param messageCallbackListener the listener which will notify the active view of the outcome
     *                                of the queue processing.
     * @param wifiProvisioner the wifi provisioner which will be used to setup the wifi connection
     *                        to the camera.
     * @param potentialConnectionInfo a potential connection information object that is used to
     *                                retrieve the ip and port of the connection.
     * @return an Installation command queue manager.
     */
    InstallationCommandQueueManager makeInstallationCommandQueueManager(GetCameraInstallationInfoResponse installationInfoResponse,
                                                                        BaseCommandManager.CommandListener messageCallbackListener, BaseCommandManager.WifiProvisioner wifiProvisioner, CameraTypeEnum cameraType, PotentialConnectionInfo potentialConnectionInfo) {
        return new InstallationCommandQueueManager(installationInfoResponse, messageCallbackListener, wifiProvisioner, cameraType, potentialConnectionInfo);
    }

    /**
     * Creates an HTTP command manager helper.
     *
     * @param okHttpClient the okHttpClient that will be used in the HTTP command manager helper.
     * @return an HTTP command manager helper.
     */
    HttpCommandManagerHelper makeHttpCommandManagerHelper(OkHttpClient okHttpClient){
        // Kept as a factory method so the HTTP command manager can be given a different helper
        // through its second constructor.
        return new HttpCommandManagerHelper(okHttpClient);
    }
}
