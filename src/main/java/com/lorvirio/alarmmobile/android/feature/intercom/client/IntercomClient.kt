/*
 * Extends the open/close device client with two intercom calls, fetching the reader list with an
 * optional refresh and creating a default notification, each taking an optional listener that
 * defaults to null.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.client

import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.response.CreateDefaultNotificationResponse

interface IntercomClient : OpenCloseDeviceClient {
    fun doGetButterflyMXReaderListRequest(refresh: Boolean, listener: BaseModelRequestListener<GetButterflyMXReadersListResponse>? = null)
    fun doCreateDefaultNotificationRequest(listener: BaseModelRequestListener<CreateDefaultNotificationResponse>? = null)
}
