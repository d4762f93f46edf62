/*
 * Receives app-widget broadcasts and updates the widgets through WidgetManager. For update
 * intents, onReceive copies the update type and scene extras into instance fields before handing
 * off to the base class, which calls onUpdate with the widget ids. onUpdate then picks its action
 * from those fields and refreshes every widget it was given. A resize refreshes only the resized
 * widget, and deletions are passed on to WidgetManager.
 */
package com.lorvirio.alarmmobile.android;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IntDef;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.manager.WidgetManager;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Set;

public class WidgetProvider extends AppWidgetProvider
{
    public static final String WIDGET_UPDATE_TYPE = "WIDGET_UPDATE_TYPE";
    public static final String SCENE_IMAGE = "SCENE_IMAGE";
    public static final String SCENE_IMAGE_COLOR = "SCENE_IMAGE_COLOR";
    public static final String SCENE_IMAGE_DARK_MODE_COLOR = "SCENE_IMAGE_DARK_MODE_COLOR";
    public static final String SCENE_NAME = "SCENE_NAME";

    /**
     * Filled only by onReceive for ACTION_APPWIDGET_UPDATE and read by onUpdate during the same
     * dispatch; for other actions they keep whatever this instance already held.
     */
    private int mUpdateType;
    private long mSceneId;
    private int mCustomerId;
    private String mSceneImage, mSceneImageColor, mSceneImageDarkModeColor, mSceneName;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        {
            // Intents without this extra, such as system-issued widget updates, default to the
            // logged-in path and so restore the widgets of every customer in the session.
            mUpdateType = intent.getIntExtra(WIDGET_UPDATE_TYPE, WidgetUpdateTypesToIntDef.WIDGET_UPDATE_USER_LOGGED_IN);

            // Hold onto the scene id.
            mSceneId = intent.getLongExtra("SCENE_ID", -1);
            // -1 marks a missing scene or customer id.
            mCustomerId = intent.getIntExtra("CUSTOMER_ID", -1);
            mSceneImage = intent.getStringExtra(SCENE_IMAGE);
            mSceneImageColor = intent.getStringExtra(SCENE_IMAGE_COLOR);
            mSceneImageDarkModeColor = intent.getStringExtra(SCENE_IMAGE_DARK_MODE_COLOR);
            mSceneName = intent.getStringExtra(SCENE_NAME);
        }

        // Must run after the fields are set, because the base class dispatches to onUpdate from
        // here.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {

        WidgetManager widgetManager = new WidgetManager(context);

        // An update type outside the four IntDef values only logs, but the widgets are still
        // refreshed below.
        switch (mUpdateType)
        {
            case WidgetUpdateTypesToIntDef.WIDGET_UPDATE_USER_LOGGED_OUT:
                widgetManager.userLoggedOut();
                break;
            case WidgetUpdateTypesToIntDef.WIDGET_UPDATE_USER_LOGGED_IN:
                // Get all of the customers we're currently logged into and let the WidgetManager refresh the views.
                MultiSystemAccessManager msaManager = new MultiSystemAccessManager();
                // Every customer in the current multi-system session gets its widgets restored,
                // not just one.
                Set<Integer> customerIdArray = msaManager.getAllCustomerIdsForCurrentSession();
                widgetManager.restoreWidgets(customerIdArray);
                break;
            case WidgetUpdateTypesToIntDef.WIDGET_UPDATE_SCENE_CHANGE:
                widgetManager.updateScene(mCustomerId, mSceneId, mSceneName, mSceneImage, mSceneImageColor, mSceneImageDarkModeColor);
                break;
            case WidgetUpdateTypesToIntDef.WIDGET_UPDATE_SCENE_HAS_BEEN_DELETED:
                widgetManager.sceneDeleted(mSceneId, mCustomerId);
                break;
            default:
                BaseLogger.d("No update type.");
        }

        // Runs after every case, the default included, over the ids carried by the intent.
        widgetManager.refreshWidgets(appWidgetIds);
    }


    /**
     * An API call for when a widget is resized
     * @param context Application context
     * @param appWidgetManager An AppWidgetManager object which can be used to update the appwidget
     * @param appWidgetId The appWidgetId for the widget that has been placed in the Launcher
     * @param newOptions The appWidgetOptions for the widget that has been placed in the Launcher
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
    {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        StringBuilder widgetOptions = new StringBuilder();

        // Logs each option as key, value and class name; a null value gets a warning instead.
        for (String key: newOptions.keySet())
        {
            Object value = newOptions.get(key);
            if (value != null)
            {
                widgetOptions.append(String.format("%s %s (%s)\n", key, value.toString(), value.getClass().getName()));
            }
            else
            {
                BaseLogger.w("Value for " + key + " was null");
            }
        }

        BaseLogger.d(widgetOptions.toString());

        WidgetManager widgetManager = new WidgetManager(context);

        // Bundle.getInt returns 0 when the minimum-width option is missing, so WidgetManager then
        // receives a width of 0.
        widgetManager.widgetResized(appWidgetId, newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH));

        // Refresh the single widget.
        widgetManager.refreshWidgets(new int[] {appWidgetId});
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        // The base handling runs first, then the removed widget ids are handed to WidgetManager.
        super.onDeleted(context, appWidgetIds);

        WidgetManager widgetManager = new WidgetManager(context);

        widgetManager.deleteWidgets(appWidgetIds);
    }


    /**
     * Source retention means the annotation only guides lint, while plain ints travel in the
     * WIDGET_UPDATE_TYPE extra. The values are not in declaration order: logged out is 0, scene
     * change 1, logged in 2 and deleted 3.
     */
    @IntDef(value=
            {
                    WidgetUpdateTypesToIntDef.WIDGET_UPDATE_USER_LOGGED_OUT,
                    WidgetUpdateTypesToIntDef.WIDGET_UPDATE_USER_LOGGED_IN,
                    WidgetUpdateTypesToIntDef.WIDGET_UPDATE_SCENE_CHANGE,
                    WidgetUpdateTypesToIntDef.WIDGET_UPDATE_SCENE_HAS_BEEN_DELETED
            } )
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface WidgetUpdateTypesToIntDef
    {
        static final int WIDGET_UPDATE_USER_LOGGED_OUT = 0;
        // Also the fallback in onReceive when the update-type extra is missing.
        static final int WIDGET_UPDATE_USER_LOGGED_IN = 2;
        static final int WIDGET_UPDATE_SCENE_CHANGE = 1;
        static final int WIDGET_UPDATE_SCENE_HAS_BEEN_DELETED =  3;
    }


}
