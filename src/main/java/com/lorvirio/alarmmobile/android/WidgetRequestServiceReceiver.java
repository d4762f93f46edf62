package com.lorvirio.alarmmobile.android;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirio.alarmmobile.android.businessobject.SceneWidget;

/**
 * Takes an action from a scene widget and uses it to start an intent to run
 * APIs for that action.
 */
public class WidgetRequestServiceReceiver extends BroadcastReceiver {

    /**
     * The widget id is the request code, so each widget gets its own PendingIntent. Throws if
     * widget is null, because getWidgetId runs after fill.
     */
    public static PendingIntent getExecuteWidgetPendingIntent(Context context, SceneWidget widget) {
        Intent intent = getWidgetRequestServiceReceiverIntent(context);
        WidgetRequestJobIntentService.fillExecuteWidgetIntent(intent, widget);

        return getBroadcastForStartingJobServiceIntent(context, widget.getWidgetId(), intent);
    }

    public static PendingIntent getCancelWidgetPendingIntent(Context context, int appWidgetId) {
        Intent intent = getWidgetRequestServiceReceiverIntent(context);
        WidgetRequestJobIntentService.fillCancelWidgetIntent(intent, appWidgetId);
        intent.addCategory(context.getPackageName() + ".WIDGET_CANCEL");

        // Uses the same request code as the execute intent of the same widget. The extra
        // category keeps it a separate PendingIntent, so FLAG_UPDATE_CURRENT does not
        // replace the execute extras.
        return getBroadcastForStartingJobServiceIntent(context, appWidgetId, intent);
    }

    private static Intent getWidgetRequestServiceReceiverIntent(Context context) {
        return new Intent(context, WidgetRequestServiceReceiver.class);
    }

    private static PendingIntent getBroadcastForStartingJobServiceIntent(Context context, int requestCode,
                                                                         Intent intent) {
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver only hands the intent on. All parsing and checks happen in the service.
        WidgetRequestJobIntentService.enqueueWork(context, intent);
    }
}
