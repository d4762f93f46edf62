package com.lorvirio.alarmmobile.android.feature.doorbell.client

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener.BuzzOpenRequestListener
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener.OpenCloseReaderRequestListener
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.BuzzOpenReaderRequest
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.ReadersListRequest
import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.request.GetDoorbellAssociatedItemsRequest
import com.lorvirio.alarmmobile.android.feature.garage.webservice.listener.OpenCloseGarageDoorsRequestListener
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.OpenCloseGarageDoorsRequest
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.ButterflyMXBuzzOpenRequestListener
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.BuzzOpenButterflyMXReaderRequest
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.GetButterflyMXReadersListRequest
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.UpdateButterflyMXCallStatusRequest
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightGroupCommand
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightsListRequest
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem
import com.lorvirio.alarmmobile.android.feature.locks.webservice.listener.LockUnlockLocksRequestListener
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LockUnlockLocksRequest
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.util.LightsUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseReaderRequest
import com.lorvirio.alarmmobile.android.webservice.request.SingleLightCommandWithDimming
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * Turns each doorbell action into a web service request for the currently selected customer and
 * queues it through the inherited queueBaseModelRequest. Each method reads selectedCustomerId from
 * the application at call time, so a change of customer between calls changes the target. Most
 * actions attach a feature listener tagged with a source label, "Doorbell" or "Call_Screen". The
 * items fetch and the call status update are queued without a listener. isUpdateRelevant picks
 * which completed requests this client reacts to.
 */
class DoorbellItemsClientImpl(application: AlarmApplication, requestProcessor: IRequestProcessor, clientListener: AlarmClient.AlarmClientListener) :
        AlarmClientImpl(application, requestProcessor, clientListener), DoorbellItemsClient {

    /**
     * Compares the canonical class name of a completed request with a fixed set of request types.
     * A null name matches none and gives false. Of the command requests this class sends, only
     * BuzzOpenReaderRequest, SendArmingCommandForPartitionsRequest and
     * GetDoorbellAssociatedItemsRequest are in the set.
     */
    override fun isUpdateRelevant(className: String?): Boolean {
        return LightsListRequest::class.java.canonicalName == className
                || ReadersListRequest::class.java.canonicalName == className
                || BuzzOpenReaderRequest::class.java.canonicalName == className
                || GarageDoorsListRequest::class.java.canonicalName == className
                || LocksListRequest::class.java.canonicalName == className
                || SecuritySystemListRequest::class.java.canonicalName == className
                || SendArmingCommandForPartitionsRequest::class.java.canonicalName == className
                || GetDoorbellAssociatedItemsRequest::class.java.canonicalName == className
                || GetButterflyMXReadersListRequest::class.java.canonicalName == className
    }

    /**
     * Builds one command per light item, taking the dimming level from the item itself and passing
     * false as the third argument. For example, two items give two commands. An empty list still
     * queues a request that carries no commands.
     */
    override fun sendLightRequest(lightItems: List<LightItem>) {
        val commands = ArrayList<SingleLightCommandWithDimming>()
        for (lightItem in lightItems) {
            commands.add(LightsUtils.buildLightCommand(lightItem, LightsUtils.getDimmingValueFromLightItem(lightItem), false))
        }
        val application = mAlarmApplication
        val customerId = application.selectedCustomerId
        // No group commands are sent, so this list always stays empty.
        val groupCommands = ArrayList<LightGroupCommand>()
        val lightRequest = TurnLightsOnOffWithDimmingRequest(customerId, commands, groupCommands)
        // A plain BaseModelRequestListener is used here, with no source label, unlike the reader,
        // door, lock and arming actions.
        queueBaseModelRequest(lightRequest, BaseModelRequestListener(lightRequest, application))
    }

    override fun sendReaderRequest(readerIds: ArrayList<Int>, action: Int) {
        val application = mAlarmApplication
        val customerId = application.selectedCustomerId
        // The trailing true is also passed to the garage door and lock requests below. The
        // listener gets the same ids and action that went into the request.
        val readersRequest = OpenCloseReaderRequest(customerId, readerIds, action, true)
        queueBaseModelRequest(readersRequest, OpenCloseReaderRequestListener(readersRequest, application, readerIds, action, "Doorbell"))
    }

    override fun sendReaderBuzzOpenRequest(readerId: Int) {
        val application = mAlarmApplication
        val customerId = application.selectedCustomerId
        val buzzOpenReaderRequest = BuzzOpenReaderRequest(customerId, readerId)
        // A single reader id is sent here, not a list, and no action code is given.
        queueBaseModelRequest(buzzOpenReaderRequest, BuzzOpenRequestListener(buzzOpenReaderRequest, application, readerId, "Doorbell"))
    }

    override fun sendGarageDoorRequest(garageDoorIds: ArrayList<Int>, action: Int) {
        val application = mAlarmApplication
        val customerId = application.selectedCustomerId
        val garageDoorsRequest = OpenCloseGarageDoorsRequest(customerId, garageDoorIds, action, true)
        queueBaseModelRequest(garageDoorsRequest, OpenCloseGarageDoorsRequestListener(garageDoorsRequest, application, garageDoorIds, action, "Doorbell"))
    }

    override fun sendLockRequest(lockIds: ArrayList<Int>, action: Int) {
        val application = mAlarmApplication
        val customerId = application.selectedCustomerId
        val lockUnlockRequest = LockUnlockLocksRequest(customerId, lockIds, action, true)
        queueBaseModelRequest(lockUnlockRequest, LockUnlockLocksRequestListener(lockUnlockRequest, application, lockIds, action, "Doorbell"))
    }

    override fun sendArmingRequest(selectedPartitionIds: ArrayList<Int>, desiredState: ArmingStateEnum) {
        val application = mAlarmApplication
        val customerId = application.selectedCustomerId
        // Arming carries the desired state enum in place of an int action and passes no trailing
        // flag.
        val sendArmingRequest = SendArmingCommandForPartitionsRequest(customerId, selectedPartitionIds, desiredState)
        queueBaseModelRequest(
                sendArmingRequest,
                SendArmingCommandForPartitionsRequestListener(sendArmingRequest, application, selectedPartitionIds, desiredState, "Doorbell")
        )
    }

    override fun sendGetDoorbellItemsRequest() {
        val application = mAlarmApplication
        val customerId = application.selectedCustomerId
        val doorbellItemsRequest = GetDoorbellAssociatedItemsRequest(customerId)
        // Queued without a listener. Its completion is still among those that isUpdateRelevant
        // accepts.
        queueBaseModelRequest(doorbellItemsRequest)
    }

    override fun sendBuzzOpenButterflyMXReaderRequest(readerId: Int) {
        val application = mAlarmApplication
        val customerId = application.selectedCustomerId
        val buzzOpenReaderRequest = BuzzOpenButterflyMXReaderRequest(customerId, readerId)
        // Tagged "Call_Screen" instead of "Doorbell", unlike the other actions that have
        // listeners. BuzzOpenButterflyMXReaderRequest is not in the isUpdateRelevant set.
        queueBaseModelRequest(buzzOpenReaderRequest, ButterflyMXBuzzOpenRequestListener(buzzOpenReaderRequest, application, readerId, "Call_Screen"))
    }

    override fun sendUpdateButterflyMXCallStatusRequest(pushNotificationId: Int, callGuid: String, updatedType: String) {
        val application = mAlarmApplication
        val customerId = application.selectedCustomerId
        val updateCallStatusRequest = UpdateButterflyMXCallStatusRequest(customerId, pushNotificationId, callGuid, updatedType)
        // Queued without a listener, and UpdateButterflyMXCallStatusRequest is not in the
        // isUpdateRelevant set. The call id and the new status are passed through as given.
        queueBaseModelRequest(updateCallStatusRequest)
    }
}
