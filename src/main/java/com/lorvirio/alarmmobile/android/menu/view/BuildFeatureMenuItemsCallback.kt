package com.lorvirio.alarmmobile.android.menu.view

/**
 * The callback that fills the feature menu (FeatureMenuItemsPopulator), as the click actions made
 * in it see it: they reach the listener through its builder.
 */
internal interface BuildFeatureMenuItemsCallback {
    val builder: FeatureMenuBuilder
}
