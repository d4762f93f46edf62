/*
 * Maps each outcome of a seamless login onto the presenter: success goes to
 * onSeamlessLoginSuccess, and each failure kind calls onLoginFailure with its own error code and
 * the toast flag off.
 */
package com.lorvirio.alarmmobile.android.tv.web.listener

import com.lorvirio.alarmmobile.android.tv.presenter.TvLoginPresenter
import com.lorvirio.alarmmobile.android.webservice.listener.BaseLoginRequestListener
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse

class TvSeamlessLoginRequestListener(private val presenter: TvLoginPresenter) :
        BaseLoginRequestListener<SeamlessLoginNewResponse>() {

    override fun doLoginSuccess(loginResponse: SeamlessLoginNewResponse) {
        presenter.onSeamlessLoginSuccess(loginResponse)
    }

    override fun doLoginBadCredentials() {
        presenter.onLoginFailure(1, false)
    }

    override fun doLoginError() {
        presenter.onLoginFailure(2, false)
    }

    override fun doLockedOut() {
        presenter.onLoginFailure(4, false)
    }

    /**
     * A client version below the accepted minimum, like an outage below, is reported as a plain
     * HTTP failure and so shares its error code.
     */
    override fun doCurrentClientVersionTooOld(minAcceptableVersionCode: String?) {
        notifyHttpRequestFailed()
    }

    override fun notifyHttpRequestFailed() {
        presenter.onLoginFailure(-1, false)
    }

    override fun notifyOutageReported(exceptionMessage: String?) {
        notifyHttpRequestFailed()
    }
}
