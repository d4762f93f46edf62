/*
 * Turns successful uber-polling results into analytics tracking calls. isUpdateRelevant accepts
 * only the five list request types, matched by fully qualified class name. uberPollingSucceeded
 * picks a branch by the runtime type of the response, then reads completed states from the extra
 * Bundle. The helper and context are shared singleton state that must be set before a matching
 * result arrives; every other callback does nothing.
 */
package com.lorvirio.alarmmobile.android.util

import android.content.Context
import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse
import com.lorvirio.alarmmobile.android.feature.gates.webservice.request.GatesListRequest
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse
import com.lorvirio.alarmmobile.android.util.compositelogger.CompositeAnalyticsLoggerHelper
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse

/**
 * Implementation of [ModelDelegate], listening for changes in list states via Uber Polling, in order 
 * to report relevant analytics events.
 * 
 * This listener needs to be updated for each relevant list we poll for.
 */
object UberPollingAnalyticsManager : ModelDelegate {
    /**
     * Read only inside the result loops, so an unset helper throws only when a matching result
     * carries at least one reportable entry.
     */
    lateinit var compositeAnalyticsLoggerHelper: CompositeAnalyticsLoggerHelper
    
    /**
     * Nullable and passed as-is to every tracking call, so each call sees whatever value is set at
     * that moment.
     */
    var context: Context? = null
    
    /**
     * Returns true if the given [requestType] is one we care about for reporting analytics events.
     */
    override fun isUpdateRelevant(requestType: String?): Boolean {
        // A null or unlisted type matches none of the comparisons, so the result is false.
        return requestType == SecuritySystemListRequest::class.qualifiedName ||
                requestType == LocksListRequest::class.qualifiedName ||
                requestType == ThermostatsListRequest::class.qualifiedName ||
                requestType == GarageDoorsListRequest::class.qualifiedName ||
                requestType == GatesListRequest::class.qualifiedName
    }

    /**
     * Polling start, lost connection, plain updates, timeouts, retry dialogs and finished requests
     * produce no analytics.
     */
    override fun handlePollingStarted(args: Bundle?) { }

    override fun <T : BaseTokenRequest<*>?> handleNoConnection(request: T?) { }

    override fun <T : BaseResponse?> handleUpdate(response: T?, extra: Bundle?) { }

    override fun <T : BaseResponse?> uberPollingSucceeded(result: T?, extra: Bundle?) {
        // No else branch, so any other response type is ignored. A null extra, or a missing key,
        // yields no list and so no events.
        when (result) {
            is GetSecuritySystemListResponse -> {
                // Report the completion of the desired arming state transition
                extra?.getIntegerArrayList("COMPLETED_ARMING_STATES")?.forEach { state ->
                    if (state != ArmingStateEnum.UNKNOWN.value) {
                        // Entries equal to the UNKNOWN value are skipped, so for [UNKNOWN, x] only
                        // x is converted with fromInt and tracked.
                        compositeAnalyticsLoggerHelper.trackArmingStateChangeSuccessful(context,
                                ArmingStateEnum.fromInt(state))
                    }
                }
            }

            is GetLocksListResponse -> {
                // Report the completion of the desired lock transition
                extra?.getIntegerArrayList("COMPLETED_LOCK_STATUSES")?.forEach { status ->
                    if (status == 2 || status == 3) {
                        // Only status values 2 and 3 are reported, and other values are dropped;
                        // for [1, 2, 3] the helper is called twice, with 2 and then 3.
                        compositeAnalyticsLoggerHelper.trackLockChangeSuccessful(context, status)
                    }
                }
            }

            is GetGarageDoorsListResponse -> {
                // Report the completion of the desired door transition
                extra?.getIntegerArrayList("COMPLETED_GARAGE_DOOR_STATUSES")?.forEach {
                    // Same filter as locks: only 2 and 3 pass.
                    if (it == 2 || it == 3) {
                        compositeAnalyticsLoggerHelper.trackGarageChangeSuccessful(context, it)
                    }
                }
            }

            is GetGatesListResponse -> {
                // Report the completion of the desired gate transition
                extra?.getIntegerArrayList("COMPLETED_GATE_STATUSES")?.forEach {
                    // Same 2-or-3 filter as locks and garage doors.
                    if (it == 2 || it == 3) {
                        compositeAnalyticsLoggerHelper.trackGateChangeSuccessful(context, it)
                    }
                }
            }

            is GetThermostatsListResponse -> {
                // Unlike the other branches, every mode in the list is forwarded without
                // filtering.
                extra?.getIntegerArrayList("COMPLETED_THERMOSTAT_MODES")?.forEach {
                    // Report completion of the desired thermostat mode change
                    compositeAnalyticsLoggerHelper.trackThermostatModeChange(context, it)
                }

                // Bundle.getInt returns 0 when the key is absent, so the let body runs but the
                // loop is empty. A count of 3 gives three calls, and a negative count gives none.
                extra?.getInt("COMPLETED_THERMOSTAT_SETPOINTS_COUNT")?.let { setPoints ->
                    // Report completion of the desired thermostat set point changes
                    (0 until setPoints).forEach {
                        compositeAnalyticsLoggerHelper.trackThermostatSetPointChange(context)
                    }
                }
            }
        }
    }

    override fun <T : BaseResponse?> uberPollingTimedOut(result: T?, extra: Bundle?) { }

    override fun onRetryDialogConfirmed(requestType: String?) { }

    override fun doRequestFinished(extra: Bundle?) { }

    override fun onRetryDialogCanceled(requestType: String?) { }
}
