/*
 * Declares the client call that queues a cancel request for a customer's event.
 */
package com.lorvirio.alarmmobile.android.feature.commandtimeout.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface CancelCommandClient : AlarmClient {

    fun queueCommandCancelRequest(customerId: Int, eventId: Long)
}
