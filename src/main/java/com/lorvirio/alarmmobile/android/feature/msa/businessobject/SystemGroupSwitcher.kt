package com.lorvirio.alarmmobile.android.feature.msa.businessobject

/**
 * Selects a system group, as SystemSwitcher selects a system.
 */
interface SystemGroupSwitcher {
    fun switchSystemGroup(groupId: Int)
}
