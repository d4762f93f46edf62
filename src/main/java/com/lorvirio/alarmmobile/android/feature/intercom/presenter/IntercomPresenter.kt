/*
 * Drives the intercom reader screen. It builds IntercomClientImpl as its client, requests the
 * ButterflyMX reader list on start and on refresh, and renders readers from the application's
 * cached list response through the shared base presenter. Each buzz-open press is logged for
 * analytics before the request goes to the client. Default-notification responses and web view
 * results go to IntercomNotificationCreationAPI instead of the base flow. Polling state is read
 * from the polling manager's collection of reader ids being buzzed open.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse
import com.lorvirio.alarmmobile.android.feature.intercom.client.IntercomClient
import com.lorvirio.alarmmobile.android.feature.intercom.client.IntercomClientImpl
import com.lorvirio.alarmmobile.android.feature.intercom.permissions.IntercomWritePermissionsChecker
import com.lorvirio.alarmmobile.android.feature.intercom.ui.presentable.IntercomReaderPresentable
import com.lorvirio.alarmmobile.android.feature.intercom.utils.IntercomAnalyticsLogger
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.NoOpenCloseDeviceShortcutDetails
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.util.PushNotificationManager
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.CreateDefaultNotificationResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger

/**
 * Every collaborator after details has a default that builds the real object, so callers pass only
 * application and details unless they substitute one. The empty object literal uses the
 * interface's default list-creator method.
 */
class IntercomPresenter(
    application: AlarmApplication,
    msaManager: IMultiSystemAccessManager = MultiSystemAccessManager(),
    details: NoOpenCloseDeviceShortcutDetails?,
    private val presentableListCreatorProvider: PresentableListCreatorProvider = object : PresentableListCreatorProvider {},
    private val intercomNotificationCreationAPI: IntercomNotificationCreationAPI =
        IntercomNotificationCreationAPI(PushNotificationManager.getInstance()),
    private val analyticsLogger: IntercomAnalyticsLogger = IntercomAnalyticsLogger("Feature")
) : OpenCloseDevicePresenterBase<IntercomReaderPresentable, NoOpenCloseDeviceShortcutDetails, IntercomClient>(
    application,
    msaManager,
    details
    ) {

    override fun onStart() {
        super.onStart()

        // This runs after the base onStart has drawn any cached readers. The fetch here passes
        // false, while doRefreshCalled passes true, and nothing is requested while client is null.
        client?.doGetButterflyMXReaderListRequest(false)
    }

    override fun doRefreshCalled() {
        super.doRefreshCalled()

        client?.doGetButterflyMXReaderListRequest(true)
    }

    override fun onBuzzOpenRequested(readerId: Int) {
        analyticsLogger.logBuzzOpenPressed()
        super.onBuzzOpenRequested(readerId)
    }

    // Notification-creation responses stop here and never reach the base, so they neither redraw
    // the list nor hide loading. Other responses reach the base only when non-null and cacheable,
    // so a null or non-cacheable response is dropped entirely.
    override fun <T : BaseResponse?> onUpdate(response: T?, bundle: Bundle?) {

        if (response is CreateDefaultNotificationResponse) {
            intercomNotificationCreationAPI.handleCreateDefaultNotificationResponse(response.isSuccess, client)
        } else if (response != null && response.shouldCacheResponse()) {
            super.onUpdate(response, bundle)
        }
    }

    override fun createClient(): IntercomClientImpl {
        return IntercomClientImpl(
            mAlarmApplication,
            mAlarmApplication.requestProcessor,
            this
        )
    }

    override fun isPolling() = mAlarmApplication.uberPollingManager.pollingButterflyMXBuzzOpenReaderIds.isNotEmpty()

    override fun getPollingBuzzOpenIds() = mAlarmApplication.uberPollingManager.pollingButterflyMXBuzzOpenReaderIds?.toList() ?: emptyList()

    override fun getCachedPresentableList(): List<IntercomReaderPresentable> {
        val readersListResponse: GetReadersListResponse? =
            mAlarmApplication.getCachedResponse(GetButterflyMXReadersListResponse::class.java)
        // With no cached reader response the screen gets an empty list. The permission flag is
        // re-read on every call, so the presentables follow the current write permission.
        if (readersListResponse != null) {
            val readerItems = readersListResponse.readerItems
            val presentableListCreator = presentableListCreatorProvider.createPresentableListCreator(
                mAlarmApplication, hasSufficientWritePermission()
            )
            return presentableListCreator.createPresentableList(readerItems)
        }

        return emptyList()
    }

    override fun hasSufficientWritePermission(): Boolean {
        return mMsaManager.hasSufficientPermissions(IntercomWritePermissionsChecker())
    }

    override fun onCommandConfirmed(deviceIds: ArrayList<Int>, desiredState: Int) {
        // 123 is the only desired state handled here: buzz open the first selected reader
        if (desiredState != 123 || deviceIds.isEmpty()) {
            BaseLogger.w("Unknown desired state: $desiredState or device list is empty")
            return
        }

        // Only the first id is buzzed: for example, [7, 9] opens reader 7 and ignores 9. The
        // selection is then cleared so the next onStart does not re-check those rows. On the early
        // return above, the selection is left as it was.
        client?.doBuzzOpenReaderRequest(deviceIds.first())
        selectedIds.clear()
    }

    override fun onWebViewResult(appCode: WebViewAppCodeEnum) {
        intercomNotificationCreationAPI.handleWebViewResult(appCode, client)
    }
}
