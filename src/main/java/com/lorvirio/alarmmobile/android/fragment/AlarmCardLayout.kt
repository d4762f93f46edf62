/*
 * Wraps a dashboard card in a FrameLayout that inflates a shared stub (header, progress bar,
 * content container and an optional overlay) around content supplied by a subclass. It routes
 * model updates, polling, dialogs, snackbars and permission requests through the hosting
 * MainActivity and AlarmApplication. Construction inflates the stub right away. finishInflate must
 * then be called: it binds the header, builds the overlay, inflates the content, calls init and
 * starts observing a lifecycle. Attaching to the window registers the card as a model delegate,
 * starts the pulse animations and installs an optional container layout listener, and detaching
 * undoes these. onDestroy of the observed lifecycle unregisters the pager callback and the
 * observer itself.
 */
package com.lorvirio.alarmmobile.android.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.activity.MainActivity
import com.lorvirio.alarmmobile.android.analytics.FirebaseAnalyticsLogger
import com.lorvirio.alarmmobile.android.analytics.FirebaseAnalyticsUtils
import com.lorvirio.alarmmobile.android.databinding.CardHeaderIconBinding
import com.lorvirio.alarmmobile.android.databinding.DashboardCardHeaderBinding
import com.lorvirio.alarmmobile.android.databinding.DashboardCardStubBinding
import com.lorvirio.alarmmobile.android.feature.actionsheet.permission.ActionSheetPermissionChecker
import com.lorvirio.alarmmobile.android.feature.dashboard.analytics.DashboardPerformanceLogger
import com.lorvirio.alarmmobile.android.feature.dashboard.delegate.DashboardCardDelegate
import com.lorvirio.alarmmobile.android.feature.dashboard.recyclerview.CardDialogHelper
import com.lorvirio.alarmmobile.android.feature.dashboard.recyclerview.DashboardCardOnChangeListener
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.fragment.DashboardFragment
import com.lorvirio.alarmmobile.android.view.CardOverlay
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.LazyCardOverlay
import com.lorvirio.alarmmobile.android.feature.dashboard.util.ActiveOverlayCardSetter
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.BrandingUtils
import com.lorvirio.alarmmobile.android.util.getCachedResponseOrRequestNew
import com.lorvirio.alarmmobile.android.util.wrapViewPagerPage
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView
import com.lorvirio.alarmmobile.android.view.TabMediatorLayout
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate
import com.lorvirio.alarmmobile.android.manager.UberPollingManager
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation
import com.lorvirio.alarmmobile.android.animation.PulseAnimator
import com.lorvirio.alarmmobile.android.util.PollingIdProvider
import com.lorvirio.alarmmobile.commonui.util.findViewWithAccessibilityTag
import com.lorvirio.alarmmobile.commonui.util.removeClickTalkBackDescription
import com.lorvirio.alarmmobile.commonui.util.setTalkBackActionDescription
import com.lorvirio.alarmmobile.commonui.util.snackbar.AlarmSnackbarDisplayer
import com.lorvirio.alarmmobile.commonui.util.snackbar.AlarmSnackbarQueueManager
import com.lorvirio.alarmmobile.commonui.util.snackbar.showSnackbar
import com.lorvirio.alarmmobile.android.view.AlarmSnackbar
import com.lorvirio.alarmmobile.commonui.view.controller.DrawerController
import com.lorvirio.alarmmobile.commonui.view.controller.FooterController
import com.lorvirio.alarmmobile.commonui.view.controller.SnackbarController
import com.lorvirio.alarmmobile.core.businessobject.HttpException
import com.lorvirio.alarmmobile.core.dialog.DialogListener
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.presentation.controller.BackStackController
import com.lorvirio.alarmmobile.presentation.controller.DeviceSelector
import com.lorvirio.alarmmobile.presentation.controller.DialogShower
import com.google.android.material.card.MaterialCardView

import java.util.HashSet
import java.util.Locale

/**
 * D ties the layout to one DashboardCard, whose ids, title, delegate and fragmentToLaunch drive
 * the stub and header. Several fields below assign mainActivity to narrower interface types, so
 * MainActivity has to implement each of those interfaces for this class to compile.
 */
abstract class AlarmCardLayout<D : DashboardCard>(
    protected val mainActivity: MainActivity,
    protected val alarmApplication: AlarmApplication,
    protected val dashboardCard: D,
    protected val multiSystemAccessManager: IMultiSystemAccessManager = MultiSystemAccessManager()
) : FrameLayout(mainActivity),
    ModelDelegate, DialogShower, DialogListener, PollingIdProvider,
    SnackbarController, DefaultLifecycleObserver, AlarmSnackbarDisplayer {

    companion object {
        /**
         * getListenerTag returns this for every card instance. It falls back to an empty string
         * only when DashboardFragment has no canonical name.
         */
        val DASHBOARD_FRAGMENT_TAG: String = DashboardFragment::class.java.canonicalName ?: ""
    }

    private val cardDialogHelper = CardDialogHelper()

    init {
        // Kotlin runs init blocks and property initializers in declaration order, so these params
        // are in place before the later init inflates the stub. Width fills the parent and height
        // wraps the card content.
        this.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT)
    }

    /**
     * Each card builds its own RequestProcessor, and queueRequest sends requests through it.
     */
    protected val requestProcessor: IRequestProcessor = RequestProcessor()

    /**
     * The root of the inflated stub, set by inflate. Whether it is null decides which branch
     * inflateView takes, and the layout listener, the shadow, the border and the announcements all
     * act on it.
     */
    private var container: ViewGroup? = null

    protected var headerAndContentLayout: FrameLayout? = null
    protected var progressBarView: IndeterminateProgressBarView? = null
    protected var viewPager2: ViewPager2? = null
    protected var pageIconLayout: TabMediatorLayout? = null

    protected var baseCardHeaderBinding: DashboardCardHeaderBinding? = null

    protected var cardHeaderIconBinding: CardHeaderIconBinding? = null
    protected var dashboardCardStubBinding: DashboardCardStubBinding? = null

    private var cardBorder: MaterialCardView? = null

    protected var mainHeaderLayer: LinearLayout? = null
    protected var cardContainer: LinearLayout? = null
    /**
     * Cached once created, so setContainerOnGlobalLayoutListener and
     * removeContainerOnGlobalLayoutListener add and remove the same instance.
     */
    private var containerOnGlobalLayoutListener: ContainerOnGlobalLayoutListener? = null

    /**
     * Each of these controllers is the activity itself, seen through one interface, so every call
     * through them reaches the activity.
     */
    private val dialogShower: DialogShower = mainActivity
    private val activeOverlayCardSetter: ActiveOverlayCardSetter = mainActivity
    protected val drawerController: DrawerController = mainActivity
    protected val footerController: FooterController = mainActivity
    protected val deviceSelector: DeviceSelector = mainActivity
    protected val backStackController: BackStackController = mainActivity
    /**
     * Holds the one callback registered by initViewPager2, so a later call or onDestroy can
     * unregister it.
     */
    private var onPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    protected var cardOverlay: CardOverlay? = null
    /**
     * supportsPolling is called here during base construction, before any subclass property
     * initializers run. An override should therefore return a fixed answer and not read subclass
     * fields. When it returns false the animator is null, and registerAnimation and the start and
     * stop calls do nothing.
     */
    private val pulseAnimator = if (supportsPolling()) PulseAnimator(this) else null

    /**
     * A subclass returns a listener here to be told the container's first non-zero size. With the
     * default null, no global layout listener is ever installed.
     */
    protected open val containerListener: ContainerListener?
        get() = null

    private val containerId get() = dashboardCard.containerId
    private val containerParentId get() = dashboardCard.containerParentId

    val cardTitleResource: Int get() = dashboardCard.cardTitleResource

    /**
     * Defaults to the localized title text, so the analytics label follows the device language
     * unless a subclass overrides it.
     */
    open val cardTitleForAnalytics: String
        get() = getString(cardTitleResource)

    /**
     * Read only when hasCardIcon() returns true. It is passed to ContextCompat.getDrawable, so it
     * must then be a real drawable resource id.
     */
    protected open val cardIcon: Int = 0

    /**
     * When true, inflateView still inflates the content layout while container is null, but it
     * does not call init.
     */
    protected open val isComposedWithChildFragments = false

    val selectedCustomerId: Int
        get() = alarmApplication.selectedCustomerId

    val uberPollingManager: UberPollingManager get() = alarmApplication.uberPollingManager

    /**
     * The runtime simple name of the concrete subclass. It labels the performance traces started
     * in inflateView and doRefresh.
     */
    private val traceTag: String = this.javaClass.simpleName

    private var accessibilityManager: AccessibilityManager? = null

    val isAccessibilityEnabled: Boolean
        get() {
            // Queries the system service on every read. It is true only while touch exploration is
            // on, and it gates speak.
            return (mainActivity.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isTouchExplorationEnabled
        }

    /**
     * Resolved from the context on each access rather than cached.
     */
    protected val locale: Locale
        get() = StringUtils.getDeviceLocale(context)

    // Runs after all fields above are initialized
    init {
        // Inflates the stub with attachToRoot true, so container and dashboardCardStubBinding are
        // set before any subclass constructor body runs. Subclass properties are not initialized
        // yet, so nothing reached from inflate may rely on them.
        inflate(LayoutInflater.from(context), this)
    }

    /**
     * inflateContentLayout inflates this resource into the stub's fragment container, and init
     * then receives the inflated root.
     */
    protected abstract fun getContentLayoutResource(): Int
    protected abstract fun init(view: View)

    /**
     * doRefreshCard is called only from doRefresh, which first checks shouldRefreshCard() or an
     * active poll.
     */
    protected abstract fun doRefreshCard()
    protected abstract fun shouldRefreshCard(): Boolean

    /**
     * When true, inflateView layers a LazyCardOverlay on headerAndContentLayout. Without an
     * overlay, showOverlay and hideOverlay do nothing.
     */
    protected abstract fun usesCardOverlay(): Boolean

    /**
     * Null until inflateView has created an overlay.
     */
    fun getCardOverlayView(): View? = cardOverlay?.view

    protected open fun shouldHideCardShadow() = false
    protected open fun shouldShowHeaderArrow() = true
    protected open fun shouldShowCardTitle() = true
    protected open fun shouldShowCardHeader() = true

    protected open fun initHeader() {
        // Optional to override
    }

    /**
     * Returning false hides the stub's progress bar. showProgressIndicator still calls
     * startAnimation on the hidden view.
     */
    protected open fun hasProgressBar() = true
    /**
     * Used to indicate whether the implementing card supports polling.
     */
    protected open fun supportsPolling() = false

    // Whether an analytics tracking session runs while this card is attached
    protected open fun trackFlurrySession() = false

    /**
     * Asks the footer which tab is selected for this concrete card class.
     */
    protected val selectedTabFooterHelper: Int
        get() = footerController.getSelectedTabbedFooterTab(this::class.java)

    /**
     * Offsets the container's width and height by its on-screen position. For example, a container
     * at screen (16, 300) that is 328 wide and 200 tall gives Rect(16, 300, 344, 500). The value
     * is null while container is unset.
     */
    val containerRectOnScreen: Rect?
        get() {
            return container?.let {
                val location = IntArray(2)
                it.getLocationOnScreen(location)

                Rect(
                    location[0],
                    location[1],
                    location[0] + (it.right - it.left),
                    location[1] + (it.bottom - it.top)
                )
            }
        }

    /**
     * Returns false for every request class unless a subclass overrides it.
     */
    override fun isUpdateRelevant(requestClass: String) = false

    /**
     * True only while the activity's current content fragment is an added DashboardFragment. An
     * exception thrown while reading it counts as false, and then showOverlay and hideOverlay do
     * nothing.
     */
    protected fun isActiveFragment(): Boolean {
        return try {
            mainActivity.activeContentFragment?.let {
                it.isAdded && it is DashboardFragment
            } ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Attaches the stub directly to parentLayout and gives its root and inner fragment container
     * the card's containerParentId and containerId. Setting container here is what later lets
     * inflateView take its full branch.
     */
    fun inflate(inflater: LayoutInflater, parentLayout: ViewGroup): View {
        val cardBinding = DashboardCardStubBinding.inflate(inflater, parentLayout, true).apply {
            root.id = containerParentId
            cardFragmentParentContainer.cardFragmentContainer.id = containerId
            root.visibility = View.VISIBLE
            container = root
        }
        dashboardCardStubBinding = cardBinding
        return cardBinding.root
    }

    /**
     * Registers for model callbacks first, so updates reach the card while it is on screen. It
     * then starts the optional analytics session and the pulse animations, and installs the
     * one-shot layout listener.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addDelegate(this)
        toggleFlurrySessionIfNeeded(true)
        startAnimations()
        setContainerOnGlobalLayoutListener()
    }

    /**
     * With requestNeeded false, nothing happens. With no cached response of clazz, a request is
     * made at once. When a cached response exists, a request is made only if the card's delegate
     * has shouldUpdateWhenCardIsAttached set. Nothing is requested when the activity has no
     * delegate helper or the card returns no delegate.
     */
    fun <T : BaseResponse> makeIncrementalCardRequestIfNeeded(requestNeeded: Boolean, clazz: Class<T>) {
        if (!requestNeeded) return

        val savedResponse: T? = getCachedResponse(clazz)
        if (savedResponse == null) {
            makeIncrementalCardRequest()
        } else {

            mainActivity.dashboardCardDelegateHelper?.let {
                val delegate: DashboardCardDelegate? = dashboardCard.getDelegate(alarmApplication, it)
                delegate?.apply {
                    if (shouldUpdateWhenCardIsAttached) {
                        // The flag is cleared before the request, so a later attach does not
                        // repeat the request unless something sets the flag again.
                        shouldUpdateWhenCardIsAttached = false
                        makeIncrementalCardRequest()
                    }
                }
            }
        }
    }

    open fun makeIncrementalCardRequest() {
        // Empty default implementation for override by implementing cards
    }

    /**
     * Reverses onAttachedToWindow. It drops the layout listener, unregisters the model delegate,
     * ends the analytics session and stops the animations without per-card resets.
     */
    override fun onDetachedFromWindow() {
        removeContainerOnGlobalLayoutListener()
        super.onDetachedFromWindow()
        removeDelegate(this)
        toggleFlurrySessionIfNeeded(false)
        stopAnimations()
    }

    /**
     * Runs when the owner passed to finishInflate is destroyed. It unregisters the pager callback
     * and the page-icon accessibility listener, then removes this observer so the owner keeps no
     * reference to the card.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        viewPager2?.let { vp2 ->
            onPageChangeCallback?.let { vp2.unregisterOnPageChangeCallback(it) }
        }
        pageIconLayout?.detachAccessibilityListener()
        accessibilityManager = null
        owner.lifecycle.removeObserver(this)
    }

    /**
     * Every card reports the same DashboardFragment tag.
     */
    override fun getListenerTag() = DASHBOARD_FRAGMENT_TAG

    private fun setContainerOnGlobalLayoutListener() {
        // Returns early when no listener can be built. The remove call before add keeps the cached
        // instance from being registered twice across repeated attaches.
        val listener = getContainerOnGlobalLayoutListener() ?: return
        removeContainerOnGlobalLayoutListener()
        container?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
    }

    private fun getContainerOnGlobalLayoutListener(): ViewTreeObserver.OnGlobalLayoutListener? {
        // Creates the listener lazily, once both container and containerListener exist, and
        // returns null otherwise. After that it keeps returning the cached instance, even after
        // that instance has removed itself.
        return containerOnGlobalLayoutListener ?: run {
            val localContainer = container ?: return null
            val listener = this.containerListener ?: return null
            containerOnGlobalLayoutListener = ContainerOnGlobalLayoutListener(localContainer, listener)
            containerOnGlobalLayoutListener
        }
    }

    private fun removeContainerOnGlobalLayoutListener() {
        // Goes through the getter, so it may create a listener only to remove it. Removing one
        // that is not registered has no effect.
        val listener = getContainerOnGlobalLayoutListener() ?: return
        container?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
    }

    protected fun queueRequest(request: BaseTokenRequest<*>) {
        requestProcessor.queueRequest(request)
    }

    protected fun requestPermissions(requestCode : Int, permissions : Array<out String>) {
        // A View cannot request runtime permissions itself, so the request goes through the
        // activity.
        mainActivity.requestAndroidPermissions(requestCode,permissions)
    }

    protected fun requestPermission(requestCode: Int, permission: String) {
        // Wraps a single permission in an array for the multi-permission path.
        requestPermissions(requestCode, arrayOf(permission))
    }

    open fun onNestedRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // To override if needed
    }

    open fun onNestedActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        BaseLogger.d("onNestedActivityResult")
    }

    /**
     * Must follow construction. The view is built first, then the owner's lifecycle is observed so
     * onDestroy runs later. A null owner skips the observer, and onDestroy is then never called
     * for this card.
     */
    fun finishInflate(owner: LifecycleOwner?) {
        inflateView()
        owner?.lifecycle?.addObserver(this)
    }

    /**
     * With a container, this binds the progress bar, the card container and the header, then
     * applies the shadow, header, title, arrow and icon choices, creates the overlay, and inflates
     * the content and calls init. Without a container, content is inflated only when
     * isComposedWithChildFragments is true, and init is not called.
     */
    protected open fun inflateView() {
        val trace = DashboardPerformanceLogger.startOnCreateViewTrace(traceTag)
        if (container != null) {
            progressBarView = dashboardCardStubBinding?.cardFragmentParentContainer?.cardProgressBar
            if (!hasProgressBar()) progressBarView?.visibility = View.GONE
            cardContainer = dashboardCardStubBinding?.cardContainer
            mainHeaderLayer = dashboardCardStubBinding?.cardMainLayer?.root
            mainHeaderLayer?.let {
                // The header binding is bound onto the existing main layer view, not inflated
                // again.
                baseCardHeaderBinding = DashboardCardHeaderBinding.bind(it)
            }

            if (this.shouldHideCardShadow()) {
                hideCardShadow()
            }

            if (shouldShowCardHeader()) {
                baseCardHeaderBinding?.cardText?.let { headerText ->
                    if (shouldShowCardTitle()) {
                        headerText.setText(cardTitleResource)
                        headerText.visibility = View.VISIBLE
                        // The TalkBack action text is set only when the title is shown.
                        setHeaderTalkBackActionDescription(mainHeaderLayer)
                    } else {
                        headerText.visibility = View.GONE
                    }
                }

                // The header becomes clickable only when the card has a fragment to launch.
                // Otherwise the else branch turns clicks off.
                dashboardCard.fragmentToLaunch?.let { fragmentToLaunch ->
                    mainHeaderLayer?.setOnClickListener {
                        FirebaseAnalyticsLogger.logOpenFeatureScreenFromCardEvent(
                            FirebaseAnalyticsUtils.getFeatureScreen(
                                fragmentToLaunch
                            )
                        )
                        ADCAnalyticsUtilsActions.feature(
                            cardTitleForAnalytics,
                            "Dashboard",
                            "Header Click"
                        )
                        // canClick lives on the activity, so it is shared by all cards. It is
                        // cleared before navigating, so further header taps are ignored while it
                        // stays false.
                        if (mainActivity.canClick) {
                            mainActivity.canClick = false
                            onCardHeaderOuterButtonClicked()
                            // Reads fragmentToLaunch again at click time, and falls back to the
                            // value captured when the listener was set if it has since become
                            // null.
                            startNewFragment(
                                dashboardCard.fragmentToLaunch ?: fragmentToLaunch,
                                true
                            )
                        }
                    }
                } ?: run {
                    mainHeaderLayer?.isClickable = false
                }

                if (hasCardIcon()) {
                    baseCardHeaderBinding?.let {
                        // The inflate listener must be set before the stub is made visible. Making
                        // a ViewStub visible inflates it synchronously and fires this listener,
                        // which sets cardHeaderIconBinding in time for the block below. Set in the
                        // other order, the binding would stay null and no icon would be drawn.
                        it.stubImportHeaderIcon.setOnInflateListener { _, view ->
                            cardHeaderIconBinding = CardHeaderIconBinding.bind(view)
                        }
                    }
                    baseCardHeaderBinding?.let {
                        it.stubImportHeaderIcon.visibility = View.VISIBLE
                    }
                    cardHeaderIconBinding?.let { binding ->
                        binding.cardHeaderIcon.setImageDrawable(ContextCompat.getDrawable(context, cardIcon))
                        // Tints the icon with the branding accent color.
                        setGlyphTintColor(binding.cardHeaderIcon, alarmApplication.brandingManager.accentColor)
                    }
                }
            } else {
                mainHeaderLayer?.visibility = View.GONE
            }

            if (!shouldShowHeaderArrow()) {
                baseCardHeaderBinding?.cardArrow?.visibility = View.GONE
            }

            // The frame that holds both the header and the content, which the overlay covers.
            headerAndContentLayout = dashboardCardStubBinding?.cardFrameLayout

            if (usesCardOverlay()) {
                cardOverlay = headerAndContentLayout?.let {
                    LazyCardOverlay(context, it)
                }
            }

            inflateContentLayoutAndInitIfNeeded(true)
            trace.stop()
        } else if (isComposedWithChildFragments) {
            inflateContentLayoutAndInitIfNeeded(false)
        }
    }

    private fun inflateContentLayoutAndInitIfNeeded(initLayout: Boolean) {
        // initHeader runs before content inflation in both branches. init runs only when
        // initLayout is true and a view was inflated.
        initHeader()
        val view = inflateContentLayout()
        if (initLayout && view != null) {
            init(view)
        }
    }

    protected open fun hasCardIcon(): Boolean {
        return false
    }

    protected open fun inflateContentLayout(): View? {
        // Passing this as root only supplies layout params, since attachToRoot is false. The view
        // is then added to the stub's fragment container. If the binding is absent, the view is
        // returned without being attached anywhere.
        val view = LayoutInflater.from(context)
            .inflate(getContentLayoutResource(), this, false)
        dashboardCardStubBinding?.cardFragmentParentContainer?.cardFragmentContainer?.addView(
            view
        )
        return view
    }

    protected open fun onCardHeaderOuterButtonClicked() {
        // Nothing by default
    }

    protected open fun startNewFragment(fragment: AlarmFragment, withAnimation: Boolean) {
        // This two-argument form always animates hiding the card.
        startNewFragment(fragment, withAnimation, true)
    }

    protected fun startNewFragment(fragment: AlarmFragment, withAnimation: Boolean, animateHideCard: Boolean) {
        mainActivity.attachFragment(fragment, withAnimation, animateHideCard)
    }

    override fun showFragmentDialog(dialog: DialogFragment) {
        // Shows the dialog through the activity's DialogShower, passing the card's tag to the
        // helper.
        cardDialogHelper.showFragmentDialog(dialogShower, dialog, dashboardCard.tag)
    }

    /**
     * The dialog callbacks below do nothing here.
     */
    override fun onDialogFinished(requestCode: Int, resultCode: Int, data: Intent) {
    }

    override fun onRetryDialogConfirmed(reqTag: String) {
    }

    protected open fun setHeaderTalkBackActionDescription(view: View?) {
        // The description is the options-and-actions string formatted with this card's title.
        view?.setTalkBackActionDescription(
                resources.getString(R.string.open_full_list_of_options_and_actions, resources.getString(cardTitleResource))
        )
    }

    private fun setADTVideoHeaderTalkBackActionDescription(view: View?) {
        view?.contentDescription = resources.getString(R.string.accessibility_video)
        view?.setTalkBackActionDescription(
                resources.getString(R.string.open_full_list_of_options_and_actions, resources.getString(R.string.accessibility_video))
        )
    }

    protected fun hasSufficientPermissions(permissionsChecker: PermissionsChecker): Boolean {
        // Permission checks go through the multi-system access manager given to the constructor.
        return multiSystemAccessManager.hasSufficientPermissions(permissionsChecker)
    }

    fun showProgressIndicator(overrideAnimation: Boolean) {
        // Starts the card's own progress bar. It does nothing before inflateView has bound
        // progressBarView.
        progressBarView?.startAnimation(overrideAnimation)
    }

    protected fun hideProgressIndicator() {
        // Hides the activity-level indicator, not progressBarView.
        mainActivity.hideProgressIndicator()
    }

    protected fun registerAnimation(cardId: Int, animation: ProgressPulseAnimation) {
        // Does nothing unless supportsPolling() was true when the card was constructed.
        pulseAnimator?.registerAnimation(cardId, animation, true)
    }

    /**
     * Returns a new empty set on each call, so isPolling and isPollingForId stay false unless a
     * subclass overrides this.
     */
    override fun getPollingIds(): MutableSet<Int> = HashSet()

    /**
     * For example, with supportsPolling() true and polling ids {5}, this is true and
     * isPollingForId(5) is true. With supportsPolling() false, both are false whatever the ids.
     */
    override fun isPolling(): Boolean = supportsPolling() && pollingIds.isNotEmpty()

    override fun isPollingForId(id: Int) = supportsPolling() && pollingIds.contains(id)

    private fun startAnimations() {
        pulseAnimator?.startAnimations()
    }

    private fun stopAnimations() {
        pulseAnimator?.stopAnimations(false)
    }

    fun stopAnimation(id: Int, resetElevation: Boolean = true) {
        // By default the card's elevation is reset when its animation stops.
        pulseAnimator?.stopAnimation(id, resetElevation)
    }

    protected fun setButtonFade(button: View) {
        setButtonFade(button, button)
    }

    protected fun setButtonFade(button: View, view: View) {
        // Pressing the button fades the given view, which may differ from the button.
        BrandingUtils.setButtonFade(button, arrayOf(view), false, this)
    }

    protected fun setButtonDim(button: View) {
        setButtonDim(button, getColor(R.color.touch_highlight_color))
    }

    @SuppressLint("ClickableViewAccessibility")
    protected fun setButtonDim(button: View, highlightColor: Int) {
        // Highlights on press and turns transparent on release or cancel, but only while the
        // button is clickable. It resets to transparent, not to the previous background. Returning
        // false leaves the touch unconsumed, so normal click handling still runs.
        button.setOnTouchListener { button, motionEvent ->
            if (button.isClickable) {
                when (motionEvent.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        button.setBackgroundColor(highlightColor)
                    }

                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        button.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                    }
                }
            }

            false
        }
    }

    open fun doRefresh() {
        // For example, with shouldRefreshCard() false but a polling id present, the card still
        // refreshes. With both false, doRefreshCard is skipped and no trace is started.
        if (shouldRefreshCard() || isPolling) {
            val trace = DashboardPerformanceLogger.startDoRefreshTrace(traceTag)
            doRefreshCard()
            trace.stop()
        }
    }

    override fun handlePollingStarted(data: Bundle) {
        // These overrides forward each model callback to the matching open do-hook.
        doHandlePollingStarted(data)
    }

    // To override if there is something to do immediately when polling starts, like show a message
    open fun doHandlePollingStarted(data: Bundle) {
        // Not using
    }

    override fun <T : BaseResponse> handleUpdate(response: T, requestExtras: Bundle) {
        doHandleUpdate(response, requestExtras)
    }

    open fun <T : BaseResponse?> doHandleUpdate(response: T, requestExtras: Bundle) {
        // To override if needed
    }

    override fun <T : BaseResponse?> uberPollingSucceeded(response: T, requestExtras: Bundle) {
        // To override if needed
    }

    override fun <T : BaseResponse?> uberPollingTimedOut(response: T, requestExtras: Bundle) {
        doUberPollingTimedOut(response, requestExtras)
    }

    override fun <T : BaseRequest<*>> onRequestFailed(
        request: T,
        ex: HttpException?
    ) {
    }

    open fun <T : BaseResponse?> doUberPollingTimedOut(response: T, requestExtras: Bundle) {
        // To override if needed
    }

    override fun doRequestFinished(requestExtras: Bundle) {
        // Every finished request hides the activity's progress indicator.
        hideProgressIndicator()
    }

    override fun <T : BaseRequest<*>> handleNoConnection(request: T) {
        mainActivity.handleNoConnection(request)
    }

    private fun addDelegate(delegate: ModelDelegate) {
        // Paired with onAttachedToWindow and onDetachedFromWindow, so model callbacks reach the
        // card only while it is attached.
        alarmApplication.addModelDelegate(delegate)
    }

    private fun removeDelegate(delegate: ModelDelegate) {
        alarmApplication.removeModelDelegate(delegate)
    }

    fun speak(message: String) {
        // Silent unless touch exploration is on.
        if (isAccessibilityEnabled) {
            mainActivity.speak(message)
        }
    }

    /**
     * Speaks the message matching the given state when accessibility is enabled:
     * state 3 speaks the open message, state 2 the closed message, other states nothing.
     *
     * @param state         The integer state of a view
     * @param openMessage   The accessibility string for the open/active
     *                      state of the view
     * @param closedMessage The accessibility string for the closed/inactive
     *                      state of the view
     */
    fun speakOpenClose(state : Int, openMessage : String, closedMessage : String) {
        when (state) {
            3 -> speak(openMessage)
            2 -> speak(closedMessage)
        }
    }

    protected fun hideCardShadow() {
        // Only a MaterialCardView root loses its elevation. Other container types are left as they
        // are.
        if (container != null && container is MaterialCardView) {
            (container as MaterialCardView).cardElevation = 0f
        }
    }

    protected fun notifyCardRemoved() {
        // Acts only when the active fragment implements DashboardCardOnChangeListener. The card is
        // marked with overrideShouldShowCard() before the fragment is notified.
        val fragment = mainActivity.activeContentFragment
        if (fragment is DashboardCardOnChangeListener) {
            dashboardCard.overrideShouldShowCard()
            fragment.onDashboardCardRemoved(dashboardCard)
        }
    }

    /**
     * Shows the overlay view on top of this card.
     */
    fun showOverlay() {
        // Registers this card as the activity's active overlay card, shows the overlay, hides the
        // card's views from accessibility and stops pager swipes. It does nothing unless the
        // dashboard is the active fragment and an overlay exists.
        if (isActiveFragment()) {
            if (cardOverlay != null) {
                activeOverlayCardSetter.setActiveOverlayCard(this)
                cardOverlay?.show()
                enableAccessibilityFlags(false)
                shouldDisableSwipe(true)
            }
        }
    }

    /**
     * Hides the overlay view on top of this card.
     */
    fun hideOverlay() {
        // Reverses showOverlay step by step, including clearing the active overlay card.
        if (isActiveFragment()) {
            if (cardOverlay != null) {
                activeOverlayCardSetter.setActiveOverlayCard(null)
                cardOverlay?.hide()
                enableAccessibilityFlags(true)
                shouldDisableSwipe(false)
            }
        }
    }

    private fun shouldDisableSwipe(disable: Boolean) {
        // Does nothing when the card has no pager.
        viewPager2?.isUserInputEnabled = !disable
    }

    /**
     * Hides or restores the views behind the overlay for accessibility services.
     */
    private fun enableAccessibilityFlags(enabled: Boolean) {
        // Acts only when both container and mainHeaderLayer exist. NO_HIDE_DESCENDANTS hides the
        // header and content subtrees, children included, from accessibility services, and YES
        // makes them visible again.
        if (container != null) {
            if (mainHeaderLayer != null) {
                val importance = when (enabled) {
                    true -> View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    false -> View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                }
                mainHeaderLayer?.let {
                    it.importantForAccessibility = importance
                }

                dashboardCardStubBinding?.cardFragmentParentContainer?.root?.let {
                    it.importantForAccessibility = importance
                }
            }
        }
    }

    // For child fragments: this activity will relay results to the dashboard fragment for card refresh
    protected fun setFragmentResults(results: Bundle) {
        // Results are handed to the activity instead of being delivered directly.
        mainActivity.setFragmentResults(results)
    }

    /**
     * @param wrapPage Set false if you plan on using the [wrapViewPagerPage] extensions in [onViewPagerPageChanged] or [onViewPagerSelected].
     */
    protected fun initViewPager2(adapter: RecyclerView.Adapter<*>, wrapPage: Boolean = true) {
        // Does nothing unless a subclass has set viewPager2. It attaches the page icons and hides
        // them for fewer than two pages. For zero or one page it removes the click TalkBack
        // description. Any earlier callback is unregistered first, so calling this again does not
        // stack callbacks.
        viewPager2?.let { vp2 ->
            vp2.adapter = adapter
            pageIconLayout?.attachToViewPager2(vp2)

            initializePageIcons(adapter.itemCount)
            if (adapter.itemCount <= 1) vp2.removeClickTalkBackDescription()

            onPageChangeCallback?.let {
                vp2.unregisterOnPageChangeCallback(it)
            }

            onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    onViewPagerPageChanged(position)

                    // Finds the selected page by an accessibility tag equal to its position. If no
                    // view matches, neither onViewPagerSelected nor the wrapping runs.
                    vp2.findViewWithAccessibilityTag(position)?.let { selected ->
                        onViewPagerSelected(selected)
                        if (wrapPage) vp2.wrapViewPagerPage(selected)
                    }
                }
            }.also {
                vp2.registerOnPageChangeCallback(it)
            }
        }
    }

    private fun initializePageIcons(itemCount: Int) {
        // For example, one page sets the icons to GONE, while three pages leave the visibility
        // unchanged rather than forcing it VISIBLE.
        if (itemCount < 2) pageIconLayout?.visibility = View.GONE
    }

    protected open fun onViewPagerPageChanged(position: Int) {
        // To be overridden
    }

    protected open fun onViewPagerSelected(viewPagerPage: View) {
        // To be overridden
    }

    protected fun announceForAccessibilityOnContainer(stringId: Int) {
        // Does nothing while container is null.
        container?.announceForAccessibility(getString(stringId))
    }

    protected fun shouldShowActionSheet() =
        hasSufficientPermissions(ActionSheetPermissionChecker())

    protected fun addBorder(colorId: Int) {
        // Only a MaterialCardView root gets the stroke, and that view is then kept in cardBorder.
        if (container is MaterialCardView) {
            (container as MaterialCardView).apply {
                strokeColor = getColor(colorId)
                strokeWidth =
                    resources.getDimensionPixelSize(R.dimen.stroke_width_rounded_rectangle)
                cardBorder = this
            }
        }
    }

    open fun onViewHolderAttachedToWindow() {
        // To be overridden
    }

    open fun onViewHolderDetachedFromWindow() {
        // To be overridden
    }

    /**
     * Sets the tint color of the specified [ImageView].
     */
    fun setGlyphTintColor(view: ImageView, color: Int) {
        BaseBrandingUtils.setImageViewTint(view, color)
    }

    private fun toggleFlurrySessionIfNeeded(toggle: Boolean) {
        // Starts the session on attach and ends it on detach, and only when trackFlurrySession()
        // is true.
        if (!trackFlurrySession()) return

        if (toggle) {
            ADCAnalyticsUtils.startTrackingSession(mainActivity)
        } else {
            ADCAnalyticsUtils.endTrackingSession(mainActivity)
        }
    }

    protected fun getString(id: Int) = resources.getString(id)

    fun getString(id: Int, vararg args: Any) = resources.getString(id, *args)

    protected fun getColor(id: Int) = context.getColor(id)

    override fun showSnackbar(message: Int) {
        mainActivity.showSnackbar(message)
    }

    protected fun keepScreenOn(keepOn: Boolean) {
        // The key is the concrete class's canonical name, so all instances of the same card class
        // share one keep-screen-on entry. A class without a canonical name returns with no effect.
        val methodStringId = this::class.java.canonicalName ?: return
        if (keepOn) {
            mainActivity.setKeepScreenOn(methodStringId)
        } else {
            mainActivity.clearKeepScreenOn(methodStringId)
        }
    }

    fun <T : BaseResponse> getCachedResponse(clazz: Class<T>): T? {
        // Returns only what the application has cached, or null, and never requests.
        return alarmApplication.getCachedResponse(clazz)
    }

    fun <T: BaseResponse, U: BaseResponse, V: BaseTokenRequest<U>> getCachedResponse(clazz: Class<T>, request: V): T? {
        // Uses the helper that returns a cached response or otherwise starts the given request.
        return getCachedResponseOrRequestNew(clazz, request)
    }

    fun getDrawable(id: Int): Drawable? {
        // Resolves the drawable with the current theme. It can return null.
        return ResourcesCompat.getDrawable(resources, id, context.theme)
    }

    override fun getCurrentActionableSnackbar(): AlarmSnackbar? {
        // Snackbar state lives on the activity, so every card shares one current actionable
        // snackbar, one queue and one container.
        return mainActivity.currentActionableSnackbar
    }

    override fun setCurrentActionableSnackbar(snackbar: AlarmSnackbar?) {
        mainActivity.currentActionableSnackbar = snackbar
    }

    override fun getQueueManager(): AlarmSnackbarQueueManager? {
        return mainActivity.queueManager
    }

    override fun getSnackbarContainer(): CoordinatorLayout? {
        return mainActivity.snackbarContainer
    }

    override fun getSnackbarContext(): Context {
        return mainActivity.snackbarContext
    }

    override fun runOnUiThread(method: () -> Unit) {
        mainActivity.runOnUiThread(method)
    }
}

/**
 * A one-shot listener. Layout passes with zero width are ignored. For example, if the first pass
 * reports width 0 and the next reports 360 by 200, onContainerLayout(360, 200) is called once.
 * Because AlarmCardLayout caches this instance and adds it again on every attach, it can fire once
 * per attach.
 */
private class ContainerOnGlobalLayoutListener(
    private val container: ViewGroup,
    private val listener : ContainerListener
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (container.width > 0) {
            listener.onContainerLayout(container.width, container.height)
            // Unregisters from the container's current view tree observer, so later layouts no
            // longer call the listener.
            container.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
