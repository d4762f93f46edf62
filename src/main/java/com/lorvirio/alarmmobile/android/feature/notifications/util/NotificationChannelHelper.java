/*
 * Creates Android notification channels for four kinds of push notification and attaches the
 * matching channel id to a notification builder. setNotificationChannel is the main path: it maps
 * an integer type to a channel id, makes sure the channel or channels for that type exist, then
 * builds the notification. Each channel gets its sound either from a bundled raw resource or from
 * a URI stored in session info. A channel that already exists is left untouched.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public class NotificationChannelHelper {

    /**
     * Maps type 1 to the alarm channel, 2 to silent, 3 to doorbell, and any other value, including
     * 0 or a negative number, to the normal channel. These ids must match the ones created in
     * createNotificationChannelIfNeeded.
     */
    public static String getNotificationChannelId(int type) {

        switch(type) {
            case 1:
                return "ALARM_NOTIFICATION_CHANNEL_1";
            case 3:
                return "DOORBELL_NOTIFICATION_CHANNEL_ID_1";
            case 2:
                return "SILENT_NOTIFICATION_CHANNEL_ID";
            default:
                return "NORMAL_NOTIFICATION_CHANNEL_ID";
        }
    }

    /**
     * Skips a null manager without logging, unlike createNotificationChannel.
     */
    private static void deleteNotificationChannel(NotificationManager notificationManagerCompat, String id) {
        if (notificationManagerCompat != null) {
            notificationManagerCompat.deleteNotificationChannel(id);
        }
    }

    private static void createNotificationChannel(NotificationManager notificationManagerCompat,
                                                  String id, CharSequence name, int importance, Uri soundUri) {

        if (notificationManagerCompat == null) {
            BaseLogger.e(String.format("NotificationManager is null - channel id: %s", id));
            return;
        }

        // A channel is only created when its id is absent, so a changed sound URI never reaches an
        // existing channel; in this code only a new id, as with the "_1" ids below, applies new
        // settings.
        if (notificationManagerCompat.getNotificationChannel(id) == null) {

            AudioAttributes notifyAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription("");
            mChannel.enableVibration(true);
            // A null soundUri, which the silent channel can pass, leaves the channel without a
            // sound.
            mChannel.setSound(soundUri, notifyAttributes);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManagerCompat.createNotificationChannel(mChannel);
        }
    }

    private static void createAlarmNotificationChannelIfNeeded(Context context, NotificationManager notificationManagerCompat) {

        if (context == null) {
            return;
        }

        Uri alarmSoundUri = PushNotificationSoundUtil.getAlarmSoundUri(context);
        // Deletes the channel under the id without the "_1" suffix before creating the suffixed
        // one, so the app is not left with both channels.
        deleteNotificationChannel(notificationManagerCompat, "ALARM_NOTIFICATION_CHANNEL");
        createNotificationChannel(notificationManagerCompat,
                "ALARM_NOTIFICATION_CHANNEL_1",
                context.getString(R.string.push_settings_alarm_sounds),
                NotificationManager.IMPORTANCE_HIGH,
                alarmSoundUri);
    }

    private static void createSilentNotificationChannelIfNeeded(Context context, NotificationManager notificationManagerCompat) {

        if (context == null) {
            return;
        }

        // Stays null when the stored string is null or empty, giving a channel with no sound. A
        // parse failure also gives null, because parseUri is passed null as its default.
        Uri silentAlarmSoundUri = null;

        String uriStr = AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getSilentAlarmSoundUri();
        if (!BaseStringUtils.isNullOrEmpty(uriStr)) {
            silentAlarmSoundUri = parseUri(uriStr, null);
        }

        createNotificationChannel(notificationManagerCompat,
                "SILENT_NOTIFICATION_CHANNEL_ID",
                context.getString(R.string.push_settings_silent_alarm_sounds),
                NotificationManager.IMPORTANCE_HIGH,
                silentAlarmSoundUri);
    }

    private static void createNormalNotificationChannelIfNeeded(Context context, NotificationManager notificationManagerCompat) {

        if (context == null) {
            return;
        }

        String uriStr = AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getNonAlarmSoundUri();
        // Falls back to the system default notification sound only when parsing throws. Unlike the
        // silent channel, the stored string goes to parseUri without an empty check.
        Uri nonAlarmSoundUri = parseUri(uriStr, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        createNotificationChannel(notificationManagerCompat,
                "NORMAL_NOTIFICATION_CHANNEL_ID",
                context.getString(R.string.push_settings_non_alarm_sounds),
                NotificationManager.IMPORTANCE_HIGH,
                nonAlarmSoundUri);
    }

    private static void createDoorbellChannelIfNeeded(Context context, NotificationManager notificationManagerCompat) {

        if (context == null) {
            return;
        }

        // Parsed directly, without parseUri's fallback.
        Uri doorbellSoundUri = Uri.parse(PushNotificationSoundUtil.getDoorbellPushSoundUriAsString(context));
        deleteNotificationChannel(notificationManagerCompat, "DOORBELL_NOTIFICATION_CHANNEL_ID");
        createNotificationChannel(notificationManagerCompat,
                "DOORBELL_NOTIFICATION_CHANNEL_ID_1",
                context.getString(R.string.doorbell),
                NotificationManager.IMPORTANCE_HIGH,
                doorbellSoundUri);
    }

    /**
     * Example: type 3 creates the doorbell channel and then the normal one, type 1 or 2 creates
     * only its own channel, and any other type creates only the normal channel. A null context
     * makes every branch return without creating anything.
     */
    public static void createNotificationChannelIfNeeded(int type, Context context, NotificationManager notificationManagerCompat) {

        switch (type) {
            case 1:
                createAlarmNotificationChannelIfNeeded(context, notificationManagerCompat);
                break;
            case 2:
                createSilentNotificationChannelIfNeeded(context, notificationManagerCompat);
                break;
            case 3:
                createDoorbellChannelIfNeeded(context, notificationManagerCompat);
                // falls through: the normal channel is created as well
            default:
                createNormalNotificationChannelIfNeeded(context, notificationManagerCompat);
                break;
        }
    }

    /**
     * The channel is created before its id is set, so the built notification names an existing
     * channel. With a null context or manager no channel is created, but the id is still set and
     * the notification still built. Example: type 2 yields a notification on
     * "SILENT_NOTIFICATION_CHANNEL_ID".
     */
    public static Notification setNotificationChannel(int type, Context context,
                                                      NotificationManager notificationManagerCompat,
                                                      NotificationCompat.Builder notificationBuilder) {

        String channelId = getNotificationChannelId(type);
        createNotificationChannelIfNeeded(type, context, notificationManagerCompat);
        notificationBuilder.setChannelId(channelId);

        return notificationBuilder.build();
    }

    /**
     * Returns the parsed URI, or logs and returns defaultUri when Uri.parse throws any exception.
     */
    private static Uri parseUri(String uriStr, Uri defaultUri) {
        try {
            return Uri.parse(uriStr);
        } catch(Exception e) {
            BaseLogger.e("Error parsing uri: " + uriStr);
            return defaultUri;
        }
    }

    /**
     * Only builds the intent for the system settings screen of one channel of the given package;
     * the caller has to start it.
     */
    public static Intent getNotificationChannelSettingsIntent(String packageName, String channelId) {
        return new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                .putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
    }
}
