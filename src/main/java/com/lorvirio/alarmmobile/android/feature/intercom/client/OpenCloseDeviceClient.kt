/*
 * Declares the buzz-open reader call. Callers that omit the analytics location get the
 * file-private constant "Feature".
 */
package com.lorvirio.alarmmobile.android.feature.intercom.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface OpenCloseDeviceClient : AlarmClient {

    fun doBuzzOpenReaderRequest(readerId: Int, analyticsLocation: String = FEATURE_ANALYTICS_LOCATION)
}

private const val FEATURE_ANALYTICS_LOCATION = "Feature"
