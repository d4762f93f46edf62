package com.lorvirio.alarmmobile.android.util;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.feature.notifications.util.NotificationChannelHelper;

import java.io.Serializable;

public class IntentUtils {

    private static String GOOGLE_PLAY_APP_URI = "market://details?id=";
    private static String GOOGLE_PLAY_BROWSER_URI = "https://play.google.com/store/apps/details?id=";

    public static Intent createLoginIntentWithAction(Context context, int intentAction) {
        Intent intent = createLoginIntent(context);
        intent.putExtra("ACTION_CODE", intentAction);
        return intent;
    }

    /**
     * Creates an Intent for login and throws all the other activities in the stack off.
     */
    public static Intent createLoginIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP removes the activities above an existing LoginActivity, and SINGLE_TOP reuses
        // that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static Intent getIntentForExternalApp(String componentName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Returns null when the package is not installed or has no launcher activity, and also
        // when no PackageManager is available.
        return packageManager == null ? null : packageManager.getLaunchIntentForPackage(componentName);
    }

    public static Intent createOpenSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }

    public static void attemptApplicationLaunchOrShowStorePage(String componentName, Context context) {
        Intent intent = IntentUtils.getIntentForExternalApp(componentName, context);

        // If the app has no launch intent, the user is sent to its store page instead.
        if (intent != null) {
            context.startActivity(intent);
        } else {
            IntentUtils.goToPlayStore(componentName, context);
        }
    }

    public static void goToPlayStore(String componentName, Context context) {
        try {
            // The market: scheme needs the Play Store app. If no activity can handle it, the
            // browser URL is used. That fallback can still throw if there is no browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_APP_URI + componentName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_BROWSER_URI + componentName)));
        }
    }

    /**
     * Gets a String extra from the given Intent, and then removes it from that Intent.
     * Useful if you need to retrieve an extra but then the Intent might still hang around
     * as argument data for an Activity.
     */
    public static String getAndRemoveStringExtra(Intent intent, String extraKey) {
        if (intent == null) {
            return null;
        }

        String extra = intent.getStringExtra(extraKey);
        // The extra is removed so that a retained or re-delivered Intent does not process it a
        // second time.
        intent.removeExtra(extraKey);
        return extra;
    }

    /**
     * Gets a Serializable extra from the given Intent, and then removes it from that Intent.
     * Useful if you need to retrieve an extra but then the Intent might still hang around
     * as argument data for an Activity.
     */
    public static Serializable getAndRemoveSerializableExtra(Intent intent, String msgKey) {
        if (intent == null) {
            return null;
        }

        Serializable msg = intent.getSerializableExtra(msgKey);
        intent.removeExtra(msgKey);
        return msg;
    }

    public static Intent createTextShareIntent(String textToSend) {
        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToSend);

        return sendIntent;
    }

    /**
     * Notification channels exist only on API 26 and later, so callers must check the SDK level
     * first.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static Intent createNotificationChannelSettingsIntent(Context context, String notificationChannelId) {
        // Create the notification channel in the system even if it hasn't been created yet.
        NotificationChannelHelper.createNotificationChannelIfNeeded(1, context, (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        return NotificationChannelHelper.getNotificationChannelSettingsIntent(context.getPackageName(), notificationChannelId);
    }
}
