/*
 * Carries the saved clips history items from the web service. The list is null until
 * setSavedClipsHistoryItems is called, and it is stored without copying, so later changes to the
 * caller's list show here.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * Data model for getting SavedClipsHistory requests
 */
public class GetSavedClipsHistoryResponse extends BaseResponse {

    private ArrayList<SavedClipsHistoryItem> mSavedClipsHistoryItems;

    public GetSavedClipsHistoryResponse() {
        super();
    }

    public ArrayList<SavedClipsHistoryItem> getSavedClipsHistoryItems() {
        return mSavedClipsHistoryItems;
    }

    public void setSavedClipsHistoryItems(ArrayList<SavedClipsHistoryItem> savedClipsHistoryItems) {
        mSavedClipsHistoryItems = savedClipsHistoryItems;
    }
}
