/*
 * Keeps the stored records of scene home-screen widgets in step with account and scene events.
 * Most methods load the whole widget map from WidgetPreferencesAdapter, change SceneWidget objects
 * in place, and pass the whole map back to updateWidgets. Widget states move among ACTIVE,
 * LOGGED_OUT_OF_ACCOUNT and SCENE_DELETED. Logout and restore leave SCENE_DELETED alone, so only
 * the scene methods decide that state. refreshWidgets reads the map and redraws each given widget
 * through WidgetUtils. deleteWidgets removes records one id at a time.
 */
package com.lorvirio.alarmmobile.android.manager;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.SceneWidget;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetLayoutEnum;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetStateEnum;
import com.lorvirio.alarmmobile.android.database.WidgetPreferencesAdapter;
import com.lorvirio.alarmmobile.android.util.WidgetUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WidgetManager {
    private Context mContext;
    private WidgetPreferencesAdapter mWidgetPreferencesAdapter;

    /**
     * The adapter is built from the same context that widget redraws later receive.
     */
    public WidgetManager(Context context) {
        mContext = context;
        mWidgetPreferencesAdapter = new WidgetPreferencesAdapter(mContext);
    }

    /**
     * A new widget always starts ACTIVE with the one-by-one layout. widgetResized can change the
     * layout later.
     */
    public void addWidget(int appWidgetId, int customerId, long sceneId, int sceneType,
                          String sceneName, String image, String imageColor,
                          String imageDarkModeColor, String userName) {
        mWidgetPreferencesAdapter.addWidgetIdToSharedPreferences(appWidgetId, customerId,
                userName, sceneId, sceneType, imageColor, sceneName, image, imageDarkModeColor,
                SceneWidgetStateEnum.ACTIVE, SceneWidgetLayoutEnum.ONE_BY_ONE);
    }

    public void refreshWidgets(int[] appWidgetIds) {
        Map<Integer, SceneWidget> widgetMap = mWidgetPreferencesAdapter.getWidgetMap();

        for (int appWidgetId : appWidgetIds) {
            // Ids with no stored record are skipped, so a widget never added here is not redrawn.
            if (widgetMap.get(appWidgetId) != null) {
                WidgetUtils.updateWidgetUi(mContext, widgetMap.get(appWidgetId));
            }
        }
    }

    public void userLoggedOut() {
        Map<Integer, SceneWidget> widgetMap = mWidgetPreferencesAdapter.getWidgetMap();

        Integer key;
        Iterator it = widgetMap.keySet().iterator();
        while (it.hasNext()) {
            key = (Integer) it.next();

            // Widgets whose scene was deleted keep that state through logout. Every other widget,
            // whether ACTIVE or already logged out, becomes LOGGED_OUT_OF_ACCOUNT.
            if (widgetMap.get(key).getState() != SceneWidgetStateEnum.SCENE_DELETED) {
                widgetMap.get(key).setState(SceneWidgetStateEnum.LOGGED_OUT_OF_ACCOUNT);
            }
        }

        mWidgetPreferencesAdapter.updateWidgets(widgetMap);
    }

    public void sceneDeleted(long sceneId, int customerId) {
        Map<Integer, SceneWidget> widgetMap = mWidgetPreferencesAdapter.getWidgetMap();

        Integer key;
        Iterator it = widgetMap.keySet().iterator();
        while (it.hasNext()) {
            key = (Integer) it.next();

            SceneWidget widget = widgetMap.get(key);
            // A scene id alone is not enough; the customer id must also match. Every matching
            // widget is marked.
            if (widget.getSceneId() == sceneId && widget.getCustomerId() == customerId) {
                widget.setState(SceneWidgetStateEnum.SCENE_DELETED);
            }
        }

        mWidgetPreferencesAdapter.updateWidgets(widgetMap);
    }

    public void deleteWidgets(int[] appWidgetIds) {

        // Records are removed one at a time through the adapter. The map is not loaded or
        // rewritten here.
        for (int i = 0; i < appWidgetIds.length; i++) {
            mWidgetPreferencesAdapter.removeWidgetIdFromSharedPreferences(appWidgetIds[i]);
        }
    }

    /**
     * Checks every widget against the customer ids now available. For example, with customerIds
     * {7}, a widget for customer 7 becomes ACTIVE while one for customer 9 becomes
     * LOGGED_OUT_OF_ACCOUNT. SCENE_DELETED widgets are never revived.
     */
    public void restoreWidgets(Set<Integer> customerIds) {
        Map<Integer, SceneWidget> widgetMap = mWidgetPreferencesAdapter.getWidgetMap();


        Integer key;
        Iterator it = widgetMap.keySet().iterator();
        while (it.hasNext()) {
            key = (Integer) it.next();

            SceneWidget widget = widgetMap.get(key);

            if (widget.getState() != SceneWidgetStateEnum.SCENE_DELETED) {
                if (customerIds.contains(widget.getCustomerId())) {
                    widget.setState(SceneWidgetStateEnum.ACTIVE);
                } else {
                    widget.setState(SceneWidgetStateEnum.LOGGED_OUT_OF_ACCOUNT);
                }
            }
        }

        mWidgetPreferencesAdapter.updateWidgets(widgetMap);
    }

    public void updateScene(int customerId, long sceneId, String sceneName, String image,
                            String imageColor, String imageDarkModeColor) {
        Map<Integer, SceneWidget> widgetMap = mWidgetPreferencesAdapter.getWidgetMap();

        Integer key;
        Iterator it = widgetMap.keySet().iterator();
        while (it.hasNext()) {
            key = (Integer) it.next();

            SceneWidget widget = widgetMap.get(key);
            // Every widget with this customer and scene gets the new name, image and colors.
            if (widget.getCustomerId() == customerId && widget.getSceneId() == sceneId) {
                widget.setSceneName(sceneName);
                widget.setImage(image);
                widget.setImageColor(imageColor);
                widget.setImageDarkModeColor(imageDarkModeColor);
            }
        }

        // The map is written back even when no widget matched the customer and scene.
        mWidgetPreferencesAdapter.updateWidgets(widgetMap);

    }

    /**
     * Matches on each widget's own id field rather than the map key. It stops at the first match,
     * and the map is written back even if nothing matched.
     */
    public void widgetResized(int appWidgetId, int minWidth) {
        SceneWidgetLayoutEnum newWidgetLayout = getWidgetLayout(minWidth);

        Map<Integer, SceneWidget> widgetMap = mWidgetPreferencesAdapter.getWidgetMap();
        Integer key;
        Iterator it = widgetMap.keySet().iterator();

        while (it.hasNext()) {
            key = (Integer) it.next();

            SceneWidget widget = widgetMap.get(key);

            if (widget.getWidgetId() == appWidgetId) {
                widget.setLayout(newWidgetLayout);
                break;
            }
        }

        mWidgetPreferencesAdapter.updateWidgets(widgetMap);
    }

    /**
     * Widths from 0 to 112 inclusive give ONE_BY_ONE, and every other width gives TWO_BY_ONE. For
     * example, 110 gives ONE_BY_ONE, while 180 and -1 both give TWO_BY_ONE.
     */
    private SceneWidgetLayoutEnum getWidgetLayout(int minWidth) {
        if (minWidth >= 0 && minWidth <= 112) {
            return SceneWidgetLayoutEnum.ONE_BY_ONE;
        } else {
            return SceneWidgetLayoutEnum.TWO_BY_ONE;
        }
    }
}
