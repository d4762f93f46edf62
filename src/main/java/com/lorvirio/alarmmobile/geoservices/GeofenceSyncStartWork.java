/*
 * Stateless singleton AlarmWork that passes its completer to GeofenceSyncWorker.performStartWork
 * and returns that same completer as the work's result.
 */
package com.lorvirio.alarmmobile.geoservices;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class GeofenceSyncStartWork implements AlarmWork {

    public static final GeofenceSyncStartWork INSTANCE = new GeofenceSyncStartWork();

    private GeofenceSyncStartWork() {
        //default constructor
    }

    @Override
    public final Object doWork(CallbackToFutureAdapter.Completer completer) {
        GeofenceSyncWorker.performStartWork(completer);
        return completer;
    }

}
