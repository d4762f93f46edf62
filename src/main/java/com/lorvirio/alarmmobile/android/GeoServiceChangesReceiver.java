/*
 * Runs the inherited geo-services boot and app-update handling first, then starts location service
 * through the application object, which the cast requires to be an AlarmMobile.
 */
package com.lorvirio.alarmmobile.android;

import android.content.Context;
import android.content.Intent;

import com.lorvirio.alarmmobile.geoservices.GeoServicesBootOrAppUpdateReceiver;

public class GeoServiceChangesReceiver extends GeoServicesBootOrAppUpdateReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        ((AlarmMobile)context.getApplicationContext()).startLocationService();
    }
}
