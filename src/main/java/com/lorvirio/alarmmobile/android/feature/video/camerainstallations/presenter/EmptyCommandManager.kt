package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand

/**
 * This is a BaseCommandManager that doesn't have a protocol.
 *
 */
internal class EmptyCommandManager(
        commandList: List<WirelessCameraInstallCommand>,
        provisionEnumToPayloadWildcardMap: Map<Int, String>,
        commandListener: BaseCommandManager.CommandListener,
        provisioner: BaseCommandManager.WifiProvisioner,
        potentialConnectionInfo: PotentialConnectionInfo
) : BaseCommandManager(commandList, provisionEnumToPayloadWildcardMap,
        commandListener, provisioner, potentialConnectionInfo) {

    override fun getUriPrefix(): String {
        return EMPTY_PREFIX
    }

    /**
     * Once the index passes the end of the command list it returns -10; any index inside the list
     * returns -11, because no command type is acted on.
     */
    override fun sendCalls(index: Int): ActionToTake {
        if (index >= mCommandList.size) {
            // we've reached the end of the list
            return ActionToTake(-10, "", false)
        } else {
            when (mCommandList[index].commandType) {
                // Nothing here, we dont require any command type
            }
        }
        return ActionToTake(-11, "", false)
    }

    // Doesn't matter what this returns, we're not sending any commands since this is a bypass
    override fun hasConnection(wasConnected: Boolean, potentialConnectionInfo: PotentialConnectionInfo): Boolean =  false

    companion object {
        /**
         * An empty prefix, since this manager has no protocol to build URIs with.
         */
        private val EMPTY_PREFIX = ""
    }
}
