/*
 * Reuses the saved-clip download request for daily summary clips, changing only that it runs
 * synchronously.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request

import com.lorvirio.alarmmobile.android.feature.video.webservice.request.DownloadSavedClipRequest

open class DownloadDailySummaryClipRequest(clipUrl: String, customerId: Int) : DownloadSavedClipRequest(clipUrl, customerId) {
    override fun isSynchronous(): Boolean = true
}
