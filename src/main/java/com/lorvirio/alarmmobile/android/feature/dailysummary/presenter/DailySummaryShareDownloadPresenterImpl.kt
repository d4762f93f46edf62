/*
 * Runs a two-request chain that fetches a daily summary clip, then either copies it into public
 * movie storage or hands it to a share screen. Attaching the first view sends a URL request whose
 * day is capped by the cached download limit. onUpdate sends the URL response on to a clip
 * download. It sends the clip response to a private-file write, followed by download or share as
 * isDownloadType chooses. workStarted keeps the chain from restarting on a later attach, and each
 * clip response ends by dismissing the dialog.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.presenter

import android.content.Context
import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.dailysummary.client.DailySummaryDownloadShareClient
import com.lorvirio.alarmmobile.android.feature.dailysummary.client.DailySummaryDownloadShareClientImpl
import com.lorvirio.alarmmobile.android.feature.dailysummary.client.DailySummaryRequestBuilderImpl
import com.lorvirio.alarmmobile.android.feature.dailysummary.common.DailySummaryUtils
import com.lorvirio.alarmmobile.android.feature.dailysummary.ui.dialog.DailySummaryDownloadView
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryResponse
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryVideoUrlResponse
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DownloadSavedClipResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger

import java.io.FileNotFoundException
import java.io.IOException

/**
 * downloadPath is the directory searched for the clip after openFileOutput writes it. The default
 * dailySummaryUtils relies entirely on the interface's own default members.
 */
class DailySummaryShareDownloadPresenterImpl(
        application: AlarmApplication?,
        multiSystemAccessManager: IMultiSystemAccessManager = MultiSystemAccessManager(),
        private val downloadPath: String,
        private val daysBack: Int,
        private val isDownloadType: Boolean,
        private val dailySummaryUtils: DailySummaryUtils = object : DailySummaryUtils {}
) : AlarmPresenterImpl<DailySummaryDownloadView, DailySummaryDownloadShareClient>(
        application,
        multiSystemAccessManager) {

    // Set on the first attachView so any later attach does not send the URL request again.
    private var workStarted: Boolean
    // Upper bound applied to daysBack. It comes from the cached GetDailySummaryResponse when one
    // exists, otherwise from the default.
    private var capableOfDownloadMaxDays: Int

    init {
        workStarted = false
        capableOfDownloadMaxDays = DEFAULT_CAPABLE_OF_DOWNLOAD_DAYS
        // Reads only the cache; no request is made here, so an empty cache keeps the default
        // limit.
        val dailySummaryResponse = mAlarmApplication.getCachedResponse(GetDailySummaryResponse::class.java)
        if (dailySummaryResponse != null) {
            capableOfDownloadMaxDays = dailySummaryResponse.capableOfDownloadMaxDays
        }
    }

    override fun attachView(view: DailySummaryDownloadView?) {
        super.attachView(view)

        if (!workStarted) {
            workStarted = true
            // If days back is beyond max capable days to download, notify the user
            if (daysBack > capableOfDownloadMaxDays) {
                // The message gets the limit plus one. For example, with limit 3 and daysBack 5 it
                // shows 4.
                view?.showClipsLimitedMessage(capableOfDownloadMaxDays + 1)
            }

            // Determine the max recorded days object we can download
            val allowedDaysBack = Math.min(daysBack, capableOfDownloadMaxDays)
            // For example, daysBack 5 with limit 3 requests day 3. If getClient returns null,
            // nothing is requested.
            getClient()?.doGetDailySummaryVideoUrlRequest(mAlarmApplication.selectedCustomerId, allowedDaysBack)
        }
    }

    // The base class sees every response first, then the type decides the branch. Other response
    // types are ignored here.
    override fun <T : BaseResponse> onUpdate(response: T?, extraData: Bundle?) {
        super.onUpdate(response, extraData)

        if (response is GetDailySummaryVideoUrlResponse) {
            handleGetDailySummaryVideoUrlResponse(response)
        } else if (response is DownloadSavedClipResponse) {
            handleDownloadSavedClipResponse(response)
        }
    }

    private fun handleGetDailySummaryVideoUrlResponse(response: GetDailySummaryVideoUrlResponse) {
        val clipUrl = response.clipUrl
        // A response without a URL ends the chain with an error result and dismisses the dialog.
        if (clipUrl == null) {
            view?.setVideoLoadingErrorResult()
            view?.dismissDialog()
            return
        }
        // Its reply is handled in onUpdate's DownloadSavedClipResponse branch.
        getClient()?.doDownloadClipRequest(mAlarmApplication.selectedCustomerId, clipUrl)
    }

    // Writes the clip bytes into app-private storage under the name from getFileName, then
    // branches to download or share. A missing clip and I/O failures each set an error result, and
    // the dialog is dismissed in every case.
    private fun handleDownloadSavedClipResponse(response: DownloadSavedClipResponse) {
        if (response.clipExists) {
            try {
                val fileName = dailySummaryUtils.getFileName()

                // Overwrite any earlier clip with the downloaded bytes
                mAlarmApplication.context.openFileOutput(fileName, Context.MODE_PRIVATE)?.use {
                    // use closes the stream even when write throws, and that IOException then
                    // reaches the catch blocks below.
                    it.write(response.rawBytes)
                }

                if (isDownloadType) {
                    downloadClip(fileName)
                } else {
                    shareClip(fileName)
                }
            } catch (e: FileNotFoundException) {
                // FileNotFoundException is a subclass of IOException, so it has to be caught
                // first; both set the same error result.
                BaseLogger.e("FileNotFoundException when loading clip")
                view?.setVideoLoadingErrorResult()
            } catch (e: IOException) {
                BaseLogger.e("IOException when loading clip")
                view?.setVideoLoadingErrorResult()
            }
        } else {
            view?.setClipNotFoundResult()
        }
        // Runs after success, error and not-found alike, so any result must already be set on the
        // view.
        view?.dismissDialog()
    }

    // Copies the privately written clip into the public movies directory and sets one view result
    // for each copy outcome.
    private fun downloadClip(fileName: String) {
        val tempFile = dailySummaryUtils.createFile(downloadPath, fileName)
        if (tempFile.exists()) {
            if (dailySummaryUtils.isExternalStorageMounted()) {
                val moviesDirectory = dailySummaryUtils.moviesDirectory
                moviesDirectory.mkdirs()
                // The public name comes from a fresh getFileName call, not from the fileName
                // parameter.
                val moviesFile = dailySummaryUtils.createFile(moviesDirectory, dailySummaryUtils.getFileName())
                val copyResult = dailySummaryUtils.copyFiles(tempFile, moviesFile)
                // 0: copied, 1: storage full, 2: copy failed
                when (copyResult) {
                    0 -> {
                        mAlarmApplication.context.sendBroadcast(dailySummaryUtils.getMediaScanIntent(moviesFile))
                        view?.setDownloadSuccessResult(moviesFile.absolutePath)
                    }
                    1 -> view?.setStorageFullResult()
                    2 -> view?.setDownloadFailedResult(true)
                }
            } else {
                BaseLogger.e("External storage not mounted")
                // The flag is true for a failed copy and false when external storage is not
                // mounted.
                view?.setDownloadFailedResult(false)
            }
        } else {
            // Only a log is written here; no result is set, yet the caller still dismisses the
            // dialog.
            BaseLogger.e("File does not exists $fileName/$downloadPath")
        }
    }

    // Starts sharing only if the clip is found under downloadPath. Otherwise it does nothing and
    // sets no result.
    private fun shareClip(fileName: String) {
        if (dailySummaryUtils.createFile(downloadPath, fileName).exists()) {
            view?.startShareClipActivity(downloadPath, fileName)
        }
    }

    // Passes this presenter to the client so its responses return through onUpdate. The request
    // builder is bound to the customer id at creation.
    override fun createClient(): DailySummaryDownloadShareClient {
        val application = mAlarmApplication
        val requestProcessor = application.requestProcessor
        return DailySummaryDownloadShareClientImpl(
                application,
                requestProcessor,
                this,
                DailySummaryRequestBuilderImpl(application.selectedCustomerId))
    }

    companion object {
        // Number of days the user can download when no cached summary response says otherwise
        private const val DEFAULT_CAPABLE_OF_DOWNLOAD_DAYS = 3
    }
}
