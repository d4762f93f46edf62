/*
 * Builds the app's navigation menu screen as the MVP view that MenuPresenter drives, and turns the
 * presenter's decisions into UI changes, dialogs and screen changes. Creation arguments are read
 * in onCreate and passed once into a DynamicSystemMenu, which owns the system selector and feature
 * list. Presenter calls then go one of three ways: to that delegate, to providers or controllers
 * supplied by the host activity, or into new destination fragments through startNewFragment.
 * Dialogs opened here report back through onDialogFinished, keyed by request code. The lifecycle
 * order matters: onAttach starts a load trace and captures providers, onCreate builds the design
 * and delegate, onCreateView inflates, onViewCreated registers the first-draw hook, and
 * onDestroyView and onDetach release what those steps set.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvirio.alarmmobile.android.AlarmMobileSettings
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.activity.MainActivity
import com.lorvirio.alarmmobile.android.activity.TourActivity
import com.lorvirio.alarmmobile.android.analytics.performance.FirstDrawCallback
import com.lorvirio.alarmmobile.android.analytics.performance.FirstDrawListener
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.database.LocalePreferencesAdapter
import com.lorvirio.alarmmobile.android.databinding.MenuFragmentBinding
import com.lorvirio.alarmmobile.android.feature.accesscontrol.view.AccessControlFragmentV2
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment.AmbientCareRecipientsFragment
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment.AmbientSettingsFragment
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils
import com.lorvirio.alarmmobile.android.feature.businessactivityanalytics.ui.fragment.BusinessActivityAnalyticsFragment
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarsFragment
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CsIntegrationMainFragment
import com.lorvirio.alarmmobile.android.feature.dashboard.analytics.DashboardPerformanceLogger
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.delegate.OnDialogFinishedDelegate
import com.lorvirio.alarmmobile.android.feature.discover.view.DiscoverFragment
import com.lorvirio.alarmmobile.android.feature.energy.ui.fragment.EnergyUsageFragment
import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SystemSelectionMenuViewModel
import com.lorvirio.alarmmobile.android.feature.enterprise.view.SystemGroupWebViewProvider
import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.GarageDoorsFragmentV2
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationFragmentMvp
import com.lorvirio.alarmmobile.android.feature.gates.ui.fragment.GatesFragment
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorFragmentMvp
import com.lorvirio.alarmmobile.android.feature.intercom.ui.fragment.IntercomFragment
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightsFragment
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragmentV2
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.ui.fragment.CredentialsFragment
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemManagerWrapper
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom
import com.lorvirio.alarmmobile.android.feature.neweditdashboard.ui.view.NewEditDashboardFragment
import com.lorvirio.alarmmobile.android.feature.noisemonitor.ui.fragment.list.NoiseMonitorListFragment
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.DeviceNotificationsFragment
import com.lorvirio.alarmmobile.android.feature.places.ui.PlacesFragment
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment
import com.lorvirio.alarmmobile.android.feature.shades.ui.fragment.ShadesFragment
import com.lorvirio.alarmmobile.android.feature.solar.ui.SolarFragment
import com.lorvirio.alarmmobile.android.feature.switches.ui.fragment.SwitchesFragment
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatsFragment
import com.lorvirio.alarmmobile.android.feature.water.ui.fragment.WaterV2Fragment
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment
import com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment.WellnessFragment
import com.lorvirio.alarmmobile.android.feature.whatsnew.dialog.WhatsNewDialogProvider
import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.AppSettingsFragment
import com.lorvirio.alarmmobile.android.fragment.BillingSummaryFragment
import com.lorvirio.alarmmobile.android.fragment.DealerPageWebViewFragment
import com.lorvirio.alarmmobile.android.fragment.DigitalLockerFragment
import com.lorvirio.alarmmobile.android.fragment.DoorbellTabsFragment
import com.lorvirio.alarmmobile.android.fragment.EditDashboardFragment
import com.lorvirio.alarmmobile.android.fragment.FileUploadWebViewFragment
import com.lorvirio.alarmmobile.android.fragment.IrrigationFragment
import com.lorvirio.alarmmobile.android.fragment.LocalUrlWebViewBasicFragment
import com.lorvirio.alarmmobile.android.fragment.ReferAFriendFragment
import com.lorvirio.alarmmobile.android.fragment.SendFeedbackFragment
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp
import com.lorvirio.alarmmobile.android.fragment.WebViewAboutFragment
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment
import com.lorvirio.alarmmobile.android.fragment.WebViewTwitterFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.menu.client.MenuClient
import com.lorvirio.alarmmobile.android.menu.presenter.MenuPresenter
import com.lorvirio.alarmmobile.android.menu.presenter.MenuPresenterImpl
import com.lorvirio.alarmmobile.android.permission.SendFeedbackPermissionsChecker
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.BundleUtils
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.util.IntentUtils
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemInfo
import com.lorvirio.alarmmobile.android.util.AlarmException
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.google.firebase.perf.metrics.Trace

import java.util.Locale

/**
 * Most MenuView methods below are one-line handoffs. Behaviour that depends on bottom navigation
 * calls Utils.isBottomNavActive each time it runs, except menuDesign, which is chosen once in
 * onCreate and then stays fixed for the fragment's life.
 */
class MenuFragment :
        AlarmMvpFragment<MenuClient, MenuView, MenuPresenter>(),
        MenuView {
    /**
     * Resolves to "MenuFragment" and is the name given to both the load trace started in onAttach
     * and the create-view trace started in onCreateView.
     */
    private val traceTag = MenuFragment::class.java.simpleName

    /**
     * Fixed in onCreate. It supplies the background colour in onViewCreated and is also handed to
     * DynamicSystemMenu, so both always use the same design.
     */
    private lateinit var menuDesign: MenuDesign
    /**
     * This is the manager that the spinner, swipe and title methods read. The wrapper below wraps
     * this same instance, so list positions and selections agree between them; createPresenter
     * builds a separate MultiSystemAccessManager of its own.
     */
    private lateinit var multiSystemAccessManager: MultiSystemAccessManager
    private lateinit var multiSystemManagerWrapper: MultiSystemManagerWrapper

    /**
     * Assigned only at the end of onCreate. Every forwarding method below throws
     * UninitializedPropertyAccessException if it is reached before then.
     */
    private lateinit var systemMenuViewDelegate: DynamicSystemMenu

    /**
     * Both are set in onAttach only when the host context is a MainActivity, and they are cleared
     * in onDetach. Every use goes through ?., so the related calls do nothing under any other host
     * or after detach.
     */
    private var whatsNewDialogProvider: WhatsNewDialogProvider? = null
    private var systemGroupWebViewProvider: SystemGroupWebViewProvider? = null

    /**
     * Copied from the arguments in onCreate and given to DynamicSystemMenu only at construction
     * time, so changing them afterwards does not reach the delegate.
     */
    private var shouldShowSystemGroupMenu = false
    private var showGlyphMenuItemType = false

    /**
     * Non-null only from the end of onCreateView until onDestroyView. Readers use ?. so that calls
     * arriving outside that window become no-ops.
     */
    private var menuFragmentBiding: MenuFragmentBinding? = null

    /**
     * Assigned in onAttach and read in onViewCreated. Because onAttach always comes first in the
     * fragment lifecycle, the lateinit field is set by the time onViewCreated reads it.
     */
    private lateinit var fragmentLoadTrace: Trace

    companion object {
        /**
         * This key stores the inverse of the flag newInstance receives. A true value means
         * multi-system access is off.
         */
        private const val EXTRA_MULTI_SYSTEM_ACCESS_DISABLED = "EXTRA_MULTI_SYSTEM_ACCESS_DISABLED"
        private const val EXTRA_SHOW_GLYPH_MENU_ITEM_TYPE = "EXTRA_SHOW_GLYPH_MENU_ITEM_TYPE"
        private const val EXTRA_SHOW_SYSTEM_GROUP_MENU = "EXTRA_SHOW_SYSTEM_GROUP_MENU"

        /**
         * Each request code marks which dialog a result in onDialogFinished belongs to. The logout
         * and review dialogs are built with codes 0 and 1, and the switch-system bottom sheet from
         * onTap uses 17.
         */
        private const val REQUEST_LOGOUT_ALARM = 0
        private const val REQUEST_REVIEW_ALARM = 1
        private const val LANGUAGE_SELECTION_DIALOG = 2
        private const val REQUEST_SWITCH_SYSTEM_BOTTOM_SHEET = 17

        /**
         * Result codes are only compared inside the branch for their own request code. That is why
         * the value 1 means the logout confirm, the review positive and the language confirm
         * without clashing.
         */
        private const val LOGOUT_ALARM_POSITIVE_BUTTON = 1
        private const val REVIEW_ALARM_NEUTRAL_BUTTON = 0
        private const val REVIEW_ALARM_POSITIVE_BUTTON = 1
        private const val REVIEW_ALARM_NEGATIVE_BUTTON = 2
        private const val LANGUAGE_POSITIVE_BUTTON = 1

        /**
         * Returned as the spinner selection whenever system groups apply, because the spinner list
         * then holds exactly one entry at index 0.
         */
        private const val DEFAULT_SPINNER_SELECTION_POSITION = 0

        /**
         * Stores the three flags in the fragment's arguments so the platform can rebuild them
         * after recreation. For example, multiSystemAccessEnabled = true is saved as false under
         * the DISABLED key. The presenter-cache call runs on the new instance before it is
         * returned.
         */
        fun newInstance(multiSystemAccessEnabled: Boolean, showGlyphMenuItemType: Boolean, showSystemGroupMenu : Boolean) : MenuFragment {
            val menuFragment = MenuFragment()
            val args = Bundle()
            args.putBoolean(EXTRA_MULTI_SYSTEM_ACCESS_DISABLED, !multiSystemAccessEnabled)
            args.putBoolean(EXTRA_SHOW_GLYPH_MENU_ITEM_TYPE, showGlyphMenuItemType)
            args.putBoolean(EXTRA_SHOW_SYSTEM_GROUP_MENU, showSystemGroupMenu)
            menuFragment.arguments = args
            menuFragment.removePresenterFromCacheIfPresent()
            return menuFragment
        }
    }

    /**
     * Routes each dialog result by its request code, then by the button result code. Request codes
     * not listed here are ignored, and so is any result code without a matching branch.
     */
    override fun onDialogFinished(requestCode: Int, resultCode: Int, data: Intent) {
        when (requestCode) {
            REQUEST_LOGOUT_ALARM -> {
                when (resultCode) {
                    // Logout happens only on the confirm button. Any other result leaves the
                    // session as it is.
                    LOGOUT_ALARM_POSITIVE_BUTTON -> {
                        alarmActivity?.logout()
                    }
                    else -> {
                        //no op
                    }
                }
            }
            REQUEST_REVIEW_ALARM -> {
                when (resultCode) {
                    REVIEW_ALARM_POSITIVE_BUTTON -> {
                        reviewPositiveButton()
                    }
                    REVIEW_ALARM_NEGATIVE_BUTTON -> {
                        reviewNegativeButton()
                    }
                    // Dismissing the review prompt only records an analytics event and never
                    // reaches the presenter, unlike the positive and negative buttons.
                    REVIEW_ALARM_NEUTRAL_BUTTON -> {
                        ADCAnalyticsUtilsActions.feature("Review This App", "Menu", "Dismiss Review This App")
                    }
                    else -> {
                        //no op
                    }
                }
            }
            LANGUAGE_SELECTION_DIALOG -> {
                if (resultCode == LANGUAGE_POSITIVE_BUTTON) {
                    // If the extra is absent the position defaults to 0, which selects the first
                    // entry, "en-US".
                    val languagePosition = data.getIntExtra("selected_single_choice_item", 0)
                    // The position indexes this 18-entry array directly, so it must be in the
                    // range 0..17. Any other value throws ArrayIndexOutOfBoundsException before
                    // any locale is changed.
                    val languageVal = arrayOf("en-US", "es-US", "es-ES", "fr-CA", "fr-FR", "pt-BR", "pt-PT", "tr-TR",
                            "nl-NL", "nb-NO", "sv-SE", "is-IS", "iw-IL", "ja-JP", "th-TH", "it-IT", "fi-FI", "da-DK")[languagePosition]
                    // Splits the tag into its language and region parts. For example, position 6
                    // gives "pt-BR", which becomes ["pt", "BR"], and setLocale then receives "pt"
                    // and "BR".
                    val selectedLanguage = languageVal.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val languagePreferences = LocalePreferencesAdapter(alarmActivity)
                    // The locale is applied and the chosen position is saved before the activity
                    // is asked to restart, so both are in place when the activity comes back.
                    applicationInstance.setLocale(selectedLanguage[0], selectedLanguage[1])
                    languagePreferences.putInt("SELECTED_LANGUAGE_POSITION", languagePosition)
                    alarmActivity?.restart()
                }
            }
            REQUEST_SWITCH_SYSTEM_BOTTOM_SHEET -> {
                // The safe cast yields null when the host is not a MainActivity. That null is then
                // passed in all three activity slots of the result handler.
                val mainActivity = activity as? MainActivity
                OnDialogFinishedDelegate(resultCode, data).handleResultCode(mainActivity, mainActivity, mainActivity, this)
            }
        }
    }

    /**
     * The two review-button helpers only forward to the presenter, which decides what each choice
     * does.
     */
    private fun reviewPositiveButton() {
        presenter.reviewPositiveButtonClicked()
    }

    private fun reviewNegativeButton() {
        presenter.reviewNegativeButtonClicked()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Starts the load trace as early as the fragment lifecycle allows. onViewCreated later
        // passes it to the first-draw callback.
        fragmentLoadTrace = DashboardPerformanceLogger.startLoadTrace(traceTag)

        // Both providers come from the same MainActivity cast, so they are either both set or both
        // null.
        whatsNewDialogProvider = context as? MainActivity
        systemGroupWebViewProvider = context as? MainActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The More-tab design is used only when bottom navigation is active and a context exists;
        // otherwise the drawer design is used. The non-null assertion on context relies on the
        // null check in the same condition.
        menuDesign = if (Utils.isBottomNavActive() && context != null) {
            MoreMenuDesign(context!!)
        } else {
            DrawerMenuDesign()
        }

        // These fields are assigned before super.onCreate, so any override that the base class's
        // onCreate reaches already finds them set.
        multiSystemAccessManager = MultiSystemAccessManager()
        multiSystemManagerWrapper = MultiSystemManagerWrapper(multiSystemAccessManager)

        super.onCreate(savedInstanceState)

        // Turns off option-menu callbacks for this fragment.
        setHasOptionsMenu(false)

        // Comparing with == true makes missing arguments, or a missing key, count as false.
        showGlyphMenuItemType = arguments?.getBoolean(EXTRA_SHOW_GLYPH_MENU_ITEM_TYPE, false) == true

        shouldShowSystemGroupMenu = arguments?.getBoolean(EXTRA_SHOW_SYSTEM_GROUP_MENU, false) == true

        // Built last, after both flags and menuDesign are known. The branding manager's powered-by
        // footer state is passed in at this point.
        systemMenuViewDelegate = DynamicSystemMenu(
                showGlyphMenuItemType,
                shouldShowSystemGroupMenu,
                menuDesign,
                alarmApplication.brandingManager.poweredByFooterState
        )
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // This trace covers the base call, the inflation and the delegate setup, and it is stopped
        // just before the view is returned.
        val onCreateViewTraceFragment = DashboardPerformanceLogger.startOnCreateViewTrace(traceTag)

        // The view returned by the base class is discarded. The inflated binding root is what this
        // fragment returns.
        super.onCreateView(inflater, container, savedInstanceState)

        val binding = MenuFragmentBinding.inflate(inflater, container, false)

        // Runs the View overload below, which sets up the delegate on the new root and applies the
        // multi-system flag.
        onCreateView(binding.root)

        menuFragmentBiding = binding

        onCreateViewTraceFragment.stop()
        return menuFragmentBiding?.root
    }

    override fun onCreateView(view: View) {
        systemMenuViewDelegate.onCreateView(view)

        // True here means newInstance was given multiSystemAccessEnabled = false, because the key
        // stores the inverse.
        val multiSystemDisabled = arguments?.getBoolean(EXTRA_MULTI_SYSTEM_ACCESS_DISABLED, false) == true
        if (multiSystemDisabled) {
            // Disable dynamic system menu
            systemMenuViewDelegate.disableDynamicSystemMenu()

            menuFragmentBiding?.featureMenuRecyclerContainer?.setPadding(0, 0, 0, 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Branding is applied once the view exists, using the toolbar colour as the primary colour
        // and the toolbar icon colour as the text colour.
        refreshCustomerButtonBranding(alarmApplication.brandingManager.toolbarColor,
            alarmApplication.brandingManager.toolbarIconColor)
        view.setBackgroundColor(getColor(menuDesign.backgroundColor))
        // Hands the load trace started in onAttach to the first-draw callback, so the trace can
        // run across attach, creation and the first frame.
        FirstDrawListener.registerFirstDrawListener(
                view,
                FirstDrawCallback(
                        fragmentLoadTrace
                )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The binding is dropped before the delegate tears down. After this, toggleEnabled and the
        // padding step find null and do nothing.
        menuFragmentBiding = null

        systemMenuViewDelegate.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()

        // Drops the activity references captured in onAttach, which turns every system-group and
        // What's New call into a no-op.
        whatsNewDialogProvider = null
        systemGroupWebViewProvider = null
    }

    /**
     * This method and most of the MenuView calls that follow pass straight to
     * systemMenuViewDelegate, or to a host-supplied controller through ?.; only the ones with
     * extra logic are commented.
     */
    override fun createMenuView() {
        systemMenuViewDelegate.createMenuView()
    }

    override fun initSystemMenuItemsAdapter(systemMenuAdapterDelegate: SystemMenuAdapterDelegate, locale: Locale) {
        systemMenuViewDelegate.initSystemMenuItemsAdapter(systemMenuAdapterDelegate, locale)
    }

    override fun updateCustomerAccountName(unitDescription: String) {
        systemMenuViewDelegate.updateCustomerAccountName(unitDescription)
    }

    override fun notifyDataSetChangedSystemMenu() {
        systemMenuViewDelegate.notifyDataSetChangedSystemMenu()
    }

    override fun setOnSystemSelectorClickListener(listener: OnSystemSelectorClickListener?) {
        systemMenuViewDelegate.setOnSystemSelectorClickListener(listener)
    }

    /**
     * All showSystemGroup* methods forward to the host's web view provider and do nothing when the
     * host is not a MainActivity.
     */
    override fun showSystemGroupDashboard() {
        systemGroupWebViewProvider?.showSystemGroupDashboard()
    }

    override fun setupBottomNavForCustomerChanged() {
        backStackController?.setupBottomNavForCustomerChanged()
    }

    override fun showSystemGroupOverviewView() {
        systemGroupWebViewProvider?.showSystemGroupOverviewView()
    }

    override fun showSystemGroupSummaryView() {
        systemGroupWebViewProvider?.showSystemGroupSummaryView()
    }

    override fun showSystemGroupFleetView() {
        systemGroupWebViewProvider?.showSystemGroupFleetView()
    }

    override fun showSystemGroupPersonalSafety() {
        systemGroupWebViewProvider?.showSystemGroupPersonalSafetyView()
    }

    override fun showSystemGroupDeviceAccess() {
        systemGroupWebViewProvider?.showSystemGroupDeviceAccessView()
    }

    override fun showSystemGroupOccupancyView() {
        systemGroupWebViewProvider?.showSystemGroupOccupancyView()
    }

    override fun showSystemGroupThermostatsView() {
        systemGroupWebViewProvider?.showSystemGroupThermostatsView()
    }

    override fun showSystemGroupReportsView() {
        systemGroupWebViewProvider?.showSystemGroupReportsView()
    }

    override fun showSystemGroupUserAccessView() {
        systemGroupWebViewProvider?.showSystemGroupUserAccessView()
    }

    override fun showSystemGroupTemperaturesView() {
        systemGroupWebViewProvider?.showSystemGroupTemperaturesView()
    }

    override fun showSystemGroupVideoView() {
        systemGroupWebViewProvider?.showSystemGroupVideoView()
    }

    override fun showSystemGroupUsersView() {
        systemGroupWebViewProvider?.showSystemGroupUsersView()
    }

    override fun toggleEnabled(enabled: Boolean) {
        // With enabled = false, the disabled overlay is shown and made clickable, so it takes the
        // clicks itself. With enabled = true, it is hidden with GONE and made non-clickable.
        menuFragmentBiding?.menuDisabledView?.let { menuDisabledView ->
            menuDisabledView.visibility = if (!enabled) View.VISIBLE else View.GONE
            menuDisabledView.isClickable = !enabled
        }
    }

    override fun showSystemGroupLoginInfoView() {
        systemGroupWebViewProvider?.showSystemGroupLoginInfoView()
    }

    override fun showSystemGroupContactSupportView() {
        systemGroupWebViewProvider?.showSystemGroupContactSupportView()
    }

    override fun showSystemGroupIdentityProviderSetup() {
        systemGroupWebViewProvider?.showSystemGroupIdentityProviderSetup()
    }

    override fun showSystemGroupRestrictedAccessView() {
        systemGroupWebViewProvider?.showSystemGroupRestrictedAccessView()
    }

    override fun hideMenu() {
        // Menu actions that use drawerController, backStackController, systemSwitcher or
        // configurationProvider do nothing when that reference is null.
        drawerController?.hideMenu()
    }

    override fun updateSystemMenuItem(position: Int) {
        systemMenuViewDelegate.updateSystemMenuItem(position)
    }

    override fun showSystemMenuSearchBar() {
        systemMenuViewDelegate.showSystemMenuSearchBar()
    }

    override fun isTabletLandscapeMode(): Boolean {
        // A missing configuration provider is treated as not being in tablet landscape mode.
        return configurationProvider?.isTabletLandscapeMode ?: false
    }

    override fun switchSystem(customerId: Int, args: Bundle) {
        systemSwitcher?.switchSystem(customerId, args)
    }

    override fun hideCustomerButtonGlyph() {
        systemMenuViewDelegate.hideCustomerButtonGlyph()
    }

    override fun initFeatureMenuItemsAdapter(featureMenuAdapterDelegate: FeatureMenuAdapterDelegate) {
        systemMenuViewDelegate.initFeatureMenuItemsAdapter(featureMenuAdapterDelegate)
    }

    override fun notifyDataSetChangedFeatureMenu() {
        systemMenuViewDelegate.notifyDataSetChangedFeatureMenu()
    }

    /**
     * Returns whatever list the delegate builds for the given card style, tint, row offset and
     * click listener. Nothing is cached here.
     */
    override fun getFeatureMenuItems(useCardItem: Boolean, tintColor: Int, rowOffset: Int, onItemClickListener: FeatureMenuItemClickListener): List<FeatureMenuItem> {
        return systemMenuViewDelegate.getFeatureMenuItems(useCardItem, tintColor, rowOffset, onItemClickListener)
    }

    override fun launchPlayStoreView() {
        // Tries the market URL first. If no activity can handle it, the error is logged and the
        // app-store URL is opened instead.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(AlarmMobileSettings.getMarketURL())
                )
            )
        } catch (ex: ActivityNotFoundException) {
            BaseLogger.e(ex.message)
            BaseLogger.i("Google Play Store app not installed. Launching in the browser.")
            // This fallback start is outside the try block, so if it also fails to resolve, the
            // exception propagates to the caller.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(AlarmMobileSettings.getAppStoreURL())
                )
            )
        }
    }

    override fun launchSendFeedbackView() {
        // Calls the two-argument startNewFragment directly, so unlike most launchers the back
        // stack is not cleared first.
        startNewFragment(SendFeedbackFragment(), true)
    }

    override fun createPresenter(): MenuPresenterImpl {
        // Colours are resolved once, when the presenter is created, and passed in as ints together
        // with the brand colour and viewLocale. The presenter receives its own new
        // MultiSystemAccessManager, not this fragment's field.
        return MenuPresenterImpl(
                getAlarmApplication(),
                MultiSystemAccessManager(),
                getColor(R.color.menu_icon_color),
                getColor(R.color.menu_item_text_color),
                alarmApplication.brandingManager.brandingColor,
                viewLocale
        )
    }

    override fun showLogoutDialog() {
        // Builds a fresh logout dialog each time. Its result comes back to onDialogFinished under
        // REQUEST_LOGOUT_ALARM.
        val logoutDialog = createLogoutDialog()
        showFragmentDialog(logoutDialog)
    }

    /**
     * Mirrors getListForSwipeSpinner: with system groups the list has one entry, so the selection
     * is 0; otherwise it is the selected customer's index in the full list.
     */
    override fun getSelectedItemInListForSwipeSpinner(): Int =
            if (multiSystemAccessManager.canShowSystemGroups())
                DEFAULT_SPINNER_SELECTION_POSITION
            else
                multiSystemAccessManager.getSelectedCustomerPosition()

    override fun shouldUpdateForProperties(): Boolean {
        // Spinner-related updates for properties apply only when bottom navigation is active.
        return Utils.isBottomNavActive()
    }

    override fun getListForSwipeSpinner(): List<String> {
        // A local copy that shadows the field; it refers to the same manager instance.
        val multiSystemAccessManager = multiSystemAccessManager

        // With system groups, show only the selected group's name or the
        // selected system's description instead of the list of systems
        return if (multiSystemAccessManager.canShowSystemGroups()) {
            listOf(
                    if (multiSystemAccessManager.isSystemGroupSelected()) {
                        multiSystemAccessManager.getGroupName(multiSystemAccessManager.selectedSystemGroupId)
                    } else {
                        multiSystemAccessManager.selectedCustomerUnitDescription
                    }
            )
        } else {
            multiSystemAccessManager.availableSystemsUnitDescriptions
        }
    }

    /**
     * Swiping needs three things at once: the base class allows it, there are at most 8 available
     * systems, and bottom navigation is active. For example, 9 linked systems turns swiping off
     * even with bottom navigation on.
     */
    override fun enabledSwipeForSwipeSpinner(): Boolean =
            super.enabledSwipeForSwipeSpinner() &&
                    (multiSystemManagerWrapper.getAvailableSystems().size <= 8) && Utils.isBottomNavActive()

    override fun hasFragmentActionBarSpinner(): Boolean =
            multiSystemManagerWrapper.hasActionBarSpinner() && Utils.isBottomNavActive()

    override fun supportsSwipe(): Boolean =
            Utils.isBottomNavActive()

    /**
     * Analytics are recorded only for swipes made under the new menu design. The system switch
     * itself happens for any selection when the host is a MainActivity.
     */
    override fun onItemSelected(position: Int, isSwipe: Boolean, usesNewMenuDesign: Boolean) {
        if (isSwipe && usesNewMenuDesign) {
            ADCAnalyticsUtilsActions.feature("Multi_System_Access", "Menu", "Switch_Systems_Swipe")
        }

        val activity = activity
        if (activity is MainActivity) {
            // The position indexes the wrapper's available-systems list, the same list whose
            // descriptions fill the spinner. It must be within that list's range, and the entry is
            // cast to SystemInfo to get its customer id.
            val customerId = (multiSystemManagerWrapper.getAvailableSystems()[position] as SystemInfo).customerId
            // Tags the switch as coming from the action-bar menu so the activity can tell where
            // the switch came from.
            val args = BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM", SwitchingSystemFrom.ACTION_BAR_MENU)
            activity.switchSystem(customerId, args)
        }
    }

    override fun onTap() {
        // Targets this fragment with request code 17, so the sheet's result arrives in
        // onDialogFinished and is handed to OnDialogFinishedDelegate.
        val systemMenuBottomDialog = DynamicSystemMenuBottomSheet.newInstance(this, REQUEST_SWITCH_SYSTEM_BOTTOM_SHEET)
        showFragmentDialog(systemMenuBottomDialog)
    }

    /**
     * Used together with the next method: with bottom navigation the spinner is disabled and no
     * loading bar is used, and without it the reverse holds.
     */
    override fun isSpinnerDisabled(): Boolean = Utils.isBottomNavActive()

    override fun usesLoadingBar(): Boolean = !Utils.isBottomNavActive()

    override fun hideCustomerList(suppressAnimation: Boolean) {
        // Once the list is hidden the menu always gets true for accessibility, whatever state it
        // was in before.
        systemMenuViewDelegate.hideCustomerList(suppressAnimation)
        setAccessibilityForMenu(true)
    }

    override fun toggleCustomerList() {
        systemMenuViewDelegate.toggleCustomerList()
        // The dropdown state is read after the toggle, so the flag passed on reflects the new
        // state.
        setAccessibilityForMenu(systemMenuViewDelegate.isDropdownShowing())
    }

    override fun hideCustomerListIfTableLandscape() {
        // Toggles only when the dropdown is showing, so here the toggle always closes it. If it is
        // already hidden, nothing happens.
        if (isTabletLandscapeMode() && systemMenuViewDelegate.isDropdownShowing()) {
            toggleCustomerList()
        }
    }

    override fun setSelectedRow(selectedRow: Int) {
        // The selected row goes to the presenter rather than the delegate, so the presenter
        // decides how the menu reacts.
        presenter.setSelectedRowCalled(selectedRow)
    }

    override fun updateFeatureMenuItems() {
        systemMenuViewDelegate.updateFeatureMenuItems()
    }

    override fun clearSearchText() {
        systemMenuViewDelegate.clearSearchText()
    }

    override fun refreshCustomerButtonBranding(primaryColor: Int, textColor: Int) {
        systemMenuViewDelegate.refreshCustomerButtonBranding(primaryColor, textColor)
    }

    override fun onDrawerClosed() {
        // Drawer close, system change and error events are forwarded to the presenter unchanged.
        presenter.onDrawerClosed()
    }

    private fun createReviewDialog(): AlarmDialogFragmentNew {
        // The permission check result decides how DialogFactory builds the review dialog, and the
        // dialog's result returns under REQUEST_REVIEW_ALARM.
        val hasPermission = hasSufficientPermissions(SendFeedbackPermissionsChecker())

        return DialogFactory.createReviewDialog(this,
                REQUEST_REVIEW_ALARM,
                hasPermission)
    }

    private fun createLogoutDialog(): AlarmDialogFragmentNew {
        // Starts as false, so if the session lookup throws, the plain logout message is used.
        var hasPasscode = false
        try {
            val scc = alarmApplication.sessionInfoAdapter
            hasPasscode = scc.passcode.isNotEmpty()
        } catch (e: AlarmException) {
            BaseLogger.e(e.message)
        }

        // A non-empty passcode selects the passcode-specific confirmation text; an empty one
        // selects the general text.
        val messageResId = when (hasPasscode) {
            true -> R.string.logout_confirmation_passcode_message
            false -> R.string.logout_confirmation_message
        }

        return DialogFactory.buildGenericDialog(this, REQUEST_LOGOUT_ALARM,
                messageResId,
                R.string.logout_confirmation_button_positive,
                R.string.logout_confirmation_button_negative)
    }

    /**
     * The default path for menu destinations: it clears the activity's back stack and then pushes
     * the new fragment with the same true flag that other callers pass to the two-argument form.
     */
    private fun startNewFragment(newFragment: AlarmFragment) {
        alarmActivity?.clearBackStack()
        startNewFragment(newFragment, true)
    }

    override fun toggleMenu() {
        drawerController?.toggleMenu()
    }

    override fun goBackHome() {
        // Clears the back stack with true before toggling the drawer, so the drawer action happens
        // after the stack has been reset.
        alarmActivity?.clearBackStack(true)
        drawerController?.toggleMenu()
    }

    override fun launchScenesView() {
        // Each launcher from here builds its destination and passes it to the private one-argument
        // startNewFragment, which clears the back stack, unless its own comment says otherwise.
        val delegate = ActionSetsFragment.newInstance()
        startNewFragment(delegate)
    }

    override fun launchSecurityView() {
        val delegate = SecurityFragment()
        startNewFragment(delegate)
    }

    override fun launchImageSensorView() {
        val delegate = ImageSensorFragmentMvp()
        startNewFragment(delegate)
    }

    override fun launchAccessControlView() {
        val delegate = AccessControlFragmentV2()
        startNewFragment(delegate)
    }

    override fun launchLocksView() {
        val delegate = LocksFragmentV2()
        startNewFragment(delegate)
    }

    override fun launchGarageView() {
        val delegate = GarageDoorsFragmentV2()
        startNewFragment(delegate)
    }

    override fun launchGateView() {
        val delegate = GatesFragment()
        startNewFragment(delegate)
    }

    override fun launchDoorbellView() {
        val delegate = DoorbellTabsFragment()
        startNewFragment(delegate)
    }

    override fun launchVideoView() {
        val delegate = VideoFragmentMvp()
        startNewFragment(delegate)
    }

    override fun launchBusinessActivityAnalyticsView() {
        startNewFragment(BusinessActivityAnalyticsFragment())
    }

    override fun launchLightsView() {
        val delegate = LightsFragment()
        startNewFragment(delegate)
    }

    override fun launchSwitchesView() {
        val delegate = SwitchesFragment()
        startNewFragment(delegate)
    }

    override fun launchThermostatsView() {
        val delegate = ThermostatsFragment()
        startNewFragment(delegate)
    }

    override fun launchIrrigationView() {
        val delegate = IrrigationFragment()
        startNewFragment(delegate)
    }

    override fun launchEnergyView() {
        val delegate = EnergyUsageFragment()
        startNewFragment(delegate)
    }

    override fun launchSolarView() {
        val delegate = SolarFragment()
        startNewFragment(delegate)
    }

    override fun launchWaterView() {
        val delegate = WaterV2Fragment()
        startNewFragment(delegate)
    }

    override fun launchWellnessView() {
        val delegate = WellnessFragment()
        startNewFragment(delegate)
    }

    override fun launchAudioView() {
        // The audio screen is not fixed here; AudioUtils picks which fragment to open based on the
        // application.
        val delegate = AudioUtils.getAudioFragmentToLaunch(getAlarmApplication())
        startNewFragment(delegate)
    }

    override fun launchDigitalLockerView() {
        val delegate = DigitalLockerFragment()
        startNewFragment(delegate)
    }

    override fun launchPushView() {
        val delegate = DeviceNotificationsFragment()
        startNewFragment(delegate)
    }

    override fun launchAutomationWebView() {
        // Uses the same RULES item and title as launchRulesWebView, but also passes the
        // bottom-navigation state and two more flags. The two entries differ only in those extra
        // arguments.
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.RULES,
            R.string.menu_automation,
            Utils.isBottomNavActive(),
            false,
            true
        )
        startNewFragment(delegate)
    }

    override fun launchRulesWebView() {
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.RULES,
            R.string.menu_automation
        )
        startNewFragment(delegate)
    }

    override fun launchGeoServicesView() {
        startNewFragment(LocationFragmentMvp())
    }

    override fun launchAccessControlWebView() {
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.ACCESS_CONTROL_PLANS,
            R.string.menu_access_control_web
        )
        startNewFragment(delegate)
    }

    override fun launchAccountManagementWebView() {
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.ACCOUNT_MANAGEMENT,
            R.string.menu_account_management
        )
        startNewFragment(delegate)
    }

    override fun launchPlacesView() {
        val delegate = PlacesFragment()
        startNewFragment(delegate)
    }

    override fun launchRemotesView() {
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.ZWAVE_SCENE,
            R.string.menu_remotes
        )
        startNewFragment(delegate)
    }

    override fun launchBillingView() {
        // The billing summary is always created with an empty Bundle.
        val delegate = BillingSummaryFragment.newInstance(Bundle())
        startNewFragment(delegate)
    }

    override fun launchCentralStationView() {
        val delegate = CsIntegrationMainFragment()
        startNewFragment(delegate)
    }

    override fun launchSettingsView() {
        val delegate = AppSettingsFragment()
        startNewFragment(delegate)
    }

    override fun launchHomeSettingsView() {
        // Bottom navigation picks the newer dashboard editor; the drawer layout keeps the older
        // one.
        val delegate = if (Utils.isBottomNavActive()) {
            NewEditDashboardFragment()
        } else {
            EditDashboardFragment()
        }
        startNewFragment(delegate)
    }

    override fun launchPronetMyAccountDealerPortalView() {
        // Hands off to IntentUtils with the fragment's context instead of opening a fragment, so
        // nothing is pushed onto the back stack.
        IntentUtils.attemptApplicationLaunchOrShowStorePage("", context)
    }

    override fun launchFeatureSuggestionView() {
        val delegate = WebViewBasicFragment.newInstance(
            WebViewItemEnum.UPSELL_OFFERS_DASHBOARD,
            R.string.menu_upsell
        )
        startNewFragment(delegate)
    }

    override fun launchWhatsNewView() {
        // Shown as a dialog through the host's provider, not as a fragment, and skipped entirely
        // when no MainActivity host is attached.
        whatsNewDialogProvider?.showWhatsNewFragmentDialog(true, false)
    }

    override fun launchAppTourView() {
        // Starts TourActivity as a separate activity, with the last-page flag set to false.
        val args = Bundle()
        args.putBoolean(TourActivity.EXTRA_SHOW_LAST_PAGE, false)
        alarmActivity?.launchActivity(TourActivity::class.java, args)
    }

    override fun launchccReferAFriendView() {
        val delegate = WebViewBasicFragment.newInstance(
            WebViewItemEnum.CC_REFER_A_FRIEND,
            R.string.menu_cc_refer_a_friend
        )
        startNewFragment(delegate)
    }

    override fun launchContactSupportView() {
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.EMBER_HELP,
            R.string.menu_support
        )
        startNewFragment(delegate)
    }

    override fun launchNewContactSupportView() {
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.SUPPORT,
            R.string.menu_support
        )
        startNewFragment(delegate)
    }

    override fun launchReviewThisAppView() {
        // Opens a dialog rather than a destination, so the back stack is left alone. The buttons
        // return through onDialogFinished.
        val reviewDialog = createReviewDialog()
        showFragmentDialog(reviewDialog)
    }

    override fun launchReferAFriendView() {
        val delegate = ReferAFriendFragment()
        startNewFragment(delegate)
    }

    override fun launchAboutView() {
        val delegate = WebViewAboutFragment()
        startNewFragment(delegate)
    }

    override fun launchDealerNewsView() {
        val delegate = WebViewTwitterFragment()
        startNewFragment(delegate)
    }

    override fun launchCarsView() {
        startNewFragment(CarsFragment())
    }

    override fun launchMyDealerPortalView() {
        val delegate = FileUploadWebViewFragment.newInstance(
            WebViewItemEnum.MY_DEALER_PORTAL,
            R.string.my_dealer_title
        )
        startNewFragment(delegate)
    }

    override fun launchHomeDealerPortalView() {
        val delegate = DealerPageWebViewFragment.newInstance(
            WebViewItemEnum.MY_DEALER_PORTAL,
            R.string.my_dealer_title
        )
        startNewFragment(delegate)
    }

    override fun launchAccessDealerPortalView() {
        val delegate = DealerPageWebViewFragment.newInstance(
            WebViewItemEnum.ADD_EQUIPMENT_DEALER_PORTAL,
            R.string.add_equipment
        )
        startNewFragment(delegate)
    }

    override fun launchShopDealerPortalView() {
        val delegate = DealerPageWebViewFragment.newInstance(
            WebViewItemEnum.SHOP_DEALER_PORTAL,
            R.string.shop
        )
        startNewFragment(delegate)
    }

    override fun launchRouterLimitsDealerPortalView() {
        val delegate = DealerPageWebViewFragment.newInstance(
            WebViewItemEnum.ROUTER_LIMITS,
            R.string.internet
        )
        startNewFragment(delegate)
    }

    override fun launchMoveDealerPortalView() {
        val delegate = DealerPageWebViewFragment.newInstance(
            WebViewItemEnum.MOVE_DEALER_PORTAL,
            R.string.move
        )
        startNewFragment(delegate)
    }

    override fun launchCommercialReportView() {
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.REPORT,
            R.string.menu_commercial_reports
        )
        startNewFragment(delegate)
    }

    override fun launchUsersManagementWebView() {
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.USERS_MANAGEMENT,
            R.string.menu_users_management_web
        )
        startNewFragment(delegate)
    }

    override fun launchWalletView() {
        // Tells the credentials screen it was opened from the wallet menu entry.
        startNewFragment(CredentialsFragment.newInstance(openedFrom = CredentialsFragment.OpenedFrom.WALLET_MENU))
    }


    override fun launchLoginInformationWebView() {
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.LOGIN_INFORMATION,
            R.string.menu_login_information_web
        )
        startNewFragment(delegate)
    }

    override fun launchAddDeviceWebView() {
        // The add-device and manage-devices web views share the same five-argument setup.
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.ADD_DEVICE,
            R.string.menu_add_device_web,
            Utils.isBottomNavActive(),
            false,
            true
        )
        startNewFragment(delegate)
    }

    override fun launchManageDevicesWebView() {
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.MANAGE_DEVICES,
            R.string.menu_manage_devices_web,
            Utils.isBottomNavActive(),
            false,
            true
        )
        startNewFragment(delegate)
    }

    override fun launchIntercomFragment() {
        val delegate = IntercomFragment()
        startNewFragment(delegate)
    }

    override fun launchAmbientFragment() {
        val delegate = AmbientCareRecipientsFragment()
        startNewFragment(delegate)
    }

    override fun launchAmbientSettingsFragment() {
        val delegate = AmbientSettingsFragment()
        startNewFragment(delegate)
    }

    override fun launchNoiseMonitorsWebView() {
        // Like send-feedback, this uses the two-argument startNewFragment directly and keeps the
        // current back stack.
        startNewFragment(NoiseMonitorListFragment.newInstance(), true)
    }

    override fun launchMovingPortalWebView() {
        // Goes through launchFragmentWebView, which wraps the given HTML string and title in a
        // LocalUrlWebViewBasicFragment.
        launchFragmentWebView("", R.string.moving_portal)
    }

    override fun launchWiFiWebView() {
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.EMBER_IQR_WIFI_DEVICES,
            R.string.menu_wifi
        )
        startNewFragment(delegate)
    }

    override fun launchLinkASystemWebView() {
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.MULTI_SYSTEM_ACCESS_SETUP,
            R.string.linked_systems_link_a_system
        )
        startNewFragment(delegate)
    }

    override fun launchManageLinkedSystemsWebView() {
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.MULTI_SYSTEM_ACCESS,
            R.string.linked_systems_manage_linked_systems
        )
        startNewFragment(delegate)
    }

    override fun launchChatbotView() {
        // Asks the activity to show the chatbot instead of pushing a fragment.
        alarmActivity.showChatbot()
    }

    override fun launchPeopleView() {
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.EMBER_PEOPLE,
            R.string.menu_people
        )
        startNewFragment(delegate)
    }

    override fun launchRestrictedAccessView() {
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.RESTRICTED_ACCESS,
            R.string.menu_restricted_access
        )
        startNewFragment(delegate)
    }

    override fun launchFragmentWebView(htmlString: String, titleId: Int) {
        val delegate = LocalUrlWebViewBasicFragment.newInstance(htmlString, titleId)
        startNewFragment(delegate)
    }

    override fun launchShadesView() {
        startNewFragment(ShadesFragment())
    }

    override fun launchDiscover() {
        startNewFragment(DiscoverFragment())
    }

    override fun launchManageLoginsWebView() {
        val delegate = EmberWebViewFragment.newInstance(
            WebViewItemEnum.MANAGE_LOGINS,
            R.string.menu_manage_logins
        )

        startNewFragment(delegate)
    }

    override fun setAccessibilityForMenu(shouldToggleAccessibility: Boolean) {
        systemMenuViewDelegate.setAccessibilityForMenu(shouldToggleAccessibility)
    }

    override fun filteredViewModel(viewModel: SystemSelectionMenuViewModel) {
        systemMenuViewDelegate.filteredViewModel(viewModel)
    }

    override fun showOverlay() {
        systemMenuViewDelegate.showOverLay()
    }

    override fun hideOverlay() {
        systemMenuViewDelegate.hideOverlay()
    }

    override fun onSystemChanged(existingIntent: Bundle?) {
        presenter.onSystemChanged(existingIntent)
    }

    override fun onError() {
        presenter.onError()
    }

    override fun updateViewModel(viewModel: SystemSelectionMenuViewModel) {
        systemMenuViewDelegate.updateViewModel(viewModel)
    }

    override fun scrollToFirstHighlighted() {
        systemMenuViewDelegate.scrollToFirstHighlighted()
    }

    /**
     * A public entry point that is not part of MenuView. It passes this fragment and the group id
     * to the presenter's group-summary handler.
     */
    fun switchSystemGroup(groupId: Int) {
        presenter.onGroupSummaryClicked(this, groupId)
    }

    /**
     * The menu never shows a back arrow, and it has a title only when bottom navigation is active.
     */
    override fun showBackArrow(): Boolean = false

    override fun hasTitle(): Boolean =
        Utils.isBottomNavActive()

    /**
     * Under bottom navigation the title is the "More" string. Otherwise this falls back to the
     * base class's menu title resource, not its plain title resource.
     */
    override fun getTitleResource(): Int =
        if (Utils.isBottomNavActive()) {
            R.string.nav_more
        } else {
            super.getMenuTitleResource()
        }

    override fun getTitleString(): String =
        if (Utils.isBottomNavActive()) {
            // Under bottom navigation the title string is the selected system's unit description,
            // taken from this fragment's own multi-system manager.
            multiSystemAccessManager.systemInfo.unitDescription
        } else {
            super.getTitleString()
        }

    override fun scrollToTop()  = systemMenuViewDelegate.scrollToTop()
}
