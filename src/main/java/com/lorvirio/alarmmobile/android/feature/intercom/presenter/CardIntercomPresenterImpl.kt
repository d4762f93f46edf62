/*
 * Drives the intercom dashboard card: it shows the connection state and the reader list, gates
 * card overlays on write permission, and sends buzz-open commands. Refreshes, polling starts and
 * cacheable updates all go through updateView, which reads the cached readers-list response rather
 * than any response passed in. A processing flag is set on connect and cleared on refresh.
 * Notification-creation results and web view results are handed to
 * IntercomNotificationCreationAPI.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse
import com.lorvirio.alarmmobile.android.feature.intercom.client.IntercomClient
import com.lorvirio.alarmmobile.android.feature.intercom.client.IntercomClientImpl
import com.lorvirio.alarmmobile.android.feature.intercom.permissions.IntercomWritePermissionsChecker
import com.lorvirio.alarmmobile.android.feature.intercom.ui.common.CardButtonsProvider
import com.lorvirio.alarmmobile.android.feature.intercom.ui.common.CardIntercomButtonsProvider
import com.lorvirio.alarmmobile.android.feature.intercom.ui.view.CardIntercomView
import com.lorvirio.alarmmobile.android.feature.intercom.utils.IntercomAnalyticsLogger
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.util.PushNotificationManager
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.CreateDefaultNotificationResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger

import unnamed.CardReaderOverlayAdapter

/**
 * Every collaborator has a production default, so callers can pass only the application; tests can
 * inject fakes.
 */
class CardIntercomPresenterImpl(
    application: AlarmApplication,
    manager: IMultiSystemAccessManager? = MultiSystemAccessManager(),
    buttonsProvider: CardButtonsProvider<CardReaderOverlayAdapter.ReaderCardButton> = CardIntercomButtonsProvider(
        application.context
    ),
    presentableListCreatorProvider: PresentableListCreatorProvider = object : PresentableListCreatorProvider {},
    private val writePermissionsChecker: IntercomWritePermissionsChecker = IntercomWritePermissionsChecker(),
    private val intercomNotificationCreationAPI: IntercomNotificationCreationAPI =
        IntercomNotificationCreationAPI(PushNotificationManager.getInstance()),
    private val analyticsLogger: IntercomAnalyticsLogger = IntercomAnalyticsLogger("Dashboard")
) : AlarmPresenterImpl<CardIntercomView, IntercomClient>(application, manager),
    CardIntercomPresenter {

    private var buttonsProvider: CardButtonsProvider<CardReaderOverlayAdapter.ReaderCardButton> = buttonsProvider
    private var presentableListCreatorProvider: PresentableListCreatorProvider = presentableListCreatorProvider

    override fun createClient(): IntercomClientImpl {
        return IntercomClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    public override fun doRefreshCalled() {
        // After a refresh while polling, clear the processing Request flag, which will switch between
        // displaying a connecting message and actually displaying the device list.
        setProcessingRequest(false)
        updateView()
    }

    // Notification-creation responses go only to the notification API, which may retry once. Other
    // responses only trigger a redraw when they are cacheable, because updateView reads the cache.
    // A null response does nothing.
    override fun <T : BaseResponse?> onUpdate(response: T?, itemClicked: Bundle?) {
        if (response is CreateDefaultNotificationResponse) {
            intercomNotificationCreationAPI.handleCreateDefaultNotificationResponse(
                response.isSuccess, client
            )
        } else if (response?.shouldCacheResponse() == true) {
            updateView()
        }
    }

    // Redraws as soon as polling begins, so the current flag and cache are shown before any
    // response arrives.
    override fun onPollingStarted(itemClicked: Bundle?) {
        super.onPollingStarted(itemClicked)
        updateView()
    }

    // Setting the flag first keeps updateView on the connecting layout, not the not-connected one,
    // while the cache is still empty.
    override fun onConnectClicked() {
        analyticsLogger.logLinkBMXAccount()
        setProcessingRequest(true)
        view?.navigateToBMXLogin()
        view?.showConnectingLayout()
    }

    // Without read and write rights, the tap is silently ignored and no overlay appears.
    override fun onCardClicked(deviceId: Int, deviceName: CharSequence, deviceStatus: Int) {
        if (!hasSufficientPermissions(writePermissionsChecker)) {
            return
        }

        // The status must be set before getButtons, since the buttons depend on it; an empty
        // result shows no overlay.
        buttonsProvider.setDeviceStatus(deviceStatus)
        val buttons = buttonsProvider.getButtons()
        if (buttons.isNotEmpty()) {
            view?.showCardOverlay(deviceId, deviceName, deviceStatus, buttons)
        }
    }

    override fun onOverlayButtonClick(
        deviceId: Int,
        deviceName: CharSequence,
        deviceStatus: Int,
        buttonId: Int
    ) {
        // Only one id is acted on; any other id just logs a warning.
        when (buttonId) {

            //"Buzz Open" button
            123 -> {
                handleBuzzOpenPressed(deviceId, deviceName, deviceStatus)
            }

            else -> {
                BaseLogger.w("Unknown button id: $buttonId")
            }
        }
    }

    override fun onWebViewResult(appCode: WebViewAppCodeEnum?) {
        intercomNotificationCreationAPI.handleWebViewResult(appCode, client)
    }

    // Example: with no readers cached and the flag false, the not-connected layout shows. After
    // onConnectClicked the flag is true, so the connecting layout shows until a refresh clears it.
    // Once readers are cached, the flag is ignored.
    private fun updateView() {
        val response =
            mAlarmApplication
                .getCachedResponse(GetButterflyMXReadersListResponse::class.java)
        val readerItems = response?.readerItems

        if (readerItems.isNullOrEmpty()) {
            if (!isProcessingRequest) {
                view?.showNotConnectedLayout()
            } else {
                view?.showConnectingLayout()
            }
        } else {

            // The write-permission result is passed to the list creator along with the
            // application.
            val readerPresentables = presentableListCreatorProvider
                .createPresentableListCreator(
                    mAlarmApplication,
                    hasSufficientPermissions(IntercomWritePermissionsChecker())
                )
                .createPresentableList(readerItems)

            view?.showConnectedLayout(readerPresentables)

        }
    }

    private fun handleBuzzOpenPressed(deviceId: Int, deviceName: CharSequence, deviceStatus: Int) {
        // Only status 2 proceeds; any other status logs and returns before analytics, the request
        // or any view update.
        if (deviceStatus != 2) {
            BaseLogger.w("Unsupported device state: $deviceStatus")
            return
        }
        analyticsLogger.logBuzzOpenPressed()
        // If the client is null, the request is skipped but the speech and sending feedback still
        // run.
        this.client?.doBuzzOpenReaderRequest(deviceId, "Dashboard")
        view?.speakBuzzOpenCommand(deviceName)
        view?.showSendingCommand()
    }

}
