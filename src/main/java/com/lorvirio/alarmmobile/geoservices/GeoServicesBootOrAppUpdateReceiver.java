package com.lorvirio.alarmmobile.geoservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * Play services drops every registered geofence when the phone restarts or the app is updated.
 * Marks the stored fences as not added, so the next GeofenceManager init registers them again;
 * subclasses restart geofencing after calling through.
 */
public class GeoServicesBootOrAppUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BaseLogger.d("onReceive: " + intent.getAction());
        GeofenceManager.invalidateRegisteredGeofences(context);
    }
}
