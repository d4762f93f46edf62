package com.lorvirio.alarmmobile.android.tv.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.tv.presenter.TvLoginPresenter
import com.lorvirio.alarmmobile.android.util.DialogFactory

/**
 * TV launcher. Shows the code to enter on the web page and waits for the presenter to log in,
 * then opens the live video screen. The seamless login token is the session's one (an older token
 * kept in the TV preferences is moved there at start by TvSessionInfoRestorationManager), so a
 * logout on the video screen brings back the code. Presenter callbacks may come from request threads, so every
 * view change is posted to the UI thread.
 */
class TvLoginActivity : BaseTvActivity() {

    private lateinit var presenter: TvLoginPresenter
    private lateinit var codeView: TextView
    private lateinit var urlView: TextView
    private lateinit var loginProgressBar: View
    private lateinit var codeUpdatingProgressBar: View
    private var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tv_activity_login)

        codeView = findViewById(R.id.tv_login_verification_code)
        urlView = findViewById(R.id.tv_login_verification_url)
        loginProgressBar = findViewById(R.id.tv_login_progress_bar)
        codeUpdatingProgressBar = findViewById(R.id.tv_login_code_updating_progress_bar)

        presenter = TvLoginPresenter(this, getAlarmApplication())
    }

    override fun onResume() {
        super.onResume()
        presenter.onResumeCalled(getAlarmApplication().sessionInfoAdapter.seamlessLoginToken)
    }

    fun showLoginProgressBar() = runOnUiThread {
        loginProgressBar.visibility = View.VISIBLE
    }

    fun hideLoginProgressBar() = runOnUiThread {
        loginProgressBar.visibility = View.GONE
    }

    fun showOrHideCodeUpdatingProgressBar(show: Boolean) = runOnUiThread {
        codeUpdatingProgressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun updateVerificationCode(verificationCode: String, verificationUrl: String) = runOnUiThread {
        codeUpdatingProgressBar.visibility = View.GONE
        codeView.text = verificationCode
        urlView.text = getString(R.string.tv_login_go_to_url, verificationUrl)
    }

    fun showRetryGetCodeDialog() = showDialog(getString(R.string.tv_login_get_code_failed))

    fun showCodeExpiredDialog() = showDialog(getString(R.string.tv_login_code_expired))

    /**
     * The positive button asks for a new code; the negative one closes the app.
     */
    private fun showDialog(message: String) = runOnUiThread {
        codeUpdatingProgressBar.visibility = View.GONE
        dialog?.dismiss()
        dialog = DialogFactory.buildTvLoginScreenDialog(
            codeView,
            message,
            getString(R.string.tv_login_get_new_code),
            {
                dialog?.dismiss()
                presenter.getUpdatedVerificationCode()
            },
            getString(R.string.tv_login_exit),
            {
                dialog?.dismiss()
                finish()
            }
        ).also { it.show() }
    }

    /**
     * The error codes are those of TvSeamlessLoginRequestListener: 1 bad credentials, 4 locked
     * out, -1 no answer from the server; anything else is a plain failure. The code itself is
     * added to the text only when asked for.
     */
    fun showLoginFailureToast(errorCode: Int, showErrorCode: Boolean) = runOnUiThread {
        val message = getString(
            when (errorCode) {
                1 -> R.string.tv_login_failed_bad_credentials
                4 -> R.string.tv_login_failed_locked_out
                -1 -> R.string.tv_login_failed_no_connection
                else -> R.string.tv_login_failed
            }
        )
        showToast(if (showErrorCode) "$message ($errorCode)" else message)
    }

    fun setSeamlessLoginToken(seamlessLoginToken: String) {
        getAlarmApplication().sessionInfoAdapter.seamlessLoginToken = seamlessLoginToken
    }

    fun clearSeamlessLoginToken() {
        getAlarmApplication().sessionInfoAdapter.clearSeamlessLoginToken()
    }

    /**
     * The login screen stays under the video screen, so leaving the video screen (logout, expired
     * token) comes back here and onResume starts over.
     */
    fun startLiveTvVideoActivity() = runOnUiThread {
        loginProgressBar.visibility = View.GONE
        startActivity(Intent(this, LiveTvVideoActivity::class.java))
    }
}
