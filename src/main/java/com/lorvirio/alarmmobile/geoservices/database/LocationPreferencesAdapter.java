/*
 * Persists geofence state in a private SharedPreferences file: a geofences-added flag, three
 * geofence lists and the last known location. Each list is stored as a JSON array string, built by
 * serializeGeofenceList from GeoFenceItem.serialize() and read back by deserializeGeofenceString
 * through the GeoFenceItem(JSONObject) constructor. Saving a null or empty list removes the key
 * instead of writing it, and reading an absent key yields an empty list. The location is stored as
 * one JSON object with five keys, written by saveLastLocation and read by getLastLocation.
 */
package com.lorvirio.alarmmobile.geoservices.database;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationPreferencesAdapter extends BasePreferencesAdapter implements LocationAdapter {

    /**
     * Name of the private preferences file that holds every key below.
     */
    private static final String PREFERENCES_FILE_KEY = "LOCATION_PREFERENCE_KEY";

    private static final String GEOFENCES_ADDED_KEY = "GEOFENCES_ADDED_KEY";

    /**
     * The main, out and in lists all use the same JSON array format, so the same two static
     * helpers handle each of them.
     */
    private static final String GEOFENCES_LIST_KEY = "GEOFENCES_LIST_KEY";
    private static final String OUT_GEOFENCES_LIST_KEY = "OUT_GEOFENCES_LIST_KEY";
    private static final String IN_GEOFENCES_LIST_KEY = "IN_GEOFENCES_LIST_KEY";

    private static final String LAST_KNOWN_LOCATION_KEY = "LAST_KNOWN_LOCATION_KEY";

    public LocationPreferencesAdapter(Context context) {
        super(context.getSharedPreferences(PREFERENCES_FILE_KEY, Context.MODE_PRIVATE));
    }

    public void saveGeoFencesAdded(boolean geofencesAdded) {
        this.putBoolean(GEOFENCES_ADDED_KEY, geofencesAdded);
    }

    public boolean getGeoFencesAdded() {
        // An absent key reads as false, so a cleared flag and one that was never saved behave the
        // same.
        return this.getBoolean(GEOFENCES_ADDED_KEY, false);
    }

    public void clearGeoFencesAdded() {
        this.remove(GEOFENCES_ADDED_KEY);
    }

    public List<GeoFenceItem> getGeoFences() {
        String serializedGeofenceList = this.getString(GEOFENCES_LIST_KEY, "");
        return deserializeGeofenceString(serializedGeofenceList);
    }

    public void saveGeoFences(List<GeoFenceItem> geoFences) {
        // For example, saving an empty list removes the key, and getGeoFences then returns an
        // empty list instead of parsing a stored "[]".
        if(geoFences != null && !geoFences.isEmpty()) {
            this.putString(GEOFENCES_LIST_KEY, serializeGeofenceList(geoFences));
        } else {
            clearGeoFences();
        }
    }

    public void clearGeoFences() {
        this.remove(GEOFENCES_LIST_KEY);
    }

    public List<GeoFenceItem> getOutGeoFences() {
        String serializedGeofenceList = this.getString(OUT_GEOFENCES_LIST_KEY, "");
        return deserializeGeofenceString(serializedGeofenceList);
    }

    public void saveOutGeoFences(List<GeoFenceItem> geoFences) {
        if(geoFences != null && !geoFences.isEmpty()) {
            this.putString(OUT_GEOFENCES_LIST_KEY, serializeGeofenceList(geoFences));
        } else {
            clearOutGeoFences();
        }
    }

    public void clearOutGeoFences() {
        this.remove(OUT_GEOFENCES_LIST_KEY);
    }

    public List<GeoFenceItem> getInGeoFences() {
        String serializedGeofenceList = this.getString(IN_GEOFENCES_LIST_KEY, "");
        return deserializeGeofenceString(serializedGeofenceList);
    }

    public void saveInGeoFences(List<GeoFenceItem> geoFences) {
        if(geoFences != null && !geoFences.isEmpty()) {
            this.putString(IN_GEOFENCES_LIST_KEY, serializeGeofenceList(geoFences));
        } else {
            clearInGeoFences();
        }
    }

    public void clearInGeoFences() {
        this.remove(IN_GEOFENCES_LIST_KEY);
    }

    public Location getLastLocation() {
        // If nothing is stored this returns null, as the location services expect: they then start
        // from a placeholder of their own. If parsing fails, this returns a network-provider
        // location at 0,0 stamped with the current time.
        Location lastKnownLocation = new Location(LocationManager.NETWORK_PROVIDER);
        lastKnownLocation.setTime((new Date().getTime()));
        String locationJSON = this.getString(LAST_KNOWN_LOCATION_KEY, "");
        if(locationJSON.length() > 0) {
            try {
                JSONObject locationBaseJSON = new JSONObject(locationJSON);
                // The keys are read in this order, and a JSONException at any key skips the ones
                // after it, so those fields keep their defaults.
                lastKnownLocation.setProvider(locationBaseJSON.getString("Provider"));
                lastKnownLocation.setLatitude(locationBaseJSON.getDouble("Latitude"));
                lastKnownLocation.setLongitude(locationBaseJSON.getDouble("Longitude"));
                lastKnownLocation.setAccuracy((float) locationBaseJSON.getDouble("Accuracy"));
                lastKnownLocation.setTime(locationBaseJSON.getLong("Time"));
            } catch (JSONException e) { }
        }
        // This repeats the length test, so a stored string that fails to parse still produces a
        // non-null Location.
        return locationJSON.length() > 0 ? lastKnownLocation : null;
    }

    public void saveLastLocation(Location location) {
        JSONObject locationBaseJSON = new JSONObject();
        try {
            // JSONObject.put throws JSONException for NaN or infinite numbers; the keys added
            // before that point are still stored below.
            locationBaseJSON.put("Provider", location.getProvider());
            locationBaseJSON.put("Latitude", location.getLatitude());
            locationBaseJSON.put("Longitude", location.getLongitude());
            locationBaseJSON.put("Accuracy", location.getAccuracy());
            locationBaseJSON.put("Time", location.getTime());
        } catch (JSONException e) { }

        this.putString(LAST_KNOWN_LOCATION_KEY, locationBaseJSON.toString());
    }

    /**
     * Each item becomes its own serialize() object in list order, so two items give a two-element
     * JSON array string.
     */
    public static String serializeGeofenceList(List<GeoFenceItem> geoFenceList) {
        JSONArray basesArray = new JSONArray();
        for(GeoFenceItem geoFence : geoFenceList) {
            JSONObject geoFenceObject = geoFence.serialize();
            basesArray.put(geoFenceObject);
        }
        return basesArray.toString();
    }

    /**
     * A null or empty string gives an empty list. A JSONException stops the loop but keeps the
     * items already added; for example, if the third of four elements is not an object, the first
     * two are returned.
     */
    public static List<GeoFenceItem> deserializeGeofenceString(String geofenceJSONString) {
        List<GeoFenceItem> geoFenceList = new ArrayList<>();
        if(!BaseStringUtils.isNullOrEmpty(geofenceJSONString)) {
            try {
                JSONArray geofenceJSONArray = new JSONArray(geofenceJSONString);
                for (int i = 0; i < geofenceJSONArray.length(); i++) {
                    JSONObject geofenceJSONObject = geofenceJSONArray.getJSONObject(i);
                    GeoFenceItem geofenceBase = new GeoFenceItem(geofenceJSONObject);
                    geoFenceList.add(geofenceBase);
                }
            } catch (JSONException ignored) { }
        }
        return geoFenceList;
    }
}
