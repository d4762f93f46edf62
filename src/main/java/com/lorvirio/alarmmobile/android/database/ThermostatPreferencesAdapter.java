/*
 * Keeps a per-customer, per-thermostat on/off flag for showing humidity, stored as a single JSON
 * string in a private SharedPreferences file. The constructor loads every customer's saved flags
 * into a nested map, and each setter call writes the whole map back. Reads and writes look only at
 * the customer id given to the constructor; entries for other customers are loaded and saved
 * unchanged.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatPreferencesAdapter {
	
    /**
     * Outer key is the customer id as a string, inner key is the thermostat id as a string; both
     * are trimmed when loaded and saved so they match the keys String.valueOf produces.
     */
    private Map<String, Map<String, Boolean>> mThermostatHumidityDisplaySettings;
    private int mCurrentCustomerId;
    
    private BasePreferencesAdapter mBasePreferencesAdapter;
    
    public ThermostatPreferencesAdapter(Context context, int customerId) {
        mBasePreferencesAdapter = new BasePreferencesAdapter(context.getSharedPreferences("THERMOSTAT_PREFERENCE_KEY", Context.MODE_PRIVATE));
    	init(customerId);
    }
    
    /**
     * Loading does not depend on the customer id, so setting mCurrentCustomerId afterwards is
     * fine; the id only picks which inner map later calls use.
     */
    private void init(int customerId) {
        mThermostatHumidityDisplaySettings = new HashMap<String, Map<String, Boolean>>();    	
        loadThermostatHumidityDisplaySettings();
    	mCurrentCustomerId = customerId;
    }
    
    /**
     * A customer seen for the first time gets a fresh inner map, and the put on the outer map
     * stores it; re-putting an existing map is harmless, and every call persists all customers at
     * once.
     */
    public void setThermostatHumidityDisplayEnabled(int thermostatId, boolean enabled) {
        Map<String, Boolean> customerSettings = mThermostatHumidityDisplaySettings.get(String.valueOf(mCurrentCustomerId));
        
        if (customerSettings == null) {
            customerSettings = new HashMap<String, Boolean>();
        }
        
        customerSettings.put(String.valueOf(thermostatId), enabled);
        
        mThermostatHumidityDisplaySettings.put(String.valueOf(mCurrentCustomerId), customerSettings);
        
        saveThermostatHumidityDisplaySettings();
    }

    /**
     * A thermostat with no stored flag counts as enabled, and that default is saved, so the next
     * call finds it through the first branch.
     */
    public boolean getThermostatHumidityDisplayEnabled(int thermostatId) {
        String thermostatIdStr = String.valueOf(thermostatId);
        String currentCustomerIdStr = String.valueOf(mCurrentCustomerId);
        if (mThermostatHumidityDisplaySettings.containsKey(currentCustomerIdStr) 
                && mThermostatHumidityDisplaySettings.get(currentCustomerIdStr).containsKey(thermostatIdStr)) {
            return mThermostatHumidityDisplaySettings.get(currentCustomerIdStr).get(thermostatIdStr);
        }
        else {
            setThermostatHumidityDisplayEnabled(thermostatId, true);
        }
        return true;
    }
    
    /**
     * Given stored text {"12":{"7":true,"9":false}}, the map becomes "12" -> {"7"->true,
     * "9"->false}; each value goes through toString and Boolean.valueOf, so any value other than
     * the text true (ignoring case) loads as false. A parse failure stops the loop, keeping only
     * the entries read so far.
     */
    private void loadThermostatHumidityDisplaySettings() {
        String thermostatSettingsJson = mBasePreferencesAdapter.getString("THERMOSTAT_HUMIDITY_DISPLAY_SETTINGS_KEY", null);

        if (thermostatSettingsJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(thermostatSettingsJson);
                Iterator<String> customerKeyIterator = jsonObject.keys();
                while(customerKeyIterator.hasNext()) {
                    String customerId = customerKeyIterator.next();
                    Map<String, Boolean> thermostatMap = new HashMap<String, Boolean>();
                    JSONObject thermostatObject = jsonObject.getJSONObject(customerId);
                    Iterator<String> thermostatKeyIterator = thermostatObject.keys();
                    while (thermostatKeyIterator.hasNext()) {
                        String thermostatId = thermostatKeyIterator.next();
                        thermostatMap.put(thermostatId.trim(), Boolean.valueOf(thermostatObject.get(thermostatId).toString()));
                    }
                    mThermostatHumidityDisplaySettings.put(customerId.trim(), thermostatMap);
                }
            }
            catch (Exception exception) {
            }
        }    
    }
    
    /**
     * The JSONObject(Map) constructor turns each inner map into a nested object, giving the same
     * shape that loadThermostatHumidityDisplaySettings reads.
     */
    private void saveThermostatHumidityDisplaySettings() {
        JSONObject jsonObject = new JSONObject();
        
        try {
            for (String customerId : mThermostatHumidityDisplaySettings.keySet()) {
                jsonObject.put(customerId.trim(), new JSONObject(mThermostatHumidityDisplaySettings.get(customerId)));
            }
        } catch (JSONException e) {
        }
        
        String thermostatSettingsJson = jsonObject.toString();        
        mBasePreferencesAdapter.putString("THERMOSTAT_HUMIDITY_DISPLAY_SETTINGS_KEY", thermostatSettingsJson);
    }
}
