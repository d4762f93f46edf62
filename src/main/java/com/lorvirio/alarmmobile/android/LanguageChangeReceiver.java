/*
 * Clears the request processor's queue and session on every broadcast it receives, whatever the
 * intent holds; the application context must be an AlarmMobile.
 */
package com.lorvirio.alarmmobile.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LanguageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ((AlarmMobile) context.getApplicationContext()).getRequestProcessor().clearQueueAndSession();
    }
}
