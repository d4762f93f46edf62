/*
 * Sends a list of camera installation commands one at a time over plain HTTP and turns each reply
 * into an ActionToTake. sendCalls picks the command at a given index, and sendHttpCall builds its
 * URL and payload and sends it through the helper. When an ADC camera answers 401, sendHttpCall
 * retries once with a replacement command, then checks the final status code against the command's
 * valid response types. hasConnection probes the camera's ip and port, waiting three seconds on
 * every attempt after the first. All requests go through the helper made in the constructor, so
 * cancelRequests reaches every call in flight through it.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.businessobject.RequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * A command manager object which facilitates the execution of a queue of wireless camera
 *  install commands.
 *
 * This implementation uses an okHttp client to send the commands in the provided list to the
 *  camera.
 */
public class HttpCommandManager extends BaseCommandManager {

    private HttpCommandManagerHelper mHttpCommandManagerHelper;
    private CameraTypeEnum mCameraType;
    /**
     * Maps a deprecated command path to the path sent in its place when an ADC camera rejects it;
     * keys are matched as substrings of the full URL.
     */
    private Map<String, String> mDeprecatedCommands;

    /**
     * Create and initialize this object.
     *
     * @param commandList the list of commands that need to be processed
     * @param webViewCookieMap a map of the cookies to be sent with the request.
     * @param cameraCallListener the listening object that will be used to record the result of
     *                           the attempt to ping and communicate with the camera.
     * @param wifiProvisioner the provisioner which will initialize and await the connection to the
     *                        camera
     * @param okHttpClient the okHttpClient which will handle and processing of commands to the
     *                     camera.
     */
    public HttpCommandManager(List<WirelessCameraInstallCommand> commandList, Map<Integer, String> webViewCookieMap,
                              CommandListener cameraCallListener, WifiProvisioner wifiProvisioner, OkHttpClient okHttpClient,
                              CameraTypeEnum cameraType, PotentialConnectionInfo potentialConnectionInfo) {
        // Supplies a fresh factory so the helper is built the default way; the other constructor
        // lets a caller pass its own factory to control how the helper is made.
        this(commandList, webViewCookieMap, cameraCallListener, wifiProvisioner,
                okHttpClient, cameraType, potentialConnectionInfo, new InstallationCommandManagerFactory());
    }

    public HttpCommandManager(List<WirelessCameraInstallCommand> commandList, Map<Integer, String> webViewCookieMap,
                       CommandListener cameraCallListener, WifiProvisioner wifiProvisioner, OkHttpClient okHttpClient,
                       CameraTypeEnum cameraType, PotentialConnectionInfo potentialConnectionInfo, InstallationCommandManagerFactory commandManagerFactory) {
        super(commandList, webViewCookieMap, cameraCallListener, wifiProvisioner, potentialConnectionInfo);
        mCameraType = cameraType;
        // The helper wraps the given client and is the only path used for requests, so it must
        // exist before sendCalls or hasConnection runs.
        mHttpCommandManagerHelper = commandManagerFactory.makeHttpCommandManagerHelper(okHttpClient);
        mDeprecatedCommands = new HashMap<>();
        mDeprecatedCommands.put("getparam_cache.cgi", "getparam_ap.cgi");
        mDeprecatedCommands.put("setparam.cgi", "setparam_ap.cgi");
    }

    @Override
    protected ActionToTake sendCalls(int commandNumber) {
        // An index at or past the end of the list yields action -10 with an empty body and no
        // error flag, for example index 3 on a three-command list.
        if(commandNumber >= mCommandList.size()){
            return new ActionToTake(-10,"", false);
        }
        WirelessCameraInstallCommand wirelessCameraInstallCommand = mCommandList.get(commandNumber);
        int responseCommandAction = wirelessCameraInstallCommand.getCommandAction();

        // Only command actions 0, 5, 6 and 7 are sent, all through the same HTTP path; any other
        // value returns action -11 without contacting the camera.
        switch (responseCommandAction){
            case 0:
                return sendHttpCall(wirelessCameraInstallCommand, responseCommandAction);
            case 5:
            case 6:
            case 7:
                return sendHttpCallAndLogResponse(wirelessCameraInstallCommand, responseCommandAction);
        }
        return new ActionToTake(-11, "", false);
    }

    private ActionToTake sendHttpCallAndLogResponse(WirelessCameraInstallCommand command, int responseCommandAction) {
        return sendHttpCall(command, responseCommandAction);
    }

    private ActionToTake sendHttpCall(WirelessCameraInstallCommand command, int responseCommandAction){
        String url = getFullUri(command);
        ArrayList<Integer> validResponseTypes = command.getValidResponseTypes();
        String payload = getFormattedPayload(command.getPayload());
        RequestTypeEnum requestType = command.getRequestType();

        Response response = mHttpCommandManagerHelper.sendCommand(url,payload, requestType);
        // A missing response, whether from a failed send or an unknown request type, is checked
        // against the valid response types as if its status code were 0.
        if(response == null){
            return buildActionToTakeForNullResponse(responseCommandAction, "", validResponseTypes);
        }
        int deprecatedResponseCode = response.code();
        // ADC cameras reject deprecated commands with 401; retry them with the replacement command
        if(deprecatedResponseCode == 401 && mCameraType == CameraTypeEnum.ADC){
            // Only the first deprecated key found in the URL is replaced, and only one retry is
            // made. The retried response then replaces the original, so its code is the one
            // validated below. For example, a URL containing setparam.cgi is resent with
            // setparam_ap.cgi.
            for(Map.Entry<String,String> entry : mDeprecatedCommands.entrySet()){
                if(url.contains(entry.getKey())){
                    String newUrl = replaceAndLogUrl(url, entry.getKey(), entry.getValue());
                    response = mHttpCommandManagerHelper.sendCommand(newUrl, payload, requestType);
                    if(response == null){
                        return buildActionToTakeForNullResponse(responseCommandAction, "", validResponseTypes);
                    }
                    break;
                }
            }
        }
        // The body is read before the code is checked, and reading the body also closes the
        // response.
        String responseBodyString = mHttpCommandManagerHelper.getResultStringFromResponse(response);
        int responseCode = response.code();

        boolean validateResponseCodeProperty = command.getValidResponseTypes().contains(responseCode);

        if(!validateResponseCodeProperty){
            BaseLogger.e("invalid responseCode from camera: " + responseCode);
        }

        // The last argument is true when the code is not among the command's valid types. With
        // valid types [200], a 404 gives true and a 200 gives false. The command action is passed
        // through unchanged.
        return new ActionToTake(responseCommandAction, responseBodyString, !validateResponseCodeProperty);
    }

    private String replaceAndLogUrl(String url, String oldValue, String newValue) {
        return url.replace(oldValue, newValue);
    }

    private ActionToTake buildActionToTakeForNullResponse(int responseCommandAction,  String responseBody, ArrayList<Integer> validResponseTypes) {
        BaseLogger.e("camera command response is null");
        // A command whose valid types include 0 accepts a missing response; otherwise the action
        // is flagged.
        boolean validateResponseCodeProperty = validResponseTypes.contains(0);
        return new ActionToTake(responseCommandAction, responseBody, !validateResponseCodeProperty);
    }

    @Override
    protected boolean hasConnection(boolean isFirstTime, PotentialConnectionInfo potentialConnectionInfo) {
        BaseLogger.d(String.format("In hasConnection isFirstTime = %s ip = %s port = %s", isFirstTime, potentialConnectionInfo.getIp(), potentialConnectionInfo.getPort()));
        // The first probe runs at once, while later probes wait three seconds first. An interrupt
        // during that wait ends the probe as not connected.
        if (!isFirstTime) {
            try {
                BaseLogger.d(String.format("In hasConnection isFirstTime = %s ip = %s port = %s sleeping for 3 seconds", isFirstTime, potentialConnectionInfo.getIp(), potentialConnectionInfo.getPort()));
                Thread.sleep(3 * 1000);

            } catch (InterruptedException e) {
                BaseLogger.e("In hasConnection InterruptedException" + e.getMessage());
                return false;
            }
        }

        BaseLogger.d(String.format("In hasConnection isFirstTime = %s ip = %s port = %s running connection", isFirstTime, potentialConnectionInfo.getIp(), potentialConnectionInfo.getPort()));

        String url = null;

        try{
            url = getUriPrefix() + potentialConnectionInfo.getIp() + ":" + potentialConnectionInfo.getPort();

            Response response = mHttpCommandManagerHelper.sendCommand(url,"", RequestTypeEnum.GET );

            if(response.code() == 200) {
                BaseLogger.d("success response from: " + url);
                return true;
            } else {
                return false;
            }
        }catch(Exception e){
            BaseLogger.e(e, "Error occurred while making a connection to the url: " + url);
            return false;
        }
    }

    @Override
    protected void cancelRequests() {
        // Cancels the base class's work first, then every call queued or running on the helper's
        // client.
        super.cancelRequests();
        mHttpCommandManagerHelper.cancelRequests();
    }

    @Override
    public String getUriPrefix() {
        // Scheme used when hasConnection builds its probe URL.
        return "http://";
    }
}
