/*
 * Declares what the presenter can ask the daily summary card's screen to do: open download, share
 * and get-more dialogs, start sharing a link, toggle progress indicators, visibility and
 * clickability of the player and its controls, request write permission, and take a prepared
 * DSManager with its playlist and listeners. As an interface extending AlarmView with
 * CardDailySummaryPresenter, it holds no state; each implementing view decides how a call changes
 * the screen.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.ui.fragment

import com.lorvirio.alarmmobile.android.feature.dailysummary.presenter.CardDailySummaryPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView
import com.lorvirio.module.dsplayer.DSManager
import com.lorvirio.module.dsplayer.listeners.DSErrorListener
import com.lorvirio.module.dsplayer.listeners.DSPlayListListener

interface CardDailySummaryView : AlarmView<CardDailySummaryPresenter> {

    /**
     * daysBack is the same day offset that GetDailySummaryVideoUrlRequest and
     * GetShareableLinkForDailySummaryRequest send as DaysBack.
     */
    fun showDownloadDialog(daysBack: Int)

    fun showShareDialog(daysBack: Int)

    fun startShareUrlActivity(accessUrl: String, header: String)

    fun setupErrorViewState()

    /**
     * The manager is built from the playlist JSON text as received; the listeners carry playback
     * progress and errors back to the presenter, and shouldPrefetch tells the player whether to
     * prefetch the clips.
     */
    fun initializeDSManager(dsManager: DSManager, playListJson: String?, playListListener: DSPlayListListener, errorListener: DSErrorListener, shouldPrefetch: Boolean)

    fun showProgressBar()

    fun hideProgressBar()

    fun showPreviousDayProgress()

    fun hidePreviousDayProgress()

    fun showPreviousDayCard()

    fun hidePreviousDayCard()

    /**
     * The clickability setters are separate from the visibility ones, so a part of the card can
     * stay visible while ignoring taps.
     */
    fun setPreviousDayClickable(clickable: Boolean)

    fun setDSPlayerClickable(clickable: Boolean)

    fun setDSButtonsClickable(clickable: Boolean)

    fun setMainHeaderClickable(clickable: Boolean)

    /**
     * Three of these setters take an Int visibility value, while
     * updateDownloadShareButtonsVisibility takes a Boolean, so callers must pass the matching
     * form.
     */
    fun updateDSPlayerVisibility(visibility: Int)

    fun updateDownloadShareButtonsVisibility(visible: Boolean)

    fun updateDSScrubberVisibility(visibility: Int)

    fun updateDSShareDownloadLayoutVisibility(visibility: Int)

    fun requestWritePermissionForShare()

    fun requestWritePermissionForDownload()

    fun showActivityLevel()

    fun hideActivityLevel()

    fun updateActivityLevel(activityLevelImage: Int)

    fun hideErrorMessage()

    fun animateContent(isOpen: Boolean)

    fun showShareInProgress()

    fun hideShareInProgress()

    fun updateGetMoreLinkVisible(visible: Boolean)

    fun showGetMoreDialog(phoneNumber: String)

    fun updateKeepScreen(keepOn: Boolean)

    fun showHeaderArrow()
}
