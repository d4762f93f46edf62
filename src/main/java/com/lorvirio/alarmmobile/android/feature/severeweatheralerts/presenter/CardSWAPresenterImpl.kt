/*
 * Drives the severe weather alert card: it keeps the latest alert response, turns its data into
 * warning text, status bar text and icon states on CardSWAView, and sends silence, snooze and
 * unsnooze commands through SWAClient. Responses arrive either from the client through onUpdate or
 * from the application's cache through shouldRefreshCard followed by doRefreshCalled, and both
 * routes end in handleResponse. A successful alert response must be handled before any silence
 * click or silence reply, since those read swaData. A command sent while no view is attached
 * records the loading state, which the next onStart applies.
 */
package com.lorvirio.alarmmobile.android.feature.severeweatheralerts.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.severeweatheralerts.businessobjects.CardSWAStrings
import com.lorvirio.alarmmobile.android.feature.severeweatheralerts.businessobjects.SevereWeatherAlertData
import com.lorvirio.alarmmobile.android.feature.severeweatheralerts.caregiver.util.SWAHelper
import com.lorvirio.alarmmobile.android.feature.severeweatheralerts.client.SWAClient
import com.lorvirio.alarmmobile.android.feature.severeweatheralerts.client.SWAClientImpl
import com.lorvirio.alarmmobile.android.feature.severeweatheralerts.permission.SWAWritePermissionChecker
import com.lorvirio.alarmmobile.android.feature.severeweatheralerts.view.CardSWAView
import com.lorvirio.alarmmobile.android.feature.severeweatheralerts.webservices.request.SWACommandRequestEnum
import com.lorvirio.alarmmobile.android.feature.severeweatheralerts.webservices.response.GetSevereWeatherAlertResponse
import com.lorvirio.alarmmobile.android.feature.severeweatheralerts.webservices.response.SilencePanelResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class CardSWAPresenterImpl(
    application: AlarmApplication,
    msaManager: IMultiSystemAccessManager,
    requestProcessor: IRequestProcessor,
    private val cardSWAStrings: CardSWAStrings
) :
    AlarmPresenterImpl<CardSWAView, SWAClient>(
        application, msaManager, requestProcessor
    ), CardSWAPresenter {

    private var severeWeatherAlertResponse: GetSevereWeatherAlertResponse? = null
    /**
     * Set when a command is sent with no view attached, consumed in onStart and cleared by any
     * SilencePanelResponse.
     */
    private var shouldShowSwaCardLoadingMode: Boolean = false
    /**
     * Assigned only from a successful alert response; reading it earlier throws
     * UninitializedPropertyAccessException, and silence replies update it through SWAHelper.
     */
    private lateinit var swaData: SevereWeatherAlertData
    private val swaHelper: SWAHelper by lazy { SWAHelper() }

    override fun onViewCreated() {
        super.onViewCreated()

        // Clearing the stored response makes the next shouldRefreshCard return true for any cached
        // response, so a new view gets drawn.
        severeWeatherAlertResponse = null
    }

    override fun createClient(): SWAClient {
        return SWAClientImpl(mAlarmApplication, mRequestProcessor, this)
    }

    override fun onStart() {
        super.onStart()

        if (shouldShowSwaCardLoadingMode) {
            shouldShowSwaCardLoadingMode = false
            swaCardLoadingMode(true)
        }
    }

    /**
     * Adopts the cached response and reports whether it differs from the stored one. With cached A
     * and nothing stored, it stores A and returns true; a second call with A returns false; a
     * cached B not equal to A is stored and returns true. An empty cache returns false and keeps
     * the stored value.
     */
    override fun shouldRefreshCard(): Boolean {
        val cachedResponse: GetSevereWeatherAlertResponse? =
            mAlarmApplication.getCachedResponse(GetSevereWeatherAlertResponse::class.java)
        return when {
            cachedResponse == null -> false
            severeWeatherAlertResponse == null -> {
                severeWeatherAlertResponse = cachedResponse
                true
            }
            else -> {
                val shouldRefresh = severeWeatherAlertResponse != cachedResponse
                severeWeatherAlertResponse = cachedResponse
                shouldRefresh
            }
        }
    }

    /**
     * Replays whatever the preceding shouldRefreshCard stored, and does nothing when nothing is
     * stored.
     */
    override fun doRefreshCalled() {
        val response = severeWeatherAlertResponse
        if (response != null) {
            handleResponse(response)
        }
    }

    /**
     * Only alert responses replace the stored one; every response still goes to handleResponse.
     */
    override fun <T : BaseResponse> onUpdate(response: T, bundle: Bundle?) {
        if (response is GetSevereWeatherAlertResponse) {
            severeWeatherAlertResponse = response
        }
        handleResponse(response)
    }

    /**
     * If the client is null the request is skipped, but the loading state set above stays until a
     * SilencePanelResponse arrives.
     */
    internal fun onClickSilenceAlertRequest(command: SWACommandRequestEnum) {
        if (view == null) {
            shouldShowSwaCardLoadingMode = true
        } else {
            swaCardLoadingMode(true)
        }//If the actual view exists, we don't touch the flag at all

        swaHelper.logSWAAnalytics(command, "Dashboard")
        client?.silenceSWARequest(mAlarmApplication.selectedCustomerId, command)
    }

    /**
     * Only resultCode 1 sends a command; each of the three dialog ids maps to one command, and any
     * other id is ignored.
     */
    override fun onDialogFinished(dialogId: Int, resultCode: Int) {
        if (resultCode == 1) {
            when (dialogId) {
                1990 -> onClickSilenceAlertRequest(SWACommandRequestEnum.SILENCE)
                1991 -> onClickSilenceAlertRequest(SWACommandRequestEnum.SNOOZE)
                1992 -> onClickSilenceAlertRequest(SWACommandRequestEnum.UNSNOOZE)
            }
        }
    }

    /**
     * Checks in priority order: a future silence on the alert or a future pause on the panel
     * offers re-enabling first, then a panel that can be silenced offers silencing, else pausing.
     */
    override fun onClickSilenceStatusContainer() {
        view?.run {
            when {

                swaHelper.swaIsDateInFuture(swaData.alertInfo.silencedUntil) ||
                    swaHelper.swaIsDateInFuture(swaData.panelStatus.alertsPausedUntil) -> this.showEnableAlertsConfirmationDialog()
                swaData.panelStatus.canBeSilenced -> this.showSilenceConfirmationDialog()
                else -> this.showPauseConfirmationDialog()
            }
        }
    }

    private fun <T : BaseResponse> handleResponse(response: T) {
        // A failed alert response is dropped and the card stays as it was; a silence reply clears
        // the pending flag whether or not it succeeds.
        if (response is GetSevereWeatherAlertResponse && response.isSuccess) {
            handleGetSevereWeatherAlertResponse(response)
        }
        if (response is SilencePanelResponse) {
            shouldShowSwaCardLoadingMode = false
            if (response.isSuccess) {
                handleSilencePanelResponse(response)
            } else {
                swaCardLoadingMode(false)
            }
        }
    }

    private fun toggleButtonIfShould() {
        // Only ever disables the status bar, when write permission is lacking; it never re-enables
        // it.
        if (!mMsaManager.hasSufficientPermissions(SWAWritePermissionChecker())) {
            view?.run { toggleClickableStatusBar(false) }
        }
    }

    /**
     * The status bar can't be clicked while the progress bar shows, so a second command can't be
     * started mid-request.
     */
    private fun swaCardLoadingMode(shouldShow: Boolean) {
        view?.run {
            showSWAProgressBar(shouldShow)
            toggleClickableStatusBar(!shouldShow)
        }
    }

    private fun handleSilencePanelResponse(response: SilencePanelResponse) {
        swaHelper.silencePanelResponseUpdate(swaData, response)
        handleSWAUIUpdate(swaData)

        // Only the progress bar is hidden here; clickability stays as handleStatusBarUpdate left
        // it.
        view?.run { this.showSWAProgressBar(false) }
    }

    private fun handleGetSevereWeatherAlertResponse(response: GetSevereWeatherAlertResponse) {
        swaData = response.severeWeatherAlertData
        handleSWAUIUpdate(swaData)
    }

    private fun handleSWAUIUpdate(data: SevereWeatherAlertData) {
        if (swaHelper.alertIsValid(data.alertInfo)) {
            handleWarningTextUpdate(
                data.alertInfo.title,
                data.alertInfo.validFrom,
                data.alertInfo.validUntil
            )
            handleStatusBarUpdate(
                data.panelStatus.canBeSilenced,
                data.panelStatus.alertsPausedUntil,
                data.alertInfo.silencedUntil
            )
        }
    }

    private fun handleWarningTextUpdate(title: String, validFrom: String, validUntil: String) {
        view?.run {
            // With no end time the text uses the issued-on format and validFrom; otherwise the
            // until format and validUntil, each filled with the title then the formatted time.
            if (validUntil.isEmpty()) {
                updateWarningText(
                    formatWarningText(cardSWAStrings.warningIssuedOn, title, validFrom)
                )
            } else {
                updateWarningText(
                    formatWarningText(cardSWAStrings.warningUntil, title, validUntil)
                )
            }
        }
    }

    private fun formatWarningText(format: String, title: String, time: String): String {
        return String.format(
            format,
            title,
            swaHelper.swaFormattedTimeString(time, "h:mm a MM/dd/yyyy", mMsaManager)
        )
    }

    private fun formatStatusBarText(format: String, time: String): String {
        return String.format(
            format,
            swaHelper.swaFormattedTimeString(time, "h:mm a", mMsaManager)
        )
    }

    private fun handleStatusBarUpdate(
        canBeSilenced: Boolean,
        alertsPausedUntil: String,
        alertInfoSilencedUntil: String
    ) {
        view?.run {
            // A future panel pause wins over an alert silence: if both times are in the future,
            // the text shows the pause time with a silenced-until or paused-until prefix chosen by
            // canBeSilenced.
            val dateTimeIsInFuture = swaHelper.swaIsDateInFuture(alertsPausedUntil)
            when {
                dateTimeIsInFuture -> {
                    toggleAlertIcon(canBeSilenced, false)
                    val prefix = if (canBeSilenced) cardSWAStrings.alertsSilencedUntil else cardSWAStrings.alertsPausedUntil
                    updateStatusBarText(formatStatusBarText(prefix, alertsPausedUntil))
                }
                swaHelper.swaIsDateInFuture(alertInfoSilencedUntil) -> {
                    toggleAlertIcon(canBeSilenced, false)
                    updateStatusBarText(cardSWAStrings.alertSilenced)
                }
                else -> {
                    toggleAlertIcon(canBeSilenced, true)
                    updateStatusBarText(
                        if (canBeSilenced) cardSWAStrings.silenceAlert else cardSWAStrings.pauseAlerts4Hours
                    )
                }
            }
        }
        // Runs after the view updates, even with no view, so a missing write permission overrides
        // the clickability toggleAlertIcon just set.
        toggleButtonIfShould()
    }

    /**
     * For a panel that can be silenced, the active state shows the silence icon and a clickable
     * bar, while the silenced state shows the mute icon and a bar that can't be clicked; otherwise
     * both icons are hidden and the bar stays clickable.
     */
    private fun toggleAlertIcon(canBeSilenced: Boolean, isSilenceOrPause: Boolean) {
        view?.run {
            if (canBeSilenced) {
                toggleSilenceIcon(isSilenceOrPause)
                toggleMuteIcon(!isSilenceOrPause)
                toggleClickableStatusBar(isSilenceOrPause)
            } else {
                toggleMuteIcon(false)
                toggleSilenceIcon(false)
                toggleClickableStatusBar(true)
            }
        }
    }
}
