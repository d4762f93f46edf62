/*
 * Downloads a cropped thumbnail for a pushed notification in the background and, if that
 * notification is still showing, posts it again with the image through
 * AlarmFirebaseMessagingService.generateNotification. startWork rebuilds NotificationContent from
 * the worker's input data and passes the CallbackToFutureAdapter completer to downloadImage, and
 * the image loader's callbacks then settle the future with success, retry or failure. A failed
 * load is retried while runAttemptCount is below 3 and the notification is still active. Otherwise
 * the work is marked failed and the work named by generateWorkName from the notification id is
 * cancelled.
 */
package com.lorvirio.alarmmobile.android

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.DownloadImageFromUrlInformation
import com.lorvirio.alarmmobile.android.util.ImageLoader
import com.lorvirio.alarmmobile.android.util.ImageUrl
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.messaging.RemoteMessage

class AlarmNotificationListenableWorker(appContext: Context, workerParams: WorkerParameters) : ListenableWorker(appContext, workerParams) {

    companion object {
        /**
         * Scans the currently posted notifications for a matching id. True means the notification
         * is still showing; false means it has been dismissed or is no longer active, so there is
         * nothing to add the image to.
         */
        private fun notificationWasNotDismissed(notificationId: Int, notificationManager: NotificationManager): Boolean {
            val activeNotifications = notificationManager.activeNotifications
            for (postedNotification in activeNotifications) {
                if (notificationId == postedNotification.id) {
                    return true
                }
            }
            return false
        }

        /**
         * A null or empty id does nothing. A non-numeric id makes toInt throw
         * NumberFormatException, which is only logged. Callers pass uniqueId.toString(), so the id
         * parses back to the same Int that generateWorkName used.
         */
        private fun cancelWork(workId: String?) {
            if (workId != null && workId.isNotEmpty()) {
                try {
                    AlarmFirebaseMessagingService.cancelWork(generateWorkName(workId.toInt()))
                } catch (e: NumberFormatException) {
                    BaseLogger.w("AlarmNotificationListenableWorker: NumberFormatException when cancelling work")
                }
            }
        }

        // Work names are capped at 99 characters
        @JvmStatic
        fun generateWorkName(uniqueId: Int): String {
            // Example: id 42 gives "AlarmNotificationListenableWorker42", well under the cap. A
            // longer name is passed through BaseStringUtils.abbreviateString to fit 99 characters.
            return BaseStringUtils.abbreviateString(AlarmNotificationListenableWorker::class.java.simpleName + uniqueId, 99)
        }
    }

    /**
     * Exactly one of the load callbacks below completes the future, so the worker stays running
     * until the image either arrives or fails.
     */
    private fun downloadImage(
        notificationManager: NotificationManager, notificationContent: NotificationContent, downloadImageFromUrlInformation: DownloadImageFromUrlInformation,
        completer: CallbackToFutureAdapter.Completer<Result>
    ) {
        val imageUrl = downloadImageFromUrlInformation.imageUrl
        // The loader targets the saved clip thumbnail URL built from imageUrl, not imageUrl
        // itself.
        val loader: ImageLoader.BitmapImageLoader = ImageUrl.getSavedClipThumbnailUrl(imageUrl).downloadBitmapWith(applicationContext)
        loader.crossFade()
        // The four values are percentages, in order: start X, start Y, width and height of the
        // crop region.
        loader.crop(
            downloadImageFromUrlInformation.thumbnailCropXStartPercentage,
            downloadImageFromUrlInformation.thumbnailCropYStartPercentage,
            downloadImageFromUrlInformation.thumbnailCropWidthPercentage,
            downloadImageFromUrlInformation.thumbnailCropHeightPercentage
        )
        // Int.MIN_VALUE keeps the image at its original size
        loader.into(applicationContext, object : CustomTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The log prints the negation as "dismissed".
                val notDismissed = notificationWasNotDismissed(notificationContent.uniqueId, notificationManager)
                BaseLogger.d("AlarmNotificationListenableWorker: A url for the notification thumbnail was received, and it was loaded successfully. Url: $imageUrl; " +
                        "lastNotificationDismissed: ${!notDismissed};")
                // The notification is reposted only while it is still visible, so a notification
                // the user already dismissed is not brought back by a late download.
                if (notDismissed) {
                    // The message is rebuilt from its data, which the payload of the buttons is made from.
                    val message = notificationContent.messageData?.let { messageData ->
                        RemoteMessage(Bundle().apply { messageData.forEach { (key, value) -> putString(key, value) } })
                    }
                    AlarmFirebaseMessagingService.generateNotification(AlarmMobile.getApplicationInstance(), applicationContext, message, notificationContent, notificationManager, resource)
                }
                // Success is reported even when the notification was dismissed and nothing was
                // reposted.
                completer.set(Result.success())
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                val notDismissed = notificationWasNotDismissed(notificationContent.uniqueId, notificationManager)
                BaseLogger.w("A url for the notification thumbnail was received, but it failed to load url: $imageUrl; " +
                        "lastNotificationDismissed: ${!notDismissed}; notificationId: ${notificationContent.uniqueId}")
                // runAttemptCount starts at 0, so attempts 0, 1 and 2 may ask for a retry,
                // allowing four attempts in all. The delay between attempts comes from the backoff
                // set on the work request.
                if (runAttemptCount < 3 && notDismissed) {
                    BaseLogger.w("AlarmNotificationListenableWorker: retry #$runAttemptCount rescheduling request in [30s, 60s, 120s, 240s, ..., 3600s]")
                    completer.set(Result.retry())
                } else {
                    BaseLogger.w("AlarmNotificationListenableWorker: request failed, but we've either already exceeded the max retry count or " +
                            "the notification has already been dismissed.")
                    completer.set(Result.failure())
                    // Runs after the future is already failed, cancelling any remaining work under
                    // this notification's generated name.
                    cancelWork(notificationContent.uniqueId.toString())
                }
            }

            // The bitmap is used only inside onResourceReady, so there is nothing to release when
            // the target is cleared.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /**
     * Only logs. NotificationContent is built here just to read the image URL for the message.
     */
    override fun onStopped() {
        super.onStopped()
        if (inputData.keyValueMap.isNotEmpty()) {
            val notificationContent = NotificationContent(inputData, true)
            BaseLogger.d("AlarmNotificationListenableWorker: onStopped called. rescheduling job for url: ${notificationContent.downloadImageFromUrlInfo?.imageUrl ?: ""}")
        } else {
            BaseLogger.e("AlarmNotificationListenableWorker: onStopped called. JobParameters bundle is null")
        }
    }

    override fun startWork(): ListenableFuture<Result> =
        CallbackToFutureAdapter.getFuture { completer ->
            BaseLogger.d("AlarmNotificationListenableWorker: onStartJob() called")

            // Empty input data means there is no notification to work on, so the future is marked
            // failed.
            if (inputData.keyValueMap.isEmpty()) {
                BaseLogger.e("AlarmNotificationListenableWorker: JobParameters bundle is null")
                completer.set(Result.failure())
            }

            val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationContent = NotificationContent(inputData, true)
            val downloadImageFromUrlInformation = notificationContent.downloadImageFromUrlInfo
            // Without download information there is no image to fetch, so the work fails at once
            // instead of reaching the loader.
            if (downloadImageFromUrlInformation == null) {
                BaseLogger.e("AlarmNotificationListenableWorker: We should not be starting this job if DownloadImageFromUrlInformation is null")
                completer.set(Result.failure())
            } else {
                BaseLogger.d("AlarmNotificationListenableWorker: Starting work for notification with id: ${notificationContent.uniqueId}")
                downloadImage(notificationManager, notificationContent, downloadImageFromUrlInformation, completer)
            }
        }
}
