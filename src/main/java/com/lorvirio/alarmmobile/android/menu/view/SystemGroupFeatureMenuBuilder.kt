/*
 * Builds the ordered list of FeatureMenuItem entries for the system group navigation menu.
 * buildFeatureMenuItems reads the menu items of the selected system group from a
 * MultiSystemAccessManager. Each one becomes a view item through the icon, click action and text
 * held in featureMenuResources, and addLocalMenuItems then appends fixed app entries. Every item
 * gets the same icon and text colors, and every click goes to the single
 * FeatureMenuItemClickListener passed in.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.content.Context

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItemEnum
import com.lorvirio.alarmmobile.android.feature.logininformation.permission.LoginInformationWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager

/**
 * Drawable ids for the group-supplied entries; only featureMenuResources reads them, and SUMMARY
 * is shown with the warning icon.
 */
private const val MENU_WARNING_ICON: Int = R.drawable.icn_warning
private const val MENU_THERMOSTAT_ICON: Int = R.drawable.icn_feature_thermostat
private const val MENU_REPORTS_ICON: Int = R.drawable.icn_feature_reports
private const val MENU_USER_ACCESS_ICON = R.drawable.icn_badge

/**
 * Holds no state beyond its constructor values and the fixed resource map, so each call to
 * buildFeatureMenuItems builds a new list.
 */
class SystemGroupFeatureMenuBuilder(
    private val context: Context,
    private val iconColor: Int,
    private val textColor: Int,
    val listener: FeatureMenuItemClickListener
) {

    /**
     * Menu items which should be displayed and there settings.
     * Key is the type of menu item.
     * Triple consists of icon, action to execute on click and text to show for the item
     */
    private val featureMenuResources: Map<SystemGroupMenuItemEnum, Triple<Int,
            () -> Unit, Int>> = mapOf(
        SystemGroupMenuItemEnum.SUMMARY to Triple(
            MENU_WARNING_ICON,
            { listener.systemGroupSummaryMenuClicked() },
            R.string.system_group_menu_summary
        ),
        SystemGroupMenuItemEnum.THERMOSTATS to Triple(
            MENU_THERMOSTAT_ICON,
            { listener.systemGroupThermostatsMenuClicked() },
            R.string.system_group_menu_thermostats
        ),
        SystemGroupMenuItemEnum.REPORTS to Triple(
            MENU_REPORTS_ICON,
            { listener.systemGroupReportsMenuClicked() },
            R.string.system_group_menu_reports
        ),
        SystemGroupMenuItemEnum.USER_ACCESS to Triple(
            MENU_USER_ACCESS_ICON,
            { listener.systemGroupUserAccessMenuClicked() },
            R.string.system_group_menu_user_access
        ),
    )

    /**
     * Generates the view model for the system group menu view
     */
    fun buildFeatureMenuItems(): List<FeatureMenuItem> {
        // A new manager is created on each call, and group items keep the order in which it
        // returns them. An empty result leaves only the local entries.
        val systemGroupMenuItems =
            MultiSystemAccessManager().selectedSystemGroupMenuItems.toList()
        // Holds every SystemGroupMenuItemEnum constant; the filter below tests membership in this
        // set, not in featureMenuResources.
        val menuTypesShownInNav = SystemGroupMenuItemEnum.values()
            .toSet()

        // Only keep menu items whose type is known to this menu
        val shownMenuItems = systemGroupMenuItems
            .filter { menuItem ->
                menuTypesShownInNav.contains(menuItem.menuType)
            }
            .map { menuItem ->
                this.toFeatureMenuItem(menuItem)
            }
            .toMutableList()

        // Local entries always follow the group entries. For example, two group items with the
        // permission granted give seven items: those two, then login information, settings,
        // support, about and logout.
        addLocalMenuItems(shownMenuItems)

        return shownMenuItems
    }

    private fun addLocalMenuItems(shownMenuItems: MutableList<FeatureMenuItem>) {
        // The login information entry is added only when this permission check passes; the four
        // entries below are added on every call.
        if (MultiSystemAccessManager().hasSufficientPermissions(LoginInformationWebViewPermissionsChecker())) {
            shownMenuItems.add(
                FeatureMenuItem(
                    R.string.menu_login_information_web,
                    context.getString(R.string.menu_login_information_web),
                    R.drawable.icn_feature_login_info,
                    iconColor,
                    textColor,
                    onClick = { listener.loginInformationWebMenuClicked() }
                )
            )
        }


        // context is a non-null constructor value, so this block always runs, with it referring to
        // that context.
        context.let {
            shownMenuItems.add(
                FeatureMenuItem(
                    R.string.menu_app_settings,
                    it.getString(R.string.menu_app_settings),
                    R.drawable.icn_feature_settings,
                    iconColor,
                    textColor,
                    onClick = { listener.settingsMenuClicked() }
                )
            )

            shownMenuItems.add(
                FeatureMenuItem(
                    R.string.menu_support,
                    it.getString(R.string.menu_support),
                    R.drawable.icn_feature_contact,
                    iconColor,
                    textColor,
                    onClick = { listener.contactSupportMenuClicked() }
                )
            )

            shownMenuItems.add(
                FeatureMenuItem(
                    R.string.menu_about,
                    it.getString(R.string.menu_about),
                    R.drawable.icn_feature_about,
                    iconColor,
                    textColor,
                    onClick = { listener.aboutMenuClicked() }
                )
            )

            shownMenuItems.add(
                FeatureMenuItem(
                    R.string.menu_logout,
                    it.getString(R.string.menu_logout),
                    R.drawable.icn_logout,
                    iconColor,
                    textColor,
                    onClick = { listener.logoutMenuClicked() }
                )
            )
        }
    }

    /**
     * Converts a system group menu item to the view item, which will be handled and displayed by the menu view
     *
     * @param menuItem SystemGroup menu item.
     * @return Created item
     */
    private fun toFeatureMenuItem(menuItem: SystemGroupMenuItem): FeatureMenuItem {
        // Destructures the Triple in icon, action, text order. For REPORTS this gives
        // MENU_REPORTS_ICON, the reports click lambda and R.string.system_group_menu_reports,
        // which is passed both raw and resolved through getString. A type missing from
        // featureMenuResources makes !! throw a NullPointerException.
        val (menuIcon, action, menuText) = featureMenuResources[menuItem.menuType]!!
        return FeatureMenuItem(
            menuText,
            context.getString(menuText),
            menuIcon,
            iconColor,
            textColor,
            0,
            null,
            onClick = action
        )
    }
}
