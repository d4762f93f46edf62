package com.lorvirio.alarmmobile.android.feature.commandtimeout.util

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem
import com.lorvirio.alarmmobile.android.util.NotificationUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem

/**
 * Class Responsible for populating and firing a notification when an arming
 * state command timeout occurs and the app is in the background.
 */
class LocalPollingTimeoutNotification(
        private val alarmApplication: AlarmApplication
) {
    /**
     * Handle the failed polls.
     *
     * @param extraData           The information regarding the polling
     * responses.
     * @param timedOutDevices     The list of items that have timed out.
     */
    fun handleCommandTimeoutResponse(extraData: Bundle,
                                     timedOutDevices: ArrayList<in UberPollItem>) {
        // Only arming state items are announced; other timed-out poll items are dropped here.
        val filteredList = ArrayList<UberPollItem>()
        for (pollItem in timedOutDevices) {
            if (pollItem is ArmingStateItem) {
                filteredList.add(pollItem)
            }
        }

        // Nothing is shown when the app is in the foreground or no arming item timed out.
        if (!filteredList.isEmpty() && alarmApplication.isTaskInBackground) {
            createPollingFailedNotification(filteredList)
        }
    }

    /**
     * Takes in the list of devices that have failed and announces to the user
     * that they have failed.
     *
     * @param failedDevices List of devices that have failed.
     */
    private fun createPollingFailedNotification(failedDevices: java.util.ArrayList<out UberPollItem>) {
        // Create intent to launch the login activity.
        val activityIntent = Intent(alarmApplication.context, LoginActivity::class.java)
        // These extras tell LoginActivity which customer and screen to open from the notification
        // tap.
        activityIntent.action = "ALARM_PUSH_NOTIFICATION"
        activityIntent.putExtra("CUSTOMER_ID", alarmApplication.selectedCustomerId)
        activityIntent.putExtra("ACTIVITY_TO_LAUNCH", 1)

        // Create the unique ID
        val uniqueId = NotificationUtils.getUniqueId()

        // Create the pending activity.
        val intent = PendingIntent.getActivity(alarmApplication.context, uniqueId, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT)

        // Create the notification.
        NotificationUtils.createLocalNotification(alarmApplication.context.getString(R.string.could_not_connect_title), getNotificationText(failedDevices), intent,
                0, alarmApplication.selectedCustomerId, uniqueId)
    }

    /**
     * Returns the notification text for the failed devices.
     *
     * @param failedDevices the list of failed devices
     * @return the notification text, or an empty string if there are no failed devices.
     */
    private fun getNotificationText(failedDevices: java.util.ArrayList<out UberPollItem>): String {
        var message = ""
        // If there are failed devices set the message else leave it empty.
        if (!failedDevices.isEmpty()) {
            // One device names it in the text; two or more use a generic message with no names.
            if (failedDevices.size == 1) {
                message = String.format(alarmApplication.context.getString(R.string.single_device_polling_failed_notification),
                        failedDevices[0].name)
            } else {
                message = alarmApplication.context.getString(R.string.multiple_device_polling_failed_toast)
            }
        }
        // An empty list returns an empty string, but handleCommandTimeoutResponse never calls with
        // one.
        return message
    }
}
