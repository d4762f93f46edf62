/*
 * Sends bypass and arming commands by building a web service request, pairing it with a listener
 * that holds the partition and sensor ids, and queuing both through the inherited
 * queueBaseModelRequest. The String forms of the sensor sets go into the request, while the id
 * lists reach only the listener. isUpdateRelevant lets the base client react to model updates for
 * the security system list and for bypass requests.
 */
package com.lorvirio.alarmmobile.android.feature.security.bypasssensors

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.BypassSensorsRequestListener
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.BypassSensorsRequest
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * All three arguments are passed unchanged to AlarmClientImpl, which supplies mAlarmApplication
 * and the queuing used below.
 */
class BypassSensorsClientImpl(alarmApplication: AlarmApplication?,
                              processor: IRequestProcessor?,
                              listener: AlarmClient.AlarmClientListener?) : AlarmClientImpl(alarmApplication, processor, listener), BypassSensorsClient{

    override fun doSendArmingCommand(customerId: Int,
                                     desiredState: ArmingStateEnum,
                                     selectedArmingOptions: Set<ArmingOptionEnum>,
                                     partitionIds: ArrayList<Int>,
                                     sensorsToBypass: String,
                                     sensorsToUnbypass: String,
                                     sensorsIdsToBypass: ArrayList<Int>,
                                     sensorsIdsToUnbypass: ArrayList<Int>) {
        val request = SendArmingCommandForPartitionsRequest(customerId,
                partitionIds,
                desiredState,
                selectedArmingOptions,
                sensorsToBypass,
                sensorsToUnbypass)

        // The listener receives the state that ArmingUtils derives from desiredState and
        // selectedArmingOptions rather than the raw desiredState. It also gets the same partition
        // and sensor id lists and the fixed label "Feature Screen".
        queueBaseModelRequest(request, SendArmingCommandForPartitionsRequestListener(request,
                mAlarmApplication,
                partitionIds,
                ArmingUtils.getDesiredStateForStateAndOptions(desiredState, selectedArmingOptions),
                sensorsIdsToBypass,
                sensorsIdsToUnbypass, "Feature Screen"))
    }

    override fun doSendBypassSensorsRequest(customerId: Int,
                                            sensorsToBypass: String,
                                            sensorsToUnbypass: String,
                                            sensorsIdsToBypass: ArrayList<Int>,
                                            sensorsIdsToUnbypass: ArrayList<Int>) {
        // Unlike the arming command, no partition ids or desired state are sent, only the customer
        // id and the two sensor strings.
        val request = BypassSensorsRequest(customerId, sensorsToBypass, sensorsToUnbypass)
        queueBaseModelRequest(request, BypassSensorsRequestListener(request, mAlarmApplication,
                                                                    sensorsIdsToBypass,
                                                                    sensorsIdsToUnbypass))
    }

    override fun isUpdateRelevant(modelName: String?): Boolean {
        // Matches by canonical class name, so only updates named after SecuritySystemListRequest
        // or BypassSensorsRequest count. A null or any other name, including that of
        // SendArmingCommandForPartitionsRequest, gives false.
        return SecuritySystemListRequest::class.java.canonicalName == modelName ||
                BypassSensorsRequest::class.java.canonicalName == modelName
    }
}
