/*
 * Hosts the app's main screen: it brands the toolbar and window, drives the toolbar spinner,
 * queues dashboard requests, and swaps fragments either onto bottom-navigation tabs or under a
 * side menu drawer and a history drawer. `Utils.isBottomNavActive()` chooses between the tab path
 * and the drawer path in most methods. When a fragment becomes current,
 * `updateForFragmentProperties` runs. It refreshes branding, shows or hides the system bars and
 * footer, sets the orientation and finally calls `updateDrawers`. The flags `tabletLandscapeMode`,
 * `drawerMoving` and `areDrawersEnabled` are shared state that decide whether the menu and history
 * toggles act at all.
 */
package com.lorvirio.alarmmobile.android.activity

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.ArrayAdapter
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.HistoryFragmentHost
import com.lorvirio.alarmmobile.android.feature.activityhistory.view.ActivityHistoryFragment
import com.lorvirio.alarmmobile.android.feature.chatbot.util.ChatbotHost
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHost
import com.lorvirio.alarmmobile.android.feature.dashboard.util.ActiveOverlayCardSetter
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardRequestExecutor
import com.lorvirio.alarmmobile.android.feature.enterprise.view.SystemGroupWebViewProvider
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDetailsFragmentMvp
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.AllowsApptentiveInteractions
import com.lorvirio.alarmmobile.android.feature.security.view.AlarmableView
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipExoPlaybackFragment
import com.lorvirio.alarmmobile.android.feature.whatsnew.dialog.WhatsNewDialogProvider
import com.lorvirio.alarmmobile.android.fragment.AlarmCardLayout
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.DoorbellTabsFragment
import com.lorvirio.alarmmobile.android.fragment.HistoryFragment
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.BitmapUtils
import com.lorvirio.alarmmobile.android.util.BrandingUtils
import com.lorvirio.alarmmobile.android.util.ScreenUtils
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.presentation.controller.MainActivityInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlin.math.roundToInt

open class MainActivity :
    BaseAlarmFragmentActivity(),
    MainActivityInterface,
    AllowsApptentiveInteractions,
    WhatsNewDialogProvider,
    SystemGroupWebViewProvider,
    DashboardRequestExecutor,
    ActiveOverlayCardSetter,
    HistoryFragmentHost,
    DashboardCardDelegateHost,
    BottomNavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemReselectedListener,
    AlarmableView,
    ChatbotHost {
    /**
     * Overlay card registered with this host; every `attachFragment` call resets it to null.
     */
    private var activeOverlayCard: AlarmCardLayout<*>? = null
    /**
     * When false, `animateActionBar` does nothing and `attachFragment` leaves the menu drawer
     * alone.
     */
    private var areDrawersEnabled: Boolean = false
    /**
     * While true, both `toggleMenu` and `toggleHistoryDrawer` ignore the request.
     */
    private var drawerMoving: Boolean = false
    private var drawerToggle: ActionBarDrawerToggle? = null
    /**
     * Becomes true only after a dashboard request has been queued for a real customer id.
     */
    private var hasPerformedInitialRequest: Boolean = false
    /**
     * History menu item; `updateDrawers` sets its visibility and enabled state when it is
     * non-null.
     */
    private var historyItem: MenuItem? = null
    /**
     * Decides which fragment class `isCorrectVideoDoorbellTab` accepts for the video/doorbell tab.
     */
    private var isDoorbellOnlyAccount: Boolean = false
    /**
     * While true, `showFragmentDialog` silently drops dialogs.
     */
    private var launchingPasscodeActivity: Boolean = false
    /**
     * Set by `launchHistory` after the history screen has been requested.
     */
    private var shouldPerformInitialHistoryRequest: Boolean = false
    /**
     * In tablet landscape the branding text is hidden, history refreshes in place instead of
     * sliding a drawer, and the menu toggle refreshes fragments instead.
     */
    private var tabletLandscapeMode: Boolean = false
    private val multiSystemAccessManager = MultiSystemAccessManager()

    override fun refreshBranding() {
        // Returns early without an action bar, because the logo height below is derived from its
        // height.
        val supportActionBar = supportActionBar ?: return
        val actionBarColor = alarmApplication.brandingManager.getToolbarTextColor(this)

        mainActivityBinding.toolbarLayout.toolbar.setTitleTextColor(actionBarColor)
        val toolbarBinding = mainActivityBinding.toolbarLayout
        val brandingTextView = toolbarBinding.brandingTextView.brandingTextView
        val brandingSubtitleTextView = toolbarBinding.brandingSubtitleTextView.brandingSubtitleTextView
        val brandingImageView = toolbarBinding.brandingImageView.brandingImageView

        // Logo height is 60% of the action bar, rounded; e.g. a 56 px bar gives 33.6, so 34 px.
        brandingImageView.layoutParams.height = (supportActionBar.height * 0.6f).roundToInt()

        val resizedLogoImage = BitmapUtils.createResizedLogoBitmap(
            alarmApplication.brandingManager.headerLogo,
            brandingImageView.layoutParams.height,
        )
        // A decodable header logo wins over the text title. Otherwise the title shows the selected
        // customer unit description, and is hidden in tablet landscape.
        if (resizedLogoImage != null) {
            brandingTextView.visibility = View.GONE
            brandingSubtitleTextView.visibility = View.GONE
            brandingImageView.visibility = View.VISIBLE
            brandingImageView.setImageBitmap(resizedLogoImage)
        } else {
            brandingTextView.visibility =
                if (tabletLandscapeMode) View.GONE else View.VISIBLE
            brandingSubtitleTextView.visibility = View.GONE
            brandingImageView.visibility = View.GONE
            brandingTextView.text = multiSystemAccessManager.selectedCustomerUnitDescription
        }

        // The spinner is hidden on every branding refresh; `updateSpinner` only fills its
        // elements.
        toolbarBinding.spinnerSwipeView.visibility = View.GONE
    }

    override fun brandWindow() {
        with(alarmApplication.brandingManager) {
            // Inside `with`, the trailing `this` is the branding manager, while the qualified
            // `this@MainActivity` is the activity.
            BrandingUtils.brandWindow(
                this@MainActivity,
                window,
                supportActionBar,
                mainActivityBinding.toolbarLayout.spinnerSwipeView,
                resources,
                this,
            )
        }

        // The menu and history fragments may be absent, so each recolor is skipped when null.
        menuFragment?.run {
            refreshCustomerButtonBranding(
                alarmApplication.brandingManager.getToolbarColor(this@MainActivity),
                alarmApplication.brandingManager.getToolbarTextColor(this@MainActivity),
            )
        }

        historyFragment?.refreshFilterButtonBranding()
    }

    /**
     * Passes the adapter, the labels and the selected index straight to the spinner view. The
     * two-argument overload below sends a null adapter.
     */
    override fun updateSpinner(
        dropdownAdapter: ArrayAdapter<*>?,
        items: List<String>,
        selected: Int,
    ) {
        mainActivityBinding.toolbarLayout.spinnerSwipeView.setElements(
            alarmApplication,
            dropdownAdapter,
            items,
            selected,
        )
    }

    override fun updateSpinner(
        items: List<String>,
        selected: Int,
    ) {
        updateSpinner(null, items, selected)
    }

    /**
     * Shared by the immediate path and the post-layout path, so a hidden spinner is never
     * collapsed.
     */
    private fun collapseSpinnerSwipeViewIfVisible() {
        if (mainActivityBinding.toolbarLayout.spinnerSwipeView.isVisible) {
            mainActivityBinding.toolbarLayout.spinnerSwipeView.collapse()
        }
    }

    override fun collapseSpinnerSwipeView() {
        collapseSpinnerSwipeView(false)
    }

    /**
     * When immediately is true, the collapse also happens now, not only after the next layout pass.
     */
    override fun collapseSpinnerSwipeView(immediately: Boolean) {
        if (immediately) {
            collapseSpinnerSwipeViewIfVisible()
        }
        val spinnerSwipeView = mainActivityBinding.toolbarLayout.spinnerSwipeView
        // Collapse once more after the next layout pass, then stop listening
        spinnerSwipeView.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    collapseSpinnerSwipeViewIfVisible()
                    // Removal inside the callback needs a reference to the listener itself, which
                    // is why an object expression is used rather than a lambda.
                    spinnerSwipeView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            },
        )
    }

    /**
     * Decodes the bytes and scales the image uniformly to 20 dp high. E.g. at density 2.0 the
     * target is 40 px; a 300×100 image gets ratio 0.4 and becomes about 120×40. Returns null for
     * null or undecodable bytes, or when out of memory; the memory case is logged.
     */
    private fun createResizedBitmap(imageBytes: ByteArray?): Bitmap? {
        if (imageBytes == null) {
            return null
        }
        val bm = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size) ?: return null
        val density: Float = resources.displayMetrics.density
        val calculatedHeight: Float = density * 20f
        val heightRatio: Float = calculatedHeight / bm.height
        val matrix = Matrix()
        matrix.postScale(heightRatio, heightRatio)
        // These are the source dimensions: the whole source region is copied, and the matrix then
        // sets the output size.
        val finalWidth = bm.width
        val finalHeight = bm.height

        var resizedBitmap : Bitmap? = null

        try {
            resizedBitmap = Bitmap.createBitmap(bm, 0, 0, finalWidth, finalHeight, matrix, true)
        } catch (oom: OutOfMemoryError) {
            BaseLogger.w(oom, "Could not resize footer logo - out of memory")
        }
        return resizedBitmap
    }

    override fun performDashboardRequest(dashboardRefreshReason: Int) {
        // Every refresh made through this entry point uses update source 1.
        performDashboardRequestWithSource(dashboardRefreshReason, 1)
    }

    override fun performDashboardRequestWithSource(dashboardRefreshReason: Int, updateSource: Int) {
        // Local copy of the activity's customer id; -1 means no customer. In that case nothing is
        // queued, no analytics fire and `hasPerformedInitialRequest` is left unchanged.
        val customerId = customerId

        if (customerId != -1) {
            // The bundle carries the refresh reason to the listener under
            // `EXTRA_DASHBOARD_REFRESH_REASON`.
            val requestData = Bundle()
            requestData.putInt(
                "EXTRA_DASHBOARD_REFRESH_REASON",
                dashboardRefreshReason,
            )
            val request =
                DashboardRequest(customerId, updateSource, alarmApplication.isInAlarm)
            request.setListener(BaseModelRequestListener(request, alarmApplication, requestData))
            RequestProcessor().queueRequest(request)

            // Starts a timed analytics event whose flag is true only when the refresh reason is 1.
            ADCAnalyticsUtilsActions.startTimeEventForDashboardRequest(
                this,
                dashboardRefreshReason == 1,
            )
            hasPerformedInitialRequest = true
        }
    }

    /**
     * Animates the drawer toggle's slide offset from `startOffset` to `endOffset` over 300 ms with
     * deceleration, feeding each animated value to `onDrawerSlide`.
     */
    private fun animateActionBar(startOffset: Float, endOffset: Float) {
        if (areDrawersEnabled) {
            val animator = ValueAnimator.ofFloat(startOffset, endOffset)
            animator.addUpdateListener {
                val offset = it.animatedValue as Float
                drawerToggle?.onDrawerSlide(
                    View(this@MainActivity),
                    offset,
                )
            }
            animator.interpolator = DecelerateInterpolator()
            animator.duration = 300
            animator.start()
        }
    }

    override fun toggleMenu() {
        // Only phones without bottom navigation toggle drawers here, and only while no drawer is
        // mid-move. In tablet landscape, fragments are refreshed only if the customer changed; any
        // other combination does nothing.
        if (!tabletLandscapeMode && !drawerMoving && !Utils.isBottomNavActive()
        ) {
            toggleDrawers()
        } else if (tabletLandscapeMode && alarmApplication.customerChanged) {
            refreshAllFragmentsForCustomerChanged(true)
        }
    }

    /**
     * Toggles the menu drawer. Opening it also closes the history drawer, so at most one of the
     * two is left open.
     */
    private fun toggleDrawers() {
        mainActivityBinding.drawerLayout?.run {
            if (isDrawerOpen(mainActivityBinding.fragmentMenu)) {
                closeDrawer(mainActivityBinding.fragmentMenu)
            } else {
                openDrawer(mainActivityBinding.fragmentMenu)
                if (isDrawerOpen(mainActivityBinding.fragmentHistory)) {
                    closeDrawer(mainActivityBinding.fragmentHistory)
                }
            }
        }
    }

    override fun showHistory() {
        // With bottom navigation, a fresh history fragment goes onto the activity tab's back
        // stack, and the feature flag picks which history class is used. Without it, the drawer
        // path is taken.
        if (Utils.isBottomNavActive()) {
            if (Utils.isNewEventHistoryUIEnabled()) {
                attachFragmentToBackstack(ActivityHistoryFragment(), R.id.nav_activity)
            } else {
                attachFragmentToBackstack(HistoryFragment(), R.id.nav_activity)
            }
        } else {
            toggleHistoryDrawer()
        }
    }

    override fun toggleHistoryDrawer(isRequiredEvent: Boolean) {
        // Acts only when event history is allowed, no drawer is moving and bottom navigation is
        // off. Tablet landscape refreshes history in place, fullscreen mode pushes a history
        // fragment on top, and otherwise the drawer slides.
        if (shouldShowEventHistory() && !drawerMoving && !Utils.isBottomNavActive()) {
            if (tabletLandscapeMode) {
                refreshHistoryIfNecessary()
            } else if (showHistoryFullscreen()) {
                attachFragment(ActivityHistoryFragment.newInstance(true), addToBackStack = true, true)
            } else {
                toggleDrawers(isRequiredEvent)
            }
        }
    }

    /**
     * Mirror of the menu toggle for the history drawer. Analytics are recorded only when opening.
     * `isRequiredEvent` goes to `DrawerLayout`'s animate parameter, so true animates the slide.
     */
    private fun toggleDrawers(isRequiredEvent: Boolean) {
        mainActivityBinding.drawerLayout?.run {
            if (isDrawerOpen(mainActivityBinding.fragmentHistory)) {
                closeDrawer(mainActivityBinding.fragmentHistory, isRequiredEvent)
            } else {
                ADCAnalyticsUtilsActions.feature("History", "Dashboard", "Open History")
                openDrawer(mainActivityBinding.fragmentHistory, isRequiredEvent)
                if (isDrawerOpen(mainActivityBinding.fragmentMenu)) {
                    closeDrawer(mainActivityBinding.fragmentMenu, isRequiredEvent)
                }
            }
        }
    }

    override fun showFragmentDialog(dialog: DialogFragment) {
        // Suppresses dialogs while the passcode screen is being launched.
        if (!launchingPasscodeActivity) {
            super.showFragmentDialog(dialog)
        }
    }

    override fun replaceFragment(fragment: AlarmFragment) {
        val imageSensorDetailsTag = ImageSensorDetailsFragmentMvp::class.java.name
        val savedClipExoPlaybackTag = SavedClipExoPlaybackFragment::class.java.name
        val videoTag = VideoFragmentMvp::class.java.name
        val doorbellTag = DoorbellTabsFragment::class.java.name

        // The checks run in order and only the first match acts. An image-sensor details screen or
        // a saved-clip player pops one back-stack entry; a video or doorbell screen clears the
        // whole back stack.
        supportFragmentManager.run {
            when {
                findFragmentByTag(imageSensorDetailsTag) != null -> popBackStackImmediate()
                findFragmentByTag(savedClipExoPlaybackTag) != null -> popBackStackImmediate()
                findFragmentByTag(videoTag) != null || findFragmentByTag(doorbellTag) != null -> clearBackStack()
            }
        }

        // E.g. a doorbell-only account passing a `VideoFragmentMvp` fails the tab check and falls
        // through to the superclass replacement.
        if (Utils.isBottomNavActive() && isCorrectVideoDoorbellTab(fragment)) {
            attachFragmentToBackstack(fragment, R.id.nav_video_doorbell)
        } else {
            super.replaceFragment(fragment)
        }
    }

    private fun isCorrectVideoDoorbellTab(newFragment: AlarmFragment) =
        if (isDoorbellOnlyAccount) {
            newFragment is DoorbellTabsFragment
        } else {
            newFragment is VideoFragmentMvp
        }

    override fun attachFragment(
        newFragment: Fragment?,
        addToBackStack: Boolean,
        addOnTop: Boolean,
    ) {
        // Fragments added on top first hide the progress indicator.
        if (addOnTop) {
            hideProgressIndicator()
        }
        super.attachFragment(newFragment, addToBackStack, addOnTop)
        // After any attach the previous overlay card no longer applies. An open menu drawer is
        // closed so the new fragment is visible.
        activeOverlayCard = null
        if (areDrawersEnabled && mainActivityBinding.drawerLayout?.isDrawerOpen(mainActivityBinding.fragmentMenu) == true) {
            mainActivityBinding.drawerLayout?.closeDrawer(mainActivityBinding.fragmentMenu)
        }
    }

    private fun launchHistory(filterType: String?) {
        // A non-empty filter without history permission only shows a toast. Filters are still
        // cleared and history is still shown.
        if (!filterType.isNullOrEmpty()) {
            if (!shouldShowEventHistory()) {
                showToastFromBackground(R.string.event_filter_no_permission)
            }
        }
        clearHistoryFilters()
        showHistory()
        shouldPerformInitialHistoryRequest = true
    }

    override fun updateForFragmentProperties(alarmFragment: AlarmFragment) {
        // Branding is refreshed first, so the later action-bar text setup starts from the current
        // logo or title state.
        refreshBranding()
        val supportActionBar = supportActionBar

        if (Utils.isBottomNavActive()) {
            // With bottom navigation, the toolbar content insets are set to 16 dp converted to
            // pixels.
            updateToolbarContentInsets(ScreenUtils.dpToPixels(16f))
        }

        mainActivityBinding.footerImage.run {
            // Fullscreen fragments hide the action bar, the system UI and the footer. Other
            // fragments restore them, apply shadow and default bar state, then set up the title
            // views and the spinner.
            if (alarmFragment.isFullscreen) {
                supportActionBar?.hide()
                super.hideSystemUI()
                visibility = View.GONE
            } else {
                super.showSystemUI()
                supportActionBar?.show()
                showActionBarShadow(alarmFragment.hasActionBarShadow())
                setActionBarToDefaultState()
                visibility = if (alarmFragment.hidesFooter()) View.GONE else View.VISIBLE
                with(mainActivityBinding.toolbarLayout) {
                    initActionBarTextView(
                        alarmFragment,
                        alarmApplication.brandingManager,
                        brandingTextView.brandingTextView,
                        brandingSubtitleTextView.brandingSubtitleTextView,
                        brandingImageView.brandingImageView,
                    )
                }
                initActionBarSpinner(alarmFragment)
            }
        }

        // Only with bottom navigation does the fragment control the back arrow and the bottom bar
        // visibility.
        if (Utils.isBottomNavActive() && supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(alarmFragment.showBackArrow())
            setBottomNavigationViewVisibility(alarmFragment.showBottomNavigationView())
        }

        // Orientation and drawers are updated last, after the bars have been shown or hidden.
        requestedOrientation = getOrientationForFragment(alarmFragment)

        updateDrawers(alarmFragment)
    }

    private fun updateDrawers(frag: AlarmFragment?) {
        // A null fragment leaves the drawers and the history item untouched.
        if (frag == null) {
            return
        }

        val showHistory = shouldShowEventHistory()

        // The same inputs decide both drawers; the last argument is false for the menu drawer and
        // true for the history drawer.
        mainActivityBinding.fragmentMenu.visibility =
            getVisibilityForDrawer(
                frag.isFullscreen,
                tabletLandscapeMode,
                showHistory,
                false,
            )

        mainActivityBinding.fragmentHistory.visibility =
            getVisibilityForDrawer(frag.isFullscreen, tabletLandscapeMode, showHistory, true)

        historyItem?.run {
            setVisibilityOnHistoryItem(frag.showHistory())
            // The history item is enabled only when the fragment allows sliding menus and event
            // history is permitted.
            isEnabled = frag.allowsSlidingMenu() && showHistory
        }

        // A `ClassCastException` from the menu or history fragment is logged and swallowed, so
        // `lockDrawersForFragment` still runs.
        try {
            if (!Utils.isBottomNavActive()) {
                menuFragment?.run {
                    setSelectedRow(frag.menuTitleResource)
                    toggleEnabled(frag.allowsSlidingMenu())
                }
                historyFragment?.toggleEnabled(frag.allowsSlidingMenu() && showHistory)
            }
        } catch (e: ClassCastException) {
            BaseLogger.w(e, "Sliding menu contained an invalid fragment")
        }

        lockDrawersForFragment(frag, showHistory)
    }

    private fun setVisibilityOnHistoryItem(visible: Boolean) {
        // Visible only when both the fragment asks for history and event history is permitted;
        // nothing happens when the item is null.
        historyItem?.isVisible = visible && shouldShowEventHistory()
    }
}
