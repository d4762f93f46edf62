/*
 * Drives the home dashboard: it gathers the cards the user has permission for, decides which of
 * them to show from cached dashboard and card-settings responses, orders them and submits them to
 * a composite RecyclerView adapter. Cards flow from dashboardCardsWithPermissionMap (built in
 * onCreate) to dashboardCardsToShow (rebuilt by checkForChanges) to dashboardCardsSorted (built by
 * putCardsInOrder), and only the sorted list reaches the adapter and receives forwarded callbacks.
 * Network updates, activity, dialog and permission results are routed to card delegates. Results
 * for cards without a bound view holder wait in delegatedResults until a scroll binds them, and
 * they survive instance-state saves. The requestMade and cardsReordered flags decide when a
 * dashboard request is sent and when cards are reordered.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.activity.MainActivity
import com.lorvirio.alarmmobile.android.adapter.composite.CompositeAdapter
import com.lorvirio.alarmmobile.android.analytics.performance.FirstDrawCallback
import com.lorvirio.alarmmobile.android.analytics.performance.FirstDrawListener
import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum
import com.lorvirio.alarmmobile.android.databinding.DashboardFragmentBinding
import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags
import com.lorvirio.alarmmobile.android.feature.alarmmode.actionsheet.AlarmRecapHelper
import com.lorvirio.alarmmobile.android.feature.alarmmode.permission.AlarmModeReadPermissionChecker
import com.lorvirio.alarmmobile.android.feature.alarmmode.ui.fragment.AlarmAssessmentDashboardCard
import com.lorvirio.alarmmobile.android.feature.alarmmode.webservices.GetAlarmAssessmentInfoRequest
import com.lorvirio.alarmmobile.android.feature.alarmmode.webservices.GetAlarmAssessmentInfoResponse
import com.lorvirio.alarmmobile.android.feature.alarmmode.webservices.GetAlarmRecapInfoRequest
import com.lorvirio.alarmmobile.android.feature.alarmmode.webservices.GetAlarmRecapInfoResponse
import com.lorvirio.alarmmobile.android.feature.alarmmode.webservices.GetAlarmRecapTriggerDataRequest
import com.lorvirio.alarmmobile.android.feature.alarmmode.webservices.GetAlarmRecapTriggerDataResponse
import com.lorvirio.alarmmobile.android.feature.auth.permission.MobileWebServicesWritePermissionChecker
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelVerifyAlarmDashboardCard
import com.lorvirio.alarmmobile.android.feature.dashboard.analytics.DashboardPerformanceLogger
import com.lorvirio.alarmmobile.android.feature.dashboard.delegate.DashboardCardDelegate
import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.Behavior
import com.lorvirio.alarmmobile.android.feature.dashboard.recyclerview.CardDialogHelper
import com.lorvirio.alarmmobile.android.feature.dashboard.recyclerview.DashboardCardAdapterDelegate
import com.lorvirio.alarmmobile.android.feature.dashboard.recyclerview.DashboardCardOnChangeListener
import com.lorvirio.alarmmobile.android.feature.dashboard.recyclerview.editdashboard.EditDashboardButtonAdapterDelegate
import com.lorvirio.alarmmobile.android.feature.dashboard.recyclerview.editdashboard.EditDashboardButtonModel
import com.lorvirio.alarmmobile.android.feature.dashboard.recyclerview.poweredbyicon.PoweredByIconAdapterDelegate
import com.lorvirio.alarmmobile.android.feature.dashboard.recyclerview.poweredbyicon.PoweredByIconModel
import com.lorvirio.alarmmobile.android.feature.dashboard.recyclerview.results.DialogResult
import com.lorvirio.alarmmobile.android.feature.dashboard.recyclerview.results.RefreshResult
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.delegate.OnDialogFinishedDelegate
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardActivityLauncher
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHelper
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHost
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardCardCacheImpl
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardRequestExecutor
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemManagerWrapper
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom
import com.lorvirio.alarmmobile.android.feature.neweditdashboard.ui.view.NewEditDashboardFragment
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.AlarmRingToneManagerHolder
import com.lorvirio.alarmmobile.android.feature.postalarmanalytics.PostAlarmAnalyticsDialogHelper
import com.lorvirio.alarmmobile.android.feature.postalarmanalytics.webservices.request.PostAlarmAnalyticsDialogRequest
import com.lorvirio.alarmmobile.android.feature.postalarmanalytics.webservices.response.PostAlarmAnalyticsDialogResponse
import com.lorvirio.alarmmobile.android.feature.standalonepanic.ui.fragment.PanicMessageDashboardCard
import com.lorvirio.alarmmobile.android.feature.video.manager.VideoLifeCycleObserver
import com.lorvirio.alarmmobile.android.fragment.AlarmCardLayout
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp
import com.lorvirio.alarmmobile.android.menu.view.DynamicSystemMenuBottomSheet
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.BundleUtils
import com.lorvirio.alarmmobile.android.util.DashboardFragmentUtils
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.util.viewBinding
import com.lorvirio.alarmmobile.android.view.ScrollViewListener
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.google.firebase.perf.metrics.Trace

/**
 * Acts as the dashboard screen and as the host that cards and MainActivity call back into for
 * launching activities, showing dialogs, scrolling and reporting removed cards.
 */
class DashboardFragment : AlarmFragment(R.layout.dashboard_fragment), ScrollViewListener, DashboardCardOnChangeListener, DashboardActivityLauncher, DashboardCardDelegateHelper {
    /**
     * Set only in onAttach when the host is MainActivity, and released again in onDetach.
     */
    private var dashboardCardDelegateHost: DashboardCardDelegateHost? = null

    // map of all the cards for current system
    private val dashboardCardsWithPermissionMap = linkedMapOf<String, DashboardCard>()

    // list of cards to show for the dashboard for current system
    private var dashboardCardsToShow = arrayListOf<DashboardCard>()

    // list of cards to show for the dashboard for current system ordered
    private val dashboardCardsSorted = arrayListOf<DashboardCard>()

    /**
     * Number of fixed cards at the front of dashboardCardsToShow, set by checkForChanges.
     * putCardsInOrder copies this many leading cards unchanged and reorders only the rest. With 2
     * fixed cards, indices 0 and 1 keep their places.
     */
    private var indexOfFirstReorderableCard = 0
    /**
     * True once putCardsInOrder has run for the current card list. onStart, checkForChanges (when
     * the shown set changes) and doHandleDashboardUpdate (when the settings response differs) set
     * it back to false so the next doRefresh reorders.
     */
    private var cardsReordered = false
    /**
     * Gates both the one-time dashboard request in doRefresh and the post-alarm checks in
     * checkForPostAlarm. It is set after a request is sent or a dashboard update arrives, and
     * cleared in onStop.
     */
    private var requestMade = false

    /**
     * Last settings response used for ordering. doHandleDashboardUpdate compares it with the newly
     * cached one by equality to decide whether a reorder is needed.
     */
    private var previousGetDashboardCardSettingsResponse: GetDashboardCardSettingsResponse? = null

    override val refreshableView: SwipeRefreshLayout
        get() = dashboardFragmentBinding.dashboardSwipeRefreshView

    /**
     * MainActivity when attached to it, otherwise null. In that case onRefresh and doRefresh send
     * no dashboard request.
     */
    private var dashboardRequestExecutor: DashboardRequestExecutor? = null

    private val dashboardFragmentBinding by viewBinding(DashboardFragmentBinding::bind)

    private val videoLifeCycleObserver by lazy { VideoLifeCycleObserver() }

    /**
     * The panic-message and cancel-verify cards are kept out of the recycler list. Their views are
     * added to dedicated layouts in the binding instead.
     */
    private var panicMessagesCard: DashboardCard? = null
    private var panicMessagesCardView: AlarmCardLayout<*>? = null
    private var cancelVerifyAlarmCard: CancelVerifyAlarmDashboardCard? = null
    private var cancelVerifyAlarmCardView: AlarmCardLayout<*>? = null
    private var poweredByIconModel: PoweredByIconModel? = null

    private val multiSystemAccessManager = MultiSystemAccessManager()
    private val multiSystemManagerWrapper = MultiSystemManagerWrapper(multiSystemAccessManager)
    private val cardDialogHelper by lazy { CardDialogHelper() }
    private lateinit var cardAdapter: CompositeAdapter

    /**
     * Pending payloads keyed by card tag, in arrival order, for cards whose view holder was not
     * bound when the result came in. It is written to the saved state when non-empty and restored
     * in onViewCreated.
     */
    private val delegatedResults: HashMap<String, ArrayList<Any>> = hashMapOf()
    private val delegatedResultsOnScrollListener = DelegatedResultsOnScrollListener()

    private val traceTag = DashboardFragment::class.java.simpleName
    private val paaDialogHelper by lazy { PostAlarmAnalyticsDialogHelper(alarmApplication) }
    private val alarmRecapHelper by lazy { AlarmRecapHelper(alarmApplication) }
    /**
     * Started in onAttach and handed to the first-draw callback in onViewCreated, so onAttach must
     * run before the view is created.
     */
    private lateinit var fragmentLoadTrace: Trace

    /**
     * Lazy, so the write-permission check runs once, on first use. Later permission changes do not
     * update the button.
     */
    private val editDashboardButtonModel by lazy {
        EditDashboardButtonModel(hasSufficientPermissions(MobileWebServicesWritePermissionChecker())) {
            startNewFragment(NewEditDashboardFragment(), true)
        }
    }

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is created. A result code of 2 opens the video fragment.
     */
    private val videoModalActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == 2) {
            startNewFragment(VideoFragmentMvp.newInstance(Utils.isBottomNavActive(), true), true)
        }
    }

    /**
     * The doorbell result goes to every sorted card delegate. Each delegate decides whether it
     * applies.
     */
    private val startDoorbellActivityForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        forwardResultToDashboardCardDelegate { delegate -> delegate.onActivityResultReceived(result) }
    }

    /**
     * The trace measures only this method. The load trace started in onAttach is stopped by the
     * first-draw listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val onViewCreatedTrace = DashboardPerformanceLogger.startOnViewCreatedTrace(traceTag)
        super.onViewCreated(view, savedInstanceState)

        with(dashboardFragmentBinding) {
            dashboardSwipeRefreshView.setDashboardRecyclerView(dashboardRecyclerView)
            dashboardRecyclerView.setOnScrollViewListener(this@DashboardFragment)
            // Hidden until doRefresh finds a cached dashboard response, which makes it visible and
            // hides the loading bar.
            dashboardRecyclerView.visibility = View.GONE
            dashboardRecyclerView.layoutManager = LinearLayoutManager(activity)
            dashboardRecyclerView.setHasFixedSize(true)
            // onCreate has already filled dashboardCardsWithPermissionMap, so each permitted card
            // gets its own adapter delegate here.
            createCardAdapter()
            // The key exists only when onSaveInstanceState found pending delegated results.
            if (savedInstanceState?.containsKey("delegated_results") == true) {

                // Android 13 added the class-typed getSerializable. Older versions use the untyped
                // call with a cast.
                val bundle =
                    if (BaseVersionUtils.isVersionAtLeast13()) {
                        savedInstanceState.getSerializable("delegated_results", HashMap::class.java)
                    } else {
                        savedInstanceState.getSerializable("delegated_results") as? HashMap<*, *>
                    }

                (bundle as? HashMap<String, ArrayList<Any>>)?.let {
                    delegatedResults.putAll(it)
                }
                // Restored results are delivered once their cards scroll into view and get bound.
                dashboardRecyclerView.addOnScrollListener(delegatedResultsOnScrollListener)
            }

            refreshDashboardView()

            FirstDrawListener.registerFirstDrawListener(view, FirstDrawCallback(fragmentLoadTrace))

            activity?.lifecycle?.addObserver(videoLifeCycleObserver)
        }

        onViewCreatedTrace.stop()
    }

    private fun isReturningToDashboard(): Boolean =
        isActiveFragment && (activity as? MainActivity)?.isReturningToDashboard == true

    /**
     * The executor, host and helper links are made only when the context is MainActivity.
     * Otherwise all three stay unset and the fragment sends no dashboard requests.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentLoadTrace = DashboardPerformanceLogger.startLoadTrace(traceTag)
        if (context is MainActivity) {
            dashboardRequestExecutor = context
            dashboardCardDelegateHost = context
            context.dashboardCardDelegateHelper = this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // EXTRA_REQUEST_MADE tells whether the initial dashboard request was already scheduled.
        // Without a cached response the request is scheduled again.
        requestMade = arguments?.let { it ->
            it.getBoolean("EXTRA_REQUEST_MADE", false) && alarmApplication.getCachedResponse(GetDashboardResponse::class.java) != null
        } ?: false

        // Builds the card set once per fragment instance. The adapter built in onViewCreated
        // depends on it.
        addCardsToDashboardIfShould()
    }

    /**
     * Rebuilds all card state from scratch: the three lists, the reorderable-card cache and the
     * reorder flag are cleared before cards are re-added under the current permissions manager.
     */
    private fun addCardsToDashboardIfShould() {
        cardsReordered = false
        dashboardCardsWithPermissionMap.clear()
        dashboardCardsToShow.clear()
        dashboardCardsSorted.clear()
        // Emptied before refilling, because addCardIfShould re-adds every reorderable card,
        // permitted or not.
        DashboardCardCacheImpl.clearReorderableCards()

        // The block returns null because it is used only for its effects on the fields.
        multiSystemAccessManager.execWithPermissionsManager { permissionsManager: PermissionsManager ->
            DashboardFragmentUtils.getDashboardCards(alarmApplication, DebugFeatureFlags.getIncrementalDashboardPreferences()).forEach {
                addCardIfShould(it, permissionsManager)
            }

            // special cases
            createPanicCard(PanicMessageDashboardCard(), permissionsManager)
            // Both special cards are kept only if their permission check passes. Otherwise the
            // field keeps its earlier value, which is null on first use.
            createCancelVerifyAlarmCard(CancelVerifyAlarmDashboardCard(), permissionsManager)
            null
        }
    }

    private fun createPanicCard(panicMessageDashboardCard: DashboardCard, manager: PermissionsManager?) {
        if (panicMessageDashboardCard.permissionsChecker.hasSufficientPermissions(manager)) {
            this.panicMessagesCard = panicMessageDashboardCard
        }
    }

    private fun createCancelVerifyAlarmCard(cancelVerifyAlarmDashboardCard: CancelVerifyAlarmDashboardCard, manager: PermissionsManager?) {
        if (cancelVerifyAlarmDashboardCard.permissionsChecker.hasSufficientPermissions(manager)) {
            this.cancelVerifyAlarmCard = cancelVerifyAlarmDashboardCard
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 777 is forwarded to the cards' nested handlers. Other codes stop at
        // the superclass.
        if (requestCode == 777) {
            forwardResultToDashboardCardDelegate {
                it.onNestedActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val onCreateViewTrace = DashboardPerformanceLogger.startOnCreateViewTrace(traceTag)
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Stays visible until doRefresh runs with a cached dashboard response.
        showLoadingBar()
        onCreateViewTrace.stop()
        return view
    }

    /**
     * Makes one adapter delegate per permitted card, then the edit-button and footer delegates.
     * cardAdapter is assigned only inside this branch, when the activity is MainActivity.
     * checkForChanges calls this again on the first fill of the shown list.
     */
    private fun createCardAdapter() {
        val builder = CompositeAdapter.Builder()
        (alarmActivity as? MainActivity)?.let {
            for (card in dashboardCardsWithPermissionMap.values) {
                builder.add(
                    DashboardCardAdapterDelegate(
                        alarmApplication,
                        it,
                        viewLifecycleOwner,
                        multiSystemAccessManager,
                        card
                    )
                )
            }
            builder.add(EditDashboardButtonAdapterDelegate())
            builder.add(PoweredByIconAdapterDelegate())

            cardAdapter = builder.build()
            dashboardFragmentBinding.dashboardRecyclerView.adapter = cardAdapter
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved only when something is pending, which is why the restore code checks containsKey
        // first.
        if (delegatedResults.isNotEmpty()) {
            outState.putSerializable("delegated_results", delegatedResults)
        }
    }

    private fun refreshDashboardView() {
        if (isReturningToDashboard()) {
            spinnerViewCollapser?.collapseSpinnerSwipeView(true)
        }
    }

    override fun onStart() {
        super.onStart()
        // Cleared so the doRefresh below reorders the cards against the current settings.
        cardsReordered = false
        // Runs before doRefresh. On the very first start the sorted list is still empty, so
        // web-view results are left in place.
        passWebViewResultsToCards()
        doRefresh()
        AlarmRingToneManagerHolder.getAlarmRingtoneManager().updateRingtoneSettingsOnDashboardStart()
    }

    /**
     * With system groups the spinner shows one entry, the group name or the selected unit
     * description. Otherwise it lists every available system.
     */
    override val listForSwipeSpinner
        get() = if (multiSystemAccessManager.canShowSystemGroups()) {
            val systemName: String = if (multiSystemAccessManager.isSystemGroupSelected())
                multiSystemAccessManager.getGroupName(multiSystemAccessManager.selectedSystemGroupId)
            else
                multiSystemAccessManager.selectedCustomerUnitDescription
            arrayListOf(systemName)
        } else {
            multiSystemAccessManager.availableSystemsUnitDescriptions
        }

    override val selectedItemInListForSwipeSpinner: Int
        get() = if (multiSystemAccessManager.canShowSystemGroups()) 0 else multiSystemAccessManager.selectedCustomerPosition

    override fun enabledSwipeForSwipeSpinner(): Boolean {
        // Swiping is turned off once more than eight systems are available, even if the superclass
        // allows it.
        return super.enabledSwipeForSwipeSpinner() && multiSystemManagerWrapper.availableSystems.size <= 8
    }

    override fun onStop() {
        super.onStop()
        // Records whether this fragment was active, so a later onCreate can skip the initial
        // request when a cached response also exists.
        arguments?.putBoolean("EXTRA_REQUEST_MADE", isActiveFragment)
        requestMade = false
        alarmRecapHelper.waitingForRecap = false
        // Cancels a recap request that scheduleAlarmRecapRequest posted but has not run yet, so it
        // cannot fire after the fragment stops.
        alarmRecapHelper.getAlarmRecapRunnable?.let(alarmApplication::removeCallbacks)
        alarmRecapHelper.getAlarmRecapRunnable = null
    }

    /**
     * Listeners, the adapter and card views are released before super, while the binding can still
     * be read.
     */
    override fun onDestroyView() {
        with(dashboardFragmentBinding) {
            dashboardRecyclerView.removeOnScrollListener(delegatedResultsOnScrollListener)
            dashboardRecyclerView.adapter = null
        }
        poweredByIconModel?.setPoweredByIconListener(null)
        poweredByIconModel = null
        panicMessagesCardView = null
        cancelVerifyAlarmCardView = null
        // Only sorted cards had delegates created through getDelegate, so only they are cleared.
        for (card in dashboardCardsSorted) {
            card.clearDelegate()
        }
        activity?.lifecycle?.removeObserver(videoLifeCycleObserver)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        dashboardRequestExecutor = null
        // Undoes the link made in onAttach so the activity holds no reference to this fragment
        // after detach.
        dashboardCardDelegateHost?.setDashboardCardDelegateHelper(null)
        dashboardCardDelegateHost = null
    }

    override fun getTitleResource(): Int {
        return R.string.menu_home
    }

    override fun isSpinnerDisabled(): Boolean {
        return true
    }

    override fun canRefresh(): Boolean {
        return true
    }

    override fun usesLoadingBar(): Boolean {
        return true
    }

    override fun supportsSwipe(): Boolean {
        return true
    }

    override fun showBackArrow(): Boolean {
        return false
    }

    override fun onRefresh() {
        // The arguments 1 and 2 are passed through unchanged to the executor.
        dashboardRequestExecutor?.performDashboardRequestWithSource(1, 2)
        dashboardFragmentBinding.dashboardSwipeRefreshView.isRefreshing = true
        // Delegates are told about every pull-to-refresh, whether or not a request was sent.
        forwardResultToDashboardCardDelegate { it.onDashboardRefresh() }
    }

    /**
     * All view work depends on a cached dashboard response. Without one, only the initial request
     * below can happen.
     */
    override fun doRefresh() {
        val doRefreshTrace = DashboardPerformanceLogger.startDoRefreshTrace(traceTag)

        getCachedResponse(GetDashboardResponse::class.java)?.let { response ->
            val cardSettingsResponse = getCachedResponse(GetDashboardCardSettingsResponse::class.java)
            val activity = activity

            // Alarm-mode behavior sees the dashboard response before any card is laid out.
            if (Utils.isAlarmModeEnabled() && activity is MainActivity) {
                (activity.alarmModeBehavior)?.performBehavior(response)
            }

            // Without cached settings, no reorder happens and dashboardCardsSorted keeps its
            // previous contents, which may be empty.
            if (cardSettingsResponse != null) {
                // Check for changes to the dashboard before we re-arrange the cards
                checkForChanges()

                // Reorders at most once until something clears the flag. If checkForChanges just
                // found a change, it has already cleared it.
                if (!cardsReordered) {
                    cardsReordered = true
                    putCardsInOrder(cardSettingsResponse)
                }
                previousGetDashboardCardSettingsResponse = cardSettingsResponse
            }

            setupPanicMessageCardIfShould()
            setupCancelVerifyAlarmCardIfShould()

            // Refreshes bound card views only when the user is actually returning to the
            // dashboard.
            if (isReturningToDashboard()) {
                doRefreshDashboardCards()
                clearRefreshing()
            }

            createAdapterItems(cardSettingsResponse)
            dashboardFragmentBinding.dashboardRecyclerView.visibility = View.VISIBLE
            hideLoadingBar()
            checkForPostAlarm()
        }

        // Sends the dashboard request once per cycle. requestMade is set only if an executor
        // exists, so a later doRefresh tries again when none was attached.
        if (!requestMade && isReturningToDashboard()) {
            dashboardRequestExecutor?.let {
                it.performDashboardRequest(0)
                requestMade = true
            }
        }

        doRefreshTrace.stop()
    }

    /**
     * Both branches need requestMade. If the needed response is not cached yet, a request is
     * queued, and its answer comes back through doHandleUpdate.
     */
    private fun checkForPostAlarm() {
        // Alarm Recap takes precedence over the regular post-alarm analytics flow
        if (alarmRecapHelper.shouldCheckForAlarmRecap(multiSystemAccessManager) && requestMade) {
            val getAlarmRecapTriggerDataResponse = getCachedResponse(GetAlarmRecapTriggerDataResponse::class.java)
            if (getAlarmRecapTriggerDataResponse == null) {
                queueRequest(alarmRecapHelper.buildGetAlarmRecapTriggerInfoRequest())
            } else {
                alarmRecapHelper.handleAlarmRecapTriggerInfoResponse(getAlarmRecapTriggerDataResponse, this)
            }
        } else if (paaDialogHelper.shouldShowPostAlarmAnalytics(multiSystemAccessManager) && requestMade) {
            val paaResponse = getCachedResponse(PostAlarmAnalyticsDialogResponse::class.java)
            if (paaResponse == null) {
                queueRequest(paaDialogHelper.buildPostAlarmAnalyticsDialogRequest())
            } else {
                paaDialogHelper.handlePostAlarmAnalyticsDialogResponse(paaResponse, this)
            }
        }
    }

    /**
     * Sends a RefreshResult payload to each card view currently attached to the RecyclerView.
     * Cards off screen get fresh data when they are bound later.
     */
    private fun doRefreshDashboardCards() {
        panicMessagesCard?.let {
            panicMessagesCardView?.doRefresh()
        }

        RefreshResult().also { result ->
            with(dashboardFragmentBinding) {
                for (i in 0 until dashboardRecyclerView.childCount) {
                    val vh = dashboardRecyclerView.findContainingViewHolder(dashboardRecyclerView.getChildAt(i))
                    vh?.let {
                        cardAdapter.notifyItemChanged(it.bindingAdapterPosition, result)
                    }
                }
            }
        }

        cancelVerifyAlarmCard?.let {
            cancelVerifyAlarmCardView?.doRefresh()
        }
    }

    /**
     * Items are built from dashboardCardsSorted. The edit button and the footer are appended only
     * when bottom navigation is active.
     */
    private fun createAdapterItems(response: GetDashboardCardSettingsResponse?) {
        BaseLogger.d("Dashboard cards size=${dashboardCardsSorted.size} cards=$dashboardCardsSorted")
        val items = ArrayList<Any>(dashboardCardsSorted.size)
        // Without a context no cards are added, but the list, which may then hold only the button
        // and footer, is still submitted.
        context?.let {
            DashboardFragmentUtils.addInitialCardsToShow(items, dashboardCardsSorted, it)
        }

        if (Utils.isBottomNavActive()) {
            // The edit button needs a settings response with at least one editable card.
            if (response != null && DashboardFragmentUtils.doEditableCardsExist(alarmApplication, response.dashboardCardSettingsList, false)) {
                items.add(editDashboardButtonModel)
            }

            addPoweredByIcon(items)
        }

        cardAdapter.submitList(items)
    }

    /**
     * Reuses the existing footer model so the adapter sees the same instance. Its listener is
     * replaced with one bound to the new items list.
     */
    private fun addPoweredByIcon(items: ArrayList<Any>) {
        if (Utils.shouldShowPoweredByFooter(alarmApplication.brandingManager.poweredByFooterState)) {
            with(dashboardFragmentBinding) {
                val listener = PoweredByIconListener(this, items)
                poweredByIconModel?.let {
                    it.setPoweredByIconListener(listener)
                    items.add(it)
                } ?: run {
                    PoweredByIconModel(listener).let {
                        items.add(it)
                        poweredByIconModel = it
                    }
                }
            }
        }
    }

    /**
     * A wait of zero or less queues at once. For example, 5000 posts the request to run 5 seconds
     * later, unless onStop removes the stored runnable first.
     */
    fun scheduleAlarmRecapRequest(request: GetAlarmRecapInfoRequest, waitTimeMs: Long) {
        if (waitTimeMs > 0L) {
            val getAlarmRecapRunnable = Runnable { queueRequest(request) }
            alarmRecapHelper.getAlarmRecapRunnable = getAlarmRecapRunnable

            // the stored runnable itself is posted so onStop can cancel it
            alarmApplication.postDelayed(getAlarmRecapRunnable, waitTimeMs)
        } else {
            queueRequest(request)
        }
    }

    /**
     * Checks the fragment's own request types first, then the alarm-assessment rule, then each
     * sorted card's delegate.
     */
    override fun isUpdateRelevant(requestClass: String): Boolean {
        if (isRelevantRequest(requestClass)) {
            return true
        } else if (GetAlarmAssessmentInfoRequest::class.java.canonicalName == requestClass) {
            // We need to display the alarm assessment card if we are in alarmMode, otherwise we need to remove it from the dashboard.
            return (!alarmApplication.isInAlarm && dashboardCardsToShow.any { it is AlarmAssessmentDashboardCard }) ||
                dashboardCardsToShow.none { it is AlarmAssessmentDashboardCard }
        } else {
            for (dashboardCard in dashboardCardsSorted) {
                val delegate = dashboardCard.getDelegate(alarmApplication, this)
                if (delegate?.isUpdateRelevant(requestClass) == true) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * The dashboard, post-alarm-analytics and both alarm-recap requests are always relevant,
     * whatever cards are shown.
     */
    private fun isRelevantRequest(requestClass: String?) = DashboardRequest::class.java.canonicalName == requestClass ||
        PostAlarmAnalyticsDialogRequest::class.java.canonicalName == requestClass ||
        GetAlarmRecapTriggerDataRequest::class.java.canonicalName == requestClass ||
        GetAlarmRecapInfoRequest::class.java.canonicalName == requestClass

    /**
     * After the fragment handles its own response types, every response is also forwarded to the
     * card delegates that find its request class relevant.
     */
    override fun <T : BaseResponse> doHandleUpdate(response: T?, extraData: Bundle) {
        if (response is GetDashboardResponse || response is GetAlarmAssessmentInfoResponse) {
            doHandleDashboardUpdate(extraData)
        } else if (response is PostAlarmAnalyticsDialogResponse) {
            paaDialogHelper.handlePostAlarmAnalyticsDialogResponse(response, this)
        } else if (response is GetAlarmRecapTriggerDataResponse && !alarmRecapHelper.waitingForRecap) {
            alarmRecapHelper.handleAlarmRecapTriggerInfoResponse(response, this)
        } else if (response is GetAlarmRecapInfoResponse) {
            alarmRecapHelper.handleAlarmRecapResponse(response, this)
        }

        forwardNetworkResponse(extraData) { delegate -> delegate.doHandleUpdate(response, extraData) }
    }

    /**
     * If no previous settings response exists, the reorder flag is left as it is. onStart has
     * already cleared it in that case.
     */
    private fun doHandleDashboardUpdate(extraData: Bundle) {
        if (previousGetDashboardCardSettingsResponse != null &&
            previousGetDashboardCardSettingsResponse != getCachedResponse(GetDashboardCardSettingsResponse::class.java)
        ) {
            // There has been a change in the settings, so lets go
            // through and reorganize
            cardsReordered = false
        }

        requestMade = true
        // Overrides are reset before doRefresh, so each card's own show check decides again.
        resetDashboardCardOverrides()
        doRefresh()
        hideProgressIndicator()

        // A refresh-reason value of 1 is recorded as automated. Any other value, including a
        // missing one, is recorded as not automated.
        val automated = extraData.getInt("EXTRA_DASHBOARD_REFRESH_REASON") == 1
        ADCAnalyticsUtilsActions.endTimeEventForDashboardRequest(automated, true, dashboardCardsSorted.size)
    }

    private fun resetDashboardCardOverrides() {
        for (card in dashboardCardsWithPermissionMap.values) {
            card.resetShouldShowCardOverride()
        }
    }

    override fun doHandlePollingStarted(extraData: Bundle) {
        forwardNetworkResponse(extraData) { it.doHandlePollingStarted(extraData) }
    }

    override fun <T : BaseResponse> doUberPollingSucceeded(response: T?, extraData: Bundle) {
        forwardNetworkResponse(extraData) { it.doUberPollingSucceeded(response, extraData) }
    }

    /**
     * Filters by the REQUEST_CLASS extra. A missing extra is passed to each delegate as null, and
     * the delegate decides.
     */
    private fun forwardNetworkResponse(extraData: Bundle, behavior: Behavior<DashboardCardDelegate>) {

        val requestClass = extraData.getString("REQUEST_CLASS")

        for (dashboardCard in dashboardCardsSorted) {
            val delegate = dashboardCard.getDelegate(alarmApplication, this)
            if (delegate != null && delegate.isUpdateRelevant(requestClass)) {
                behavior.performBehavior(delegate)
            }
        }
    }

    /**
     * A card is fixed if its container id is in the fixed set, or, during an alarm, if it asks for
     * priority and the user has alarm-mode read permission.
     */
    private fun isCardFixedCard(dashboardCard: DashboardCard): Boolean {
        return DashboardCard.fixedCardContainerIds.contains(dashboardCard.containerId) ||
            (alarmApplication.isInAlarm && dashboardCard.prioritizeInAlarmMode() && hasSufficientPermissions(AlarmModeReadPermissionChecker()))
    }

    /**
     * Every card must pass its own show check. Reorderable cards must also be selected in the
     * settings.
     */
    private fun shouldShowCard(application: AlarmApplication, card: DashboardCard, dashboardCardSettingsMap: Map<Int, DashboardCardListItem?>?): Boolean {
        return card.shouldShowCard(application) && (card !is ReorderableCard || shouldShowCard(card, dashboardCardSettingsMap))
    }

    private fun shouldShowCard(card: ReorderableCard, dashboardCardSettingsMap: Map<Int, DashboardCardListItem?>?): Boolean {
        // Without settings no reorderable card is shown. A card with no settings entry is hidden
        // too.
        if (dashboardCardSettingsMap == null) {
            return false
        }
        val cardSettings = dashboardCardSettingsMap[card.cardTypeEnum]
        return cardSettings?.isSelected == true
    }

    /**
     * Reorderable cards are cached even without permission, so putCardsInOrder can map any
     * settings entry to a container. The map is keyed by tag, so a repeated tag replaces the card
     * but keeps its first insertion position.
     */
    private fun addCardIfShould(card: DashboardCard, manager: PermissionsManager?) {
        if (card is ReorderableCard) {
            DashboardCardCacheImpl.addReorderableCard(card)
        }

        if (card.permissionsChecker.hasSufficientPermissions(manager)) {
            dashboardCardsWithPermissionMap[card.tag] = card
        }
    }

    /**
     * Checks for changes in organization, availability.
     * If we need the state of changes before re-ordering cards, we must call this method before calling putCardsInOrder.
     */
    private fun checkForChanges() {
        // Walks the permitted cards in insertion order and rebuilds the shown list only when a
        // card is added or removed. A change in order alone is not detected.
        val cardList = ArrayList<DashboardCard>()
        // An empty shown list means the first fill since onCreate. Only then is the adapter
        // rebuilt below.
        val isFreshBoot = dashboardCardsToShow.isEmpty()
        val cardSettings = getCachedResponse(GetDashboardCardSettingsResponse::class.java)
        val optimizedHashMap = cardSettings?.dashboardCardSettingsMap()

        var hasListChanged = false
        var numOfFixedCards = 0
        for (dashboardCard in dashboardCardsWithPermissionMap.values) {
            if (shouldShowCard(alarmApplication, dashboardCard, optimizedHashMap)) {
                cardList.add(dashboardCard)
                if (isCardFixedCard(dashboardCard)) {
                    ++numOfFixedCards
                }
                if (!dashboardCardsToShow.contains(dashboardCard)) {
                    hasListChanged = true
                }

                // Scroll to the top when an alarm assessment card shows up during an alarm.
                if (hasListChanged && dashboardCard is AlarmAssessmentDashboardCard && alarmApplication.isInAlarm) {
                    // Posted so the scroll runs after the current work on the view finishes.
                    view?.post { scrollToTop() }
                }
            } else if (dashboardCardsToShow.contains(dashboardCard)) {
                if (dashboardCard is AlarmAssessmentDashboardCard) {
                    view?.post { scrollToTop() }
                }
                hasListChanged = true
            }
        }

        if (hasListChanged) {
            cardsReordered = false

            if (alarmApplication.isInAlarm && hasSufficientPermissions(AlarmModeReadPermissionChecker())) {
                // Uses the cards' own ordering only during an alarm for users with alarm-mode read
                // permission.
                cardList.sort()
            }

            dashboardCardsToShow = cardList
            // putCardsInOrder copies the first numOfFixedCards entries unchanged.
            indexOfFirstReorderableCard = numOfFixedCards
            if (isFreshBoot) {
                createCardAdapter()
            }
        }
    }

    /**
     * The panic view is created once and added to its own layout. It is removed when the card
     * should no longer show, and removing it nulls the view, so a later refresh can create it
     * again.
     */
    private fun setupPanicMessageCardIfShould() {
        panicMessagesCard?.let {
            // Check for card availability
            val cachedResponse = getCachedResponse(GetDashboardCardSettingsResponse::class.java)
            val panicCardSettingsMap = cachedResponse?.dashboardCardSettingsMap()
            if (!shouldShowCard(alarmApplication, it, panicCardSettingsMap)) {
                removePanicMessageDashboardCard()
            } else if (panicMessagesCardView == null) {
                (alarmActivity as? MainActivity)?.let { mainActivity ->
                    val fragment = it.provideFragment(mainActivity, alarmApplication, multiSystemAccessManager)
                    fragment.finishInflate(viewLifecycleOwner)
                    panicMessagesCardView = fragment
                    dashboardFragmentBinding.standalonePanicMessagesLayout.addView(panicMessagesCardView)
                }
            }
        }
    }

    /**
     * Unlike the panic card, this card is not checked with shouldShowCard. Its view is created the
     * first time only and then kept.
     */
    private fun setupCancelVerifyAlarmCardIfShould() {
        cancelVerifyAlarmCard?.let {
            if (cancelVerifyAlarmCardView == null) {
                (alarmActivity as? MainActivity)?.let { mainActivity ->
                    val fragment = it.provideFragment(mainActivity, alarmApplication, multiSystemAccessManager)
                    fragment.finishInflate(viewLifecycleOwner)
                    fragment.setOuterMostParentView(dashboardFragmentBinding.cancelVerifyMainLayout)
                    cancelVerifyAlarmCardView = fragment
                    dashboardFragmentBinding.cancelVerifyMainLayout.addView(cancelVerifyAlarmCardView)
                }
            }
        }
    }

    /**
     * Forwards a pending web-view result to every card delegate with its target card type, then
     * clears the result so it is delivered once.
     */
    private fun passWebViewResultsToCards() {
        if (dashboardCardsSorted.isEmpty()) {
            return
        }
        val fragmentResults = fragmentResults
        if (fragmentResults != null) {
            val targetCardType = fragmentResults.getString("EXTRA_WEBVIEW_TARGET_CARDTYPE")
            // Without a target card type, the results are left uncleared.
            if (targetCardType == null) {
                return
            }
            // Missing extras become app code -1 and an empty message.
            val appCodeId = fragmentResults.getInt("EXTRA_WEBVIEW_APPCODE", -1)
            val appMessage = fragmentResults.getString("EXTRA_WEBVIEW_APPMESG") ?: ""
            forwardResultToDashboardCardDelegate { it.onWebViewResult(WebViewAppCodeEnum.fromInt(appCodeId), appMessage, targetCardType) }
            clearFragmentResults()
        }
    }

    /**
     * Example: with 1 fixed card, shown [F, A(parent 10), B(parent 20), C(parent 30)] and settings
     * [B, A], the result is [F, B, A, C]. Cards missing from the settings end up last, in
     * ascending containerParentId order.
     */
    private fun putCardsInOrder(dashboardCardSettingsResponse: GetDashboardCardSettingsResponse) {
        val dashboardCardSettingsList = dashboardCardSettingsResponse.dashboardCardSettingsList

        // holder for the user custom reorganized cards
        val sparseArray = SparseArray<DashboardCard>()

        dashboardCardsSorted.clear()

        // Step 1: add non-reorderable cards
        var i1 = 0
        while (i1 < indexOfFirstReorderableCard) {
            dashboardCardsSorted.add(dashboardCardsToShow[i1])
            i1++
        }

        // Step 2: populate the sparse array to place them correctly, retain original order
        for (i in indexOfFirstReorderableCard until dashboardCardsToShow.size) {
            val card = dashboardCardsToShow[i]
            // Keyed by containerParentId, so if two cards share a parent id, only the later one is
            // kept.
            sparseArray.put(card.containerParentId, card)
        }

        // Step 3: re-order the cards based on user custom order
        for (dashboardCardSettings in dashboardCardSettingsList) {
            // The first component of a settings item is the card type used to look up the cached
            // card.
            val cardEnum = dashboardCardSettings.component1()
            val fragment = DashboardCardCacheImpl.getDashboardCardFragment(cardEnum)
            if (fragment != null) {
                val key = fragment.containerParentId
                val card = sparseArray[key]
                if (card != null) {
                    dashboardCardsSorted.add(card)
                }
                // The key is deleted even when no shown card had it, so a repeated settings entry
                // cannot add a card twice.
                sparseArray.delete(key)
            }
        }

        // Step 4: push back the remaining cards that we could not find in the remote settings.
        for (j in 0 until sparseArray.size()) {
            dashboardCardsSorted.add(sparseArray.valueAt(j))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every sorted card delegate gets the permission result and decides whether the request
        // code is its own.
        forwardRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun forwardRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        forwardResultToDashboardCardDelegate { delegate ->
            delegate.onNestedRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun hasFragmentActionBarSpinner() = multiSystemManagerWrapper.hasActionBarSpinner()

    override fun onItemSelected(position: Int, viaUserSwipe: Boolean, animate: Boolean) {
        // look for and perform system switch
        if (viaUserSwipe && animate) {
            ADCAnalyticsUtilsActions.feature(
                "Multi_System_Access",
                "Dashboard",
                "Switch_Systems_Swipe"
            )
        }
        systemSwitcher?.let { systemSwitcher ->
            val customerId = multiSystemManagerWrapper.availableSystems[position].customerId

            val bundle = BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM", SwitchingSystemFrom.ACTION_BAR_MENU)

            systemSwitcher.switchSystem(customerId, bundle)
        }
    }

    override fun onTap() {
        // open the multi system choice dialog fragment
        showFragmentDialog(DynamicSystemMenuBottomSheet.newInstance(this, 17))
    }

    override fun onDialogFinished(dialogId: Int, resultCode: Int, resultIntent: Intent) {
        super.onDialogFinished(dialogId, resultCode, resultIntent)
        // Dialog 4 goes to the post-alarm analytics helper and 17 to the system menu delegate. Any
        // other id is routed to a card by the TARGET_DASHBOARD_CARD tag in the result's
        // extra_args.
        when (dialogId) {
            4 -> {
                paaDialogHelper.handleDialogResult(resultIntent, resultCode, this)
            }
            17 -> {
                val onDialogFinishedDelegate = OnDialogFinishedDelegate(resultCode, resultIntent)
                onDialogFinishedDelegate.handleResultCode(
                    systemSwitcher,
                    systemGroupSwitcher,
                    spinnerViewCollapser,
                    webViewLauncher
                )
            }
            else -> {
                val extraArgs = resultIntent.getBundleExtra("extra_args")
                val tag = extraArgs?.getString("TARGET_DASHBOARD_CARD")
                if (!tag.isNullOrEmpty()) {
                    forwardResultToDashboardCards(tag, dialogId, resultCode, resultIntent)
                }
            }
        }
    }

    /**
     * The first card with the matching tag that is in the adapter's current list gets the result
     * as a payload. Whether or not one is found, every delegate also gets onDialogFinished with
     * the card name.
     */
    private fun forwardResultToDashboardCards(dashboardCardName: String, requestCode: Int, resultCode: Int, resultData: Intent) {
        for (card in dashboardCardsSorted) {
            if (dashboardCardName == card.tag) {
                val adapterIndex = cardAdapter.currentList.indexOf(card)
                if (adapterIndex > -1) {
                    forwardResultToDashboardCard(dashboardCardName, adapterIndex, DialogResult(requestCode, resultCode, resultData))
                    break
                }
            }
        }

        forwardResultToDashboardCardDelegate { it.onDialogFinished(requestCode, resultCode, resultData, dashboardCardName) }
    }

    private fun forwardResultToDashboardCard(tag: String, adapterIndex: Int, data: Any) {
        // results for cards that are not bound yet are kept until the card is scrolled into view
        dashboardFragmentBinding.dashboardRecyclerView.findViewHolderForAdapterPosition(adapterIndex)
            ?.let {
                cardAdapter.notifyItemChanged(adapterIndex, data)
            } ?: run {
            // The listener is added only with the first pending entry, so it is never registered
            // twice.
            if (delegatedResults.isEmpty()) {
                dashboardFragmentBinding.dashboardRecyclerView.addOnScrollListener(delegatedResultsOnScrollListener)
            }

            if (delegatedResults.containsKey(tag)) {
                delegatedResults[tag]?.add(data)
            } else {
                delegatedResults[tag] = arrayListOf(data)
            }
        }
    }

    /**
     * On each scroll, checks pending tags and delivers their payloads once the card's view holder
     * is bound, then detaches itself when nothing is left.
     */
    private inner class DelegatedResultsOnScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (delegatedResults.isEmpty()) return

            // Iterates over a copy of the keys because entries are removed inside the loop.
            for (tag in delegatedResults.keys.toList()) {
                // Tags not in the permitted-card map, or not in the current list, stay pending.
                dashboardCardsWithPermissionMap[tag]?.let {
                    val adapterIndex = cardAdapter.currentList.indexOf(it)
                    if (adapterIndex > -1) {
                        dashboardFragmentBinding.dashboardRecyclerView.findViewHolderForAdapterPosition(adapterIndex)
                            ?.let {
                                // these are arbitrary objects which are added to the combined list as individual changes
                                delegatedResults.remove(tag)?.let { results ->
                                    dashboardFragmentBinding.dashboardRecyclerView.post {
                                        for (data in results) {
                                            cardAdapter.notifyItemChanged(adapterIndex, data)
                                        }
                                    }
                                }

                                if (delegatedResults.isEmpty()) {
                                    dashboardFragmentBinding.dashboardRecyclerView.removeOnScrollListener(delegatedResultsOnScrollListener)
                                    return
                                }
                            }
                    }
                }
            }
        }
    }

    override fun scrollToTop() {
        dashboardFragmentBinding.dashboardRecyclerView.smoothScrollToPosition(0)
    }

    override fun startNewFragment(frag: AlarmFragment, useOldToolbar: Boolean, centreAnimation: Boolean) {
        super.startNewFragment(frag, useOldToolbar, centreAnimation)
    }

    /**
     * Unlike forwardNetworkResponse, every sorted card with a delegate is called, with no
     * relevance check.
     */
    private fun forwardResultToDashboardCardDelegate(behavior: Behavior<DashboardCardDelegate>) {
        for (dashboardCard in dashboardCardsSorted) {
            val delegate = dashboardCard.getDelegate(alarmApplication, this)
            delegate?.let(behavior::performBehavior)
        }
    }

    override fun onScrollChanged(dashboardRecyclerView: View, i: Int, i2: Int, i3: Int, i4: Int) {
    }

    override fun onScrollStopped() {
    }

    override fun showFragmentDialog(dialogFragment: DialogFragment, dialogTag: String?) {
        cardDialogHelper.showFragmentDialog(this, dialogFragment, dialogTag)
    }

    override fun onDashboardCardRemoved(dashboardCard: DashboardCard) {
        // Panic messages live outside the list, so only their view is removed. Other cards cause a
        // posted doRefresh, and only if they are in the sorted list. checkForChanges then
        // re-evaluates visibility.
        if (dashboardCard is PanicMessageDashboardCard) {
            removePanicMessageDashboardCard()
        } else {
            if (dashboardCardsSorted.indexOf(dashboardCard) >= 0) {
                dashboardFragmentBinding.dashboardRecyclerView.post { doRefresh() }
            }
        }
    }

    private fun removePanicMessageDashboardCard() {
        dashboardFragmentBinding.standalonePanicMessagesLayout.removeView(panicMessagesCardView)
        panicMessagesCardView = null
    }

    override fun startVideoModalActivity(intent: Intent) {
        videoModalActivityLauncher.launch(intent)
    }

    override fun startDoorbellStreamActivity(intent: Intent) {
        startDoorbellActivityForResult.launch(intent)
    }

    companion object {
        /**
         * The flag is read back in onCreate and counts only if a cached dashboard response also
         * exists.
         */
        fun newInstance(requestMade: Boolean): DashboardFragment {
            return DashboardFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("EXTRA_REQUEST_MADE", requestMade)
                }
            }
        }
    }
}
