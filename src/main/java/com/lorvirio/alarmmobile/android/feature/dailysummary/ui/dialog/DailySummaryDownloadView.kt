/*
 * Lists the calls the download/share presenter makes on its dialog. They close it, report each
 * download outcome, share a file given by directory and name, and show the limited-days notice.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.ui.dialog

import com.lorvirio.alarmmobile.android.feature.dailysummary.client.DailySummaryDownloadShareClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface DailySummaryDownloadView : AlarmView<AlarmPresenter<DailySummaryDownloadView, DailySummaryDownloadShareClient>> {
    fun dismissDialog()
    fun setDownloadSuccessResult(
        clipPath: String
    )
    fun setDownloadFailedResult(canRetry: Boolean)
    fun setStorageFullResult()
    fun setVideoLoadingErrorResult()
    fun setClipNotFoundResult()
    fun startShareClipActivity(parentDir: String, fileName: String)
    fun showClipsLimitedMessage(days: Int)
}
