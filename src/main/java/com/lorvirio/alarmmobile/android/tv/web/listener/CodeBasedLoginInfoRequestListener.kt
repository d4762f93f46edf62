/*
 * Routes the result of a code request to the presenter: an outage or an HTTP failure both lead to
 * the retry dialog, and a completed response becomes the new verification code.
 */
package com.lorvirio.alarmmobile.android.tv.web.listener

import com.lorvirio.alarmmobile.android.tv.presenter.TvLoginPresenter
import com.lorvirio.alarmmobile.android.tv.web.response.CodeBasedLoginInfoResponse
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener

class CodeBasedLoginInfoRequestListener(private val presenter: TvLoginPresenter) :
        RequestListener<CodeBasedLoginInfoResponse> {

    override fun notifyOutageReported(exMessage: String?) {
        presenter.codeBasedLoginInfoRequestFailed()
    }

    override fun notifyHttpRequestFailed() {
        presenter.codeBasedLoginInfoRequestFailed()
    }

    override fun notifyHttpRequestComplete(response: CodeBasedLoginInfoResponse) {
        presenter.updateVerificationCode(response)
    }

}
