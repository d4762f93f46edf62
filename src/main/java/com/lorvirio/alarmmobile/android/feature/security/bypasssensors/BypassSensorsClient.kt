/*
 * Declares the two requests a bypass screen can send: a plain sensor bypass and unbypass, or an
 * arming command that also bypasses sensors.
 */
package com.lorvirio.alarmmobile.android.feature.security.bypasssensors

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum
import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface BypassSensorsClient : AlarmClient {
    /**
     * Each sensor set comes twice, as a String and as an id list. The implementation puts the
     * Strings in the request and passes the id lists only to the response listener.
     */
    fun doSendBypassSensorsRequest(customerId: Int,
                                   sensorsToBypass: String, sensorsToUnbypass: String,
                                   sensorsIdsToBypass: ArrayList<Int>,
                                   sensorsIdsToUnbypass: ArrayList<Int>)

    /**
     * The implementation combines desiredState and selectedArmingOptions into the state it passes
     * to the listener.
     */
    fun doSendArmingCommand(customerId: Int,
                            desiredState: ArmingStateEnum,
                            selectedArmingOptions: Set<ArmingOptionEnum>,
                            partitionIds: ArrayList<Int>,
                            sensorsToBypass: String,
                            sensorsToUnbypass: String,
                            sensorsIdsToBypass: ArrayList<Int>,
                            sensorsIdsToUnbypass: ArrayList<Int>)
}
