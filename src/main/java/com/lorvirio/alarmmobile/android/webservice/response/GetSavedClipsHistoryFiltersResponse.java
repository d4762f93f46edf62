package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;
import java.util.List;

public class GetSavedClipsHistoryFiltersResponse extends BaseResponse {
    /**
     * Starts as an empty list, so the default filter scan works before any groups are set.
     */
    private List<SavedClipFilterOptionGroup> mSavedClipFilterOptionGroups = new ArrayList<>();

    /**
     * Returns the list of filter option groups
     * @return The list of filter option groups
     */
    public List<SavedClipFilterOptionGroup> getSavedClipFilterOptionGroups() {
        return mSavedClipFilterOptionGroups;
    }

    /**
     * Sets the list of filter option groups
     * @param savedClipFilterOptionGroups The list of filter option groups
     */
    public void setSavedClipFilterOptionGroups(List<SavedClipFilterOptionGroup> savedClipFilterOptionGroups) {
        // A null passed here makes the default filter scan fail, because that scan loops over this
        // list.
        mSavedClipFilterOptionGroups = savedClipFilterOptionGroups;
    }

    /**
     * Returns the list of filters that should be used when loading the Saved Clips History screen
     * for the first time.
     *
     * @return The default filters
     */
    public ArrayList<Integer> getDefaultFilterOptions() {
        // Collects the ids of options marked as default, in group order and then option order.
        // Duplicate ids are kept.
        ArrayList<Integer> defaultFilters = new ArrayList<>();

        for (SavedClipFilterOptionGroup savedClipFilterOptionGroup : getSavedClipFilterOptionGroups()) {
            for (SavedClipFilterOption savedClipsFilterOption : savedClipFilterOptionGroup.getSavedClipFilterOptions()) {
                if (savedClipsFilterOption.isDefaultFilter()) {
                    defaultFilters.add(savedClipsFilterOption.getFilterOptionId());
                }
            }
        }

        return defaultFilters;
    }
}
