/*
 * Android Auto session that picks the first car screen from login state and the cached dashboard,
 * reacts to two in-app broadcasts by pushing screens, and handles `AlarmDelegate` request
 * outcomes. A lifecycle observer added in `init` registers both receivers on create and
 * unregisters them on destroy. Session-level failures show a long car toast and clear the app
 * session. Server and unexpected errors show a toast, except that lost connectivity clears the
 * request queue instead. The remaining callbacks do nothing. `screenManager` is resolved lazily
 * from `carContext` and is shared by the receivers and `onCreateScreen`.
 */
package com.lorvirio.alarmmobile.android.feature.auto

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.annotation.StringRes
import androidx.car.app.CarToast
import androidx.car.app.Screen
import androidx.car.app.ScreenManager
import androidx.car.app.Session
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.feature.auto.screen.AlarmCarDeviceScreen
import com.lorvirio.alarmmobile.android.feature.auto.screen.AlarmCarLoginScreen
import com.lorvirio.alarmmobile.android.feature.auto.screen.AlarmCarSystemSwitchScreen
import com.lorvirio.alarmmobile.android.feature.auto.screen.ExcludedDevicesMessageScreen
import com.lorvirio.alarmmobile.android.feature.auto.util.ExcludedDevicesHelper
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.lorvirio.alarmmobile.android.AppInstanceHolder
import com.lorvirio.alarmmobile.android.util.Connectivity
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse

class AlarmCarSession : Session(), AlarmDelegate {
    /**
     * Lazy, so the car service is looked up on first use from a receiver or `onCreateScreen`, not
     * during construction.
     */
    internal val screenManager: ScreenManager by lazy {
        carContext.getCarService(ScreenManager::class.java)
    }

    private val systemSwitchReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A system switch pushes the switch screen only over the device screen; on any other
            // top screen the broadcast is ignored.
            if(screenManager.top is AlarmCarDeviceScreen) {
                screenManager.push(AlarmCarSystemSwitchScreen(carContext))
            }
        }
    }

    internal val logoutBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // The guard stops repeated logout broadcasts from stacking several login screens.
            if (screenManager.top !is AlarmCarLoginScreen) {
                screenManager.push(AlarmCarLoginScreen(carContext))
            }
        }
    }

    init {
        // The observer is added in `init` so that it is in place before the lifecycle reaches
        // `onCreate`.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                // `RECEIVER_NOT_EXPORTED` keeps other apps from delivering these actions to the
                // session.
                carContext.registerReceiver(
                    systemSwitchReceiver,
                    IntentFilter("ACTION_SYSTEM_SWITCHED"),
                    Context.RECEIVER_NOT_EXPORTED
                )
                carContext.registerReceiver(
                    logoutBroadcastReceiver,
                    IntentFilter("com.lorvirio.alarmmobile.android.LOGGED_OUT"),
                    Context.RECEIVER_NOT_EXPORTED
                )
            }

            override fun onDestroy(owner: LifecycleOwner) {
                // The observer removes itself, then undoes both registrations made in `onCreate`.
                lifecycle.removeObserver(this)
                carContext.unregisterReceiver(systemSwitchReceiver)
                carContext.unregisterReceiver(logoutBroadcastReceiver)
            }
        })
    }

    /**
     * The returned screen ends up above anything pushed here. For example, logged in with a cached
     * dashboard and the message due gives the device screen under the excluded-devices message;
     * without the message due, only the device screen; otherwise, the device screen under login.
     */
    override fun onCreateScreen(intent: Intent): Screen {
        val alarmApplication = AppInstanceHolder().appInstance

        return if (
            alarmApplication.isUserLoggedIn
            && alarmApplication.getCachedResponse(GetDashboardResponse::class.java) != null
        ) {
            if (ExcludedDevicesHelper().shouldShowExcludedDevicesMessage(
                    appInstance = AppInstanceHolder().appInstance
                )
            ) {
                // The message is marked as shown before it is returned, so the record exists even
                // if the user never dismisses it.
                AndroidAutoPreferencesAdapter(carContext).setHasShownExcludedDevicesMessage()
                screenManager.push(AlarmCarDeviceScreen(carContext))
                ExcludedDevicesMessageScreen(carContext)
            } else {
                AlarmCarDeviceScreen(carContext)
            }
        } else {
            screenManager.push(AlarmCarDeviceScreen(carContext))
            AlarmCarLoginScreen(carContext)
        }

    }

    override fun doRequestFinished() = Unit

    override fun notifyInsufficientPermissions() = endSessionWithError()

    /**
     * The session has expired.
     * End the session.
     */
    override fun notifySessionExpired() = endSessionWithError()

    override fun notifyVersionTooOld(block: String?) = endSessionWithError()

    override fun notifyOutageReported(alarmMobileOutageDetails: String?) = Unit

    override fun notifyServerError() = sendErrorToast(R.string.generic_unexpected_error)

    override fun <T : BaseTokenRequest<*>> notifyUnexpectedError(request: T) {
        // No connectivity, or a request flagged with no connection, takes the offline path; any
        // other unexpected error only shows a toast.
        if (!Connectivity.isConnected(carContext) || request.hasNoConnection()) {

            val requestProcessor = AppInstanceHolder().appInstance.requestProcessor

            // Pending requests are dropped before the application is told about the lost
            // connection, so queued calls do not run against a dead network.
            requestProcessor.clearQueue()
            AppInstanceHolder().appInstance.notifyNoConnection(request)
        } else {
            sendErrorToast(R.string.generic_unexpected_error)
        }
    }

    override fun notifyAccountSetupRequired(seamlessLoginData: SeamlessLoginNewResponse) = Unit

    override fun notifyTwoFactorResponseStatus(
        submitTwoFactorChallengeCodeResponse: SubmitTwoFactorChallengeCodeResponse?,
        responseText: String?,
        remainingAttempts: Int,
        isAccountLocked: Boolean
    ) = Unit

    override fun notifyTwoFactorCodeResponseStatus(
        sendTwoFactorCodeResponse: SendTwoFactorCodeResponse?,
        isAccountLocked: Boolean
    ) = Unit

    /**
     * A two-factor challenge ends the session with the retry-login toast, while the other
     * two-factor callbacks above do nothing.
     */
    override fun notifyChallengeCodeRequired(status: Int, title: String?, isRequestUpdate: Boolean) = endSessionWithError()

    override fun notifyTfaError(message: String?) = Unit

    /**
     * The toast is shown first, then the whole app session is cleared, which also signs the phone
     * app out.
     */
    private fun endSessionWithError() {
        sendErrorToast(R.string.generic_unexpected_error_retry_login)
        AppInstanceHolder().appInstance.clearSession()
    }

    /**
     * The text is resolved through the car context's resources and shown with
     * `CarToast.LENGTH_LONG`.
     */
    private fun sendErrorToast(@StringRes messageId: Int) =
        CarToast.makeText(carContext, carContext.resources.getString(messageId), CarToast.LENGTH_LONG).show()
}
