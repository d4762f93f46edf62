package com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.response

import com.lorvirio.alarmmobile.android.feature.video.live.siren.model.CameraSirenStatus
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

/**
 * The siren of one camera as GetAllSirenInfoForUnitRequest reports it: whether it sounds and for
 * how many more seconds, whether the user may start or stop it, and whether this entry changed
 * since the last report (only those update the screen).
 */
data class CameraSirenInfoDTO(
    val deviceId: Int,
    val isSirenActive: Boolean,
    val expiresIn: Long,
    val canManuallyTriggerSiren: Boolean,
    val isActualUpdate: Boolean
)

fun CameraSirenInfoDTO.toStatus(): CameraSirenStatus =
    if (isSirenActive) CameraSirenStatus.Active(canManuallyTriggerSiren, expiresIn)
    else CameraSirenStatus.Inactive(canManuallyTriggerSiren)

/**
 * Seconds the siren of the device sounds for, from the last siren report of the unit; 0 when the
 * report does not have the device or it is silent.
 */
fun getSirenExpiry(alarmApplication: AlarmApplication, deviceId: Int): Long {
    val sirenInfo = alarmApplication.getCachedResponse(GetAllSirenDeviceResponse::class.java)
        ?.camerasSirenInfo
        ?.firstOrNull { it.deviceId == deviceId }

    return if (sirenInfo != null && sirenInfo.isSirenActive) sirenInfo.expiresIn else 0L
}
