/*
 * Builds a fixed table of display resources for the seven sump pump states, keyed by the integer
 * constants in the companion object. The init block resolves each state's colors and label from
 * the given context once, at construction, and stores them with putResTuple together with two
 * drawable ids. Several states share resources: unknown and outage offline use the same icons and
 * color and differ only in label, and the two critical states share color and label but not icons.
 */
package com.lorvirio.alarmmobile.android.feature.water.util

import android.content.Context

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple

/**
 * A SumpPump specific implementation of the [BaseResourcesCollection] that is used to show the correct icon colors, options menu contents and display status for the sump pump.
 *
 * @param context The application context use to get the appropriate resources.
 */
open class SumpPumpItemResourcesCollection (context: Context): ItemResourcesCollection(NUM_SUMP_PUMP_STATES, R.string.accessibility_show_water_options) {

    /**
     * Each state resolves its primary and secondary color from the same color resource, so the two
     * are equal within every entry here. All context lookups happen here, so the context must be
     * able to resolve these resources when the object is constructed.
     */
    init {
        var sumpPumpUnknownPrimaryColor: Int
        var sumpPumpUnknownSecondaryColor: Int
        var sumpPumpUnknownDescription: String
        var sumpPumpIdlePrimaryColor: Int
        var sumpPumpIdleSecondaryColor: Int
        var sumpPumpIdleDescription: String
        var sumpPumpRunningNormalPrimaryColor: Int
        var sumpPumpRunningNormalSecondaryColor: Int
        var sumpPumpRunningNormalDescription: String
        var sumpPumpRunningWarningPrimaryColor: Int
        var sumpPumpRunningWarningSecondaryColor: Int
        var sumpPumpRunningWarningDescription: String
        var sumpPumpRunningCriticalPrimaryColor: Int
        var sumpPumpRunningCriticalSecondaryColor: Int
        var sumpPumpRunningCriticalDescription: String
        var sumpPumpOutageOfflinePrimaryColor: Int
        var sumpPumpOutageOfflineSecondaryColor: Int
        var sumpPumpOutageOfflineDescription: String

        sumpPumpUnknownPrimaryColor = ContextCompat.getColor(context, R.color.sump_pump_unknown)
        sumpPumpUnknownSecondaryColor = ContextCompat.getColor(context, R.color.sump_pump_unknown)
        sumpPumpUnknownDescription = context.getString(R.string.unknown)
        // Unknown and outage offline pass the same drawable for both icon arguments, while the
        // idle and running states pass two different ones.
        putResTuple(SUMP_PUMP_STATE_UNKNOWN, ResTuple(R.drawable.icn_sumppump_unknown, R.drawable.icn_sumppump_unknown, sumpPumpUnknownPrimaryColor, sumpPumpUnknownDescription, sumpPumpUnknownSecondaryColor))

        sumpPumpIdlePrimaryColor = ContextCompat.getColor(context, R.color.sump_pump_idle)
        sumpPumpIdleSecondaryColor = ContextCompat.getColor(context, R.color.sump_pump_idle)
        sumpPumpIdleDescription = context.getString(R.string.water_sump_pump_idle)
        putResTuple(SUMP_PUMP_STATE_IDLE, ResTuple(R.drawable.icn_sumppump_idle, R.drawable.icn_sump_pump_idle_hd, sumpPumpIdlePrimaryColor, sumpPumpIdleDescription, sumpPumpIdleSecondaryColor))

        sumpPumpRunningNormalPrimaryColor = ContextCompat.getColor(context, R.color.sump_pump_normal)
        sumpPumpRunningNormalSecondaryColor = ContextCompat.getColor(context, R.color.sump_pump_normal)
        sumpPumpRunningNormalDescription = context.getString(R.string.sump_pump_alert_normal_operation)
        putResTuple(SUMP_PUMP_STATE_RUNNING_NORMAL, ResTuple(R.drawable.icn_sumppump_running, R.drawable.icn_sump_pump_running_hd, sumpPumpRunningNormalPrimaryColor, sumpPumpRunningNormalDescription, sumpPumpRunningNormalSecondaryColor))

        sumpPumpRunningWarningPrimaryColor = ContextCompat.getColor(context, R.color.sump_pump_possible_issue)
        sumpPumpRunningWarningSecondaryColor = ContextCompat.getColor(context, R.color.sump_pump_possible_issue)
        sumpPumpRunningWarningDescription = context.getString(R.string.sump_pump_alert_possible_issue)
        // The warning state borrows the running-critical icons but pairs them with the
        // possible-issue color and label, so the icon alone does not separate warning from
        // critical.
        putResTuple(SUMP_PUMP_STATE_RUNNING_WARNING, ResTuple(R.drawable.icn_sumppump_running_critical, R.drawable.icn_sump_pump_running_critical_hd, sumpPumpRunningWarningPrimaryColor, sumpPumpRunningWarningDescription, sumpPumpRunningWarningSecondaryColor))

        sumpPumpRunningCriticalPrimaryColor = ContextCompat.getColor(context, R.color.sump_pump_critical)
        sumpPumpRunningCriticalSecondaryColor = ContextCompat.getColor(context, R.color.sump_pump_critical)
        sumpPumpRunningCriticalDescription = context.getString(R.string.sump_pump_alert_critical_issue)
        // Keys 4 and 5 receive the same color and description; key 4 shows the generic warning
        // icon and key 5 the sump pump critical icon.
        putResTuple(SUMP_PUMP_STATE_RUNNING_CRITICAL_GENERAL, ResTuple(R.drawable.icn_warning, R.drawable.icn_warning_hd, sumpPumpRunningCriticalPrimaryColor, sumpPumpRunningCriticalDescription, sumpPumpRunningCriticalSecondaryColor))
        putResTuple(SUMP_PUMP_STATE_RUNNING_CRITICAL, ResTuple(R.drawable.icn_sumppump_critical, R.drawable.icn_sump_pump_critical_hd, sumpPumpRunningCriticalPrimaryColor, sumpPumpRunningCriticalDescription, sumpPumpRunningCriticalSecondaryColor))

        sumpPumpOutageOfflinePrimaryColor = ContextCompat.getColor(context, R.color.sump_pump_unknown)
        sumpPumpOutageOfflineSecondaryColor = ContextCompat.getColor(context, R.color.sump_pump_unknown)
        sumpPumpOutageOfflineDescription = context.getString(R.string.sump_pump_alert_offline)
        // Offline reuses the unknown color resource and icon, so it differs from state 0 only by
        // its label.
        putResTuple(SUMP_PUMP_STATE_OUTAGE_OFFLINE, ResTuple(R.drawable.icn_sumppump_unknown, R.drawable.icn_sumppump_unknown, sumpPumpOutageOfflinePrimaryColor, sumpPumpOutageOfflineDescription, sumpPumpOutageOfflineSecondaryColor))
    }

    /**
     * Keys run 0 to 6 with no gaps, and NUM_SUMP_PUMP_STATES is 7, the count passed to the
     * superclass and the number of entries put in init; a new state needs a new key, a larger
     * count and its own putResTuple call.
     */
    companion object {
        const val SUMP_PUMP_STATE_UNKNOWN = 0
        const val SUMP_PUMP_STATE_IDLE = 1
        const val SUMP_PUMP_STATE_RUNNING_NORMAL = 2
        const val SUMP_PUMP_STATE_RUNNING_WARNING = 3
        const val SUMP_PUMP_STATE_RUNNING_CRITICAL_GENERAL = 4
        const val SUMP_PUMP_STATE_RUNNING_CRITICAL = 5
        const val SUMP_PUMP_STATE_OUTAGE_OFFLINE = 6
        const val NUM_SUMP_PUMP_STATES = 7
    }
}
