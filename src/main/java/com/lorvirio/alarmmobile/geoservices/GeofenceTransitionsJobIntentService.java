/*
 * Handles geofence broadcasts off the receiver's thread. The receiver enqueues each intent here
 * under one job ID, and onHandleWork decodes it into a GeofencingEvent. An error event is logged,
 * and GEOFENCE_NOT_AVAILABLE also clears GeofenceManager's geofences-added state. Enter and exit
 * transitions go to GeofenceManager.updateTriggeredGeofences; any other transition type is
 * ignored.
 */
package com.lorvirio.alarmmobile.geoservices;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

public class GeofenceTransitionsJobIntentService extends JobIntentService {
    // unique job ID
    private static final int JOB_ID = 1252;

    /**
     * Convenience method for enqueuing the work in this service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        // JobIntentService expects every piece of work for one service class to use the same job
        // ID, so all enqueues share JOB_ID.
        enqueueWork(context, GeofenceTransitionsJobIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        BaseLogger.d("onHandleWork");

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // fromIntent gives null when the intent carries no geofencing data, so there is nothing to
        // handle.
        if (geofencingEvent == null) {
            return;
        }

        if (geofencingEvent.hasError()) {
            // The platform reports this code when the geofence service stops, for example when
            // location access is turned off, and it drops the app's registered geofences, so the
            // stored added state is cleared too.
            if(geofencingEvent.getErrorCode() == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE){
                GeofenceManager.getInstance().clearGeoFencesAdded();
            }
            BaseLogger.w("Error in geofencing event. Error code = " + geofencingEvent.getErrorCode());
        } else {
            int transition = geofencingEvent.getGeofenceTransition();

            if (transition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                    transition == Geofence.GEOFENCE_TRANSITION_EXIT) {

                GeofenceManager.getInstance().updateTriggeredGeofences(geofencingEvent);
            }
        }
    }
}
