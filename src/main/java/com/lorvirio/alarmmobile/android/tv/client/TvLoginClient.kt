/*
 * Starts the TV login web requests and routes their results back to a TvLoginPresenter.
 * Seamless-login and code-based info requests are queued on the application's request processor,
 * with listeners that report to the presenter. Code verification builds a poller behavior, keeps
 * it as the current one and starts a TvClientPoller on it.
 */
package com.lorvirio.alarmmobile.android.tv.client

import com.lorvirio.alarmmobile.android.tv.presenter.TvLoginPresenter
import com.lorvirio.alarmmobile.android.tv.web.listener.CodeBasedLoginInfoRequestListener
import com.lorvirio.alarmmobile.android.tv.web.listener.TvSeamlessLoginRequestListener
import com.lorvirio.alarmmobile.android.tv.web.poller.TvClientPoller
import com.lorvirio.alarmmobile.android.tv.web.poller.VerifyCodeBasedLoginPollerBehavior
import com.lorvirio.alarmmobile.android.tv.web.request.CodeBasedLoginInfoRequest
import com.lorvirio.alarmmobile.android.util.VersionUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils

class TvLoginClient (
    private val alarmApplication: AlarmApplication,
    private val presenter: TvLoginPresenter) {

    /**
     * Holds the behavior from the latest beginPollingForCodeVerification call, and stays null
     * until the first call.
     */
    var currentPollingBehavior: VerifyCodeBasedLoginPollerBehavior? = null
        private set

    /**
     * Builds and queues the request with the AlarmApplication passed in, not the one given to the
     * constructor. The numeric argument and the locale string are fixed.
     */
    fun doSeamlessLoginRequest(seamlessLoginToken: String, alarmApplication: AlarmApplication) {
        val request = RequestFactory.createSeamlessLoginRequest(
            alarmApplication,
            430,
            "en-US",
            seamlessLoginToken)

        request.setListener(TvSeamlessLoginRequestListener(presenter))
        alarmApplication.requestProcessor.queueRequest(request)
    }

    fun doCodeBasedLoginInfoRequest() {
        // The request carries the device's TFA uid and phone description, both read again on each
        // call.
        val tfaUid = VersionUtils.getTfaUid(alarmApplication)

        val phoneInfo = BaseVersionUtils.getPhoneDescription()
        val request = CodeBasedLoginInfoRequest(tfaUid, phoneInfo)
        request.setListener(CodeBasedLoginInfoRequestListener(presenter))
        alarmApplication.requestProcessor.queueRequest(request)
    }

    fun beginPollingForCodeVerification(verificationCode: String, expirationInSeconds: Long) {
        val behavior = VerifyCodeBasedLoginPollerBehavior(
            presenter,
            alarmApplication.requestProcessor,
            verificationCode,
            expirationInSeconds
        )
        currentPollingBehavior = behavior

        TvClientPoller(behavior).startPolling()
    }
}
