package com.lorvirio.alarmmobile.android.feature.intercom.presenter

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum
import com.lorvirio.alarmmobile.android.feature.intercom.client.IntercomClient
import com.lorvirio.alarmmobile.android.util.PushNotificationManager

class IntercomNotificationCreationAPI(
    private val pushNotificationManager: PushNotificationManager
) {
    /**
     * A flag to ensure that in case of a failure to create a notification in BMX
     * we would not try to create the notification again more than once.
     */
    private var notificationCreationRetried = false

    /**
     * We take action on the result of the webview into BMX portal and
     * trigger the creation of the notification in BMX.
     *
     * @param appCode indicates what is the result of the BMX registration in webview
     * @param client triggers the creation of the notification in BMX
     */
    fun handleWebViewResult(
        appCode: WebViewAppCodeEnum?,
        client: IntercomClient?
    ) {
        // Only CLOSE starts creation; any other code, a null code or a null client does nothing.
        if (appCode == WebViewAppCodeEnum.CLOSE && client != null) {
            client.doCreateDefaultNotificationRequest()
        }
    }

    /**
     * Retries the creation of the notification in BMX once, re-enabling push notifications first,
     * only if the previous attempt failed.
     *
     * @param success whether creating the notification in BMX succeeded
     * @param client triggers the creation of the notification in BMX
     */
    fun handleCreateDefaultNotificationResponse(
        success: Boolean,
        client: IntercomClient?
    ) {
        // Success never marks the flag, so a later failure can still retry once; after the first
        // failure, further failures are ignored.
        if (!notificationCreationRetried && !success) {
            notificationCreationRetried = true
            // Push notifications are re-enabled before retrying; the flag is already set even when
            // client is null and no request goes out.
            pushNotificationManager.togglePushNotifications(true, false)
            client?.doCreateDefaultNotificationRequest()
        }
    }
}
