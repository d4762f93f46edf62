/*
 * Logs the car client in with a seamless-login token. doUberSeamlessLoginRequest builds the
 * request, attaches a private listener and queues it on the request processor. The listener passes
 * false to notifyAndroidAutoOfLogin for each failure callback. When login finishes, it caches the
 * dashboard response if there is one, then passes true.
 */
package com.lorvirio.alarmmobile.android.feature.auto.client

import com.lorvirio.alarmmobile.android.webservice.listener.SeamlessLoginRequestListener
import com.lorvirio.alarmmobile.android.feature.auto.request.AlarmCarLoginNullRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory
import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.util.StringUtils

class AlarmCarLoginClientImpl(
    application: AlarmApplication,
    requestProcessor: IRequestProcessor,
    listener: AlarmClient.AlarmClientListener
) : AlarmClientImpl(application, requestProcessor, listener),
    AlarmCarLoginClient {
    /**
     * The comparison is by canonical class name, so updates from a subclass of
     * AlarmCarLoginNullRequest do not count as relevant.
     */
    override fun isUpdateRelevant(requestClass: String) =
        requestClass == AlarmCarLoginNullRequest::class.java.canonicalName

    override fun doUberSeamlessLoginRequest(seamlessLoginToken: String) {
        // Dealer branding and the dashboard are asked for (the dashboard is cached for the car's
        // device screen); push settings are not.
        val seamlessLoginRequest = RequestFactory.createUberSeamlessLoginRequest(
            mAlarmApplication, 1180,
            StringUtils.buildCultureString(
                mAlarmApplication.context
            ), seamlessLoginToken, mAlarmApplication.brandingManager.hashCode,
            true, false, true
        )
        // The listener keeps only the application, not this client, and is attached before the
        // request is queued.
        seamlessLoginRequest.setListener(AlarmCarSeamlessLoginRequestListener(mAlarmApplication))
        mRequestProcessor.queueRequest(seamlessLoginRequest)
    }

    /**
     * This is a nested class rather than an inner one, so it cannot reach the client's fields and
     * relies on the application passed in.
     */
    private class AlarmCarSeamlessLoginRequestListener(private val alarmApplication: AlarmApplication) :
        SeamlessLoginRequestListener() {
        /**
         * These four failure paths (HTTP failure, outage, outdated client and rejected login)
         * report a failed login the same way and cache nothing.
         */
        override fun notifyHttpRequestFailed() {
            notifyAndroidAutoOfLogin(false)
        }

        override fun notifyOutageReported(outageMessage: String?) {
            notifyAndroidAutoOfLogin(false)
        }

        override fun doCurrentClientVersionTooOld(newUrl: String?) {
            notifyAndroidAutoOfLogin(false)
        }

        override fun doSeamlessLoginFailure() {
            notifyAndroidAutoOfLogin(false)
        }

        override fun finishSeamlessLogin(customerInfo: CustomerLoginInfo) {
            // A missing dashboardResponse only skips caching.
            customerInfo.dashboardResponse?.let { response ->
                alarmApplication.cacheResponse(response)
            }
            // Caching runs before the success notice, so the dashboard is already stored when
            // success is reported.
            notifyAndroidAutoOfLogin(true)
        }
    }

    companion object
}
