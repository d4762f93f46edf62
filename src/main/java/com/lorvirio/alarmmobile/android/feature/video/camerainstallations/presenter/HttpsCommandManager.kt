/*
 * Gives the inherited HttpCommandManager the HTTPS scheme as its URI prefix. Every constructor
 * argument, including the command list, enum mapping, listener, provisioner, OkHttp client, camera
 * type and connection info, is passed unchanged to the parent constructor.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraTypeEnum
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand
import okhttp3.OkHttpClient

/**
 * This is an HttpCommandManager that sends its commands over HTTPS.
 */
internal class HttpsCommandManager(
        commandList: List<WirelessCameraInstallCommand>,
        enumMapping: Map<Int, String>,
        httpListener: BaseCommandManager.CommandListener,
        provisioner: BaseCommandManager.WifiProvisioner,
        client: OkHttpClient, cameraType: CameraTypeEnum,
        potentialConnectionInfo: PotentialConnectionInfo
) : HttpCommandManager(commandList, enumMapping, httpListener,
        provisioner, client, cameraType, potentialConnectionInfo) {
    /**
     * This override is the only member the class adds. It returns the same scheme string,
     * including its :// separator, on every call.
     */
    override fun getUriPrefix(): String {
        return HTTPS_COMMAND_PREFIX
    }

    companion object {
        private const val HTTPS_COMMAND_PREFIX = "https://"
    }
}
