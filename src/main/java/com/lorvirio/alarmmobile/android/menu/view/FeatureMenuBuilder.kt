/*
 * Builds the ordered list of feature menu items for a menu design. generateMenuIds reads the
 * design's id array and splices each dealer id in after the id it is mapped to.
 * buildFeatureMenuItems then fills one id-to-item map, with home, what's new and app tour built
 * here and the rest added by FeatureMenuItemsPopulator, and walks the spliced ids in order to pick
 * items from it. Icon color, text color and view type come from the theme and are shared by every
 * item built here.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.content.Context
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.businessobject.GlyphConstants
import com.lorvirio.alarmmobile.android.feature.auth.permission.MobileWebServicesWritePermissionChecker
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager

class FeatureMenuBuilder(
    internal val context: Context,
    internal val listener: FeatureMenuItemClickListener,
    menuTheme: MenuTheme,
    private val menuDesign: MenuDesign
) {

    internal val iconColor = menuTheme.iconColorRes
    internal val textColor = menuTheme.textColorRes
    internal val menuItemViewType = menuTheme.menuItemViewType

    /**
     * Generates a list of menu items ids, inserting each dealer menu item
     * after the menu item it is mapped to.
     */
    private fun generateMenuIds() : List<Int> {
        val menuIds = context.resources.getIntArray(menuDesign.menuItems)
        val diffFrom = context.resources.getIntArray(R.array.dealer_menu_items)
        val diffTo = context.resources.getIntArray(R.array.menu_items_before_dealer_items)
        // Splicing runs only when there is at least one dealer id and both arrays have the same
        // length; otherwise the design ids come back unchanged.
        val isSetComplete = diffFrom.isNotEmpty() && diffFrom.size == diffTo.size

        val generatedMenuIds = mutableListOf<Int>()
        var previousItem = -1
        for (item in menuIds) {
            // Before each item is added, dealer ids are inserted after the previous id. A dealer
            // id that is itself in diffTo pulls in its own mapped id, so chains are followed.
            // Example: menuIds [1,5,9], diffTo [5], diffFrom [20] gives [1,5,20,9].
            while (generatedMenuIds.isNotEmpty() && previousItem >= 0 && isSetComplete &&
                diffTo.contains(previousItem)
            ) {
                // indexOf takes the first match, so an id repeated in diffTo only maps to the
                // dealer id at its first position.
                previousItem = diffFrom[diffTo.indexOf(previousItem)]
                generatedMenuIds.add(previousItem)
            }
            generatedMenuIds.add(item)
            previousItem = item
        }
        // Repeats the splice after the last item, which the loop never revisits.
        while (generatedMenuIds.isNotEmpty() && previousItem >= 0 && isSetComplete &&
            diffTo.contains(previousItem)
        ) {
            previousItem = diffFrom[diffTo.indexOf(previousItem)]
            generatedMenuIds.add(previousItem)
        }

        return generatedMenuIds
    }

    /**
     * Returns the menu item organized by the menu ids integer array set.
     */
    fun buildFeatureMenuItems(): List<FeatureMenuItem> {
        val menuId = { id: Int -> context.resources.getInteger(id) }
        val getString = { id: Int -> context.resources.getString(id) }
        val menuIds = generateMenuIds()
        val intToFeatureMenuItemMap = HashMap<Int, FeatureMenuItem>()
        val multiSystemAccessManager = MultiSystemAccessManager()
        // Home, what's new and app tour get items here, the populator below the rest. Any id
        // without an item is dropped in the next step.
        multiSystemAccessManager.execWithPermissionsManager { permissionsManager ->
            intToFeatureMenuItemMap[menuId(R.integer.menu_id_home)] = buildHomeMenuItem(permissionsManager, false)
            intToFeatureMenuItemMap[menuId(R.integer.menu_id_whats_new)] = FeatureMenuItem(
                R.string.menu_whats_new, getString(R.string.menu_whats_new), GlyphConstants.MENU_WHATS_NEW,
                iconColor, textColor, menuItemViewType, null
            ) { listener.whatsNewMenuClicked() }
            intToFeatureMenuItemMap[menuId(R.integer.menu_id_app_tour)] = FeatureMenuItem(
                R.string.menu_app_tour, getString(R.string.menu_app_tour), GlyphConstants.MENU_APP_TOUR,
                iconColor, textColor, menuItemViewType, null
            ) { listener.appTourMenuClicked() }
        }
        // Runs second, on the same map with the same manager and lookups, so its items join the
        // three above before ordering.
        multiSystemAccessManager.execWithPermissionsManager(
            FeatureMenuItemsPopulator(intToFeatureMenuItemMap, menuId, this, multiSystemAccessManager, getString)
        )

        // Order comes from the spliced ids. Ids with no built item are skipped, and an id listed
        // twice yields the same item twice.
        val orderedFeatureMenuItems = menuIds.mapNotNull { intToFeatureMenuItemMap[it] }.toMutableList()

        addDebugFeatureMenuItems(orderedFeatureMenuItems)

        return orderedFeatureMenuItems
    }

    private fun addDebugFeatureMenuItems(orderedFeatureMenuItems : MutableList<FeatureMenuItem>) {
    }

    internal fun buildHomeMenuItem(
        permissionsManager: PermissionsManager,
        customDashboardUpgradeEnabled: Boolean
    ): FeatureMenuItem {
        // With write permission and view type 0, the item switches to view type 2 and gets a cog
        // secondary item that opens home settings. Otherwise it keeps the theme's view type and
        // has no secondary item.
        val menuViewPair: Pair<Int, SecondaryMenuItem?> =
            if (MobileWebServicesWritePermissionChecker().hasSufficientPermissions(permissionsManager)
                && menuItemViewType == 0
            ) {
                Pair(
                    2,
                    SecondaryMenuItem(GlyphConstants.COG, iconColor) {
                        listener.homeSettingsMenuClicked()
                    }
                )
            } else Pair(menuItemViewType, null)

        val text = R.string.menu_alternate_home

        // buildFeatureMenuItems passes false, so the home item built there uses the home glyph.
        val icon = if (customDashboardUpgradeEnabled) {
            GlyphConstants.COMMERCIAL_OPEN
        } else {
            GlyphConstants.MENU_HOME
        }

        return FeatureMenuItem(text, context.resources.getString(text), icon, iconColor, textColor,
            menuViewPair.first, menuViewPair.second) { listener.homeMenuClicked() }
    }

}
