/*
 * Exposes a DSManager to callers without fixing how it is created.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.factory

import com.lorvirio.module.dsplayer.DSManager

interface DSFactory {
    val dsManager: DSManager
}
