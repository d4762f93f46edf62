/*
 * Maps successful device actions to named analytics events and passes each one, built with the
 * caller's context, to a CompositeLogger. The logger defaults to the shared
 * CompositeAnalyticsLogger object but can be passed in, and the open methods let subclasses
 * replace any mapping.
 */
package com.lorvirio.alarmmobile.android.util.compositelogger

import android.content.Context

import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.ApptentiveAnalytics
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum

open class CompositeAnalyticsLoggerHelper(
        private val compositeAnalyticsLogger: CompositeLogger = CompositeAnalyticsLogger
) {

    /**
     * All three arming modes share one event, so the logged name does not show which mode was set.
     */
    open fun trackArmingStateChangeSuccessful(context: Context?, armingState: ArmingStateEnum) {
        val type = when (armingState) {
            ArmingStateEnum.ARM_STAY, ArmingStateEnum.ARM_NIGHT, ArmingStateEnum.ARM_AWAY -> "arm_success"
            ArmingStateEnum.DISARM                                                         -> "disarm_success"
            else                                                                           -> "arming_state_unknown"
        }
        log(ApptentiveAnalytics(context, type))
    }

    // Status 2 means closed/locked, 3 means opened/unlocked
    open fun trackLockChangeSuccessful(context: Context?, status: Int) {
        // For example, status 2 logs lock_success; any code other than 2 or 3 falls to the unknown
        // event instead of failing.
        val type = when (status) {
            2     -> "lock_success"
            3     -> "unlock_success"
            else  -> "lock_status_unknown"
        }
        log(ApptentiveAnalytics(context, type))
    }

    open fun trackGarageChangeSuccessful(context: Context?, status: Int) {
        // Uses the same 2 and 3 status codes as locks, read here as closed and opened.
        val type = when (status) {
            2     -> "garage_close_success"
            3     -> "garage_open_success"
            else  -> "garage_door_status_unknown"
        }
        log(ApptentiveAnalytics(context, type))
    }

    open fun trackGateChangeSuccessful(context: Context?, status: Int) {
        val type = when (status) {
            2     -> "gate_close_success"
            3     -> "gate_open_success"
            else  -> "gate_status_unknown"
        }
        log(ApptentiveAnalytics(context, type))
    }

    open fun trackThermostatSetPointChange(context: Context?) = log(ApptentiveAnalytics(context, "thermostat_setpoint_change_success"))

    /**
     * mode is ignored, so every mode change logs the same event name.
     */
    @Suppress("unused_parameter", "UNUSED_PARAMETER")
    open fun trackThermostatModeChange(context: Context?, mode: Int) = log(ApptentiveAnalytics(context, "thermostat_mode_change_success"))

    /**
     * Spreads the array back into varargs so the logger receives each event as its own argument.
     */
    private fun log(vararg types: CompositeAnalyticsLogger.AnalyticsType) {
        compositeAnalyticsLogger.log(*types)
    }
}
