package com.lorvirio.alarmmobile.android.feature.security.util

import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem

/**
 * Helpers over the partitions selected on the security screen.
 */
object SecurityUtils {

    /**
     * The alternate text for the force-bypass option, when every selected partition that has one
     * gives the same text; null when none has one or they differ.
     */
    @JvmStatic
    fun getAndFilterForAltBypassText(partitions: List<ArmingStateItem>): String? {
        val texts = partitions.mapNotNull { it.alternateForceBypassText }.filter { it.isNotEmpty() }.distinct()
        return if (texts.size == 1) texts[0] else null
    }

    /**
     * True when any selected partition hides the force-bypass option.
     */
    @JvmStatic
    fun isHideForceBypass(partitions: List<ArmingStateItem>): Boolean {
        return partitions.any { it.isHideForceBypass }
    }
}
