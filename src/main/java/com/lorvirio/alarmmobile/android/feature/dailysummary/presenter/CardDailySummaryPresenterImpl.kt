/*
 * Drives an expandable card that fetches one day's summary playlist, hands it to a DSManager
 * player and keeps the view in step through a state machine held in cardState. Taps and
 * animation-end callbacks from the view, responses routed through onUpdate, and playlist and error
 * callbacks from the player each lead to a private ...Action method. That method switches on the
 * current state, updates the view and may move to a new state; a call in a state it does not
 * handle is only logged. A normal pass runs IDLE after view creation, LOADING on expand, READY or
 * PLAYING once the playlist is processed, and back to IDLE through REFRESHING. daysBack and the
 * download flag are shared by the request, share and download paths and are reset together.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.presenter

import android.os.Bundle
import android.view.View

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.dailysummary.client.DailySummaryClient
import com.lorvirio.alarmmobile.android.feature.dailysummary.client.DailySummaryClientImpl
import com.lorvirio.alarmmobile.android.feature.dailysummary.client.DailySummaryRequestBuilderImpl
import com.lorvirio.alarmmobile.android.feature.dailysummary.common.AnalyticsLogger
import com.lorvirio.alarmmobile.android.feature.dailysummary.common.DailySummaryUtils
import com.lorvirio.alarmmobile.android.feature.dailysummary.factory.DSFactory
import com.lorvirio.alarmmobile.android.feature.dailysummary.ui.fragment.CardDailySummaryView
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.DailySummaryActivityLevelEnum
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryResponse
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetShareableLinkForDailySummaryResponse
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.lorvirio.module.dsplayer.DSManager
import com.lorvirio.module.dsplayer.listeners.DSErrorListener
import com.lorvirio.module.dsplayer.listeners.DSPlayListListener

/**
 * The defaults let callers omit the multi-system access manager and the utils; the anonymous
 * DailySummaryUtils object has an empty body, so it uses only the interface's own default members.
 * The DSFactory supplies a new player each time the view is created.
 */
class CardDailySummaryPresenterImpl(
        application: AlarmApplication?,
        iMultiSystemAccessManager: IMultiSystemAccessManager = MultiSystemAccessManager(),
        private val dsManagerFactory: DSFactory,
        private val analyticsLogger: AnalyticsLogger,
        private val dailySummaryUtils: DailySummaryUtils = object : DailySummaryUtils {}
) : AlarmPresenterImpl<CardDailySummaryView, DailySummaryClient>(application, iMultiSystemAccessManager),
        CardDailySummaryPresenter,
        DSPlayListListener,
        DSErrorListener {
    // Per-event player callbacks need no handling here; card state reacts only to playlist-level
    // callbacks.
    override fun onEventStarted(eventIndex: Int) {
    }

    override fun onEventEnded(eventIndex: Int) {
    }

    // INITIAL lasts only until initializeAction runs. READY means a playlist is processed but the
    // card is not open, either because processing finished before the open animation or because
    // the card was collapsed; playback then waits for expandFinishedAction. REFRESHING is entered
    // through startRefreshCard and left only through doRefreshCalled, which returns to IDLE.
    enum class CardStateEnum {
        CARD_STATE_INITIAL,
        CARD_STATE_IDLE,
        CARD_STATE_LOADING,
        CARD_STATE_PLAYING,
        CARD_STATE_ERROR,
        CARD_STATE_READY,
        CARD_STATE_LOADING_PREVIOUS_DAY,
        CARD_STATE_REFRESHING
    }

    // Starting at INITIAL means expand, error and refresh calls that arrive before onViewCreated
    // are only logged.
    private var cardState = CardStateEnum.CARD_STATE_INITIAL

    // Set in onStop only when the card is PLAYING and the player reports it is actually playing.
    // This means onStart does not resume playback the user had paused. It is cleared once playback
    // resumes.
    private var shouldResume = false

    // A new player comes from the factory in initializeAction and is released in onDestroyView.
    // Every use is a null-safe call, so all player work is skipped when the factory gave none.
    private var dsManager : DSManager? = null
    // Stays false until the first successful playlist has been passed to the view for player
    // initialization. After that, later playlists are set or prepended on the existing player.
    // Reset whenever a new player is obtained.
    private var dsManagerInitialized = false

    // OR of capableOfDownload over every day loaded within that response's
    // capableOfDownloadMaxDays since the last reset; it controls whether download/share buttons
    // are visible. Once true, it stays true until onCreate or refreshCardAction clears it.
    private var aggregatedCapableOfDownload = false

    // How many days before the current one the next summary request targets; 0 is the current day.
    // Each previous-day step increments it, and the download, share and link requests pass it
    // along.
    private var daysBack = 0

    // True only between the end of the open animation and the end of the close animation.
    // processedAction reads it to decide whether to start playback or wait in READY.
    private var cardExpanded = false

    override fun onCreate() {
        super.onCreate()
        daysBack = 0
        aggregatedCapableOfDownload = false
    }

    override fun onViewCreated() {
        super.onViewCreated()

        initializeAction()

        // The cached dashboard response may be absent; updateActivityLevel then hides the
        // indicator.
        updateActivityLevel(mAlarmApplication.getCachedResponse(GetDashboardResponse::class.java))
    }

    // Only a card that was PLAYING at onStop had its player paused. Keep-screen is turned on again
    // whenever the state is PLAYING, but playback resumes only if shouldResume recorded that it
    // was playing.
    override fun onStart() {
        super.onStart()
        if (cardState == CardStateEnum.CARD_STATE_PLAYING) {
            view?.updateKeepScreen(true)
            if (shouldResume) {
                dsManager?.resume()
                shouldResume = false
            }
        }
    }

    // Completes a refresh begun by startRefreshCard. cardRefreshedAction acts only in REFRESHING,
    // so without that earlier call nothing changes here.
    override fun doRefreshCalled() {
        super.doRefreshCalled()
        cardRefreshedAction()
    }

    // Keep-screen is cleared in every state, not only while playing.
    override fun onStop() {
        super.onStop()
        if (cardState == CardStateEnum.CARD_STATE_PLAYING) {
            shouldResume = dsManager?.isPlaying ?: false
            dsManager?.pause()
        }
        view?.updateKeepScreen(false)
    }

    // The player is released but the reference is kept; the next onViewCreated replaces it through
    // initializeAction.
    override fun onDestroyView() {
        super.onDestroyView()
        view?.updateKeepScreen(false)

        dsManager?.release()
    }

    // Routes responses by type; any other BaseResponse gets only the superclass handling.
    override fun <T : BaseResponse?> onUpdate(response: T, bundle: Bundle?) {
        super.onUpdate(response, bundle)

        when (response) {
            is GetDashboardResponse -> updateActivityLevel(response)
            is GetDailySummaryResponse -> showDailySummary(response)
            is GetShareableLinkForDailySummaryResponse -> handleShareableLinkForDailySummaryResponse(response)
        }
    }

    // The request builder receives the customer id selected at the moment the client is created,
    // and this presenter is passed to the client implementation.
    override fun createClient(): DailySummaryClient {
        val client = mAlarmApplication?.requestProcessor
        val requestBuilder = DailySummaryRequestBuilderImpl(mAlarmApplication.selectedCustomerId)
        return DailySummaryClientImpl(mAlarmApplication, client, this, requestBuilder)
    }

    // Clicks start the animations and change state; these callbacks finish the transition. This is
    // why playback begins only after the card has fully opened.
    override fun openAnimationEnded() {
        expandFinishedAction()
    }

    override fun closeAnimationEnded() {
        collapseFinishedAction()
    }

    override fun collapseClicked() {
        collapseAction()
    }

    override fun expandClicked() {
        expandAction()
    }

    override fun goToPreviousDayClicked() {
        goToPreviousDayAction()
    }

    override fun replayButtonClicked() {
        replayAction()
    }

    override fun getMoreClicked() {
        analyticsLogger.logAction("Highlights_Make_Better")
        view?.showGetMoreDialog(mAlarmApplication.getCachedResponse(GetDailySummaryResponse::class.java).getMoreDetails)
    }

    // Download first asks for write permission; writePermissionGrantedForDownload is the
    // continuation that opens the dialog for the current daysBack.
    override fun downloadClicked() {
        view?.requestWritePermissionForDownload()
    }

    override fun writePermissionGrantedForDownload() {
        analyticsLogger.logAction("Highlights_Download")
        view?.showDownloadDialog(daysBack)
    }

    override fun writePermissionGrantedForShare() {
        analyticsLogger.logAction("Highlights_Share")
        view?.showShareDialog(daysBack)
    }

    // There are two share paths. When sharing as a link, a shareable-link request is sent for the
    // current day offset, a progress indicator is shown, and
    // handleShareableLinkForDailySummaryResponse handles the reply. Otherwise write permission is
    // requested, and writePermissionGrantedForShare opens the share dialog.
    override fun shareClicked() {
        if (dailySummaryUtils.shouldShareVideoAsLink()) {
            analyticsLogger.logAction("Highlights_Share")
            client?.doGetShareableLinkForDailySummaryRequest(mAlarmApplication.selectedCustomerId, daysBack)
            view?.showShareInProgress()
        } else {
            view?.requestWritePermissionForShare()
        }
    }

    // First half of a refresh: it moves to REFRESHING and resets daysBack and the download flag.
    // doRefreshCalled finishes the refresh.
    override fun startRefreshCard() {
        refreshCardAction()
    }

    // Pause and play presses only toggle keep-screen and log, and the state stays PLAYING either
    // way. This is why onStop checks isPlaying before setting shouldResume.
    override fun onPausePressed() {
        analyticsLogger.logAction("Highlights_Pause_Pressed")
        view?.updateKeepScreen(false)
    }

    override fun onEventSelected() {
        eventSelectedAction()
    }

    override fun onScrollStarted() {
        analyticsLogger.logAction("Highlights_Timeline_Scrolled")
    }

    override fun onPlayPressed() {
        analyticsLogger.logAction("Highlights_Play_Pressed")
        view?.updateKeepScreen(true)
    }

    override fun onPlayListStarted() {
        view?.updateKeepScreen(true)
    }

    override fun onPlayListEnded() {
        playlistEndedAction()
    }

    // Playback needs two things to finish: playlist processing and the open animation.
    // cardExpanded tells processedAction whether the animation has already ended.
    override fun onPlayListProcessed() {
        processedAction(cardExpanded)
    }

    // Every player error leads to the same errorAction transition, whatever the code and extra.
    override fun onError(code: DSErrorListener.ErrorCode, extra: Int) {
        BaseLogger.i("Error during playlist processing or playback, Error Code: $code")

        errorAction()
    }

    // A missing dashboard or missing level hides the indicator. Each of the three known levels
    // picks a bar drawable; any other enum value shows the indicator without changing its
    // drawable.
    private fun updateActivityLevel(getDashboardResponse: GetDashboardResponse?)
    {
        val activityLevel = getDashboardResponse?.dsActivityLevel

        if (activityLevel == null)
        {
            view?.hideActivityLevel() ?: return
        }
        else
        {
            view?.showActivityLevel()

            when (activityLevel)
            {
                DailySummaryActivityLevelEnum.ACTIVITY_LOW -> view?.updateActivityLevel(R.drawable.activity_bars_low)
                DailySummaryActivityLevelEnum.ACTIVITY_MEDIUM -> view?.updateActivityLevel(R.drawable.activity_bars_med)
                DailySummaryActivityLevelEnum.ACTIVITY_HIGH -> view?.updateActivityLevel(R.drawable.activity_bars_high)
                else -> {
                    //DO NOTHING
                }
            }
        }
    }

    // Runs for each daily summary response: the current day, an earlier day, or a fresh load after
    // a refresh.
    private fun showDailySummary(getDailySummaryResponse: GetDailySummaryResponse) {
        // Days past the response's own limit do not count toward download capability, and the
        // limit is inclusive. For example, with capableOfDownloadMaxDays 2, responses at daysBack
        // 0 to 2 can turn the flag on, but one at daysBack 3 cannot.
        if (daysBack <= getDailySummaryResponse.capableOfDownloadMaxDays) {
            aggregatedCapableOfDownload = aggregatedCapableOfDownload || getDailySummaryResponse.capableOfDownload
        }

        // A failed response, or one with null or empty playlist text, goes to errorAction. The
        // get-more link and download/share visibility below are updated in both cases.
        if (getDailySummaryResponse.isSuccess && !BaseStringUtils.isNullOrEmpty(getDailySummaryResponse.playlistJson)) {

            val playlistJson = getDailySummaryResponse.playlistJson

            // After the first playlist, the existing player is reused. A previous-day load
            // prepends its playlist; any other state replaces the playlist.
            if (dsManagerInitialized) {
                if (cardState == CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY) {
                    dsManager?.prependPlaylist(playlistJson)
                } else {
                    dsManager?.setPlayList(playlistJson)
                }
            } else {
                // The first playlist goes to the view, which initializes the player with this
                // presenter as both playlist and error listener. If the factory gave no player,
                // nothing is initialized and the flag stays false.
                this.dsManager?.let {
                    view?.initializeDSManager(it, playlistJson, this, this, true)
                    this.dsManagerInitialized = true
                }
            }
        } else {
            errorAction()
        }
        view?.updateGetMoreLinkVisible(getDailySummaryResponse.getMoreVisible)
        view?.updateDownloadShareButtonsVisibility(aggregatedCapableOfDownload)
    }

    private fun handleShareableLinkForDailySummaryResponse(getShareableLinkForDailySummaryResponse: GetShareableLinkForDailySummaryResponse)
    {
        // A link that arrives after the card has left PLAYING (collapsed, refreshed or errored) is
        // dropped. A missing url or header is passed on as an empty string.
        if (cardState == CardStateEnum.CARD_STATE_PLAYING)
        {
            view?.hideShareInProgress()
            view?.startShareUrlActivity(getShareableLinkForDailySummaryResponse.accessUrl ?: "", getShareableLinkForDailySummaryResponse.dealerBrandingHeader ?: "")
        }
    }



    // The single place that changes cardState; it logs each transition.
    private fun updateState(newCardState: CardStateEnum) {
        BaseLogger.d("Moving from state: $cardState to $newCardState")
        cardState = newCardState
    }

    // Gets a new player, marks it uninitialized and puts the view into the collapsed idle layout.
    // Previous-day navigation stays disabled until a later transition enables it.
    private fun initializeAction() {
        BaseLogger.d("initializeAction")

        dsManager = dsManagerFactory.dsManager
        dsManagerInitialized = false

        view?.run {
            setMainHeaderClickable(true)
            setPreviousDayClickable(false)
            hidePreviousDayProgress()
            updateDSPlayerVisibility(View.GONE)
            updateDSScrubberVisibility(View.GONE)
            updateDSShareDownloadLayoutVisibility(View.GONE)
            hideErrorMessage()
            showHeaderArrow()
            hidePreviousDayCard()
            hideProgressBar()
        }

        updateState(CardStateEnum.CARD_STATE_IDLE)
    }

    // Clears keep-screen first, in every state. From IDLE, READY or REFRESHING the card is also
    // animated open so the error view can be seen. From PLAYING the player is stopped, and from
    // the loading states only the error view is set up. A call in ERROR or INITIAL is only logged.
    private fun errorAction() {
        view?.updateKeepScreen(false)

        BaseLogger.d("errorAction")

        when (cardState) {
            CardStateEnum.CARD_STATE_IDLE, CardStateEnum.CARD_STATE_READY, CardStateEnum.CARD_STATE_REFRESHING -> {
                updateState(CardStateEnum.CARD_STATE_ERROR)
                view?.setupErrorViewState()
                view?.animateContent(true)
            }
            CardStateEnum.CARD_STATE_ERROR, CardStateEnum.CARD_STATE_INITIAL -> BaseLogger.d("Can't handle error in state: $cardState")
            CardStateEnum.CARD_STATE_PLAYING -> {
                updateState(CardStateEnum.CARD_STATE_ERROR)
                dsManager?.stop()
                view?.setupErrorViewState()
            }
            CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY, CardStateEnum.CARD_STATE_LOADING -> {
                updateState(CardStateEnum.CARD_STATE_ERROR)
                view?.setupErrorViewState()
            }
        }
    }

    // Acts only in REFRESHING. It returns to IDLE with previous-day navigation enabled and the
    // player, scrubber and share/download row hidden.
    private fun cardRefreshedAction() {
        BaseLogger.d("cardRefreshedAction")

        when (cardState) {
            CardStateEnum.CARD_STATE_INITIAL, CardStateEnum.CARD_STATE_IDLE, CardStateEnum.CARD_STATE_LOADING, CardStateEnum.CARD_STATE_ERROR, CardStateEnum.CARD_STATE_PLAYING, CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY, CardStateEnum.CARD_STATE_READY -> {
                BaseLogger.d("Can't handle cardRefreshed in state: $cardState")
            }
            else -> {
                view?.run {
                    setMainHeaderClickable(true)
                    setPreviousDayClickable(true)
                    hidePreviousDayProgress()
                    updateDSScrubberVisibility(View.GONE)
                    updateDSPlayerVisibility(View.GONE)
                    updateDSShareDownloadLayoutVisibility(View.GONE)
                    hideErrorMessage()
                }
                updateState(CardStateEnum.CARD_STATE_IDLE)
            }
        }
    }

    // Sets cardExpanded before the state check, in every state. From READY, playback starts here
    // with play(0). From a loading state, processedAction will see cardExpanded and start playback
    // itself. Example: if processing ends first, the card sits in READY and this call moves it to
    // PLAYING; if the animation ends first, LOADING stays and processing then moves it to PLAYING.
    private fun expandFinishedAction() {
        BaseLogger.d("expandFinishedAction")
        cardExpanded = true

        when (cardState) {
            CardStateEnum.CARD_STATE_INITIAL, CardStateEnum.CARD_STATE_IDLE, CardStateEnum.CARD_STATE_REFRESHING, CardStateEnum.CARD_STATE_PLAYING -> {
                BaseLogger.d("Can't finishExpand in state: $cardState")
            }
            CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY, CardStateEnum.CARD_STATE_LOADING -> {
                view?.run {
                    setMainHeaderClickable(true)
                }
            }
            CardStateEnum.CARD_STATE_READY -> {
                updateState(CardStateEnum.CARD_STATE_PLAYING)
                view?.run {
                    setMainHeaderClickable(true)
                    setPreviousDayClickable(true)
                }
                dsManager?.play(0)
            }
            CardStateEnum.CARD_STATE_ERROR -> {
                view?.run {
                    setupErrorViewState()
                }
            }
        }
    }

    // Clears cardExpanded before the state check, in every state. From PLAYING it stops the player
    // and drops to READY. From the other handled states it also hides the player and scrubber.
    // ERROR and INITIAL are only logged.
    private fun collapseFinishedAction() {
        BaseLogger.d("collapsedAction")
        cardExpanded = false

        when (cardState) {
            CardStateEnum.CARD_STATE_INITIAL, CardStateEnum.CARD_STATE_ERROR -> {
                BaseLogger.d("Can't be collapsed in state: $cardState")
            }
            CardStateEnum.CARD_STATE_PLAYING -> {
                updateState(CardStateEnum.CARD_STATE_READY)
                dsManager?.stop()

                view?.run {
                    analyticsLogger.logAction("Highlights_Card_Collapsed")
                    setMainHeaderClickable(true)
                    setPreviousDayClickable(true)

                    hideProgressBar()
                    hidePreviousDayCard()
                    hideErrorMessage()

                    showActivityLevel()

                    updateDSShareDownloadLayoutVisibility(View.GONE)
                }
            }
            CardStateEnum.CARD_STATE_REFRESHING, CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY, CardStateEnum.CARD_STATE_LOADING, CardStateEnum.CARD_STATE_READY, CardStateEnum.CARD_STATE_IDLE -> {
                view?.run {
                    analyticsLogger.logAction("Highlights_Card_Collapsed")
                    setMainHeaderClickable(true)
                    setPreviousDayClickable(true)

                    hideProgressBar()
                    hidePreviousDayCard()
                    hideErrorMessage()

                    showActivityLevel()

                    updateDSShareDownloadLayoutVisibility(View.GONE)
                    updateDSPlayerVisibility(View.GONE)
                    updateDSScrubberVisibility(View.GONE)
                }
            }
        }
    }


    // Starts the close animation; collapseFinishedAction does the rest when it ends. From PLAYING
    // the state drops to READY at once and the player stops, so collapseFinishedAction takes its
    // READY branch. In the loading states the state is kept, so the pending response still
    // completes; if the close animation has ended by then, processedAction lands in READY.
    private fun collapseAction() {
        BaseLogger.d("collapseAction")

        when (cardState) {
            CardStateEnum.CARD_STATE_INITIAL, CardStateEnum.CARD_STATE_IDLE, CardStateEnum.CARD_STATE_READY, CardStateEnum.CARD_STATE_REFRESHING, CardStateEnum.CARD_STATE_ERROR -> {
                BaseLogger.d("Can't collapse in state: $cardState")
            }
            CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY, CardStateEnum.CARD_STATE_LOADING -> {
                view?.run {
                    animateContent(false)
                }
            }
            CardStateEnum.CARD_STATE_PLAYING -> {
                updateState(CardStateEnum.CARD_STATE_READY)
                view?.run {
                    hideShareInProgress()
                    setMainHeaderClickable(false)
                    animateContent(false)
                    dsManager?.stop()
                    updateKeepScreen(false)
                }
            }
        }
    }

    // Only IDLE sends a request. In the loading states a request is already pending, so
    // re-expanding only restores the loading layout. READY already has a processed playlist.
    // Playback itself starts later, in expandFinishedAction or processedAction.
    private fun expandAction() {
        BaseLogger.d("expandAction")

        when (cardState) {
            CardStateEnum.CARD_STATE_ERROR, CardStateEnum.CARD_STATE_INITIAL, CardStateEnum.CARD_STATE_REFRESHING, CardStateEnum.CARD_STATE_PLAYING -> {
                BaseLogger.d("Can't expand in state: $cardState")
            }
            CardStateEnum.CARD_STATE_IDLE -> {
                updateState(CardStateEnum.CARD_STATE_LOADING)
                view?.run {
                    setMainHeaderClickable(false)
                    updateDSPlayerVisibility(View.INVISIBLE)
                    updateDSScrubberVisibility(View.INVISIBLE)
                    showProgressBar()
                    animateContent(true)
                }
                analyticsLogger.logAction("Highlights_Expand_Card")

                client?.doGetDailySummaryRequest(mAlarmApplication.selectedCustomerId, daysBack)
            }
            CardStateEnum.CARD_STATE_LOADING -> {
                view?.run {
                    setMainHeaderClickable(false)
                    updateDSPlayerVisibility(View.INVISIBLE)
                    updateDSScrubberVisibility(View.INVISIBLE)
                    showProgressBar()
                    animateContent(true)
                }
                analyticsLogger.logAction("Highlights_Expand_Card")
            }
            CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY -> {
                view?.run {
                    setMainHeaderClickable(false)
                    updateDSPlayerVisibility(View.VISIBLE)
                    updateDSScrubberVisibility(View.INVISIBLE)
                    animateContent(true)
                    showPreviousDayCard()
                }
                analyticsLogger.logAction("Highlights_Expand_Card")
            }
            CardStateEnum.CARD_STATE_READY -> {
                view?.run {
                    setMainHeaderClickable(false)
                    updateDSPlayerVisibility(View.VISIBLE)
                    updateDSScrubberVisibility(View.VISIBLE)
                    animateContent(true)
                    showPreviousDayCard()
                    hideErrorMessage()
                }
                analyticsLogger.logAction("Highlights_Expand_Card")
            }
        }
    }

    // Acts only in PLAYING. It increments daysBack and stops the player. Previous-day and player
    // input stay disabled until processedAction, and the player buttons until playlistEndedAction.
    // It then requests that earlier day. Example: starting at daysBack 0, one press requests day
    // 1, and another press once playback resumes requests day 2.
    private fun goToPreviousDayAction() {
        BaseLogger.d("goToPreviousDayAction")

        when (cardState) {
            CardStateEnum.CARD_STATE_PLAYING -> {
                analyticsLogger.logAction("Highlights_Previous_Day_Pressed")
                updateState(CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY)
                daysBack++
                view?.run {
                    setPreviousDayClickable(false)
                    setDSPlayerClickable(false)
                    showPreviousDayProgress()
                    updateDSScrubberVisibility(View.INVISIBLE)
                    setDSButtonsClickable(false)
                }
                dsManager?.stop()
                client?.doGetDailySummaryRequest(mAlarmApplication.selectedCustomerId, daysBack)
            }
            CardStateEnum.CARD_STATE_REFRESHING, CardStateEnum.CARD_STATE_LOADING, CardStateEnum.CARD_STATE_READY, CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY, CardStateEnum.CARD_STATE_ERROR, CardStateEnum.CARD_STATE_INITIAL -> {
                BaseLogger.d("Can't goToPreviousDay in state: $cardState")
            }
            else -> {
            }
        }
    }

    // Acts only in the two loading states. isExpanded decides between starting playback (PLAYING)
    // and waiting in READY for expandFinishedAction.
    private fun processedAction(isExpanded: Boolean) {
        BaseLogger.d("processedAction")

        when (cardState) {
            CardStateEnum.CARD_STATE_PLAYING, CardStateEnum.CARD_STATE_REFRESHING, CardStateEnum.CARD_STATE_READY, CardStateEnum.CARD_STATE_IDLE, CardStateEnum.CARD_STATE_ERROR, CardStateEnum.CARD_STATE_INITIAL -> {
                BaseLogger.d("Can't be processed in state: $cardState")
            }
            CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY -> {
                view?.run {
                    updateDSShareDownloadLayoutVisibility(View.GONE)
                    updateDSPlayerVisibility(View.VISIBLE)
                    setPreviousDayClickable(true)
                    setDSPlayerClickable(true)
                    hidePreviousDayProgress()
                    if (isExpanded) {
                        updateState(CardStateEnum.CARD_STATE_PLAYING)
                        dsManager?.play(0)
                        // The scrubber hidden by goToPreviousDayAction comes back only when
                        // playback starts here; from READY, the next expandAction shows it.
                        updateDSScrubberVisibility(View.VISIBLE)
                    }
                    else
                    {
                        updateState(CardStateEnum.CARD_STATE_READY)
                    }
                }
            }
            CardStateEnum.CARD_STATE_LOADING -> {
                view?.run {
                    updateDSShareDownloadLayoutVisibility(View.GONE)
                    updateDSPlayerVisibility(View.VISIBLE)
                    updateDSScrubberVisibility(View.VISIBLE)
                    showPreviousDayCard()
                    hideProgressBar()
                    if (isExpanded) {
                        setPreviousDayClickable(true)

                        updateState(CardStateEnum.CARD_STATE_PLAYING)
                        dsManager?.play(0)
                    }
                    else
                    {
                        updateState(CardStateEnum.CARD_STATE_READY)
                    }
                }
            }
        }
    }

    // Acts in every state except INITIAL and REFRESHING. Where needed it stops playback and closes
    // an open card. Header and previous-day controls stay disabled until cardRefreshedAction.
    private fun refreshCardAction() {
        BaseLogger.d("refreshCardAction")

        when (cardState) {
            CardStateEnum.CARD_STATE_PLAYING -> {
                dsManager?.stop()
                view?.run {
                    hideShareInProgress()
                    updateKeepScreen(false)
                    animateContent(false)
                    setMainHeaderClickable(false)
                    setPreviousDayClickable(false)
                }
                updateState(CardStateEnum.CARD_STATE_REFRESHING)
            }
            CardStateEnum.CARD_STATE_INITIAL, CardStateEnum.CARD_STATE_REFRESHING -> {
                BaseLogger.d("Can't handle refreshCard in state: $cardState")
            }
            CardStateEnum.CARD_STATE_IDLE, CardStateEnum.CARD_STATE_READY -> {
                view?.run {
                    setMainHeaderClickable(false)
                    setPreviousDayClickable(false)
                }
                updateState(CardStateEnum.CARD_STATE_REFRESHING)
            }
            CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY, CardStateEnum.CARD_STATE_LOADING, CardStateEnum.CARD_STATE_ERROR -> {
                view?.run {
                    animateContent(false)
                    setMainHeaderClickable(false)
                    setPreviousDayClickable(false)
                }
                updateState(CardStateEnum.CARD_STATE_REFRESHING)
            }
        }

        // This reset runs in every state, including the ones the switch only logs. The next
        // request is therefore for the current day, and the download flag is rebuilt from scratch.
        daysBack = 0
        aggregatedCapableOfDownload = false
    }

    // Keep-screen is turned on whenever a view is attached, whatever the state; only PLAYING swaps
    // the share/download row for the player.
    private fun eventSelectedAction() {
        analyticsLogger.logAction("Highlights_Event_Selected")
        view?.let {
            it.updateKeepScreen(true)
            when (cardState) {
                CardStateEnum.CARD_STATE_INITIAL, CardStateEnum.CARD_STATE_IDLE, CardStateEnum.CARD_STATE_LOADING, CardStateEnum.CARD_STATE_ERROR, CardStateEnum.CARD_STATE_READY, CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY, CardStateEnum.CARD_STATE_REFRESHING -> {
                    BaseLogger.d("Can't eventSelectedAction in state: $cardState")
                }
                CardStateEnum.CARD_STATE_PLAYING -> {
                    it.updateDSShareDownloadLayoutVisibility(View.INVISIBLE)
                    it.updateDSPlayerVisibility(View.VISIBLE)
                }
            }
        }
    }

    // When the playlist ends in PLAYING, the share/download row replaces the player and its
    // buttons are re-enabled. The state stays PLAYING, so replay, share and previous-day still
    // work.
    private fun playlistEndedAction() {
        analyticsLogger.logAction("Highlights_Timeline_Completed")
        view?.let {
            it.updateKeepScreen(false)
            when (cardState) {
                CardStateEnum.CARD_STATE_INITIAL, CardStateEnum.CARD_STATE_IDLE, CardStateEnum.CARD_STATE_LOADING, CardStateEnum.CARD_STATE_ERROR, CardStateEnum.CARD_STATE_READY, CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY, CardStateEnum.CARD_STATE_REFRESHING -> {
                    BaseLogger.d("Can't playlistEndedAction in state: $cardState")
                }
                CardStateEnum.CARD_STATE_PLAYING -> {
                    it.updateDSShareDownloadLayoutVisibility(View.VISIBLE)
                    it.setDSButtonsClickable(true)
                    it.updateDSPlayerVisibility(View.INVISIBLE)
                }
            }
        }
    }

    // Acts only in PLAYING. It calls play(0) and hides the share/download row that
    // playlistEndedAction showed, putting the player back in its place.
    private fun replayAction() {
        BaseLogger.d("playlistEndedAction")
        analyticsLogger.logAction("Highlights_Replay_Pressed")

        when (cardState) {
            CardStateEnum.CARD_STATE_INITIAL, CardStateEnum.CARD_STATE_IDLE, CardStateEnum.CARD_STATE_LOADING, CardStateEnum.CARD_STATE_ERROR, CardStateEnum.CARD_STATE_READY, CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY, CardStateEnum.CARD_STATE_REFRESHING -> {
                BaseLogger.d("Can't replayAction in state: $cardState")
            }
            CardStateEnum.CARD_STATE_PLAYING -> {
                dsManager?.play(0)
                view?.run {
                    updateDSShareDownloadLayoutVisibility(View.INVISIBLE)
                    updateDSPlayerVisibility(View.VISIBLE)
                }
            }
        }
    }
}
