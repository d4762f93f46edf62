package com.lorvirio.alarmmobile.android.util

object UberPollingAnalyticsLogger {

    /**
     * Convenience method for setting the context information of a polling event in analytics which has
     * already completed
     *
     * @param isPollingSuccess if polling succeeded
     */
    fun trackUberPollingSucceeded(isPollingSuccess: Boolean) {
        val pollingUpdateInfo = HashMap<String, String>()
        // Stores the result as the string "True" or "False", not as a Boolean.
        if (isPollingSuccess) {
            pollingUpdateInfo["Succeeded"] = "True"
        } else {
            pollingUpdateInfo["Succeeded"] = "False"
        }
        // Ends the "Polling" timed event, which must have been started under the same name.
        ADCAnalyticsUtilsActions.endTimeEvent_eventName("Polling", pollingUpdateInfo)
    }
}
