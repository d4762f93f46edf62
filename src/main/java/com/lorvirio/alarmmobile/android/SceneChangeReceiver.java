package com.lorvirio.alarmmobile.android;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirio.alarmmobile.android.database.WidgetPreferencesAdapter;

public class SceneChangeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Grab scene Id
		long sceneId = intent.getLongExtra("SCENE_ID", -1);
		int customerId = intent.getIntExtra("CUSTOMER_ID", -1);

        String sceneImage = intent.getStringExtra("SCENE_IMAGE");
        String sceneImageColor = intent.getStringExtra("SCENE_IMAGE_COLOR");
        String sceneImageDarkModeColor = intent.getStringExtra("SCENE_IMAGE_DARK_MODE_COLOR");
        String sceneName = intent.getStringExtra("SCENE_NAME");

		// Send the scene id to the widget provider
		switch (intent.getAction())
        {
            case "com.lorvirio.alarmmobile.android.SCENE_CHANGED":
                sendSceneChangeBroadcast(context, WidgetProvider.WidgetUpdateTypesToIntDef.WIDGET_UPDATE_SCENE_CHANGE, sceneId, sceneImage, sceneImageColor, sceneImageDarkModeColor, sceneName, customerId);
                break;
            case "com.lorvirio.alarmmobile.android.SCENE_DELETED":
                sendSceneChangeBroadcast(context, WidgetProvider.WidgetUpdateTypesToIntDef.WIDGET_UPDATE_SCENE_HAS_BEEN_DELETED, sceneId, sceneImage, sceneImageColor, sceneImageDarkModeColor, sceneName, customerId);
                break;
        }
    }

    /**
     * Sends the custom broadcast for the scene change.
     *
     * @param context Context used to send the custom broadcast
     * @param widgetUpdateType The type of widget update
     * @param sceneId The sceneId that's been changed
     * @param sceneImage The scene image
     * @param sceneImageColor The scene's color
     * @param sceneImageDarkModeColor The scene's dark mode color
     * @param sceneName The scene's name
     * @param customerId The customer the scene belongs to
     */
    private void sendSceneChangeBroadcast(Context context, @WidgetProvider.WidgetUpdateTypesToIntDef int widgetUpdateType, long sceneId, String sceneImage, String sceneImageColor, String sceneImageDarkModeColor, String sceneName, int customerId)
    {
        // Explicitly targets WidgetProvider, whose onReceive reads these extras before the update
        // is dispatched.
        Intent sceneChangeIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, WidgetProvider.class);
        sceneChangeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sceneChangeIntent.putExtra(WidgetProvider.WIDGET_UPDATE_TYPE, widgetUpdateType);
        // Only widget ids kept in the widget preferences are updated, not every placed widget.
        sceneChangeIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getWidgetIds(context));
        // These keys must match the ones WidgetProvider reads back.
        sceneChangeIntent.putExtra("SCENE_ID", sceneId);
        sceneChangeIntent.putExtra("CUSTOMER_ID", customerId);

        sceneChangeIntent.putExtra(WidgetProvider.SCENE_IMAGE, sceneImage);
        sceneChangeIntent.putExtra(WidgetProvider.SCENE_IMAGE_COLOR, sceneImageColor);
        sceneChangeIntent.putExtra(WidgetProvider.SCENE_IMAGE_DARK_MODE_COLOR, sceneImageDarkModeColor);
        sceneChangeIntent.putExtra(WidgetProvider.SCENE_NAME, sceneName);

        context.sendBroadcast(sceneChangeIntent);
    }

    private int[] getWidgetIds(Context context)
    {
        WidgetPreferencesAdapter widgetPreferencesAdapter = new WidgetPreferencesAdapter(context);
        return widgetPreferencesAdapter.getWidgetIds();
    }
}
