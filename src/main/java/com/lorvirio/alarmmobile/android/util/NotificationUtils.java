/*
 * Builds and posts the app's notifications. Builders from getNotificationBuilder carry the title,
 * body, tap intent, branding color and small icon, plus a wearable background made by tinting a
 * stock image with the branding color. sendNotification turns a builder into a Notification
 * through buildNotification. On newer platforms that hands sound setup to a notification channel
 * chosen by ringer state; otherwise it sets sound and vibration directly from the user's stored
 * choices. It then posts a group summary when notifications are already showing, followed by the
 * notification itself. Helpers also build group keys and text or picture styles, cancel by id and
 * open notification settings.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtoneCategoryEnum;
import com.lorvirio.alarmmobile.android.feature.notifications.util.NotificationChannelHelper;
import com.lorvirio.alarmmobile.android.feature.notifications.util.PushNotificationSoundUtil;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.Date;

public class NotificationUtils {

    /**
     * Posts a single local notification grouped under "_" plus appId. The ringer state selects the
     * sound.
     */
    public static void createLocalNotification(String title, String body, PendingIntent pendingIntent, int ringerState, int appId, int notificationID) {
        AlarmMobile alarmMobile = AlarmMobile.getApplicationInstance();

        String viewGroupKey = getGroupKey(appId, "");
        NotificationManager notificationManager = ((NotificationManager)alarmMobile.getSystemService(Context.NOTIFICATION_SERVICE));
        // Uses maximum priority, the current time and a big-text style so long bodies can expand.
        // The group is set before sendNotification, which uses the same key for its summary.
        NotificationCompat.Builder notificationBuilder = getNotificationBuilder(alarmMobile, body, title, pendingIntent, NotificationCompat.PRIORITY_MAX,
                                                                          new Date(), NotificationUtils.getBigContentStyle(body, title));
        notificationBuilder.setGroup(viewGroupKey);
        NotificationUtils.sendNotification(notificationBuilder, notificationManager, alarmMobile, ringerState, viewGroupKey, title, notificationID);

    }

    /**
     * Every builder from here posts on the fixed normal channel id and auto-cancels when tapped.
     * The ticker repeats the title, and the shown time comes from the given timestamp rather than
     * the posting time.
     */
    public static NotificationCompat.Builder getNotificationBuilder(AlarmMobile alarmMobile,
                                                              String body,
                                                              String title,
                                                              PendingIntent contentIntent,
                                                              int priority,
                                                              Date timestamp,
                                                              NotificationCompat.Style style) {
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
        // A fresh tinted bitmap is decoded and drawn on each call.
        Bitmap bitmap = getBrandedAndroidWearImage(alarmMobile, alarmMobile.getBrandingManager().getBrandingColor());
        wearableExtender.setBackground(bitmap);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(alarmMobile.getContext(), "NORMAL_NOTIFICATION_CHANNEL_ID");

        notificationBuilder.setStyle(style);

        notificationBuilder.setContentTitle(title);

        notificationBuilder.setContentText(body);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setTicker(title);
        notificationBuilder.setPriority(priority);
        notificationBuilder.setColor(alarmMobile.getBrandingManager().getBrandingColor());
        notificationBuilder.setSmallIcon(R.drawable.icon_notification);

        notificationBuilder.extend(wearableExtender);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setWhen(timestamp.getTime());

        return notificationBuilder;
    }

    /**
     * Builds the group summary. Its channel is picked from ringerState, and it uses the same
     * branding as the children. GROUP_ALERT_CHILDREN makes only the children, not the summary,
     * play sound or vibrate.
     */
    public static NotificationCompat.Builder getSummaryNotificationBuilderWithChannels(AlarmMobile alarmMobile,
                                                                      Date datePosted,
                                                                      String groupKey,
                                                                      String title,
                                                                      int ringerState) {
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();

        Bitmap bitmap = getBrandedAndroidWearImage(alarmMobile, alarmMobile.getBrandingManager().getBrandingColor());
        wearableExtender.setBackground(bitmap);

        String channelId = NotificationChannelHelper.getNotificationChannelId(ringerState);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(alarmMobile.getContext(), channelId);

        builder.setGroup(groupKey);
        builder.setGroupSummary(true);
        builder.setColor(alarmMobile.getBrandingManager().getBrandingColor());
        builder.setSmallIcon(R.drawable.icon_notification);
        builder.extend(wearableExtender);

        builder.setContentTitle(title);
        builder.setAutoCancel(true);

        builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN);

        builder.setWhen(datePosted.getTime());
        return builder;
    }

    /**
     * MULTIPLY scales each pixel's channels by the branding color, so white areas take on the
     * branding color and black stays black. The tinted result is drawn into a new ARGB_8888 bitmap
     * of the same size, and the decoded source is left untouched.
     */
    private static Bitmap getBrandedAndroidWearImage(AlarmMobile alarmMobile, int brandingColor) {
        Bitmap bitmap = BitmapFactory.decodeResource(alarmMobile.getResources(), R.drawable.android_wear_bg_image);

        Paint paint = new Paint();
        ColorFilter colorFilter = new PorterDuffColorFilter(brandingColor, PorterDuff.Mode.MULTIPLY);
        paint.setColorFilter(colorFilter);

        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return mutableBitmap;
    }

    public static NotificationCompat.Style getBigPictureStyle(Bitmap bigPicture) {

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.bigPicture(bigPicture);

        return bigPictureStyle;
    }

    /**
     * The expanded view shows the full body text under the title instead of the single-line
     * content text.
     */
    public static NotificationCompat.Style getBigContentStyle(CharSequence bigContentText, CharSequence bigContentTitle) {
        NotificationCompat.BigTextStyle bigContentStyle = new NotificationCompat.BigTextStyle();
        bigContentStyle.bigText(bigContentText);
        bigContentStyle.setBigContentTitle(bigContentTitle);

        return bigContentStyle;
    }

    /**
     * Appends an underscore and the app id: ("door", 12) gives "door_12", and ("", 7) gives "_7".
     */
    public static String getGroupKey(int appId, String groupKey) {
        return groupKey + "_" + appId;
    }

    private static Notification buildNotification(AlarmMobile alarmMobile, int ringerState, NotificationCompat.Builder notificationBuilder, NotificationManager notificationManager) {
        // On API 26 and above the sound settings come from the notification channel
        if(VersionUtils.versionRequiresNotificationChannels() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return NotificationChannelHelper.setNotificationChannel(
                    ringerState, alarmMobile.getContext(),
                    notificationManager, notificationBuilder);
        } else {

            // On this path sound and vibration are set on the built notification itself. Ringer
            // states 0 to 3 pick the stored sound URI and category. Any other value keeps
            // TYPE_RINGTONE with a null URI, so the notification gets default vibration and
            // default sound.
            String soundUri = null;
            Notification notification = notificationBuilder.build();

            PushRingtoneCategoryEnum typeIndex = PushRingtoneCategoryEnum.TYPE_RINGTONE;

            switch (ringerState) {
                case 0: // non-alarm
                    soundUri = alarmMobile.getSessionInfoAdapter().getNonAlarmSoundUri();
                    typeIndex = alarmMobile.getSessionInfoAdapter().getNonAlarmSoundOption();
                    break;
                case 1: // alarm
                    typeIndex = alarmMobile.getSessionInfoAdapter().getAlarmSoundOption();
                    soundUri = alarmMobile.getSessionInfoAdapter().getAlarmSoundUri();
                    break;
                case 2: // silent alarm
                    soundUri = alarmMobile.getSessionInfoAdapter().getSilentAlarmSoundUri();
                    typeIndex = alarmMobile.getSessionInfoAdapter().getSilentAlarmSoundOption();
                    break;
                case 3: // doorbell
                    // Doorbell ignores the stored options and always uses the ringtone category
                    // with the bundled doorbell sound.
                    typeIndex = PushRingtoneCategoryEnum.TYPE_RINGTONE;
                    soundUri = PushNotificationSoundUtil.getDoorbellPushSoundUriAsString(alarmMobile.getContext());
                    break;
            }

            // Siren and ringtone both vibrate and play the stored URI, falling back to the system
            // default sound when none is stored. Vibrate only adds default vibration, and any
            // other category adds neither.
            switch (typeIndex) {
                case TYPE_SIREN:
                case TYPE_RINGTONE:
                    // Using |= keeps any defaults already set on the built notification.
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    if (soundUri == null) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    } else {
                        notification.sound = Uri.parse(soundUri);
                    }
                    break;
                case TYPE_VIBRATE:
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    break;
            }

            return notification;
        }
    }

    /**
     * Posts the notification under id, preceded by a group summary when the manager already lists
     * active notifications. With a null manager nothing is posted.
     */
    public static void sendNotification(NotificationCompat.Builder builder, NotificationManager notificationManager, AlarmMobile alarmMobile,
                                        int ringerState, String groupKey, String title, int id) {
        if (notificationManager == null) {
            return;
        }

        Notification notification = buildNotification(alarmMobile, ringerState, builder, notificationManager);

        try {
            // The summary is only posted when at least one notification is already showing, so the
            // first one in an empty tray goes out without a summary.
            if (VersionUtils.versionSupportsGroupNotifications() && notificationManager.getActiveNotifications().length > 0) {
                NotificationCompat.Builder summaryBuilder = getSummaryNotificationBuilderWithChannels(
                        alarmMobile,
                        new Date(),
                        groupKey,
                        title,
                        ringerState);
                // Posted with tag groupKey and id 2, so each group has one summary that later
                // calls replace instead of stacking.
                Notification summaryNotification = summaryBuilder.build();
                // Summary notification id
                notificationManager.notify(groupKey, 2, summaryNotification);
            }
        } catch (NullPointerException e) {
            // A null pointer here only skips the summary; the notification itself is still posted
            // below.
            BaseLogger.e(e, "Null pointer caught in NotificationUtils sendNotification.");
        }

        // Posted without a tag, so a later call with the same id replaces it.
        notificationManager.notify(id, notification);
    }

    /**
     * Casting the milliseconds to int keeps only the low 32 bits, so the id changes every
     * millisecond and can be negative.
     */
    public static int getUniqueId() {
        return (int) System.currentTimeMillis();
    }

    /**
     * Id 0 means no notification: nothing is cancelled and false is returned. Any other id is
     * cancelled and true is returned, whether or not that notification was showing.
     */
    public static boolean cancelNotificationWithId(int id) {
        NotificationManager notificationManager = ((NotificationManager)AlarmMobile.getApplicationInstance().getSystemService(Context.NOTIFICATION_SERVICE));
        if (id != 0) {
            notificationManager.cancel(id);
            return true;
        } else {
            return false;
        }
    }

    /**
     * From API 26 this opens the settings screen for the given channel. Older versions have no
     * channels, so the channel id goes unused and the app settings screen opens instead.
     */
    public static void launchNotificationChannelSettings(String notificationChannelId, Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationSettingsIntent = IntentUtils.createNotificationChannelSettingsIntent(context, notificationChannelId);
            context.startActivity(notificationSettingsIntent);
        } else {
            Intent appInfoIntent = IntentUtils.createOpenSettingsIntent(context);
            context.startActivity(appInfoIntent);
        }
    }

}
