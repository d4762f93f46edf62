package com.lorvirio.alarmmobile.android.feature.auto.client

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum
import com.lorvirio.alarmmobile.android.webservice.listener.SeamlessLoginRequestListener
import com.lorvirio.alarmmobile.android.feature.auto.request.AlarmCarLoginNullRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory
import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo
import com.lorvirio.alarmmobile.android.websocket.SocketSessionInitializer
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager

class AlarmCarLoginClientImpl(
    application: AlarmApplication,
    requestProcessor: RequestProcessor,
    listener: AlarmClient.AlarmClientListener
) : AlarmClientImpl(application, requestProcessor, listener),
    AlarmCarLoginClient {
    /**
     * This client handles only updates whose request class has the canonical name of
     * AlarmCarLoginNullRequest. It compares name strings, not class objects.
     */
    override fun isUpdateRelevant(requestClass: String) =
        requestClass == AlarmCarLoginNullRequest::class.java.canonicalName

    override fun doUberSeamlessLoginRequest(seamlessLoginToken: String) {
        // The request is tagged as ANDROID_AUTO. It carries the dark theme state as read from the
        // current resources at the time of the call.
        val seamlessLoginRequest = RequestFactory.createUberSeamlessLoginRequest(
            mAlarmApplication, 1180,
            StringUtils.buildCultureString(
                mAlarmApplication.context
            ), seamlessLoginToken, mAlarmApplication.brandingManager.hashCode,
            true, false, true,
            true, DeviceFlavorEnum.ANDROID_AUTO,
            Utils.isDarkThemeActive(
                mAlarmApplication.context.resources
            )
        )
        // The listener is set before the request is queued, so it is in place whenever the
        // processor runs the request.
        seamlessLoginRequest.setListener(AlarmCarSeamlessLoginRequestListener(mAlarmApplication))
        mRequestProcessor.queueRequest(seamlessLoginRequest)
    }

    /**
     * Every failure callback reports false to Android Auto: transport error, outage, outdated
     * client, or rejected token.
     */
    private class AlarmCarSeamlessLoginRequestListener(private val alarmApplication: AlarmApplication) :
        SeamlessLoginRequestListener() {
        override fun notifyHttpRequestFailed(throwable: Throwable?) {
            notifyAndroidAutoOfLogin(false)
        }

        override fun notifyOutageReported(outageMessage: String?) {
            notifyAndroidAutoOfLogin(false)
        }

        override fun doCurrentClientVersionTooOld(versionAllowed: String?) {
            notifyAndroidAutoOfLogin(false)
        }

        override fun doSeamlessLoginFailure() {
            notifyAndroidAutoOfLogin(false)
        }

        override fun finishSeamlessLogin(customerInfo: CustomerLoginInfo) {
            // A missing dashboardResponse only skips caching. The socket session below still
            // starts.
            customerInfo.dashboardResponse?.let { response ->
                alarmApplication.cacheResponse(response)
            }
            // The customer id comes from the stored default, not from customerInfo. The endpoint,
            // token and token version all come from the login response.
            SocketSessionInitializer.initAndStart(
                alarmApplication,
                MultiSystemAccessManager().loadDefaultCustomerId(),
                customerInfo.webSocketEndPoint,
                customerInfo.webSocketToken,
                customerInfo.webSocketTokenVersion
            )
            notifyAndroidAutoOfLogin(true)
        }
    }

    companion object
}
