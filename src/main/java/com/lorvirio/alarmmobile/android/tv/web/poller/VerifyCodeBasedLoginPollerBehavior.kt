/*
 * Polls every five seconds to learn whether a verification code has been verified, until a reply
 * says verified or expired, or the expiration time passes. A verified reply hands the seamless
 * login token to the presenter. Any other stop reports codeNotVerified from onPollingStopped.
 * Failed requests change nothing, so polling simply retries on the next interval.
 */
package com.lorvirio.alarmmobile.android.tv.web.poller

import com.lorvirio.alarmmobile.android.tv.businessobject.CodeBasedLoginVerifiedStatusEnum
import com.lorvirio.alarmmobile.android.tv.presenter.TvLoginPresenter
import com.lorvirio.alarmmobile.android.tv.web.request.VerifyCodeBasedLoginRequest
import com.lorvirio.alarmmobile.android.tv.web.response.VerifyCodeBasedLoginResponse
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener

class VerifyCodeBasedLoginPollerBehavior(
    private val presenter: TvLoginPresenter,
    private val requestProcessor: IRequestProcessor,
    private val verificationCode: String,
    private val expirationDate: Long
) : TvClientPollerBehavior<VerifyCodeBasedLoginResponse> {

    /**
     * Milliseconds, since the poller adds it to System.currentTimeMillis values.
     */
    override val pollingInterval = 5000
    override var timeLastRequestSent: Long = System.currentTimeMillis()
    /**
     * Lets onPollingStopped tell a stop after verification apart from an expiry or cutoff, so a
     * verified code never also reports failure.
     */
    private var isCodeVerified = false
    var requestListener: RequestListener<VerifyCodeBasedLoginResponse>? = null
        private set

    override var shouldStopPolling = false

    override fun setRequestListener(requestListener: RequestListener<VerifyCodeBasedLoginResponse>) {
        this.requestListener = requestListener
    }

    override fun onResponseReceived(responseObject: VerifyCodeBasedLoginResponse) {
        if (responseObject.verifiedStatus == CodeBasedLoginVerifiedStatusEnum.VERIFIED) {
            isCodeVerified = true
            shouldStopPolling = true
            presenter.codeVerified(responseObject.seamlessLoginToken)
        } else if (responseObject.verifiedStatus == CodeBasedLoginVerifiedStatusEnum.EXPIRED) {
            shouldStopPolling = true
        }
    }

    override fun onRequestFailed() {}

    override fun onPollingStopped() {
        if (!isCodeVerified) {
            presenter.codeNotVerified()
        }
    }

    /**
     * expirationDate is compared with System.currentTimeMillis, so it must be epoch milliseconds;
     * a date already past stops polling after the first reply.
     */
    override val isPollingCutoffReached: Boolean
        get() = System.currentTimeMillis() >= expirationDate

    override fun sendRequest() {
        timeLastRequestSent = System.currentTimeMillis()

        VerifyCodeBasedLoginRequest(verificationCode).apply {
            // requestListener stays null until setRequestListener runs, so replies reach the
            // poller only if startPolling registered it first.
            setListener(requestListener)
        }.also {
            requestProcessor.queueRequest(it)
        }
    }

    fun getCodeAndExpirationDate(): Pair<String, Long> = Pair(verificationCode, expirationDate)
}
