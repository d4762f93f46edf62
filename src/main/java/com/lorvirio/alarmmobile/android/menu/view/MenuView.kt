/*
 * Declares the contract that a menu screen fulfils for MenuPresenter. It combines the alarm view
 * base with several narrower view roles, system-change listening and web view launching. It adds
 * commands to hide, toggle and scroll the menu and to open each destination. The interface holds
 * no state and sets no call order. Every method takes no arguments and returns nothing except
 * setSelectedRow, so implementers must draw any data they need from their own state or presenter.
 */
package com.lorvirio.alarmmobile.android.menu.view

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemChangedListener
import com.lorvirio.alarmmobile.android.menu.presenter.MenuPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView
import com.lorvirio.alarmmobile.commonui.view.controller.WebViewLauncher

/**
 * Implementers must also satisfy every inherited interface, so adding a member to any of them
 * affects every MenuView implementation.
 */
interface MenuView : AlarmView<MenuPresenter>, SystemDescriptionView, GoBackHomeView, FeatureMenuView, SystemMenuView, SystemChangedListener,
    WebViewLauncher {

    fun hideMenu()

    /**
     * The show calls in this group only name a system group destination; how the screen is opened
     * is left to the implementer.
     */
    fun showSystemGroupOverviewView()
    fun showSystemGroupSummaryView()
    fun showSystemGroupVideoView()
    fun showSystemGroupTemperaturesView()
    fun showSystemGroupThermostatsView()
    fun showSystemGroupUsersView()
    fun showSystemGroupUserAccessView()
    fun showSystemGroupDeviceAccess()
    fun showSystemGroupRestrictedAccessView()
    fun showSystemGroupReportsView()
    fun showSystemGroupIdentityProviderSetup()
    fun showSystemGroupLoginInfoView()
    fun showSystemGroupDashboard()
    fun showSystemGroupFleetView()
    fun showSystemGroupOccupancyView()
    fun showSystemGroupContactSupportView()
    fun showSystemGroupPersonalSafety()

    /**
     * The settings, about and logout commands are separate from the feature launchers below, so
     * the presenter can call them outside the feature list.
     */
    fun launchSettingsView()
    fun launchAboutView()
    fun showLogoutDialog()

    fun toggleMenu()
    fun toggleCustomerList()
    fun launchAppTourView()
    fun launchWhatsNewView()
    fun launchccReferAFriendView()

    // Dealer Portal Urls
    fun launchHomeDealerPortalView()
    /**
     * None of the portal or web view launchers takes a URL; each implementer decides the address
     * for its destination.
     */
    fun launchShopDealerPortalView()
    fun launchMyDealerPortalView()
    fun launchRouterLimitsDealerPortalView()
    fun launchAccessDealerPortalView()
    fun launchAccountManagementWebView()
    fun launchLoginInformationWebView()
    fun launchAccessControlWebView()
    fun launchUsersManagementWebView()
    fun launchAutomationWebView()
    fun launchAddDeviceWebView()
    fun launchMoveDealerPortalView()
    fun launchWiFiWebView()
    fun launchNoiseMonitorsWebView()
    fun launchMovingPortalWebView()
    fun launchPronetMyAccountDealerPortalView()

    fun launchDiscover()
    fun launchSendFeedbackView()
    fun launchReferAFriendView()
    fun launchHomeSettingsView()

    /**
     * Feature screen launchers follow, grouped by area; adding a destination means adding a method
     * here and implementing it in every MenuView.
     */
    fun launchWaterView()
    fun launchLocksView()
    fun launchLightsView()
    fun launchShadesView()
    fun launchGarageView()
    fun launchEnergyView()

    fun launchPeopleView()
    fun launchBillingView()
    fun launchManageDevicesWebView()
    fun launchManageLoginsWebView()

    fun launchVideoView()
    fun launchIntercomFragment()
    fun launchImageSensorView()
    fun launchDoorbellView()

    fun launchThermostatsView()
    fun launchDigitalLockerView()

    fun launchIrrigationView()
    fun launchGateView()

    fun launchDealerNewsView()
    fun launchNewContactSupportView()
    fun launchContactSupportView()
    fun launchFeatureSuggestionView()
    fun launchReviewThisAppView()
    fun launchPlayStoreView()

    fun launchCommercialReportView()
    fun launchBusinessActivityAnalyticsView()

    fun launchAmbientFragment()
    fun launchAmbientSettingsFragment()

    fun launchRestrictedAccessView()
    fun launchScenesView()

    fun launchChatbotView()
    fun launchWellnessView()
    fun launchWalletView()
    fun launchCentralStationView()

    fun launchAccessControlView()
    fun launchSwitchesView()
    fun launchPlacesView()
    fun launchCarsView()
    fun launchRemotesView()
    fun launchAudioView()
    fun launchSecurityView()
    fun launchPushView()
    fun launchSolarView()

    fun launchRulesWebView()
    fun launchGeoServicesView()
    fun launchLinkASystemWebView()
    fun launchManageLinkedSystemsWebView()

    /**
     * Highlights the feature menu row with the given title (string resource), or the first row.
     */
    fun setSelectedRow(selectedRow: Int)

    /**
     * Unlike the commands above, this reports an event from the view rather than asking it to act.
     */
    fun onDrawerClosed()

    fun scrollToTop()
}
