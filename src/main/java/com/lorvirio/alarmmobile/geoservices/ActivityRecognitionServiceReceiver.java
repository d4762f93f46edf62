/*
 * Acts as the broadcast target for activity recognition updates, reached through the pending
 * intent that getActivityRecognitionPendingIntent builds. It does no processing itself and passes
 * each received intent to ActivityRecognitionJobIntentService.
 */
package com.lorvirio.alarmmobile.geoservices;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives activity recognition updates and hands them to the job service
 */
public class ActivityRecognitionServiceReceiver extends BroadcastReceiver {
    public static PendingIntent getActivityRecognitionPendingIntent(Context context) {
        final Intent intent = new Intent(context, ActivityRecognitionServiceReceiver.class);
        // A fixed request code of 0 with FLAG_UPDATE_CURRENT makes repeated calls resolve to one
        // matching PendingIntent, with its extras replaced instead of a new one being created.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityRecognitionJobIntentService.enqueueWork(context, intent);
    }

}
