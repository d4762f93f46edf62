/*
 * Turns the app's logged-in and logged-out broadcasts into an app-widget update sent to
 * WidgetProvider, tagged with the matching update type and the widget ids stored by
 * WidgetPreferencesAdapter.
 */
package com.lorvirio.alarmmobile.android;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirio.alarmmobile.android.database.WidgetPreferencesAdapter;

public class UserAccountChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any other action is ignored, and then no widget update is sent.
        if(intent.getAction().equals("com.lorvirio.alarmmobile.android.LOGGED_IN"))
            sendUserAccountChangedBroadcast(context, WidgetProvider.WidgetUpdateTypesToIntDef.WIDGET_UPDATE_USER_LOGGED_IN);
        else if(intent.getAction().equals("com.lorvirio.alarmmobile.android.LOGGED_OUT"))
            sendUserAccountChangedBroadcast(context, WidgetProvider.WidgetUpdateTypesToIntDef.WIDGET_UPDATE_USER_LOGGED_OUT);
    }

    private void sendUserAccountChangedBroadcast(Context context, @WidgetProvider.WidgetUpdateTypesToIntDef int widgetUpdateType)
    {
        // Targeting WidgetProvider explicitly with ACTION_APPWIDGET_UPDATE lets its onReceive
        // record the update type; AppWidgetProvider then calls onUpdate only if the ids array is
        // non-empty.
        Intent userAccountChangeIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, WidgetProvider.class);
        userAccountChangeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        userAccountChangeIntent.putExtra(WidgetProvider.WIDGET_UPDATE_TYPE, widgetUpdateType);
        userAccountChangeIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getWidgetIds(context));

        context.sendBroadcast(userAccountChangeIntent);
    }

    /**
     * A new adapter is created on each call, and the ids come from stored preferences rather than
     * from AppWidgetManager.
     */
    private int[] getWidgetIds(Context context)
    {
        WidgetPreferencesAdapter widgetPreferencesAdapter = new WidgetPreferencesAdapter(context);
        return widgetPreferencesAdapter.getWidgetIds();
    }
}
