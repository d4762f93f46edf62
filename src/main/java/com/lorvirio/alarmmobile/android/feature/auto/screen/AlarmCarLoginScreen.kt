/*
 * Runs a two-state login screen for the car: isLoggingIn picks the message and decides whether the
 * login button appears. logIn registers the client as a model delegate and then sends the seamless
 * login request. onUpdate handles the first update it receives: it unregisters the client, clears
 * the flag, and then closes the screen on success, or shows a toast and redraws on failure. The
 * other listener callbacks do nothing.
 */
package com.lorvirio.alarmmobile.android.feature.auto.screen

import android.os.Bundle
import androidx.car.app.CarContext
import androidx.car.app.CarToast
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Template
import com.lorvirio.alarmmobile.android.AppInstanceHolder
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.auto.client.AlarmCarLoginClient
import com.lorvirio.alarmmobile.android.feature.auto.client.AlarmCarLoginClientImpl
import com.lorvirio.alarmmobile.android.feature.auto.client.EXTRA_ANDROID_AUTO_LOGIN_SUCCEEDED
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Logs the car in with the seamless login token the phone app keeps. Without a token the user is
 * asked to log in on the phone first. Once logged in the screen closes and shows the device screen
 * under it.
 */
class AlarmCarLoginScreen(carContext: CarContext) : Screen(carContext), AlarmClient.AlarmClientListener {

    private val alarmApplication = AppInstanceHolder().appInstance
    /**
     * This screen is passed to the client as its listener, which is how updates reach onUpdate.
     */
    private val client: AlarmCarLoginClient =
        AlarmCarLoginClientImpl(alarmApplication, alarmApplication.requestProcessor, this)
    /**
     * The flag is true from the moment a request is sent until the first update arrives. While it
     * is true the button is hidden, so a second tap can't send a second request.
     */
    private var isLoggingIn = false

    override fun onGetTemplate(): Template {
        val message = carContext.getString(
            if (isLoggingIn) R.string.android_auto_logging_in else R.string.android_auto_login_on_phone
        )
        val builder = MessageTemplate.Builder(message)
            .setTitle(carContext.getString(R.string.android_auto_login_title))
        if (!isLoggingIn) {
            builder.addAction(
                Action.Builder()
                    .setTitle(carContext.getString(R.string.android_auto_login_button))
                    .setOnClickListener { logIn() }
                    .build()
            )
        }
        return builder.build()
    }

    /**
     * Without a stored token there is nothing to log in with; the message stays.
     */
    fun logIn() {
        val seamlessLoginToken = alarmApplication.sessionInfoAdapter.seamlessLoginToken
        // A null token and an empty token are both rejected. The toast repeats the screen's
        // message and isLoggingIn stays false.
        if (seamlessLoginToken.isNullOrEmpty()) {
            CarToast.makeText(carContext, carContext.getString(R.string.android_auto_login_on_phone), CarToast.LENGTH_LONG).show()
            return
        }
        isLoggingIn = true
        // The client registers before the request is sent, so even an immediate reply finds a
        // delegate to reach.
        client.registerAsDelegate()
        client.doUberSeamlessLoginRequest(seamlessLoginToken)
        // The redraw shows the logging-in message with no button.
        invalidate()
    }

    override fun <T : BaseResponse> onUpdate(response: T, extras: Bundle) {
        // Any update ends the attempt, and the update's REQUEST_CLASS is not checked.
        // Unregistering first keeps later model updates away from this screen.
        client.unregisterFromDelegates()
        isLoggingIn = false
        // A missing key reads as false, so an update without the login extra counts as a failed
        // login.
        if (extras.getBoolean(EXTRA_ANDROID_AUTO_LOGIN_SUCCEEDED)) {
            // finish() pops this screen, which uncovers the screen beneath it.
            finish()
        } else {
            CarToast.makeText(carContext, carContext.getString(R.string.android_auto_login_failed), CarToast.LENGTH_LONG).show()
            invalidate()
        }
    }

    override fun onRequestFinished(extras: Bundle) = Unit

    override fun onPollingStarted(extras: Bundle) = Unit

    override fun <T : BaseResponse> onUberPollingSucceeded(response: T, extras: Bundle) = Unit

    override fun <T : BaseResponse> onUberPollingTimeout(response: T, extras: Bundle) = Unit

    override fun onRetryDialogCanceled(dialogIdentifier: String) = Unit

    override fun onRetryDialogConfirmed(dialogIdentifier: String) = Unit

    override fun <T : BaseTokenRequest<*>> onNoConnection(request: T) = Unit
}
