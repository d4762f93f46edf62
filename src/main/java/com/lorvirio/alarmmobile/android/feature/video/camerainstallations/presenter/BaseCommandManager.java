/*
 * Shared base for install command managers that talk to a camera at a known IP and port.
 * Subclasses supply the URI scheme prefix, the per-step call logic and the connectivity check. The
 * base joins the prefix with the connection info to form request URIs. It also fills payload
 * templates by swapping each wildcard with the matching value from the current Wi-Fi provision
 * item. ActionToTake carries a step's outcome to the CommandListener.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Common base for install command managers: builds command URIs, replaces
 * wildcards in parametrized payloads and allows canceling of requests.
 */
public abstract class BaseCommandManager
{
    protected List<WirelessCameraInstallCommand> mCommandList;
    /**
     * Maps a provision item id to the bare wildcard name; getFormattedPayload wraps each name as
     * "$*name*$" before searching the payload.
     */
    protected Map<Integer, String> mProvisionEnumToPayloadWildcardMap;
    protected WifiProvisioner mProvisioner;
    private PotentialConnectionInfo mPotentialConnectionInfo;

    public BaseCommandManager(List<WirelessCameraInstallCommand> commandList, Map<Integer, String> provisionEnumToPayloadWildcardMap, CommandListener commandListener, WifiProvisioner provisioner, PotentialConnectionInfo potentialConnectionInfo)
    {
        mCommandList = commandList;
        mProvisionEnumToPayloadWildcardMap = provisionEnumToPayloadWildcardMap;
        mProvisioner = provisioner;
        mPotentialConnectionInfo = potentialConnectionInfo;
    }
    protected abstract ActionToTake sendCalls(int commandPosition);
    protected abstract boolean hasConnection(boolean ping, PotentialConnectionInfo potentialConnectionInfo);
    protected abstract String getUriPrefix();

    protected String getFullUri(WirelessCameraInstallCommand command)
    {
        return	getUriPrefix() + mPotentialConnectionInfo.getIp() + ':' +
                mPotentialConnectionInfo.getPort()+ command.getUri();
    }
    public interface WifiProvisioner
    {
        WifiProvisionItem getWifiProvisionItem();
    }
    /**
     * Empty by default; subclasses that keep requests in flight override this.
     */
    protected void cancelRequests() {}
    protected String getFormattedPayload(String originalPayload)
    {
        // A null template yields an empty payload rather than null.
        if(originalPayload == null)
        {
            return "";
        }

        String modifiedPayload = originalPayload;
        WifiProvisionItem provisionItem = mProvisioner.getWifiProvisionItem();
        // With no provision item the template is returned as is, wildcards left in place.
        if(provisionItem != null)
        {
            Set<Integer> itemIds = mProvisionEnumToPayloadWildcardMap.keySet();
            for(Integer itemId : itemIds)
            {
                String wildcardName = mProvisionEnumToPayloadWildcardMap.get(itemId);
                String wildcardString = getWildcardString(wildcardName);
                // String.replace matches literally and swaps every occurrence, so '$' and '*' need
                // no escaping. With {1 -> "SSID"} and item 1 = "Home", "{ssid:$*SSID*$}" becomes
                // "{ssid:Home}".
                if(modifiedPayload.contains(wildcardString))
                {
                    String replacement = provisionItem.getItem(itemId);
                    // A missing value is logged and the wildcard is swapped for an empty string,
                    // so no wildcard text is sent.
                    if(replacement == null)
                    {
                        BaseLogger.w("no replacement value found for the wildcard: "+wildcardString+", to replace in the payload");
                        replacement = "";
                    }
                    modifiedPayload = modifiedPayload.replace(wildcardString, replacement);
                }
            }
        }

        return modifiedPayload;
    }

    private String getWildcardString(String wildcardName)
    {
        return "$*"+wildcardName+"*$";
    }
    /**
     * Result of one command step: an action code, an optional result text and whether to show the
     * invalid response error page.
     */
    public static class ActionToTake
    {
        private int action;
        private String mResultString;
        private boolean mShowInvalidResponseErrorPage;

        public ActionToTake(int action, String resultString, boolean showMessage)
        {
            this.action = action;
            mResultString = resultString;
            mShowInvalidResponseErrorPage = showMessage;
        }
        public int getAction()
        {
            return action;
        }

        public String getResultString() {
            return mResultString;
        }

        public boolean isShowInvalidResponseErrorPage()
        {
            return mShowInvalidResponseErrorPage;
        }

    }
    public interface CommandListener
    {
        void handleCommandResponse(ActionToTake actionToTake);
        void canPingCamera(Boolean canPing);
    }
}
