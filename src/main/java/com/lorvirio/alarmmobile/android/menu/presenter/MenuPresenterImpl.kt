/*
 * Drives a navigation drawer that shows either a list of systems or a list of system groups, plus
 * a list of feature items, and turns drawer events into view navigation. onViewCreated settles the
 * branding color, builds the two lateinit delegates and then fills both menus, so every
 * delegate-backed callback depends on it having run first. The system or group list is owned by
 * the delegates, while the feature list lives here and is rebuilt from the view after a system
 * change, a group selection or a refresh. Selecting a group summary sends a request whose bundle
 * carries the group id; onUpdate reads it back, caches the group's items in the multi-system
 * manager, selects the group and shows its dashboard. The many click handlers forward to one view
 * launch method each, some after logging an analytics feature event.
 */
package com.lorvirio.alarmmobile.android.menu.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response.GetSystemGroupMenuResponse
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.menu.client.MenuClient
import com.lorvirio.alarmmobile.android.menu.client.MenuClientImpl
import com.lorvirio.alarmmobile.android.menu.view.FeatureMenuItem
import com.lorvirio.alarmmobile.android.menu.view.FeatureMenuItemDualView
import com.lorvirio.alarmmobile.android.menu.view.FeatureMenuItemView
import com.lorvirio.alarmmobile.android.menu.view.FeatureMenuView
import com.lorvirio.alarmmobile.android.menu.view.MenuView
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuItem
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuItemView
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.BundleUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import java.util.Locale

/**
 * Presenter for the drawer. The icon and text colors are fixed for its lifetime; brandingColor
 * starts from the constructor value but may be replaced in onViewCreated.
 */
class MenuPresenterImpl(application: AlarmApplication,
                        msaManager: IMultiSystemAccessManager,
                        private var menuItemIconColor: Int,
                        private var menuItemTextColor: Int,
                        private var brandingColor: Int,
                        private val locale: Locale)
    : AlarmPresenterImpl<MenuView, MenuClient>(application, msaManager), MenuPresenter {

    /**
     * Backs the feature menu adapter by position. It is empty until initFeatureMenuItems runs.
     * Rebuilding replaces the whole list, while setSelectedRowCalled only flips isSelected on the
     * current items.
     */
    private var featureMenuItemList = listOf<FeatureMenuItem>()

    /**
     * Both delegates are assigned only in onViewCreated; any adapter, filter or click call that
     * reaches them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var systemMenuPresenterDelegate: SystemMenuPresenterDelegate
    private lateinit var systemGroupMenuPresenterDelegate: SystemGroupMenuPresenterDelegate

    /**
     * The presenter is handed to the client as its listener, so server responses come back through
     * onUpdate.
     */
    override fun createClient(): MenuClientImpl {
        return MenuClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onViewCreated() {
        view?.refreshCustomerButtonBranding(mAlarmApplication.brandingManager.toolbarColor,
                mAlarmApplication.brandingManager.toolbarIconColor)

        // The custom color must be read before the system delegate is built, because the delegate
        // receives the Int value at construction and later changes to this field do not reach it.
        if(mAlarmApplication.brandingManager.hasCustomBrandingColor()){
            brandingColor = mAlarmApplication.brandingManager.brandingColor
        }

        systemMenuPresenterDelegate = SystemMenuPresenterDelegate(mMsaManager,
                menuItemIconColor,
                menuItemTextColor,
                brandingColor,
                locale)

        systemGroupMenuPresenterDelegate = SystemGroupMenuPresenterDelegate(mMsaManager, locale)

        // Runs last because it uses both delegates just created.
        initMenus()
    }

    /**
     * Response types other than the system group menu are ignored.
     */
    override fun <T : BaseResponse> onUpdate(response: T?, bundle: Bundle?) {
        if (response is GetSystemGroupMenuResponse) {
            handleGetSystemGroupMenuResponse(response, bundle)
        }
    }

    private fun handleGetSystemGroupMenuResponse(response: GetSystemGroupMenuResponse, bundle: Bundle?) {
        // -1 is the fallback when no group id is read from the bundle; such a response cannot be
        // matched to a group and is dropped.
        val systemGroupId = BundleUtils.getAndRemoveInt(bundle, "EXTRA_SYSTEM_GROUP_ID", -1)

        if (systemGroupId == -1) {
            return
        }

        // A null or empty item list leaves the cache, the selected group and the screen unchanged.
        if (response.systemGroupMenuItems.isNullOrEmpty()) {
            return
        }

        // Caching and selecting come before setSelectedGroup and initFeatureMenuItems, so the
        // group name lookup and the feature rebuild below run after the selection.
        mMsaManager.cacheMenuItemsAndSelectSystemGroup(systemGroupId, response.systemGroupMenuItems)

        systemGroupMenuPresenterDelegate.setSelectedGroup(view, systemGroupId)

        view?.hideMenu()
        view?.showSystemGroupDashboard()

        // The feature list is rebuilt here because its contents depend on whether a system group
        // is selected.
        initFeatureMenuItems()

        val groupName = mMsaManager.getGroupName(systemGroupId)
        view?.updateCustomerAccountName(groupName)
    }

    private fun initMenus() {
        // Exactly one of the two lists is built: the group menu when the manager reports system
        // groups, otherwise the plain system menu.
        if (mMsaManager.hasSystemGroups()) {
            initSystemGroupsMenu()
        } else {
            initSystemMenuItems()
        }

        // The feature list is built in both branches, after the system or group list.
        initFeatureMenuItems()
    }

    private fun initSystemMenuItems() {
        // The presenter is passed as both click listener and adapter delegate, so the system list
        // adapter calls back into the getItemCountSystemMenu, onBindViewHolderSystemMenu and
        // filtering methods below.
        systemMenuPresenterDelegate.initSystemMenuItems(view, systemMenuClickListener = this, systemMenuAdapterDelegate = this)
    }

    /**
     * These adapter and filter callbacks always go to systemMenuPresenterDelegate, whether or not
     * system groups are shown.
     */
    override fun getItemCountSystemMenu(): Int = systemMenuPresenterDelegate.getItemCountSystemMenu()

    override fun onBindViewHolderSystemMenu(holder: SystemMenuItemView, position: Int) =
            systemMenuPresenterDelegate.onBindViewHolderSystemMenu(holder, position)

    override fun performFiltering(constraint: CharSequence?, locale: Locale): List<SystemMenuItem> =
            systemMenuPresenterDelegate.performFiltering(constraint, locale)

    /**
     * The view is notified after the filtered results are stored so the adapter reads the new
     * count and rows; views that are not a SystemMenuView get no refresh.
     */
    override fun publishResults(constraint: CharSequence?, filterResults: List<SystemMenuItem>) {
        systemMenuPresenterDelegate.publishResults(constraint, filterResults)
        (view as? SystemMenuView)?.notifyDataSetChangedSystemMenu()
    }

    override fun onSystemMenuItemClicked(position: Int) {
        systemMenuPresenterDelegate.onSystemMenuItemClicked(view, position)
    }

    override fun onSystemChanged(bundle: Bundle?) {
        // With no attached view nothing happens, including the feature list rebuild. Inside run,
        // this is the view, so the presenter is named as this@MenuPresenterImpl.
        view?.run {
            if (mMsaManager.hasSystemGroups()) {
                systemGroupMenuPresenterDelegate.onSystemChanged(this, systemMenuClickListener = this@MenuPresenterImpl, systemMenuAdapterDelegate = this@MenuPresenterImpl)
            } else {
                systemMenuPresenterDelegate.onSystemChanged(this, systemMenuClickListener = this@MenuPresenterImpl, systemMenuAdapterDelegate = this@MenuPresenterImpl)
            }
            initFeatureMenuItems()
        }
    }

    private fun initFeatureMenuItems() {
        // A view that is not a FeatureMenuView leaves featureMenuItemList as it was.
        val menuView = view as? FeatureMenuView

        if (menuView != null) {
            val containsSystemGroupMenuItems = isSystemGroupSelected()

            // Order matters: the adapter is set up, then the list is replaced, then the view is
            // notified so it re-reads counts and view types from the new list.
            menuView.initFeatureMenuItemsAdapter(this)

            featureMenuItemList = menuView.getFeatureMenuItems(containsSystemGroupMenuItems, menuItemIconColor, menuItemTextColor, this)

            menuView.notifyDataSetChangedFeatureMenu()
        }
    }

    private fun isSystemGroupSelected(): Boolean {
        return systemGroupMenuPresenterDelegate.isSystemGroupSelected()
    }

    private fun initSystemGroupsMenu() {
        systemGroupMenuPresenterDelegate.initSystemGroupsMenu(view, systemMenuClickListener = this, systemMenuAdapterDelegate = this)
    }

    /**
     * Count, view type and binding all index featureMenuItemList, so they stay consistent only
     * while the list is not replaced between the adapter's calls.
     */
    override fun getItemCountFeatureMenu(): Int = featureMenuItemList.size

    override fun getItemViewTypeFeatureMenu(position: Int): Int = featureMenuItemList[position].viewType

    /**
     * A selected row is drawn in brandingColor for both text and icon; an unselected row uses the
     * item's own textColor and iconColor. For example, with two items and the second selected,
     * only the second row takes the branding color.
     */
    override fun onBindViewHolderFeatureMenu(holder: FeatureMenuItemView, position: Int) {
        val featureMenuItem = featureMenuItemList[position]

        holder.setText(featureMenuItem.name)

        holder.setTextColor(
                if (featureMenuItem.isSelected) {
                    brandingColor
                } else {
                    featureMenuItem.textColor
                })

        holder.setIcon(featureMenuItem.icon)

        holder.tintIcon(
                if (featureMenuItem.isSelected) {
                    brandingColor
                } else {
                    featureMenuItem.iconColor
                })

        // The listener captures this item. Tapping the already selected row toggles the drawer
        // instead of running the item's callback; a null callback makes the tap do nothing.
        holder.setOnClickListener {
            if (featureMenuItem.isSelected) {
                this.view?.toggleMenu()
            } else {
                featureMenuItem.callback?.invoke()
            }
        }

        // An item with a secondary entry must be bound to a FeatureMenuItemDualView holder; any
        // other holder makes this cast throw ClassCastException.
        featureMenuItem.secondaryMenuItem?.let {
            (holder as FeatureMenuItemDualView).run {
                setSecondaryIcon(it.icon)
                tintSecondaryIcon(it.iconColor)
                setSecondaryOnClickListener(it.callback)
            }
        }
    }

    /**
     * Marks the row whose stringResId matches. Traces: id 0 or below clears every row and then
     * selects the first; a positive id with a match selects that row (every matching row if ids
     * repeat); a positive id with no match clears every row and then selects the first.
     */
    override fun setSelectedRowCalled(stringResId: Int) {
        var isSelectedRow = false

        if (stringResId > 0) {
            for (item in featureMenuItemList) {
                item.run {
                    isSelected = stringResId == item.stringResId
                    if (isSelected) {
                        isSelectedRow = true
                    }
                }
            }
        } else {
            featureMenuItemList.forEach { it.isSelected = false }
        }

        if (!isSelectedRow) {
            // first() throws NoSuchElementException when the feature list is empty, for example
            // before it has been built.
            featureMenuItemList.first().run {
                isSelected = true
            }
        }

        (view as? FeatureMenuView)?.updateFeatureMenuItems()
    }

    /**
     * Closing the drawer clears the search text so the next opening starts unfiltered.
     */
    override fun onDrawerClosed() {
        (view as? FeatureMenuView)?.clearSearchText()
    }

    override fun doRefreshCalled() {
        initFeatureMenuItems()
    }

    /**
     * The positive answer sends 1 and opens the store page; the negative answer below sends 0 and
     * opens the feedback screen. Neither request is sent when the client is null, but the view
     * still navigates.
     */
    override fun reviewPositiveButtonClicked() {
        client?.doReviewAppRequest(1)
        view?.launchPlayStoreView()
    }

    override fun reviewNegativeButtonClicked() {
        client?.doReviewAppRequest(0)
        view?.launchSendFeedbackView()
    }

    /**
     * The elvis to Unit gives these one-line handlers the Unit result even when no view is
     * attached, in which case the click does nothing.
     */
    override fun systemSelectorButtonClicked() = view?.toggleCustomerList() ?: Unit

    override fun homeMenuClicked() {
        // The analytics event is logged before navigating, and is logged even when no view is
        // attached.
        ADCAnalyticsUtilsActions.feature("Home")
        view?.goBackHome()
    }

    override fun scenesMenuClicked() = view?.launchScenesView() ?: Unit

    override fun securityMenuClicked() = view?.launchSecurityView() ?: Unit

    override fun imagesMenuClicked() = view?.launchImageSensorView() ?: Unit

    override fun accessControlMenuClicked() = view?.launchAccessControlView() ?: Unit

    override fun locksMenuClicked() = view?.launchLocksView() ?: Unit

    override fun garageMenuClicked() = view?.launchGarageView() ?: Unit

    override fun gateMenuClicked() = view?.launchGateView() ?: Unit

    override fun doorbellMenuClicked() = view?.launchDoorbellView() ?: Unit

    override fun videoMenuClicked() = view?.launchVideoView() ?: Unit

    override fun lightsMenuClicked() = view?.launchLightsView() ?: Unit

    override fun thermostatsMenuClicked() = view?.launchThermostatsView() ?: Unit

    override fun irrigationMenuClicked() = view?.launchIrrigationView() ?: Unit

    override fun energyMenuClicked() = view?.launchEnergyView() ?: Unit

    override fun solarMenuClicked() = view?.launchSolarView() ?: Unit

    override fun waterMenuClicked() = view?.launchWaterView() ?: Unit

    override fun wellnessMenuClicked() = view?.launchWellnessView() ?: Unit

    override fun audioMenuClicked() = view?.launchAudioView() ?: Unit

    override fun digitalLockerMenuClicked() = view?.launchDigitalLockerView() ?: Unit

    override fun pushMenuClicked() = view?.launchPushView() ?: Unit

    override fun rulesWebMenuClicked() = view?.launchRulesWebView() ?: Unit

    override fun accessControlWebMenuClicked() = view?.launchAccessControlWebView() ?: Unit

    override fun geoServicesMenuClicked() = view?.launchGeoServicesView() ?: Unit

    override fun remotesMenuClicked() = view?.launchRemotesView() ?: Unit

    override fun billingMenuClicked() = view?.launchBillingView() ?: Unit

    override fun centralStationMenuClicked() {
        ADCAnalyticsUtilsActions.feature("Home",
                "Menu",
                "Open Central Station Settings")

        view?.launchCentralStationView()
    }

    override fun settingsMenuClicked() {
        ADCAnalyticsUtilsActions.feature("Home",
                "Menu",
                "Open Settings")

        view?.launchSettingsView()
    }

    override fun homeSettingsMenuClicked() {
        ADCAnalyticsUtilsActions.feature("Home",
                "Menu",
                "Open Edit Home Screen Settings")

        view?.launchHomeSettingsView()
    }

    override fun pronetMyAccountDealerPortalMenuClicked() = view?.launchPronetMyAccountDealerPortalView() ?: Unit

    override fun featureSuggestionMenuClicked() = view?.launchFeatureSuggestionView() ?: Unit

    override fun whatsNewMenuClicked() {
        ADCAnalyticsUtilsActions.feature("What's New")
        view?.launchWhatsNewView()
    }

    override fun appTourMenuClicked() {
        ADCAnalyticsUtilsActions.feature("App Tour")
        view?.launchAppTourView()
    }

    override fun ccReferAFriendMenuClicked() = view?.launchccReferAFriendView() ?: Unit

    override fun contactSupportMenuClicked() {
        ADCAnalyticsUtilsActions.feature("Contact Support")
        view?.launchContactSupportView()
    }

    override fun reviewThisAppMenuClicked() {
        ADCAnalyticsUtilsActions.feature("Review This App")
        view?.launchReviewThisAppView()
    }

    override fun referAFriendMenuClicked() = view?.launchReferAFriendView() ?: Unit

    override fun aboutMenuClicked() {
        ADCAnalyticsUtilsActions.feature("Privacy & Terms")
        view?.launchAboutView()
    }

    override fun logoutMenuClicked() {
        ADCAnalyticsUtilsActions.feature("Authentication",
                "Menu",
                "Logout")

        view?.showLogoutDialog()
    }

    override fun dealerNewsMenuClicked() {
        ADCAnalyticsUtilsActions.feature("Dealer News")
        view?.launchDealerNewsView()
    }

    override fun carsMenuClicked() = view?.launchCarsView() ?: Unit

    override fun myDealerPortalMenuClicked() = view?.launchMyDealerPortalView() ?: Unit

    override fun homeDealerPortalMenuClicked() = view?.launchHomeDealerPortalView() ?: Unit

    override fun accessDealerPortalMenuClicked() = view?.launchAccessDealerPortalView() ?: Unit

    override fun shopDealerPortalMenuClicked() = view?.launchShopDealerPortalView() ?: Unit

    override fun routerLimitsDealerPortalMenuClicked() = view?.launchRouterLimitsDealerPortalView() ?: Unit

    override fun moveDealerPortalMenuClicked() = view?.launchMoveDealerPortalView() ?: Unit

    override fun commercialReportMenuClicked() = view?.launchCommercialReportView() ?: Unit

    override fun usersManagementWebMenuClicked() = view?.launchUsersManagementWebView() ?: Unit

    override fun loginInformationWebMenuClicked() = view?.launchLoginInformationWebView() ?: Unit

    override fun addDeviceWebMenuClicked() = view?.launchAddDeviceWebView() ?: Unit

    override fun manageDevicesWebMenuClicked() {
        ADCAnalyticsUtilsActions.feature("Manage_Devices")
        view?.launchManageDevicesWebView()
    }

    override fun shadesMenuClicked() = view?.launchShadesView() ?: Unit

    /**
     * Group screens hide the drawer first, then show the chosen group view in place.
     */
    override fun systemGroupSummaryMenuClicked() {
        view?.hideMenu()
        view?.showSystemGroupDashboard()
    }

    override fun systemGroupThermostatsMenuClicked() {
        view?.hideMenu()
        view?.showSystemGroupThermostatsView()
    }

    override fun systemGroupReportsMenuClicked() {
        view?.hideMenu()
        view?.showSystemGroupReportsView()
    }

    override fun systemGroupUserAccessMenuClicked() {
        view?.hideMenu()
        view?.showSystemGroupUserAccessView()
    }

    override fun ambientSettingsClicked() = view?.launchAmbientSettingsFragment() ?: Unit

    override fun wiFiClicked() = view?.launchWiFiWebView() ?: Unit

    override fun noiseMonitorsClicked() = view?.launchNoiseMonitorsWebView() ?: Unit

    override fun automationMenuClicked() = view?.launchAutomationWebView() ?: Unit

    override fun peopleMenuClicked() = view?.launchPeopleView() ?: Unit

    override fun chatbotMenuClicked() = view?.launchChatbotView() ?: Unit

    override fun discoverMenuClicked() = view?.launchDiscover() ?: Unit

    override fun placesMenuClicked() = view?.launchPlacesView() ?: Unit

    override fun walletMenuClicked() = view?.launchWalletView() ?: Unit

    override fun accountManagementMenuClicked() = view?.launchAccountManagementWebView() ?: Unit

    override fun manageLoginsClicked() = view?.launchManageLoginsWebView() ?: Unit

    override fun manageLinkedSystemsClicked() = view?.launchManageLinkedSystemsWebView() ?: Unit

    override fun restrictedAccessClicked() = view?.launchRestrictedAccessView() ?: Unit

    override fun linkASystemClicked() = view?.launchLinkASystemWebView() ?: Unit

    override fun businessActivityAnalyticsClicked() = view?.launchBusinessActivityAnalyticsView() ?: Unit

    override fun switchesMenuClicked() = view?.launchSwitchesView() ?: Unit

    override fun systemGroupOverviewMenuClicked() {
        view?.hideMenu()
        view?.showSystemGroupOverviewView()
    }

    override fun systemGroupFleetMenuClicked() {
        view?.hideMenu()
        view?.showSystemGroupFleetView()
    }

    override fun systemGroupTemperaturesMenuClicked() {
        view?.hideMenu()
        view?.showSystemGroupTemperaturesView()
    }

    override fun systemGroupOccupancyMenuClicked() {
        view?.hideMenu()
        view?.showSystemGroupOccupancyView()
    }

    override fun systemGroupPersonalSafetyMenuClicked() {
        view?.hideMenu()
        view?.showSystemGroupPersonalSafety()
    }

    override fun systemGroupLoginInfoMenuClicked() {
        view?.hideMenu()
        view?.showSystemGroupLoginInfoView()
    }

    override fun systemGroupContactSupportMenuClicked() {
        view?.hideMenu()
        view?.showSystemGroupContactSupportView()
    }

    override fun systemGroupUsersMenuClicked() {
        view?.hideMenu()
        view?.showSystemGroupUsersView()
    }

    override fun systemGroupIdentityProviderSetupMenuClicked() {
        view?.hideMenu()
        view?.showSystemGroupIdentityProviderSetup()
    }

    override fun systemGroupDeviceAccessMenuClicked() {
        view?.hideMenu()
        view?.showSystemGroupDeviceAccess()
    }

    override fun systemGroupRestrictedAccessMenuClicked() {
        view?.hideMenu()
        view?.showSystemGroupRestrictedAccessView()
    }

    override fun systemGroupVideoMenuClicked() {
        view?.hideMenu()
        view?.showSystemGroupVideoView()
    }

    override fun intercomClicked() = view?.launchIntercomFragment() ?: Unit

    override fun movingPortalWebMenuClicked() {
        ADCAnalyticsUtilsActions.feature(
                "Branded_Move_Portal",
                "Menu",
                "Tap_Menu_Item"
        )

        view?.launchMovingPortalWebView()
    }

    override fun ambientClicked() = view?.launchAmbientFragment() ?: Unit

    /**
     * The group id is passed both as the request argument and in the bundle so
     * handleGetSystemGroupMenuResponse can find which group the response belongs to.
     */
    override fun onGroupSummaryClicked(systemMenuView: SystemMenuView?, groupId: Int) {
        client?.run {
            val bundle = BundleUtils.newBundle(
                    "EXTRA_SYSTEM_GROUP_ID",
                    groupId
            )

            // The response is handled asynchronously in handleGetSystemGroupMenuResponse, which
            // reads the id back from this bundle.
            doSystemGroupMenuRequest(groupId, bundle)
        }
    }

    override fun onOtherUnitClicked(systemMenuView: SystemMenuView?, customerId: Int) {
        // The systemMenuView argument is not used here or in onUnitClicked; both pass the
        // presenter's current view to the group delegate.
        systemGroupMenuPresenterDelegate.onOtherUnitClicked(view, customerId)
    }

    override fun onUnitClicked(systemMenuView: SystemMenuView?, customerId: Int, groupId: Int) {
        systemGroupMenuPresenterDelegate.onUnitClicked(view, customerId, groupId)
    }

    /**
     * Request errors produce no change in the menu and no message to the user.
     */
    override fun onError() {
        // Do Nothing - Required for Interface
    }
}
