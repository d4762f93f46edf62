package com.lorvirio.alarmmobile.android.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.ArrayAdapter
import androidx.annotation.CallSuper
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.afollestad.materialdialogs.MaterialDialog
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginResponseGuard
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShortcutDetails
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.database.ShortcutPreferencesAdapter
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.NativeViewTransitioner
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmTfaDialogFragment
import com.lorvirio.alarmmobile.android.generic.Guardable
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.util.startWebViewSettingsActivity
import com.lorvirio.alarmmobile.android.util.http.HttpRequestFailMessageProvider
import com.lorvirio.alarmmobile.android.webservice.AlarmDelegatesManager
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate
import com.lorvirio.alarmmobile.android.webservice.listener.SubmitTwoFactorChallengeCodeRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.SubmitTwoFactorChallengeCodeRequest
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse
import com.lorvirio.alarmmobile.android.webservice.response.toLoginNewResponse
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate
import com.lorvirio.alarmmobile.commonui.util.snackbar.showSnackbar
import com.lorvirio.alarmmobile.android.feature.common.view.ActionBarItem
import com.lorvirio.alarmmobile.core.businessobject.HttpException
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils
import com.lorvirio.alarmmobile.android.util.Connectivity
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest
import com.lorvirio.alarmmobile.android.util.AlarmLogger
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.model.shared.seamlesslogin.webservice.response.SeamlessLoginData
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse

abstract class BaseAlarmFragmentActivity : BaseActivity(), ModelDelegate, AlarmDelegate, FragmentManager.OnBackStackChangedListener,
    NativeViewTransitioner {

    /**
     * Determines if the dismissal of this Activity's currently attached [AlarmFragment] is accompanied by a
     * return to the Dashboard.
     */
    var isReturningToDashboard: Boolean = false
        protected set

    /**
     * A dialog indicating that no network connection is established.
     */
    private var noConnectionDialog: MaterialDialog? = null

    /**
     * Requests that failed while no network connection was established.
     */
    internal val failedRequests = HashSet<BaseRequest<*>>()

    abstract val fragmentContainerId: Int

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The activity's own handling runs first, and then the result is forwarded to the attached
        // fragment, if there is one.
        super.onActivityResult(requestCode, resultCode, data)

        // Notify the current active fragment (if it exists)
        activeContentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Flag-based fullscreen is lost when the user touches the screen or a dialog takes focus.
        // This listener restores it whenever the FULLSCREEN bit has been cleared, but only while
        // the active fragment asks for fullscreen.
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility: Int ->
            // In fullscreen mode the system-ui flags should be set, re-hide the flags if they were cleared.
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                hideSystemUiIfFullscreen()
            }
        }
    }

    /**
     * Hides the system UI if the current active fragment is supposed to be fullscreen
     */
    private fun hideSystemUiIfFullscreen() {
        val activeFragment = activeContentFragment
        // With no fragment attached, the system UI is left unchanged.
        if (activeFragment != null && activeFragment.isFullscreen) {
            hideSystemUI()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hideSystemUiIfFullscreen()
    }

    protected open fun hideSystemUI() {
        // API 30 and above use the WindowInsetsController. Older versions use the deprecated
        // visibility flags.
        if (BaseVersionUtils.isVersionAtLeast11()) {
            setupWindowInsets(false)
        } else {
            setSystemUiVisibilityFlags(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
    }

    protected open fun showSystemUI() {
        if (BaseVersionUtils.isVersionAtLeast11()) {
            setupWindowInsets(true)
        } else {
            // Setting only LAYOUT_STABLE clears the hide and fullscreen flags, so the bars come
            // back without the layout jumping.
            setSystemUiVisibilityFlags(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun setupWindowInsets(visible: Boolean) {
        // Without a window there is nothing to change.
        val window = window ?: return
        // Passing false lets content draw under the status and navigation bars while they are
        // hidden. Passing true puts the normal insets back when the bars are shown again.
        window.setDecorFitsSystemWindows(visible)
        // If there is no insets controller, only the decor-fitting change above has been made and
        // the bars are left as they were.
        val controller = window.insetsController ?: return

        val types = WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
        if (visible) {
            controller.show(types)
        } else {
            controller.hide(types)
            // With this behaviour a swipe shows the bars only for a moment, and they hide again by
            // themselves. Without it a swipe would leave them showing until hideSystemUI ran
            // again.
            controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so delegate callbacks reach this activity
        // only while it is visible.
        AlarmDelegatesManager.addAlarmDelegate(this)
    }

    override fun onStop() {
        super.onStop()
        AlarmDelegatesManager.removeAlarmDelegate(this)
    }

    override fun onDestroy() {
        noConnectionDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Attaches the given [AlarmFragment] to the Activity
     *
     * @param fragment    the [AlarmFragment] to add
     */
    open fun attachFragment(fragment: Fragment?, addToBackStack: Boolean, allowStateLoss: Boolean) {
        if (fragment != null) {
            // The cast throws ClassCastException for a fragment that is not an AlarmFragment, so
            // only AlarmFragments may be passed. A null fragment does nothing. The fragment's
            // listener tag becomes its transaction tag.
            super.attachFragment(fragmentContainerId, fragment, addToBackStack, allowStateLoss, (fragment as AlarmFragment).getListenerTag(), false)
        }
    }

    fun attachFragment(fragment: Fragment?, containerId: Int, addToBackStack: Boolean, allowStateLoss: Boolean) {
        if (fragment != null) {
            super.attachFragment(containerId, fragment, addToBackStack, allowStateLoss, (fragment as AlarmFragment).getListenerTag(), false)
        }
    }

    /**
     * Replaces the currently displayed fragment attached to this Activity, with the given [AlarmFragment].
     *
     * @param fragment    The [AlarmFragment] to replace the current one with.
     */
    open fun replaceFragment(fragment: AlarmFragment) {
        replaceFragment(fragment, true, false)
    }

    /**
     * Replaces the currently displayed fragment attached to this Activity with the given [AlarmFragment].
     *
     * @param fragment       The [AlarmFragment] to replace the current one with.
     * @param addToBackStack If true, the new fragment will be added to the back stack.
     */
    fun replaceFragment(fragment: AlarmFragment, addToBackStack: Boolean, allowStateLoss: Boolean) {
        replaceFragment(fragment, fragmentContainerId, addToBackStack, allowStateLoss)
    }

    /**
     * Replaces the currently displayed fragment attached to this Activity with the given [AlarmFragment].
     *
     * @param fragment       The [AlarmFragment] to replace the current one with.
     * @param containerId    the Id of the container View to attach to
     * @param addToBackStack If true, the new fragment will be added to the back stack.
     */
    fun replaceFragment(fragment: AlarmFragment, containerId: Int, addToBackStack: Boolean, allowStateLoss: Boolean) {
        // When no transaction should be attempted, the replace is dropped with only a warning
        // logged, and the caller is not told.
        if (!shouldAttemptFragmentTransaction()) {
            BaseLogger.w(fragment.getListenerTag() + " was not replaced")
            return
        }

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(containerId, fragment, fragment.getListenerTag())
        if (addToBackStack) {
            // Back stack entries are named by the fragment's class name.
            transaction.addToBackStack(fragment.javaClass.name)
        }

        commitFragmentTransaction(transaction, allowStateLoss)
    }

    /**
     * Retrieves the [AlarmFragment] for the specified container id from the [FragmentManager].
     * Throws an uncaught exception if the Fragment pointed to by the resource id is not an [AlarmFragment].
     *
     * @param containerId The Resource Id of the view containing the fragment this BaseAlarmFragmentActivity manages.
     * @return A reference to this Activity's [AlarmFragment], or null
     * if there is no fragment defined for the given resource id.
     */
    fun getFragmentById(containerId: Int): AlarmFragment? {
        // A fragment of another type, or no fragment at all, gives null. Only an exception thrown
        // by the lookup itself is rethrown as a RuntimeException.
        try {
            val fragment = supportFragmentManager.findFragmentById(containerId)
            if (fragment is AlarmFragment) {
                return fragment
            }
        } catch (e: Exception) {
            throw RuntimeException("BaseAlarmFragmentActivity contained a non-AlarmFragment fragment. Exception: $e")
        }

        return null
    }

    /**
     * Retrieves the [AlarmFragment] for the specified tag in the [FragmentManager].
     * Throws an uncaught exception if the Fragment pointed to by the tag is not an [AlarmFragment].
     *
     * @param fragmentTag The tag of the Fragment defined in a [androidx.fragment.app.FragmentTransaction].
     * @return A reference to this Activity's [AlarmFragment], or null
     * if there is no fragment defined for the given tag.
     */
    fun getFragmentByTag(fragmentTag: String): AlarmFragment? {
        try {
            val fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
            if (fragment is AlarmFragment) {
                return fragment
            }
        } catch (e: Exception) {
            throw RuntimeException("AlarmFragment was not found with the given tag: $fragmentTag exception: $e")
        }

        return null
    }

    /**
     * @return The [AlarmFragment] currently attached to this Activity.
     */
    val activeContentFragment: AlarmFragment?
        get() = getFragmentById(fragmentContainerId)

    /**
     * Clears the backstack. This is done asynchronously.
     */
    open fun clearBackStack() {
        if (shouldAttemptFragmentTransaction()) {
            clearBackStack(false)
        }
    }

    /**
     * @param isReturningToDashboard True if the navigation back home is performed using the back button
     * from the current active ControlPanelFragment. False if the user returns back to the dashboard from
     * a fragment that is not the ControlPanelFragment.
     *
     * Clears the backstack. This is done asynchronously.
     */
    open fun clearBackStack(isReturningToDashboard: Boolean) {
        if (shouldAttemptFragmentTransaction()) {
            // The flag is set before the pop so that code reacting to the back stack change can
            // read it. A null name with INCLUSIVE pops every entry. The pop runs later, on the
            // next pass of the FragmentManager.
            this.isReturningToDashboard = isReturningToDashboard
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * @param isReturningToDashboard True if the navigation back home is performed using the back button
     * from the current active ControlPanelFragment. False if the user returns back to the dashboard from
     * a fragment that is not the ControlPanelFragment.
     *
     * Clears the backstack. This is done synchronously.
     */
    open fun clearBackStackImmediate(isReturningToDashboard: Boolean) {
        if (shouldAttemptFragmentTransaction()) {
            this.isReturningToDashboard = isReturningToDashboard
            // Same as clearBackStack, except the pops have run by the time this returns.
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    fun hideToolBarLogoIcon() {
        // Does nothing.
    }

    /**
     * Updates the Activity's appearance based on the current [AlarmFragment].
     *
     * @param frag The [AlarmFragment] currently being displayed.
     */
    abstract fun updateForFragmentProperties(frag: AlarmFragment)

    abstract fun setFooterVisibility(visibility: Int)

    /**
     * Updates the current orientation based on the current [AlarmFragment].
     *
     * @param fragment The [AlarmFragment] currently being displayed.
     *
     * @return The [android.content.pm.ActivityInfo] int representing the orientation the app should lock to.
     */
    open fun getOrientationForFragment(fragment: AlarmFragment): Int {
        // Lock to Landscape mode.
        return if (fragment.locksToLandscape()) {
            // The checks run in priority order: landscape, then the current orientation, then
            // portrait. A fragment with none of these locks may rotate freely.
            getActivityInfoForOrientation(Configuration.ORIENTATION_LANDSCAPE)
        } else if (fragment.locksToCurrentOrientation()) {
            // An undefined orientation maps to SCREEN_ORIENTATION_USER, which leaves rotation
            // unlocked.
            val currentOrientation = fragment.resources.configuration.orientation
            getActivityInfoForOrientation(currentOrientation)
        } else if (fragment.locksToPortrait()) {
            getActivityInfoForOrientation(Configuration.ORIENTATION_PORTRAIT)
        } else {
            ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }

    /**
     * Creates a dialog that is to be used for various popups.
     *
     * @param messageResId The id of the string to show.
     */
    fun showGenericFragmentDialog(messageResId: Int) {
        // Request code -1 matches no case in onDialogFinished, so dismissing this dialog is
        // handled by super.
        val dialog = AlarmDialogFragmentNew.Builder(this, -1).message(messageResId).positiveButton(R.string.generic_dialog_dismiss).build()
        showFragmentDialog(dialog)
    }

    /**
     * Creates a dialog that is to be used for various popups.
     *
     * @param message The string to show.
     */
    fun showGenericFragmentDialog(message: String?) {
        val dialog = AlarmDialogFragmentNew.Builder(this, -1).message(message).positiveButton(R.string.generic_dialog_dismiss).build()
        showFragmentDialog(dialog)
    }

    /**
     * Creates a dialog that is to be used for various popups
     *
     * @param titleResId   The id of the title string to show.
     * @param messageResId The id of the message string to show.
     */
    fun showGenericFragmentDialog(titleResId: Int, messageResId: Int) {
        val dialog = AlarmDialogFragmentNew.Builder(this, -1).title(titleResId).message(messageResId).positiveButton(R.string.generic_dialog_dismiss).build()
        showFragmentDialog(dialog)
    }

    fun createNoConnectionDialog(confirmationStringResourceId: Int, animating: Boolean, request: BaseRequest<*>) {
        // Runs on the UI thread because request failures can be reported from other threads. Each
        // failing request is saved, but only one dialog is shown at a time. Requests that fail
        // while it is open join the same retry batch, and the HashSet keeps out a request that is
        // equal to one already saved.
        runOnUiThread {
            if (shouldShowDialog()) {

                // Save the request so that they can be fired again once a network connection is re-established.
                failedRequests.add(request)
                if (noConnectionDialog == null) {
                    val noConnectionBuilder = MaterialDialog.Builder(this)
                        .positiveText(R.string.launch_retry_seamless_login_button_positive)
                        .positiveColor(getAlarmApplication().brandingManager.getActionColor(this))
                        .callback(object : MaterialDialog.ButtonCallback() {
                            // The retry queues every saved request on a new RequestProcessor. The
                            // set is emptied only when the dialog is dismissed, in onDismissed.
                            override fun onPositive(dialog: MaterialDialog) {
                                // Retry the requests that failed while there was no connection.
                                if (animating) {
                                    showProgressIndicator(true)
                                }
                                val requestProcessor = RequestProcessor()
                                for (failedRequest in failedRequests) {
                                    requestProcessor.queueRequest(failedRequest)
                                }
                            }
                        })

                    noConnectionDialog = noConnectionBuilder
                        .dismissListener { _: DialogInterface? -> onDismissed() }
                        .negativeText(R.string.generic_dialog_dismiss)
                        .negativeColor(getAlarmApplication().brandingManager.getActionColor(this))
                        .content(confirmationStringResourceId)
                        .build()

                    noConnectionDialog!!.show()
                }
            }
        }
    }

    /**
     * Clearing the reference lets the next no-connection report build a new dialog. Clearing the
     * set keeps stale requests out of a later retry.
     */
    private fun onDismissed() {
        noConnectionDialog = null
        // Clear the queue in case the user cancels the retry.
        failedRequests.clear()
    }

    /**
     * Creates the TFA DialogFragment, initializes it with the correct
     * containing OnDialogFinishedListener and sets appropriate listeners.
     *
     * @param customerId          The id of the customer
     * @param messageText         The message text from the response
     * @param canRequestNewTfaCode True if a new TFA code can be requested
     */
    fun createTfaConfirmationDialog(
        customerId: Int, messageText: String?,
        canRequestNewTfaCode: Boolean
    ): AlarmDialogFragmentNew {
        // Request code 2 sends the result to the TFA branch of onDialogFinished.
        return AlarmTfaDialogFragment.newInstance(
            javaClass.canonicalName,
            2,
            customerId,
            messageText,
            canRequestNewTfaCode
        )
    }

    /**
     * Creates the account locked DialogFragment and returns it
     *
     * @param message     The message to display in the lockout dialog
     * @param phoneNumber The number to dial to fix the locked account.
     *
     * @return the created alarm dialog fragment
     */
    private fun createLockedOutDialog(message: String?, phoneNumber: String?): AlarmDialogFragmentNew {
        // Request code 3 sends the result to the lockout branch, which reads the number back from
        // ARG_PHONE_NUMBER. The dialog cannot be cancelled, so it closes only through one of its
        // two buttons.
        val dialog = AlarmDialogFragmentNew.Builder(this, 3)
            .title(R.string.tfa_lockout_dialog_title)
            .message(message)
            .positiveButton(R.string.tfa_lockout_dialog_dial)
            .negativeButton(R.string.tfa_lockout_dialog_close)
            .extraArgs(Bundle().apply { putString("ARG_PHONE_NUMBER", phoneNumber) })
            .cancelable(false)
            .build()
        return dialog as AlarmDialogFragmentNew
    }

    /**
     * Removes invalid or deleted shortcut from the system
     *
     * @param shortcutDetails              The invalid shortcut
     * @param shortcutPreferencesAdapter   An instance of the shortcut preference
     *
     *
     * Removes invalid or deleted shortcut from the
     * system and shows appropriate dialog on screen
     */
    fun removeInvalidShortcutAndShowDialog(shortcutDetails: ShortcutDetails?, shortcutPreferencesAdapter: ShortcutPreferencesAdapter) {
        shortcutDetails?.let {
            shortcutPreferencesAdapter.removeShortcut(MultiSystemAccessManager().allCustomerIdsForCurrentSession, it.id)
            // Invalid shortcut dialog
            showGenericFragmentDialog(R.string.shortcuts_invalid_message)
        }
    }

    override fun dismissActiveDialog() {
        // No transaction is made while the activity is finishing. Otherwise a commit still happens
        // when no dialog fragment is found, and it is then empty.
        if (!isFinishing) {
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()

            val fragment = fm.findFragmentByTag("FRAGMENT_DIALOG")
            if (fragment != null) {
                transaction.remove(fragment)
            }
            transaction.commit()
        }
    }

    override fun onDialogFinished(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes used by dialogs from this class: 2 is the TFA challenge, 3 is the lockout
        // dialog and 1129 is the webview settings prompt. Result 1 is the positive button and 0
        // the negative. Any other request code, including the -1 used by the generic dialogs, goes
        // to super.
        when (requestCode) {
            2 -> {
                when (resultCode) {
                    0 -> logout()
                    1 -> if (data != null) {
                        // Get the extra args for the dialog and send the SubmitTwoFactorChallengeCodeRequest
                        val args = data.getBundleExtra("extra_args")

                        args?.let {

                            // Missing keys read as null, 0 or false, so an empty bundle still
                            // sends a request, with customer id 0 and a null passcode.
                            val passcode = it.getString("PASSCODE")
                            val customerId = it.getInt("CUSTOMER_ID")
                            val messageText = it.getString("MESSAGE_TEXT")
                            val canRequestNewTfaCode = it.getBoolean("CAN_REQUEST_NEW_CODE")

                            // This path always reports the device as recognized.
                            val deviceRecognized = true
                            val request = SubmitTwoFactorChallengeCodeRequest(
                                customerId,
                                passcode,
                                deviceRecognized,
                                BaseVersionUtils.getModel()
                            )
                            request.setListener(SubmitTwoFactorChallengeCodeRequestListener(getAlarmApplication(), request,
                                messageText, customerId, canRequestNewTfaCode))
                            RequestProcessor().queueRequest(request)
                        }
                    }
                }
            }

            3 -> {
                when (resultCode) {
                    1 -> {
                        // Log out of the current session, dial the given number and allow the timeout dialog to dismiss itself.
                        logout()
                        // Attempt to enable the dialer.
                        val dialIntent = Intent(Intent.ACTION_DIAL)
                        data?.let {
                            val args = it.getBundleExtra("extra_args")
                            args?.let {
                                dialIntent.data = Uri.parse("tel:" + args.getString("ARG_PHONE_NUMBER"))
                                try {
                                    startActivity(dialIntent)
                                } catch (exception: ActivityNotFoundException) {
                                    showFragmentDialog(
                                        AlarmDialogFragmentNew.Builder(this, -1)
                                            .message(R.string.tfa_no_phone_dialog)
                                            .positiveButton(R.string.generic_dialog_dismiss)
                                            .cancelable(false)
                                            .build()
                                    )
                                }
                            }
                        }
                    }
                    0 -> {
                        // Log out of the current session, and allow the timeout dialog to dismiss itself.
                        logout()
                    }
                }
            }

            // The outcome depends on the result and on two flags. Result 1 always opens settings,
            // and it finishes this activity only when the webview is progressive and the setup is
            // not incomplete. Any other result finishes only when the webview is progressive. For
            // example, result 0 with the progressive flag set finishes at once without opening
            // settings.
            1129 -> if (data != null) {
                val args = data.getBundleExtra("extra_args")
                if (args != null) {
                    val isProgressiveWebview =
                        args.getBoolean("EXTRA_DISABLED_WEBVIEW_ACTIVITY", false)
                    val isIncomplete =
                        args.getBoolean("EXTRA_IS_ACCOUNT_SETUP", false)
                    //1=Yes,0=No
                    if (resultCode == 1) {
                        startWebViewSettingsActivity(this)
                        if (isProgressiveWebview && !isIncomplete) {
                            finish()
                        }
                    } else if (isProgressiveWebview) {
                        finish()
                    }
                }
            }

            else -> super.onDialogFinished(requestCode, resultCode, data)
        }
    }

    override fun onRetryDialogConfirmed(requestClass: String) {}

    override fun getListenerTag(): String {
        // canonicalName is null for anonymous and local classes. In that case the tag is an empty
        // string.
        return this.javaClass.canonicalName ?: ""
    }

    /**
     * Updates the current orientation based on the current [AlarmFragment].
     *
     * @param orientation The orientation of the [AlarmFragment] currently being displayed.
     *
     * @return The [android.content.pm.ActivityInfo] int representing the orientation the app should lock to.
     */
    fun getActivityInfoForOrientation(orientation: Int): Int {

        // The USER_ variants keep the chosen orientation but still allow the device to flip it,
        // for example to reverse landscape, as far as the user's rotation setting allows.
        return when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
            Configuration.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }

    override fun notifyInsufficientPermissions() {
        launchLoginActivity(this, 102)
    }

    /**
     * A missing connection, either reported by the device or flagged on the request, drops all
     * queued requests and lets the application show the retry dialog. Any other failure shows a
     * snackbar, stops the refresh spinner and reports the failure to the application.
     */
    override fun  <T : BaseRequest<*>> notifyUnexpectedError(request: T, e: HttpException?) {
        // no connection is just a special case of http exception
        if (!Connectivity.isConnected(this) || request.hasNoConnection()) {
            // There is no connection. Stop any requests in progress that haven't been sent.
            RequestProcessor().clearQueue()
            getAlarmApplication().notifyNoConnection(request)
        } else {
            showSnackbar(HttpRequestFailMessageProvider.getRequestFailedErrorMessage(e, this))
            clearRefreshing()
            getAlarmApplication().notifyOnRequestFailed(request, e)
        }
    }

    override fun <T : BaseRequest<*>> onRequestFailed(request: T, e: HttpException?) {}

    override fun notifyServerError() {
        // The error code is appended to the localized text as a literal suffix.
        showToastFromBackground(getString(R.string.generic_dialog_token_error) + " (Error code: 10)")
    }

    override fun notifySessionExpired() {
        cancelLastToast()
        launchLoginActivity(this, 100)
    }

    override fun notifyVersionTooOld(newVersionDownloadUrl: String) {
        launchLoginActivity(this, 103, newVersionDownloadUrl)
    }

    /**
     * Clears the refreshing state of the active content fragment on the UI thread.
     */
    open fun clearRefreshing() {
        // Posted to the UI thread because it is called from request callbacks. If no fragment is
        // attached, nothing happens.
        runOnUiThread {
            val fragment = activeContentFragment
            fragment?.clearRefreshing()
        }
    }

    open fun hideLoadingBar() {}

    open fun showLoadingBar() {}

    override fun doRequestFinished() {
        hideProgressIndicator()
    }

    /**
     * This is to handle sub class explicitly decides to hide the progress indicator.
     */
    open fun hideProgressIndicator() {}

    /**
     * This is to handle sub class explicitly decides to show the progress indicator.
     * Can be invoked by subclass.
     *
     * @param showProgress boolean to decide whether to show or hide the progress indicator.
     */
    open fun showProgressIndicator(showProgress: Boolean) {}

    override fun notifyChallengeCodeRequired(customerId: Int, messageText: String, canRequestNewTfaCode: Boolean) {
        val d = createTfaConfirmationDialog(customerId, messageText, canRequestNewTfaCode)
        showFragmentDialog(d)
    }

    override fun notifyTfaError(messageText: String) {
        showToastFromBackground(messageText, true, 1)
        logout()
    }

    override fun handlePollingStarted(extraData: Bundle) {}

    override fun <T : BaseResponse> uberPollingSucceeded(update: T?, extraData: Bundle) {}

    override fun <T : BaseResponse> uberPollingTimedOut(pollUpdate: T?, extraData: Bundle) {}

    override fun <T : BaseResponse> handleUpdate(update: T?, extraData: Bundle) {}

    open fun setActionBarText(text: String?) {}

    open fun showToolBarCancelButton(showToolbarCancelButton: Boolean, enableCancelButton: Boolean) {}

    open fun showToolBarCancelButtonWithTitle(showToolbarCancelButton: Boolean) {}

    open fun toolBarCancelButtonClicked() {}

    open val toolBarCancelButton: ActionBarItem?
        get() = null

    open fun  updateSpinner(items: List<String>, selectedFeatureItemIndex: Int) {}

    open fun updateSpinner(adapter: ArrayAdapter<*>?, items: List<String>, selectedItemIndex: Int) {}

    open fun showChatbot () {
        // No-Op
    }

    override fun notifyTwoFactorResponseStatus(
        tfaResponse: SubmitTwoFactorChallengeCodeResponse,
        messageText: String, customerId: Int,
        canRequestNewTfaCode: Boolean) {

        // Status 0 leads nowhere unless the stored login response has an account setup URL.
        // Statuses 1 and 4 show the message and ask for the code again. Status 2 shows the lockout
        // dialog. Status 3 and any unknown status show the message and log out.
        when (tfaResponse.getTwoFactorStatus()) {
            0 -> {
                LoginResponseGuard().runGuardable(object : Guardable<LoginNewResponse> {
                    override fun onGuard(loginNewResponse: LoginNewResponse?) {
                        val accountSetupUrl = loginNewResponse?.getAccountSetupUrl()

                        // Both a null response and an empty URL leave the user where they are.
                        if(!accountSetupUrl.isNullOrEmpty()) {
                            launchLoginActivity(this@BaseAlarmFragmentActivity, 107)
                        }
                    }
                })
            }
            1,
            4 -> {
                // Display message
                val message = tfaResponse.getMessage()
                showToastFromBackground(message)
                // Show the TFA challenge dialog again
                val d = createTfaConfirmationDialog(customerId, messageText, canRequestNewTfaCode)
                showFragmentDialog(d)
            }
            2 -> {
                // Display locked out dialog
                val dialog = createLockedOutDialog(tfaResponse.getMessage(), tfaResponse.getPhoneNumber())
                showFragmentDialog(dialog)
            }
            3 -> {
                //Show message
                showToastFromBackground(tfaResponse.getMessage(), true, 1)
                // Kick back to login page
                logout()
            }
            else -> {
                // Unknown response, which shouldn't happen. Report and bail
                BaseLogger.e("Unexpected TFA status in SubmitTwoFactorChallengeCodeRequestListener, status=" + tfaResponse.getTwoFactorStatus())
                showToastFromBackground(tfaResponse.getMessage(), true, 1)
                logout()
            }
        }
    }

    override fun notifyTwoFactorCodeResponseStatus(tfaCodeResponse: SendTwoFactorCodeResponse, flag: Boolean) {
        // Only statuses 1, 2 and 3 are handled here. Any other value, 0 and 4 included, is logged
        // as unexpected and leads to a logout.
        when (tfaCodeResponse.getTwoFactorStatus()) {
            1 -> showToastFromBackground(tfaCodeResponse.getMessage())
            2 -> {
                val dialog =
                    createLockedOutDialog(tfaCodeResponse.getMessage(), tfaCodeResponse.getPhoneNumber())
                showFragmentDialog(dialog)
            }
            3 -> {
                //Show message
                showToastFromBackground(tfaCodeResponse.getMessage())
                //Kick back to login page
                logout()
            }
            else -> {
                // Unknown response, which shouldn't happen. Report and bail
                BaseLogger.e("Unexpected TFA status in SendTwoFactorCodeRequestListener, status=" + tfaCodeResponse.getTwoFactorStatus())
                //Show message
                showToastFromBackground(tfaCodeResponse.getMessage())
                //Kick back to login page
                logout()
            }
        }
    }

    override fun notifyAccountSetupRequired(seamlessLoginData: SeamlessLoginData) {
        // launch seamless login with what was just returned by the seamless request
        LoginResponseGuard().setLoginNewResponse(
            seamlessLoginData.toLoginNewResponse(
                getAlarmApplication().sessionInfoAdapter.seamlessLoginToken
            )
        )

        if (!getAlarmApplication().isTfaInProgress) {
            launchLoginActivity(
                this@BaseAlarmFragmentActivity,
                107
            )
        }
    }

    override fun notifyOutageReported(outageMessage: String) {
        clearRefreshing()

        showFragmentDialog(DialogFactory.buildOutageMessageDialog(this, outageMessage))
    }

    /**
     * Hides the progress indicator unless the extra data asks to keep the animation running.
     *
     * @param extraData The Bundle of extra data associated with this request
     */
    override fun doRequestFinished(extraData: Bundle) {
        // A bundle without CONTINUE_ANIMATION hides the indicator.
        if (!extraData.getBoolean("CONTINUE_ANIMATION", false)) {
            hideProgressIndicator()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        val fragment = activeContentFragment
        // Fragments that use the permission delegate get the result through super. All others
        // receive it directly. With no active fragment the result is dropped.
        if (fragment != null && fragment.usesAndroidPermissionDelegate()) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else {
            activeContentFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    @CallSuper
    override fun removeAllFragments(isReturningToDashboard: Boolean) {
        // This uses the asynchronous clear, so the fragments are still attached when this returns.
        clearBackStack(isReturningToDashboard)
    }

    override fun pushFragment(fragmentToPush: AlarmFragment, addToBackStack: Boolean, allowStateLoss: Boolean) {
        attachFragment(fragmentToPush, addToBackStack, allowStateLoss)
    }

    @CallSuper
    @SuppressLint("MissingSuperCall")
    override fun performTransition(transitionId: Int, from: SwitchingSystemFrom) {
        // This only logs. This class has no dashboard to move to.
        AlarmLogger.r("Can't launch dashboard from ${this::class.java.name}")
    }

    open fun updateToolbarContentInsets(insetEndWithActions: Int) {
        // do nothing
    }

    protected open fun shouldUseToolbarBrandingImage(shouldUseToolbarBrandingImage: Boolean): Boolean {
        return shouldUseToolbarBrandingImage
    }

    companion object {

    }
}
