package com.lorvirio.alarmmobile.android.feature.video.savedclips.view;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsFiltersPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOptionGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * View side of the saved-clip filters screen, driven by SavedClipsFiltersPresenter.
 */
public interface SavedClipsFiltersView extends AlarmView<SavedClipsFiltersPresenter> {
    /**
     * Hands the chosen filters back to the screen that opened the filters and closes it.
     */
    void finishWithResult(String macAddress, ArrayList<Integer> options, Date beginDate, Date endDate, String description, boolean showOnlyProtected);

    /**
     * The date and time pickers open on the given date, which may be null.
     */
    void openStartDateDialog(Date startDate);
    void openStartTimeDialog(Date startDate);
    void openEndDateDialog(Date endDate);
    void openEndTimeDialog(Date endDate);

    void setDefaultFilters(List<SavedClipFilterOptionGroup> savedClipFilterOptions);
    void checkRecommendedDefaults();
    void unCheckRecommendedDefaults();

    /**
     * Hands back the filters the screen was opened with; the result tells whether the back press
     * was handled.
     */
    boolean sendOldFilters(ArrayList<Integer> options);

    void updateFilterOptionsFromSavedState(Bundle savedInstanceState, List<SavedClipFilterOptionGroup> savedClipFilterOptionGroups);
}
