/*
 * Builds android.resource URIs for the app's bundled raw sound files, which the alarm and doorbell
 * notification channels use as their sounds.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

public class PushNotificationSoundUtil {

    private static String getUriAsString(Context context, int resourceId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.getApplicationContext().getPackageName() + "/raw/"
                + context.getResources().getResourceEntryName(resourceId);
    }

    public static Uri getAlarmSoundUri(Context context) {

        return Uri.parse(getAlarmSoundUriAsString(context));
    }

    public static String getAlarmSoundUriAsString(Context context) {

        return getUriAsString(context, R.raw.alarm_sound);
    }

    public static String getDoorbellPushSoundUriAsString(Context context) {

        // Picks doorbell_call when BaseVersionUtils.isVersionAtLeastOreo() is true, and doorbell
        // otherwise.
        return getUriAsString(context, BaseVersionUtils.isVersionAtLeastOreo() ? R.raw.doorbell_call : R.raw.doorbell);
    }
}
