@file:JvmName("ShortcutUtils")

package com.lorvirio.alarmmobile.android.feature.launchershortcuts.common

import android.content.Context
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Icon
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShortcutDetails

/**
 * Builds the [ShortcutInfo] that represents all of a [ShortcutDetails]'s metadata for the OS.
 *
 * @param shortcutDetails shortcut business object
 * @param context the [Context] to build the [ShortcutInfo] with
 * @param shortcutRank the DynamicShortcut's rank.
 * @return [ShortcutInfo] for the [Context]
 */
fun buildShortcutInfo(shortcutDetails: ShortcutDetails, context: Context?, shortcutRank: Int): ShortcutInfo {
    // getIntent is expected to carry the extras from getExtras; only the two security option lists
    // are stripped.
    val shortcutIntent = shortcutDetails.getIntent(context).apply {
        // Drop the security option extras from the launcher intent.
        removeExtra("SHORTCUT_SECURITY_VALID_OPTIONS")
        removeExtra("SHORTCUT_SECURITY_INVALID_OPTIONS")
    }

    // The shortcut id doubles as the ShortcutInfo id, so details with equal ids map to the same OS
    // shortcut.
    return ShortcutInfo.Builder(context, shortcutDetails.id)
        .setRank(shortcutRank)
        .setShortLabel(shortcutDetails.name)
        .setIcon(Icon.createWithResource(context, shortcutDetails.getIconResId(true)))
        .setIntent(shortcutIntent)
        .build()
}
