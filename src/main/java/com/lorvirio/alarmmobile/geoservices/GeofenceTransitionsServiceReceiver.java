/*
 * Supplies the PendingIntent that geofence transitions are delivered to, and passes each broadcast
 * it receives to GeofenceTransitionsJobIntentService.
 */
package com.lorvirio.alarmmobile.geoservices;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GeofenceTransitionsServiceReceiver extends BroadcastReceiver {

    public static PendingIntent getGeofenceBroadcastPendingIntent(Context context) {
        // With request code 0 and the same explicit intent, each call yields the same
        // PendingIntent, updated in place, so one registration target is reused.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, GeofenceTransitionsServiceReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive runs on the main thread with a short time limit, so the event is handed to the
        // job service.
        GeofenceTransitionsJobIntentService.enqueueWork(context, intent);
    }
}
