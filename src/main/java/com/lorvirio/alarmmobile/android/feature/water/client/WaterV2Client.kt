package com.lorvirio.alarmmobile.android.feature.water.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

/**
 * Interface definition for a client that communicates with the water device webservice.
 */
@Suppress("LongParameterList")
interface WaterV2Client : AlarmClient {
    /**
     * The comingFrom value is passed through to the request listener to identify where the request
     * came from.
     */
    fun openCloseWaterMeterValve(accountId: Int, meterId: Int, valveId: Int, open: Boolean, comingFrom: String)
}
