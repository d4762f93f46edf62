/*
 * Coordinates TV sign-in between the login activity and TvLoginClient. It either logs in at once
 * with a stored seamless token, or fetches a verification code, shows it with its URL and has the
 * client poll until the code is verified. A verified code yields a token that goes back through
 * the same seamless login request. A failed or incomplete login fetches a fresh code so the screen
 * shows a usable one again. The last code response is the only mutable state and is guarded by the
 * presenter's own lock.
 */
package com.lorvirio.alarmmobile.android.tv.presenter

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.tv.activity.TvLoginActivity
import com.lorvirio.alarmmobile.android.tv.client.TvLoginClient
import com.lorvirio.alarmmobile.android.tv.web.response.CodeBasedLoginInfoResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseLoginNewResponse
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

class TvLoginPresenter(private val view: TvLoginActivity, private val alarmApplication: AlarmApplication) {
    /**
     * Most recent code response, kept so that a resume can reuse an unexpired code instead of
     * requesting a new one; the setter and the read in onResumeCalled both lock on the presenter.
     */
    private var lastCodeBasedLoginInfoResponse: CodeBasedLoginInfoResponse? = null
        set(value) {
            synchronized(this) {
                field = value
            }
        }

    private var msaManager = MultiSystemAccessManager()
    private var client = TvLoginClient(this.alarmApplication, this)

    /**
     * A non-null token skips the code flow and logs in directly. Otherwise the stored code is
     * reused while its expiry is still ahead, or a new code is requested. Example: a code expiring
     * one minute from now is shown again, while one that expired a second ago triggers a fresh
     * request.
     */
    fun onResumeCalled(seamlessLoginToken: String?) {
        if (seamlessLoginToken != null) {
            view.showLoginProgressBar()
            client.doSeamlessLoginRequest(seamlessLoginToken, alarmApplication)
        } else {
            synchronized(this) {
                lastCodeBasedLoginInfoResponse.let {
                    if (it != null) {
                        // a previous code is known, check whether it is still valid
                        val expirationDate = BaseStringUtils.parseGmtXmlDate(it.expirationDate).time

                        if (hasCodeExpired(expirationDate)) {
                            getUpdatedVerificationCode()
                        } else {
                            // set whatever verification code that is still available
                            updateVerificationCode(it)
                        }
                    } else {
                        // no code yet, so get a new code
                        getUpdatedVerificationCode()
                    }
                }
            }
        }
    }

    /**
     * Stores and shows each code response, then starts polling unless the client's current poller
     * already holds the same code and expiry, so repeated resumes with an unchanged code don't
     * restart polling; an already expired code still starts polling.
     */
    fun updateVerificationCode(response: CodeBasedLoginInfoResponse) {
        BaseLogger.i("Verification code updated: code = ${response.verificationCode}, expiration date = ${response.expirationDate}")

        lastCodeBasedLoginInfoResponse = response
        view.updateVerificationCode(response.verificationCode,
                response.verificationUrl)

        val expirationDate = BaseStringUtils.parseGmtXmlDate(response.expirationDate).time

        if (!hasCodeExpired(expirationDate)) {
            // if the poller has got the same code let it continue without interruption
            client.currentPollingBehavior?.let {
                if (it.getCodeAndExpirationDate() ==
                        Pair(response.verificationCode, expirationDate)) {
                    return
                }
            }
        }

        client.beginPollingForCodeVerification(response.verificationCode, expirationDate)
    }

    fun codeBasedLoginInfoRequestFailed() {
        view.showRetryGetCodeDialog()
    }

    /**
     * Success needs accepted legal agreements plus a session token and permissions; otherwise the
     * progress bar is hidden and a new code is fetched, with a failure toast only when no
     * challenge code is required.
     */
    fun onSeamlessLoginSuccess(response: SeamlessLoginNewResponse) {
        // the stored code is dropped whatever the outcome of the login
        lastCodeBasedLoginInfoResponse = null

        if (response.hasAcceptedLegalAgreements() && saveLoginResponseParameters(response)) {
            view.startLiveTvVideoActivity()
        } else {
            if (!response.isChallengeCodeRequired) {
                view.showLoginFailureToast(101, false)
            }

            view.hideLoginProgressBar()

            getUpdatedVerificationCode()
        }
    }

    /**
     * Clears the stored seamless token so the next resume does not retry it, then restarts the
     * code flow.
     */
    fun onLoginFailure(errorCode: Int, showToast: Boolean) {
        view.showLoginFailureToast(errorCode, showToast)
        view.clearSeamlessLoginToken()

        getUpdatedVerificationCode()
    }

    /**
     * Runs once the poll reports the code as verified; a non-empty token is handed to the view for
     * later resumes before the login request uses it.
     */
    fun codeVerified(seamlessLoginToken: String) {
        if (!BaseStringUtils.isNullOrEmpty(seamlessLoginToken)) {
            view.setSeamlessLoginToken(seamlessLoginToken)
        }

        client.doSeamlessLoginRequest(seamlessLoginToken, alarmApplication)
    }

    fun codeNotVerified() {
        view.showCodeExpiredDialog()
    }

    /**
     * Expiry is in epoch milliseconds, as produced by parseGmtXmlDate(...).time; a code expiring
     * exactly now still counts as valid.
     */
    private fun hasCodeExpired(expirationDate: Long): Boolean {
        return expirationDate < System.currentTimeMillis()
    }

    /**
     * Returns false without touching the session when either value is missing, so the caller falls
     * back to the code flow; on success the token goes to the request processor, then permissions
     * are persisted before the default customer is selected.
     */
    private fun saveLoginResponseParameters(response: BaseLoginNewResponse): Boolean {
        // Make sure properties are populated, fail if not
        if (response.sessionToken == null || response.customerPermissions == null) {
            BaseLogger.w("Missing LoginResponse properties for customer ID ${response.defaultCustomerId}: " +
                    when {
                        response.sessionToken == null && response.customerPermissions == null -> "session token and customer permissions are both null"
                        response.sessionToken == null -> "session token is null"
                        else -> "customer permissions are null" // order of when cases matter!
                    })

            return false
        }

        alarmApplication.requestProcessor.setSessionToken(response.sessionToken)

        msaManager.persist(response.defaultCustomerId, response.customerPermissions!!)
        msaManager.selectCustomer(response.defaultCustomerId)

        return true
    }

    /**
     * Only starts the request and shows the updating indicator; no result is returned here.
     */
    fun getUpdatedVerificationCode() {
        view.showOrHideCodeUpdatingProgressBar(true)
        client.doCodeBasedLoginInfoRequest()
    }
}
