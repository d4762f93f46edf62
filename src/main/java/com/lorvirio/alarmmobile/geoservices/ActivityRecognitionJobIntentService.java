/*
 * Pulls an activity recognition result out of each queued intent and passes it to the
 * GeofenceManager singleton through updateLatestActivity. The static enqueueWork is the entry
 * point other code calls to queue an intent for this service.
 */
package com.lorvirio.alarmmobile.geoservices;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.android.gms.location.ActivityRecognitionResult;

public class ActivityRecognitionJobIntentService extends JobIntentService {

    public static void enqueueWork(Context context, Intent work) {
        // All work for this service is queued under one fixed job id, since JobIntentService
        // expects the same id on every call for a given class.
        enqueueWork(context, ActivityRecognitionJobIntentService.class, 1452, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        BaseLogger.d("onHandleWork");
        final ActivityRecognitionResult result;
        // Intents that carry no recognition result are dropped without logging.
        if (ActivityRecognitionResult.hasResult(intent)) {
            result = ActivityRecognitionResult.extractResult(intent);
            if (result != null) {
                GeofenceManager.getInstance().updateLatestActivity(result);
            }
        }
    }
}
