/*
 * Turns feature menu taps into listener calls. Each class here is a function value of type () ->
 * Unit, so the menu can keep any of them as a plain click callback and run it with invoke(). An
 * action holds nothing but the builder reference. Its invoke looks up builder.listener at the
 * moment of the tap, not when the action is built, so the listener the builder holds then is the
 * one that gets the call. No handler here takes an argument.
 */
package com.lorvirio.alarmmobile.android.menu.view

// Click actions of the feature menu items (see FeatureMenuItemsPopulator), each forwarding to its
// handler on the builder's listener, as the *MenuClick actions do.

internal class AboutAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.aboutMenuClicked()
}

internal class AccountManagementAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.accountManagementMenuClicked()
}

internal class AddDeviceWebAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.addDeviceWebMenuClicked()
}

internal class AddEquipmentDealerPortalAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    /**
     * The names differ here: the add-equipment item calls accessDealerPortalMenuClicked, not a
     * handler named for equipment.
     */
    override fun invoke() = builder.listener.accessDealerPortalMenuClicked()
}

internal class AmbientMyCircleSettingsAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    /**
     * The ambient circle settings item goes to ambientSettingsClicked; the circle part of the
     * action name has no counterpart in the handler.
     */
    override fun invoke() = builder.listener.ambientSettingsClicked()
}

internal class AppTourAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.appTourMenuClicked()
}

internal class AutomationAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.automationMenuClicked()
}

internal class BusinessAnalyticsAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.businessActivityAnalyticsClicked()
}

internal class CarsAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.carsMenuClicked()
}

internal class CcReferAFriendAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    /**
     * This refer-a-friend item is separate from ReferAFriendAction: each goes to its own handler,
     * so changing one leaves the other untouched.
     */
    override fun invoke() = builder.listener.ccReferAFriendMenuClicked()
}

internal class CentralStationAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.centralStationMenuClicked()
}

internal class ChatbotAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.chatbotMenuClicked()
}

internal class CommercialReportsAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.commercialReportMenuClicked()
}

internal class DealerNewsAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.dealerNewsMenuClicked()
}

internal class DiscoverAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.discoverMenuClicked()
}

internal class GatesAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    /**
     * The listener's handler name is singular (gateMenuClicked) although the action is
     * GatesAction.
     */
    override fun invoke() = builder.listener.gateMenuClicked()
}

internal class HomeDealerPortalAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.homeDealerPortalMenuClicked()
}

internal class InternetAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    /**
     * The Internet item goes to the router limits dealer portal handler, not to a handler named
     * for the internet.
     */
    override fun invoke() = builder.listener.routerLimitsDealerPortalMenuClicked()
}

internal class LinkASystemAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.linkASystemClicked()
}

internal class LogOutAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.logoutMenuClicked()
}

internal class LoginInformationAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.loginInformationWebMenuClicked()
}

internal class ManageLinkedSystemsAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.manageLinkedSystemsClicked()
}

internal class ManageLoginsAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    /**
     * Manage logins, users management and account management are three items, each bound to its
     * own listener handler.
     */
    override fun invoke() = builder.listener.manageLoginsClicked()
}

internal class MoveDealerPortalAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    /**
     * Two moving items exist: this one calls the dealer portal handler, and MovingPortalAction
     * calls movingPortalWebMenuClicked.
     */
    override fun invoke() = builder.listener.moveDealerPortalMenuClicked()
}

internal class MovingPortalAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.movingPortalWebMenuClicked()
}

internal class MyAccountAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    /**
     * My account calls the dealer portal my-account handler, not accountManagementMenuClicked,
     * which AccountManagementAction uses.
     */
    override fun invoke() = builder.listener.pronetMyAccountDealerPortalMenuClicked()
}

internal class MyDealerPortalAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    /**
     * My dealer portal and home dealer portal are separate items with separate handlers.
     */
    override fun invoke() = builder.listener.myDealerPortalMenuClicked()
}

internal class NoiseMonitorAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.noiseMonitorsClicked()
}

internal class PeopleAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.peopleMenuClicked()
}

internal class PlacesAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.placesMenuClicked()
}

internal class ReferAFriendAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.referAFriendMenuClicked()
}

internal class RestrictedAccessAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.restrictedAccessClicked()
}

internal class ReviewAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    /**
     * Review goes to reviewThisAppMenuClicked.
     */
    override fun invoke() = builder.listener.reviewThisAppMenuClicked()
}

internal class ScenesAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.scenesMenuClicked()
}

internal class ShadesAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.shadesMenuClicked()
}

internal class ShopDealerPortalAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.shopDealerPortalMenuClicked()
}

internal class SupportAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    /**
     * Support goes to contactSupportMenuClicked.
     */
    override fun invoke() = builder.listener.contactSupportMenuClicked()
}

internal class SwitchesAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.switchesMenuClicked()
}

internal class UpsellAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    /**
     * The upsell item calls featureSuggestionMenuClicked, so searching for an upsell handler on
     * the listener finds nothing.
     */
    override fun invoke() = builder.listener.featureSuggestionMenuClicked()
}

internal class UsersManagementAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.usersManagementWebMenuClicked()
}

internal class WalletAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.walletMenuClicked()
}

internal class WhatsNewAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    override fun invoke() = builder.listener.whatsNewMenuClicked()
}

internal class WifiAction(private val builder: FeatureMenuBuilder) : () -> Unit {
    /**
     * The handler is spelled wiFiClicked, with a capital F.
     */
    override fun invoke() = builder.listener.wiFiClicked()
}
