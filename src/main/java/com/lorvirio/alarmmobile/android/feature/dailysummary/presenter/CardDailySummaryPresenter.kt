package com.lorvirio.alarmmobile.android.feature.dailysummary.presenter

import com.lorvirio.alarmmobile.android.feature.dailysummary.client.DailySummaryClient
import com.lorvirio.alarmmobile.android.feature.dailysummary.ui.fragment.CardDailySummaryView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * Presenter for the daily summary card; the view calls these on user actions and animation events.
 */
interface CardDailySummaryPresenter : AlarmPresenter<CardDailySummaryView, DailySummaryClient> {

    /**
     * Call to initiate request for most recent day's summary contents.
     */
    fun startRefreshCard()

    /**
     * Call to trigger loading of the next fragment.
     */
    fun getMoreClicked()

    /**
     * Call to trigger playing of the previously downloaded summary video
     */
    fun replayButtonClicked()

    /**
     * Call to trigger playing the previous day of summary video content
     */
    fun goToPreviousDayClicked()

    /**
     * Call when open animation has ended.
     */
    fun openAnimationEnded()

    /**
     * Call when close animation has ended
     */
    fun closeAnimationEnded()

    /**
     * Call to trigger one day back of summary video to be downloaded to internal storage
     * and display confirmation to the user.
     */
    fun downloadClicked()

    /**
     * Call to trigger one day back of summary video to be downloaded and then shared
     * with outside applications.
     */
    fun shareClicked()

    /**
     * Call to trigger expansion of all card contents.
     */
    fun expandClicked()

    /**
     * Called to trigger collapse of all optional card contents.
     */
    fun collapseClicked()

    /**
     * Call when write external storage permission is granted to share a summary video.
     */
    fun writePermissionGrantedForShare()

    /**
     * Call when write external storage permission is granted to download a summary video.
     */
    fun writePermissionGrantedForDownload()
}
