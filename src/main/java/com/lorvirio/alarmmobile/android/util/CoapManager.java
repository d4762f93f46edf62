/*
 * Runs a list of wireless camera install commands over CoAP with a Californium CoapClient, as a
 * BaseCommandManager subclass. hasConnection pings the device's ip:port, and sendCalls turns one
 * command position into an ActionToTake. Actions 0 and 1 send a POST or PUT, action 4 sends
 * nothing, and positions past the end or unknown actions return the codes -10 and -11. Each
 * reply's code is compared with the command's list of valid codes. Every call rewrites the URI of
 * the single shared client before using it.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.BaseCommandManager;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.List;
import java.util.Map;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapResponse;
import org.eclipse.californium.core.coap.MediaTypeRegistry;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.network.EndpointManager;

public class CoapManager extends BaseCommandManager {

    private CoapClient client;

    public CoapManager(CoapClient client,
                       List<WirelessCameraInstallCommand> commandList,
                       Map<Integer, String> queryParamMap,
                       WifiProvisioner WifiProvisioner,
                       CommandListener commandListener,
                       PotentialConnectionInfo potentialCameraInfo) {
        super(commandList, queryParamMap, commandListener, WifiProvisioner, potentialCameraInfo);

        this.client = client;
    }

    @Override
    protected boolean hasConnection(boolean wifiConnected, PotentialConnectionInfo connectionInfo) {
        // A new CoapEndpoint replaces the process-wide default endpoint on each connection check,
        // before the client pings through it.
        EndpointManager.getEndpointManager().setDefaultEndpoint(new CoapEndpoint());
        String uri = connectionInfo.getIp() + ":" + connectionInfo.getPort();
        client.setURI(uri);
        // The ping result alone decides the outcome; wifiConnected is not consulted.
        boolean connectionSuccess = client.ping();
        BaseLogger.i((connectionSuccess ? "Success" : "Failed") + " Pinging URI: " +  uri);
        return connectionSuccess;
    }

    @Override
    public String getUriPrefix() {
        return "coap://";
    }

    @Override
    protected ActionToTake sendCalls(int commandPosition) {
        // Running past the list returns -10 with no response text and no error flag.
        if (commandPosition >= mCommandList.size()) {
            return new ActionToTake(-10, "", false); //empty strings are acceptable
        }
        WirelessCameraInstallCommand command = mCommandList.get(commandPosition);
        int commandAction = command.getCommandAction();
        switch (commandAction) {
            // Actions 0 and 1 take the same path; whether POST or PUT is sent depends on the
            // command's request type, not on the action.
            case 0:
            case 1:
                return sendCoapCall(command, commandAction);
            case 4:
                //no call is sent for this action
                return new ActionToTake(commandAction, "", false); //empty string is acceptable
            default:
                BaseLogger.i("command unknown to client with CommandAction: " + commandAction);
                return new ActionToTake(-11, "", false); //empty string is acceptable
        }
    }

    /**
     * Sends a coap call to the camera for the given command.
     * @param command contains the uri and payload of the instruction
     */
    private ActionToTake sendCoapCall(WirelessCameraInstallCommand command, int actionToTake) {
        StringBuilder sb = new StringBuilder();
        sb.append(getFullUri(command));
        String uri = sb.toString();
        client.setURI(uri);
        String payload = getFormattedPayload(command.getPayload());
        // Format depends on the raw payload: null gives UNDEFINED, anything else is sent as JSON.
        int payLoadFormat = getFormattedContent(command.getPayload());

        // Only POST and PUT requests are sent; others leave the response null
        CoapResponse coapResponse = null;
        switch (command.getRequestType()){
            case POST:
                coapResponse = client.post(payload,payLoadFormat);
                break;
            case PUT:
                coapResponse = client.put(payload,payLoadFormat);
                break;
        }
        int responseCodeValue;
        boolean passed;
        if (coapResponse != null) {
            // The dotted code is turned into an integer by dropping the dot, e.g. a code rendered
            // as 2.04 becomes 204, which is then looked up in the valid list.
            String responseCodeForLogging = coapResponse.getCode().toString();
            responseCodeForLogging = responseCodeForLogging.replace(".","");
            responseCodeValue = Integer.valueOf(responseCodeForLogging);
            passed = command.getValidResponseTypes().contains(responseCodeValue);
            if (!passed) {
                BaseLogger.e("invalid responseCode from camera: " + responseCodeValue);
            }
        } else {
            BaseLogger.e("Coap response was null");
            // With no reply the code is taken as 0, so a command whose valid list holds 0 still
            // passes.
            responseCodeValue = 0;
            passed = command.getValidResponseTypes().contains(responseCodeValue);
        }
        String responseText = coapResponse != null ? coapResponse.getResponseText() : "";
        // The third argument is the negation of passed, so true marks a failed command; response
        // text is empty when there was no reply.
        return new ActionToTake(actionToTake, responseText, !passed);
    }

    private int getFormattedContent(String payload) {
        if (payload == null) {
            return MediaTypeRegistry.UNDEFINED;
        } else {
            return MediaTypeRegistry.APPLICATION_JSON;
        }
    }
}
