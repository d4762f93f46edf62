package com.lorvirio.alarmmobile.android.menu.view

import android.content.Context
import com.lorvirio.alarmmobile.android.cpi.R

/**
 * How the feature menu looks where it is shown: which items, in which order (an integer array of
 * menu item ids, see FeatureMenuBuilder), on which background.
 */
interface MenuDesign {
    val menuItems: Int
    val backgroundColor: Int
}

/**
 * The side menu drawer.
 */
class DrawerMenuDesign : MenuDesign {
    override val menuItems = R.array.drawer_menu_items
    override val backgroundColor = R.color.menu_background
}

/**
 * The "more" screen of the bottom navigation, which lists the items the navigation bar does not
 * show.
 */
class MoreMenuDesign(context: Context) : MenuDesign {
    override val menuItems = R.array.more_menu_items
    override val backgroundColor = R.color.more_menu_background
}

/**
 * The colours and row type of the feature menu items.
 */
class MenuTheme(val iconColorRes: Int, val textColorRes: Int, val menuItemViewType: Int)
