/*
 * Stores a queue of web requests as one JSON array string under a single key in a private
 * preferences file. As a RequestProcessorAdapter, it lets the request processor save, reload and
 * clear pending requests. Each request turns itself into a JSONObject through serialize, and
 * BaseRequest.deserialize rebuilds it on load.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessorAdapter;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPreferencesAdapter extends BasePreferencesAdapter implements RequestProcessorAdapter {

    private final static String SHARED_PREF_NAME = "REQUEST_PREFERENCE_KEY";
    private static final String REQUEST_LIST_KEY = "REQUEST_LIST_KEY";

    public RequestPreferencesAdapter(Context context) {
        super(context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE));
    }

    @Override
    public ArrayList<BaseRequest<?>> getRequests() {
        ArrayList<BaseRequest<?>> requestList = new ArrayList<BaseRequest<?>>();
        String requestListString = getString(REQUEST_LIST_KEY, "");

        // Return empty arraylist if we don't have any requests
        if (requestListString.length() <= 0) {
            return requestList;
        }

        try {
            JSONArray requestArray = new JSONArray(requestListString);

            for (int index = 0; index < requestArray.length(); index++) {
                JSONObject requestObject = requestArray.getJSONObject(index);
                BaseRequest<?> baseRequest = BaseRequest.deserialize(requestObject);

                // Entries that deserialize to null are dropped, so the list can be shorter than
                // the stored array.
                if (baseRequest != null) {
                    requestList.add(baseRequest);
                }
            }
        }
        catch (JSONException e) {
            // we want to drop any errors and just return what we have retrieved.
        }

        return requestList;
    }

    @Override
    public void saveRequests(List<BaseRequest<?>> requests) {
        JSONArray requestArray = new JSONArray();

        for (BaseRequest<?> request : requests) {
            // Requests whose serialize returns null are left out of the saved array.
            JSONObject requestObject = request.serialize();

            if (requestObject != null) {
                requestArray.put(requestObject);
            }
        }

        // The whole stored list is replaced each time, so passing an empty list stores "[]".
        putString(REQUEST_LIST_KEY, requestArray.toString());
    }

    @Override
    public void clearRequests() {
        remove(REQUEST_LIST_KEY);
    }
}
