package com.lorvirio.alarmmobile.android.feature.dailysummary.ui.fragment

import com.lorvirio.alarmmobile.android.feature.dailysummary.presenter.CardDailySummaryPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView
import com.lorvirio.module.dsplayer.DSManager
import com.lorvirio.module.dsplayer.listeners.DSErrorListener
import com.lorvirio.module.dsplayer.listeners.DSPlayListListener

/**
 * Display contract driven by CardDailySummaryPresenter; the presenter decides state and this view
 * only renders it and reports back.
 */
interface CardDailySummaryView : AlarmView<CardDailySummaryPresenter> {

    fun showDownloadDialog(dayIndex: Int)

    fun showShareDialog(dayIndex: Int)

    fun startShareUrlActivity(shareLink: String, clipUrl: String)

    fun setupErrorViewState()

    /**
     * The manager is built from the playlist JSON text as received; the listeners carry playback
     * progress and errors back to the presenter, and animate controls whether the content
     * transition is animated.
     */
    fun initializeDSManager(dsManager: DSManager, playListJson: String?, playListListener: DSPlayListListener, errorListener: DSErrorListener, animate: Boolean)

    fun showProgressBar()

    fun hideProgressBar()

    fun showPreviousDayProgress()

    fun hidePreviousDayProgress()

    fun showPreviousDayCard()

    fun hidePreviousDayCard()

    fun setPreviousDayClickable(clickable: Boolean)

    fun setDSPlayerClickable(clickable: Boolean)

    fun setDSButtonsClickable(clickable: Boolean)

    fun setMainHeaderClickable(clickable: Boolean)

    /**
     * Visibility takes an Int, so callers pass Android View visibility constants rather than a
     * Boolean.
     */
    fun updateDSPlayerVisibility(visibility: Int)

    fun updateDownloadShareButtonsVisibility(visible: Boolean)

    fun updateDSScrubberVisibility(visibility: Int)

    fun updateDSShareDownloadLayoutVisibility(visibility: Int)

    /**
     * Write permission is requested separately for share and download so the grant result can
     * resume the matching action.
     */
    fun requestWritePermissionForShare()

    fun requestWritePermissionForDownload()

    fun showActivityLevel()

    fun hideActivityLevel()

    fun updateActivityLevel(hourIndex: Int)

    fun hideErrorMessage()

    fun animateContent(animate: Boolean)

    fun showShareInProgress()

    fun hideShareInProgress()

    fun updateGetMoreLinkVisible(visible: Boolean)

    fun showGetMoreDialog(phoneNumber: String)

    fun updateKeepScreen(keepOn: Boolean)

    fun showHeaderArrow()
}
