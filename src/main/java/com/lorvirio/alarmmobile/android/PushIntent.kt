/*
 * Wraps a notification Intent together with its NotificationContent and writes the extras that
 * decide what opens when the notification is tapped. The device-type setActivityAction overloads
 * ask IMultiSystemAccessManager whether the customer is accessible. With access, they pick the
 * access activity and report whether the notification's device matches. Without access, they pick
 * the fallback activity and write a NOT_SET launch type. The remaining setters copy single content
 * fields into named extras, changing the shared Intent in place.
 */
package com.lorvirio.alarmmobile.android

import android.content.Context
import android.content.Intent
import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.google.firebase.messaging.RemoteMessage
import java.util.Date

open class PushIntent @JvmOverloads constructor(
    val notificationIntent: Intent,
    val notificationContent: NotificationContent,
    var hasOptions: Boolean = false,
    var hasActions: Boolean = false,
    var isBasicNotification: Boolean = true,
    private var multiSystemAccessManager: IMultiSystemAccessManager = MultiSystemAccessManager()
) {

    fun setActivityAction(deviceType: Int, activityWithAccess: Int, activityWithoutAccess: Int): Boolean =
        setActivityActionHelper(deviceType, activityWithAccess, activityWithoutAccess, false)

    /**
     * Device id and call GUID extras are added only for the doorbell camera, live video and
     * BUTTERFLY_MX integration permissions; every other permission behaves like the overload
     * above.
     */
    fun setActivityAction(permissionEnum: PermissionEnum, deviceType: Int, activityWithAccess: Int, activityWithoutAccess: Int): Boolean =
        setActivityActionHelper(
            deviceType, activityWithAccess, activityWithoutAccess, (permissionEnum == PermissionEnum.USE_DOORBELL_CAMERA
                    || permissionEnum == PermissionEnum.VIEW_LIVE_VIDEO || permissionEnum == PermissionEnum.USE_BUTTERFLY_MX_INTEGRATION))

    /**
     * Returns true only when the customer is accessible, a device id is set and the content's
     * device type equals deviceType. Example: accessible customer, deviceId 12, content type 5,
     * deviceType 5 gives true and activityWithAccess; deviceId -1 gives false but still sets
     * activityWithAccess.
     */
    private fun setActivityActionHelper(
        deviceType: Int,
        activityWithAccess: Int,
        activityWithoutAccess: Int,
        includeCallDetails: Boolean,
    ): Boolean {
        var hasActions = false
        if (multiSystemAccessManager.hasAccessToCustomer(notificationContent.customerId)) {
            // -1 means no device id was set
            if (notificationContent.deviceId != -1 && notificationContent.deviceType == deviceType) {
                hasActions = true
            }
            setActivityAction(activityWithAccess)
            if (includeCallDetails) {
                setDeviceId()
                setCallGuid()
            }
        } else {
            setActivityAction(activityWithoutAccess)
            // The no-access path overwrites any launch action type with NOT_SET, so tapping opens
            // the fallback activity rather than the original action.
            setLaunchActionType(LaunchActionTypeEnum.NOT_SET.value)
        }
        return hasActions

    }

    /**
     * Also updates customerId in the shared NotificationContent, which the customerId getter and
     * later access checks read.
     */
    fun setNoAccess(customerId: Int) {
        notificationContent.customerId = customerId
        notificationIntent.putExtra("CUSTOMER_ID", notificationContent.customerId)
        // 8: permission denied screen
        setActivityAction(8)
        notificationIntent.putExtra("EXTRA_UNIQUE_ID", notificationContent.uniqueId)
    }

    fun setActivityAction(activityToLaunch: Int) {
        notificationIntent.putExtra("ACTIVITY_TO_LAUNCH", activityToLaunch)
    }

    fun setCorrelatedId() {
        notificationIntent.putExtra("EXTRA_CORRELATED_ID", notificationContent.correlatedId)
    }

    fun setDeviceId() {
        notificationIntent.putExtra("EXTRA_DEVICE_ID", notificationContent.deviceId)
    }

    fun modifyGenericBodyIntent(message: RemoteMessage) {
        // Only the two webview types get a screen and a payload. NOT_SET and every other type
        // launch activity -1.
        when (LaunchActionTypeEnum.fromInt(notificationContent.mobileActionType)) {
            LaunchActionTypeEnum.LAUNCH_INTERNAL_WEBVIEW, LaunchActionTypeEnum.LAUNCH_DEFAULT_WEBVIEW -> {
                // 11: generic webview screen, 36: generic webview action id
                setActivityAction(11)
                setIntentAction("ACTION_GENERIC_WEBVIEW")
                notificationIntent.putExtra("EXTRA_JSON_PAYLOAD", AlarmFirebaseMessagingService.getPayload(message))
                notificationIntent.putExtra("ACTION_ID", 36)
            }
            LaunchActionTypeEnum.NOT_SET -> {
                setActivityAction(-1)
            }
            else -> {
                setActivityAction(-1)
            }
        }

        // Overwrites any hasActions value set earlier; only the presence of buttons counts after
        // this call.
        setHasActionsIfButtonsExist()
    }

    private fun setHasActionsIfButtonsExist() {
        // A null or empty buttons list gives false.
        hasActions = notificationContent.buttonsList != null && notificationContent.buttonsList.size > 0
    }

    val customerId get() = notificationContent.customerId

    val actionableNotificationType get() = notificationContent.actionableNotificationType

    val eventTypeId get() = notificationContent.eventTypeId

    val deviceType get() = notificationContent.deviceType

    /**
     * The elvis operator binds tighter than ">", so a null list counts as 0 and gives false.
     * Unlike setHasActionsIfButtonsExist, this leaves hasActions unchanged.
     */
    fun hasButtons() = notificationContent.buttonsList?.size ?: 0 > 0

    /**
     * Indexes buttonsList directly, so callers must check hasButtons and keep the index below
     * buttonSize.
     */
    fun getGenericButton(index: Int): AlarmFirebaseMessagingService.GenericButton = notificationContent.buttonsList[index]

    val buttonSize: Int get() = notificationContent.buttonsList.size

    /**
     * The content's date is parsed as a GMT XML date string; setDate and setTimestamp both depend
     * on it.
     */
    fun parseDate(): Date = BaseStringUtils.parseGmtXmlDate(notificationContent.date)

    fun setSensorName() {
        // Takes the text before the first ':' in the subject; a subject without ':' is used
        // whole.
        notificationIntent.putExtra("EXTRA_SENSOR_NAME", notificationContent.subject.substringBefore(":"))
    }

    fun setDate(context: Context) {
        // Stores display text, while setTimestamp stores the same instant as epoch milliseconds.
        notificationIntent.putExtra("EXTRA_DATE", StringUtils.getImageSensorDetailDateFormatted(context, parseDate().time))
    }

    fun setTimestamp() {
        notificationIntent.putExtra("EXTRA_TIMESTAMP", parseDate().time)
    }

    /**
     * The public form writes the content's own mobileActionType; the private overload lets the
     * no-access path force NOT_SET.
     */
    fun setLaunchActionType() {
        setLaunchActionType(notificationContent.mobileActionType)
    }

    private fun setLaunchActionType(launchActionType: Int) {
        notificationIntent.putExtra("LAUNCH_ACTION_TYPE", launchActionType)
    }

    fun setIntentAction(action: String) {
        notificationIntent.action = action
    }

    private fun setCallGuid() {
        notificationIntent.putExtra("EXTRA_CALL_GUID", notificationContent.callGuid)
    }
}
