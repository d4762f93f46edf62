/*
 * Runs the main screen's chrome around the current AlarmFragment. It decides drawer visibility and
 * lock modes, fills the toolbar with a title, branding or swipe spinner, and shows or hides the
 * progress and loading indicators. It also handles request failures, retrying a no-connection
 * failure once before showing a dialog, routes dialog results by request code, and filters which
 * request updates matter here. isProgressIndicatorShowing links the indicator methods to the retry
 * path. areDrawersEnabled gates both lock methods, and multiSystemAccessManager feeds both drawer
 * visibility and the system selection result.
 */
package com.lorvirio.alarmmobile.android.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.ImageView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.HistoryFragmentHost
import com.lorvirio.alarmmobile.android.feature.chatbot.util.ChatbotHost
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHost
import com.lorvirio.alarmmobile.android.feature.dashboard.util.ActiveOverlayCardSetter
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardRequestExecutor
import com.lorvirio.alarmmobile.android.feature.enterprise.view.SystemGroupWebViewProvider
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.request.GetSystemGroupMenuRequest
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPermissionPresenter
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom
import com.lorvirio.alarmmobile.android.feature.msa.webservice.request.GetCustomerPermissionsRequest
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.DeviceNotificationsFragment
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.AllowsApptentiveInteractions
import com.lorvirio.alarmmobile.android.feature.security.view.AlarmableView
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest
import com.lorvirio.alarmmobile.android.feature.whatsnew.dialog.WhatsNewDialogProvider
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.fragment.dialog.WhatsNewDialogFragment
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.BundleUtils
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.util.http.HttpRequestFailMessageProvider
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest
import com.lorvirio.alarmmobile.android.webservice.request.GetIrrigationDetailsRequest
import com.lorvirio.alarmmobile.android.webservice.request.ReviewAppRequest
import com.lorvirio.alarmmobile.android.webservice.request.SendTwoFactorCodeRequest
import com.lorvirio.alarmmobile.android.webservice.request.SubmitTwoFactorChallengeCodeRequest
import com.lorvirio.alarmmobile.android.webservice.request.UberPollRequest
import com.lorvirio.alarmmobile.android.util.BrandingManager
import com.lorvirio.alarmmobile.commonui.util.snackbar.showSnackbar
import com.lorvirio.alarmmobile.commonui.view.ToolbarTextView
import com.lorvirio.alarmmobile.core.businessobject.HttpException
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils
import com.lorvirio.alarmmobile.android.util.Connectivity
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemInfo
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.presentation.controller.MainActivityInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.apache.commons.lang3.mutable.MutableInt

open class MainActivity : BaseAlarmFragmentActivity(), MainActivityInterface, AllowsApptentiveInteractions,
    WhatsNewDialogProvider, SystemGroupWebViewProvider, DashboardRequestExecutor, ActiveOverlayCardSetter,
    HistoryFragmentHost, DashboardCardDelegateHost,
    BottomNavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemReselectedListener, AlarmableView, ChatbotHost {

    /**
     * Written by showProgressIndicator and hideProgressIndicator; handleNoConnection reads it to
     * decide whether to bring the indicator back when its delayed retry fires.
     */
    private var isProgressIndicatorShowing: Boolean = false
    /**
     * Set to true only when the location settings dialog (code 2013) is accepted and the system
     * settings screen is launched from it.
     */
    private var startedAndroidSettings: Boolean = false
    /**
     * Decides how a DashboardRequest with no connection is reported: while false, the inline retry
     * UI is shown instead of the application-level no-connection notification.
     */
    private var hasPerformedInitialRequest: Boolean = false
    /**
     * Holds the selected system or system group; getVisibilityForDrawer and the system selection
     * dialog result (code 6) both read it.
     */
    private val multiSystemAccessManager = MultiSystemAccessManager()
    private var locationPermissionPresenter: LocationPermissionPresenter? = null

    /**
     * Bottom navigation wins over every argument; otherwise the drawer is hidden only on a tablet
     * in landscape, and under multi-system access it also needs several systems and no selected
     * group. Example: access enabled, no group selected, two systems, phone in landscape gives
     * VISIBLE; the same on a tablet gives GONE.
     */
    open fun getVisibilityForDrawer(
        isTablet: Boolean,
        isLandscape: Boolean,
        hasMultipleSystems: Boolean,
        isMultiSystemAccessEnabled: Boolean
    ): Int {
        if (Utils.isBottomNavActive()) {
            return View.GONE
        }
        if (isMultiSystemAccessEnabled) {
            if (multiSystemAccessManager.isSystemGroupSelected) {
                return View.GONE
            }
            // !isLandscape || !isTablet is false only for tablet plus landscape, so phones show
            // the drawer in either orientation.
            return if (hasMultipleSystems && (!isLandscape || !isTablet)) View.VISIBLE else View.GONE
        }
        return if (!isLandscape || !isTablet) View.VISIBLE else View.GONE
    }

    /**
     * Must be assigned before registerReceivers runs; reading an unassigned lateinit property
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var launchRateAppDialog: BroadcastReceiver

    /**
     * While false, both lock methods return without touching the DrawerLayout.
     */
    private var areDrawersEnabled: Boolean = false
    /**
     * When true, resetting the action bar also removes the toolbar navigation icon.
     */
    private var tabletLandscapeMode: Boolean = false

    /**
     * Returns the toolbar to a neutral state by hiding the branding views, the spinner and the
     * cancel button; the up arrow is enabled only when bottom navigation is inactive.
     */
    private fun setActionBarToDefaultState() {
        with(mainActivityBinding.toolbarLayout) {
            brandingTextView.brandingTextView.setVisibility(View.GONE)
            brandingSubtitleTextView.brandingSubtitleTextView.setVisibility(View.GONE)
            brandingImageView.brandingImageView.setVisibility(View.GONE)

            spinnerSwipeView.setVisibility(View.GONE)

            cancelButton.setVisibility(View.GONE)

            supportActionBar?.setDisplayHomeAsUpEnabled(!Utils.isBottomNavActive())
            if (tabletLandscapeMode) {
                toolbar.setNavigationIcon(null)
            }
        }
    }

    /**
     * The menu drawer is unlocked only for a non-null fragment that allows a sliding menu; a null
     * fragment locks both drawers closed and disables the home button.
     */
    private fun lockDrawersForFragment(fragment: AlarmFragment?, isHistoryAllowed: Boolean) {
        if (areDrawersEnabled) {
            val lockMode = if (fragment != null && fragment.allowsSlidingMenu()) {
                DrawerLayout.LOCK_MODE_UNLOCKED
            } else {
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED
            }

            with(mainActivityBinding) {
                drawerLayout?.apply {
                    setDrawerLockMode(lockMode, fragmentMenu)
                    // The history drawer follows the menu drawer's mode unless history is
                    // disallowed or shown full screen, in which case it stays locked closed.
                    setDrawerLockMode(if (!isHistoryAllowed || showHistoryFullscreen()) {
                        DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                    } else {
                        lockMode
                    }, fragmentHistory)
                }

                supportActionBar?.apply {
                    // The home button stays enabled for fragments that show a back arrow even when
                    // they disallow the sliding menu.
                    setHomeButtonEnabled(
                        fragment != null && fragment.allowsSlidingMenu() ||
                            fragment != null && fragment.showBackArrow()
                    )
                }
            }
        }
    }

    /**
     * Locks or unlocks both drawers together, but the history drawer stays locked closed whenever
     * history is shown full screen.
     */
    fun lockMenuAndHistoryDrawers(isLocked: Boolean) {
        if (areDrawersEnabled) {
            with(mainActivityBinding) {
                drawerLayout?.apply {
                    setDrawerLockMode(
                        if (isLocked) {
                            DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                        } else {
                            DrawerLayout.LOCK_MODE_UNLOCKED
                        },
                        fragmentMenu
                    )
                    setDrawerLockMode(
                        if (isLocked || showHistoryFullscreen()) {
                            DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                        } else {
                            DrawerLayout.LOCK_MODE_UNLOCKED
                        },
                        fragmentHistory
                    )
                }
            }
        }
    }

    override fun showWhatsNewFragmentDialog(showPartnerReferralUi: Boolean, isAuthenticating: Boolean) {
        // Request code 5 marks a dialog opened during authentication and 0 marks any other case;
        // the code is passed with listenerTag to the dialog.
        val requestCode = if (isAuthenticating) 5 else 0

        val dialog = WhatsNewDialogFragment.newInstance(listenerTag, requestCode)
        showFragmentDialog(dialog)
    }

    /**
     * Decides if the top left section of the title bar should show
     * a branding image or a branding text view, depending on the fragment.
     *
     * @param fragment the current Fragment
     * @param brandingTextView the branding text view shown at the top of the action bar
     * @param brandingImageView the branding image shown at the top of the action bar
     */
    fun initActionBarTextView(
        fragment: AlarmFragment?,
        brandingManager: BrandingManager,
        brandingTextView: ToolbarTextView,
        brandingSubtitleTextView: ToolbarTextView,
        brandingImageView: ImageView
    ) {
        // Each click listener is set together with its clickable flag, so a fragment that
        // disallows clicks also clears a listener left by the previous fragment.
        if (fragment != null && fragment.hasTitle()) {
            brandingTextView.apply {
                text = fragment.getTitleString()
                visibility = View.VISIBLE
                setOnClickListener(if (fragment.canClickTitle()) fragment.getTitleOnClickListener() else null)
                isClickable = fragment.canClickTitle()
                setOnLongClickListener(if (fragment.canLongClickTitle()) fragment.getTitleOnLongClickListener() else null)
                isLongClickable = fragment.canLongClickTitle()
            }

            if (fragment.hasSubtitle()) {
                brandingSubtitleTextView.apply {
                    text = fragment.getSubtitleString()
                    visibility = View.VISIBLE
                }
            } else {
                brandingSubtitleTextView.visibility = View.GONE
            }
        } else {
            // With no fragment title, the branding image is used when a header logo exists and
            // shouldUseToolbarBrandingImage agrees; otherwise the text view is shown with whatever
            // text it already holds.
            if (shouldUseToolbarBrandingImage(brandingManager.hasHeaderLogo())) {
                brandingImageView.apply {
                    visibility = View.VISIBLE
                    contentDescription = getString(R.string.accessibility_login_logo, getString(R.string.app_logo_label))
                }
            } else {
                brandingTextView.visibility = View.VISIBLE
            }
            brandingSubtitleTextView.visibility = View.GONE
        }
    }

    /**
     * A fragment with its own spinner replaces all three branding views with the swipe spinner,
     * which is filled from the fragment's list, its selected item and its swipe settings.
     */
    private fun initActionBarSpinner(fragment: AlarmFragment?) {
        val spinnerSwipeView = mainActivityBinding.toolbarLayout.spinnerSwipeView
        if (fragment != null && fragment.hasFragmentActionBarSpinner()) {
            mainActivityBinding.toolbarLayout.apply {
                brandingTextView.brandingTextView.visibility = View.GONE
                brandingSubtitleTextView.brandingSubtitleTextView.visibility = View.GONE
                brandingImageView.brandingImageView.visibility = View.GONE
            }
            spinnerSwipeView.apply {
                visibility = View.VISIBLE
                setSupportsSwipe(fragment.supportsSwipe())
                setListener(fragment.getSwipeSpinnerOnEventListener())
                setElements(
                    alarmApplication,
                    fragment.getListForSwipeSpinner(),
                    fragment.getSelectedItemInListForSwipeSpinner(),
                    fragment.enabledSwipeForSwipeSpinner()
                )
            }
        } else {
            // Only the listeners are removed here, so the previous fragment's callbacks stop
            // firing; the spinner is hidden by setActionBarToDefaultState.
            spinnerSwipeView.removeListeners()
        }
    }

    /**
     * Open so that subclasses can override it; by default the multi-system access view is offered
     * only when bottom navigation is inactive.
     */
    protected open fun shouldShowMultiSystemAccessView(): Boolean {
        return !Utils.isBottomNavActive()
    }

    /**
     * Shows or hides the shadow under the action bar.
     *
     * @param showShadow `true` if the shadow is to appear, `false` to hide
     */
    private fun showActionBarShadow(showShadow: Boolean) {
        mainActivityBinding.actionBarShadow.visibility = if (showShadow) View.VISIBLE else View.GONE
    }

    /**
     * Shows or hides the animated progress indicator
     * under the action bar.
     *
     * @param show Whether the animated indicator is to be shown or hidden
     */
    override fun showProgressIndicator(show: Boolean) {
        // The flag is stored before the animation starts so that a later no-connection retry can
        // restore the same state.
        isProgressIndicatorShowing = show
        mainActivityBinding.fragmentProgressBar.startAnimation(show)
    }

    override fun hideProgressIndicator() {
        isProgressIndicatorShowing = false
        mainActivityBinding.fragmentProgressBar.stopAnimation()
    }

    /**
     * Resets the loading area to the spinner and hides the retry text and button that
     * notifyUnexpectedError shows for a failed first dashboard load.
     */
    override fun showLoadingBar() {
        with(mainActivityBinding) {
            fragmentLoadingBar.visibility = View.VISIBLE
            fragmentLoadingSpinner.visibility = View.VISIBLE
            fragmentLoadingRetryText.visibility = View.GONE
            fragmentLoadingRetryButton.visibility = View.GONE
        }
    }

    override fun hideLoadingBar() {
        mainActivityBinding.fragmentLoadingBar.visibility = View.GONE
    }

    override fun finishFragment() {
        // Marks the return to the dashboard before the base class removes the fragment; the
        // overload below does the same with a custom animation.
        setReturningToDashboard(true)
        super.finishFragment()
    }

    override fun finishFragment(animation: Int) {
        setReturningToDashboard(true)
        super.finishFragment(animation)
    }

    override fun setFooterVisibility(visibility: Int) {
        mainActivityBinding.footerImage.setVisibility(visibility)
    }

    override fun <T : BaseRequest<*>> notifyUnexpectedError(request: T, e: HttpException?) {

        // A real server or HTTP failure requires both a live connection and a request not flagged
        // as having no connection; otherwise the failure is treated as a connectivity problem.
        if (Connectivity.isConnected(this) && !request.hasNoConnection()) {

            showSnackbar(HttpRequestFailMessageProvider.getRequestFailedErrorMessage(e, this))
            clearRefreshing()
            alarmApplication.notifyOnRequestFailed(request, e)
        } else {
            // A fresh RequestProcessor is told to clear the queue, so pending requests are dropped
            // instead of failing one by one.
            RequestProcessor().clearQueue()
            if (request is DashboardRequest) {
                // After the first dashboard load, losing the connection is reported at the
                // application level; before it, the screen has nothing to show, so it offers an
                // inline retry.
                if (hasPerformedInitialRequest) {
                    alarmApplication.notifyNoConnection(request)
                } else {
                    // The view changes are posted with runOnUiThread, so the history placeholder
                    // and the retry controls are updated on the UI thread.
                    runOnUiThread {
                        historyFragment?.displayNoHistory()
                        mainActivityBinding.apply {
                            fragmentLoadingBar.visibility = View.VISIBLE
                            fragmentLoadingSpinner.visibility = View.GONE
                            fragmentLoadingRetryText.visibility = View.VISIBLE
                            fragmentLoadingRetryButton.visibility = View.VISIBLE
                        }
                    }
                }
            } else {
                alarmApplication.notifyNoConnection(request)
            }
        }
    }

    /**
     * The first no-connection failure of a request is retried once after the processor's retry
     * delay, at the front of the queue; a second failure shows a dialog in the foreground or
     * reports the failure while the task is in the background.
     */
    override fun <T : BaseRequest<*>> handleNoConnection(request: T) {
        // Captured now because the indicator may be hidden before the delayed retry runs; the same
        // value is passed to the dialog on the second failure.
        val isLoading = isProgressIndicatorShowing

        if (request.hasRetried().not()) {
            // The flag is set before the retry is queued, so a repeated failure of the same
            // request takes the else branch instead of retrying forever.
            request.setHasRetried(true)
            val requestProcessor = RequestProcessor()
            alarmApplication.postDelayed({
                if (isLoading) showProgressIndicator(true)
                requestProcessor.queueRequestAsFirst(request)
            }, requestProcessor.getRetryDelay())
        } else {
            clearRefreshing()

            if (alarmApplication.isTaskInBackground.not()) {
                createNoConnectionDialog(R.string.alert_dialog_no_connection, isLoading, request)
            } else {
                alarmApplication.notifyOnRequestFailed(request, null)
            }
        }
    }

    private fun registerReceivers() {
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(launchRateAppDialog, IntentFilter("ARMED_LAUNCH_RATE_DIALOG"))
    }

    private fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(launchRateAppDialog)
    }

    // Request code 4 identifies the turn-on-push dialog in onDialogFinished
    private fun createTurnOnPushDialog(): AlarmDialogFragmentNew {
        return (AlarmDialogFragmentNew.Builder(this, 4)
            .title(R.string.push_dialog_title)
            .message(R.string.push_dialog_message)
            .positiveButton(R.string.push_dialog_turn_on)
            .negativeButton(R.string.push_dialog_cancel) as AlarmDialogFragmentNew.Builder)
            .build() as AlarmDialogFragmentNew
    }

    override fun onDialogFinished(requestCode: Int, resultCode: Int, data: Intent?) {
        // The base class handles the result first; in every case below, result code 1 counts as
        // the positive button.
        super.onDialogFinished(requestCode, resultCode, data)
        when (requestCode) {

            // Turn-on-push dialog
            4 -> {
                if (resultCode == 1) {
                    val pushFragment = DeviceNotificationsFragment.newInstance(true)
                    attachFragment(pushFragment, true, true)
                }
            }

            // System selection dialog
            6 -> {
                if (resultCode == 1) {
                    // If data or the extra is missing, the current selected position is used, and
                    // the value indexes availableSystems directly. Example: with position 2
                    // selected and no extra, availableSystems[2] is used.
                    val selectedId = multiSystemAccessManager.selectedCustomerPosition
                    val pickedId = data?.getIntExtra("selected_single_choice_item", selectedId) ?: selectedId
                    val systemInfo = multiSystemAccessManager.availableSystems[pickedId] as SystemInfo
                    val previousCustomerId = multiSystemAccessManager.selectedCustomerId
                    // An intent waiting for the system switch is taken out of the dialog's
                    // extra_args bundle, so it can be replayed after the switch.
                    val intent = BundleUtils.getAndRemoveParcelable(
                        data?.getBundleExtra("extra_args"),
                        "KEY_SWITCHING_SYSTEM_INTENT"
                    ) as Intent?
                    if (previousCustomerId != systemInfo.customerId) {
                        switchSystemFromIntent(
                            systemInfo.customerId,
                            intent,
                            SwitchingSystemFrom.SYSTEM_SELECTION_DIALOG
                        )
                    } else if (intent != null) {
                        handleIntent(intent, MutableInt(-1))
                    }
                }
            }

            // A positive result on dialog 7 opens the history.
            7 -> {
                if (resultCode == 1) {
                    showHistory()
                }
            }

            // Location settings dialog
            2013 -> {
                // Acts only when the version check passes; accepting opens system settings, and
                // declining reports the permission result to the presenter, or does nothing if the
                // presenter is null.
                if (BaseVersionUtils.isVersionAtLeast12()) {
                    if (resultCode == 1) {
                        startActivity(LocationRequestFragmentHelper.getGoToAndroidSettingsIntent(this))
                        startedAndroidSettings = true
                    } else {
                        locationPermissionPresenter?.onRequestBackgroundAndPreciseLocationPermissionResult()
                    }
                }
            }

            // Background location rationale dialog
            2011 -> {
                // Behind a version check, accepting the rationale requests
                // ACCESS_BACKGROUND_LOCATION under request code 2012; declining reports back to
                // the presenter the same way as dialog 2013.
                if (BaseVersionUtils.isVersionAtLeast11()) {
                    if (resultCode == 1) {
                        requestAndroidPermissions(
                            2012,
                            arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        )
                    } else {
                        locationPermissionPresenter?.onRequestBackgroundAndPreciseLocationPermissionResult()
                    }
                }
            }
        }
    }

    /**
     * Compares the incoming request's class name with each listed request's canonical name. Two
     * entries depend on flags: the system group menu request counts only with bottom navigation
     * active, and the security system list request only with alarm mode enabled.
     */
    override fun isUpdateRelevant(requestClass: String): Boolean {
        return ReviewAppRequest::class.java.canonicalName == requestClass ||
            UberPollRequest::class.java.canonicalName == requestClass ||
            SubmitTwoFactorChallengeCodeRequest::class.java.canonicalName == requestClass ||
            GetIrrigationDetailsRequest::class.java.canonicalName == requestClass ||
            SendTwoFactorCodeRequest::class.java.canonicalName == requestClass ||
            GetCustomerPermissionsRequest::class.java.canonicalName == requestClass ||
            (Utils.isBottomNavActive() && GetSystemGroupMenuRequest::class.java.canonicalName == requestClass) ||
            (Utils.isAlarmModeEnabled() && SecuritySystemListRequest::class.java.canonicalName == requestClass)
    }

}
