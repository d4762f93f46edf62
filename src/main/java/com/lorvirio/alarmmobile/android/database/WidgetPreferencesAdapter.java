/*
 * Stores scene widget settings in a private SharedPreferences file in two parts: a string set
 * under "appWidgetIds" listing the widget ids, and one entry per widget, keyed by its id, holding
 * a JSON array of that widget's fields at fixed indexes. Adding and updating write both parts, and
 * removing deletes both. getWidgetMap rebuilds SceneWidget objects by scanning every key other
 * than the id set, so that set and the per-widget entries are kept in step under one lock.
 * getJSONArray and getSceneWidgetFromJson must agree on the index of each field.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.SceneWidget;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetLayoutEnum;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetStateEnum;
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class WidgetPreferencesAdapter {

	/**
	 * Static, so every instance in the process shares it; public methods hold it across the
	 * read-modify-write of the id set and the per-widget entries.
	 */
	private static final Object WIDGET_SHARED_PREFS_LOCK = new Object();
    private BasePreferencesAdapter mWidgetPreferencesAdapter;
    
    public WidgetPreferencesAdapter(Context context) {
    	mWidgetPreferencesAdapter = new BasePreferencesAdapter(context.getSharedPreferences("WIDGET_PREFERENCE_KEY", Context.MODE_PRIVATE));
    }
    
	/**
	 * Each stored id string is parsed back to an int; with no set saved, the empty default gives a
	 * zero-length array. The order follows the set's iterator, so it is not guaranteed.
	 */
	public int[] getWidgetIds() {
		synchronized (WIDGET_SHARED_PREFS_LOCK) {
            Set<String> widgetIdSet= mWidgetPreferencesAdapter.getStringSet("appWidgetIds", new HashSet<String>());
            int[] result = new int[widgetIdSet.size()];
            if (!widgetIdSet.isEmpty()) {
                Iterator<String> iter = widgetIdSet.iterator();
                int index = 0;
                while(iter.hasNext()) {
                    result[index] = Integer.parseInt(iter.next());
                    index++;
                }
            }
            return result;
        }
	}
	
	/**
	 * The map's keys are not used; each widget is stored under its own getWidgetId(), and an id
	 * already in the set is simply overwritten with the new array.
	 */
	public void updateWidgets(Map<Integer, SceneWidget> widgetsToUpdate) {
		synchronized (WIDGET_SHARED_PREFS_LOCK) {
            for (Integer key : widgetsToUpdate.keySet()) {
                SceneWidget widget = widgetsToUpdate.get(key);

                addWidgetIdToSet(widget.getWidgetId());

                addWidgetAssociations(widget.getWidgetId(), widget.getCustomerId(),
                        widget.getUnitDescription(), widget.getSceneId(), widget.getSceneType(),
                        widget.getImage(), widget.getImageColor(), widget.getImageDarkModeColor(),
                        widget.getSceneName(), widget.getState(), widget.getLayout());
            }
        }
	}
	
	/**
	 * Every key except "appWidgetIds" is taken as a widget id and parsed with Integer.parseInt,
	 * which matches the keys addWidgetAssociations writes.
	 */
	public Map<Integer, SceneWidget> getWidgetMap() {
		synchronized (WIDGET_SHARED_PREFS_LOCK) {
            Map<Integer, SceneWidget> widgetMap = new HashMap<Integer, SceneWidget>();
            Set<String> keys = mWidgetPreferencesAdapter.getKeySet();
            for (String key : keys) {
                if (!key.equals("appWidgetIds")) {
                    widgetMap.put(Integer.parseInt(key), getWidgetForId(key));
                }
            }
            return widgetMap;
        }
	}
	
	private SceneWidget getWidgetForId(String key) {
        String jsonString = mWidgetPreferencesAdapter.getString(key, "");
        return getSceneWidgetFromJson(jsonString);
    }
	
	/**
	 * A parse or field error is logged and the partly filled widget is still returned, with fields
	 * set before the failing index kept. For example, an array with no index 10 throws at
	 * getString(10) after the other fields are set. Index 9 uses optInt, so arrays without a
	 * layout read as TWO_BY_ONE.
	 */
	private SceneWidget getSceneWidgetFromJson(String jsonString) {
        SceneWidget widget  = new SceneWidget();
        try {
            JSONArray array = new JSONArray(jsonString);
            widget.setCustomerId(array.getInt(0));
            widget.setImage(array.getString(2));
            widget.setImageColor(array.getString(3));
            widget.setSceneId(array.getLong(5));
            widget.setSceneName(array.getString(4));
            widget.setUnitDescription(array.getString(1));
            widget.setSceneType(array.getInt(7));
            widget.setState(array.getInt(6));
            widget.setWidgetId(array.getInt(8));
            widget.setLayout(array.optInt(9, SceneWidgetLayoutEnum.TWO_BY_ONE.getValue()));
            widget.setImageDarkModeColor(array.getString(10));
        }
        catch (JSONException e) {
            BaseLogger.e(e, "Error getting scene info");
        }
        return widget;
    }
	
	/**
	 * The returned widget is built from the arguments rather than read back from preferences, so
	 * it carries the enum layout and the state's int value as passed.
	 */
	public SceneWidget addWidgetIdToSharedPreferences(int widgetId, int customerId,
                                                      String unitDescription, long sceneId, int sceneType, String image,
                                                      String imageColor, String imageDarkModeColor, String sceneName, SceneWidgetStateEnum state,
                                                      SceneWidgetLayoutEnum layout) {
        synchronized (WIDGET_SHARED_PREFS_LOCK) {
            addWidgetIdToSet(widgetId);

            addWidgetAssociations(widgetId, customerId, unitDescription, sceneId, sceneType, image,
                    imageColor, imageDarkModeColor, sceneName, state, layout);

            return createSceneWidget(widgetId, customerId, sceneId, sceneType,
                    unitDescription, image, imageColor, imageDarkModeColor, sceneName, state, layout);
        }
    }
	
	private SceneWidget createSceneWidget(int widgetId, int customerId, long sceneId,
                                          int sceneType, String unitDescription, String image, String imageColor,
                                          String imageDarkModeColor, String sceneName, SceneWidgetStateEnum state, SceneWidgetLayoutEnum layout) {

        SceneWidget sceneWidget = new SceneWidget();
        sceneWidget.setCustomerId(customerId);
        sceneWidget.setSceneId(sceneId);
        sceneWidget.setImage(image);
        sceneWidget.setImageColor(imageColor);
        sceneWidget.setImageDarkModeColor(imageDarkModeColor);
        sceneWidget.setSceneName(sceneName);
        sceneWidget.setUnitDescription(unitDescription);
        sceneWidget.setState(state.getValue());
        sceneWidget.setWidgetId(widgetId);
        sceneWidget.setSceneType(sceneType);
        sceneWidget.setLayout(layout);

        return sceneWidget;
    }
	
	/**
	 * Adding an id already in the set changes nothing, because it is a Set.
	 */
	private void addWidgetIdToSet(int widgetId) {
        Set<String> widgetIdSet = mWidgetPreferencesAdapter.getStringSet("appWidgetIds", new HashSet<String>());
        widgetIdSet.add(String.valueOf(widgetId));
        mWidgetPreferencesAdapter.putStringSet("appWidgetIds", widgetIdSet);
    }
	
	private void addWidgetAssociations(int widgetId, int customerId, String unitDescription,
			long sceneId, int sceneType,
			String image, String imageColor, String imageDarkModeColor, String sceneName, SceneWidgetStateEnum state, SceneWidgetLayoutEnum layout) {
		String jsonArray = getJSONArray(widgetId, customerId, unitDescription, sceneId, sceneType, image, imageColor, imageDarkModeColor, sceneName, state, layout);
	    mWidgetPreferencesAdapter.putString(String.valueOf(widgetId), jsonArray);
	}
	
	/**
	 * Setting an index past the current length pads the gap with nulls, so the out-of-order puts
	 * still fill every slot. For example, after indexes 0 and 1, put(5) fills 2 to 4 with null,
	 * and the later puts at 2, 3 and 4 replace them, giving 11 slots.
	 */
	private String getJSONArray(int widgetId, int customerId, String unitDescription, long sceneId, int sceneType, String image, String imageColor, String imageDarkModeColor, String sceneName, SceneWidgetStateEnum state, SceneWidgetLayoutEnum layout) {
		JSONArray array = new JSONArray();
        try {
            // indexes must match those read in getSceneWidgetFromJson
            array.put(0, customerId);
            array.put(1, unitDescription);
            array.put(5, sceneId);
            array.put(2, image);
            array.put(3, imageColor);
            array.put(4, sceneName);
            array.put(7, sceneType);
            array.put(6, state.getValue());
            array.put(8, widgetId);
            array.put(9, layout.getValue());
            array.put(10, imageDarkModeColor);
        } 
        catch (JSONException e) {
            BaseLogger.e(e, "Error setting scene info for widgetId: " + widgetId);
        }
	    return array.toString();
	}
	
	/**
	 * Clears both the id from the set and the widget's own entry, so getWidgetIds and getWidgetMap
	 * stop returning it.
	 */
	public void removeWidgetIdFromSharedPreferences(int widgetId) {
        synchronized (WIDGET_SHARED_PREFS_LOCK) {
            removeWidgetIdFromSet(widgetId);
            removeWidgetIdAssociations(widgetId);
        }
    }
	
	private void removeWidgetIdFromSet(int widgetId) {
        Set<String> widgetIdSet = mWidgetPreferencesAdapter.getStringSet("appWidgetIds", new HashSet<String>());
        widgetIdSet.remove(String.valueOf(widgetId));
        mWidgetPreferencesAdapter.putStringSet("appWidgetIds", widgetIdSet);
    }
	
	private void removeWidgetIdAssociations(int widgetId) {
		mWidgetPreferencesAdapter.remove(String.valueOf(widgetId));
	}

}
