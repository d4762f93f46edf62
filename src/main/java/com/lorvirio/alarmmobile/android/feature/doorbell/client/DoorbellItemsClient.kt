/*
 * Declares the requests a doorbell-related client can send: light, reader, garage door, lock and
 * arming commands, a fetch of associated items, and two ButterflyMX requests. The methods return
 * nothing, and in the implementation each one queues a request instead of waiting for a reply.
 */
package com.lorvirio.alarmmobile.android.feature.doorbell.client

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum
import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface DoorbellItemsClient : AlarmClient {

    fun sendLightRequest(lightItems: List<LightItem>)

    fun sendReaderBuzzOpenRequest(readerId: Int)

    fun sendReaderRequest(readerIds: ArrayList<Int>, action: Int)

    fun sendGarageDoorRequest(garageDoorIds: ArrayList<Int>, action: Int)

    fun sendLockRequest(lockIds: ArrayList<Int>, action: Int)

    fun sendArmingRequest(selectedPartitionIds: ArrayList<Int>, desiredState: ArmingStateEnum)

    fun sendGetDoorbellItemsRequest()

    fun sendBuzzOpenButterflyMXReaderRequest(readerId: Int)

    fun sendUpdateButterflyMXCallStatusRequest(pushNotificationId: Int, callGuid: String, updatedType: String)
}
