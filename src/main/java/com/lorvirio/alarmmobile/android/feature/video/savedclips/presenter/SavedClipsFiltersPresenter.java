/*
 * Declares what the saved clips filters screen can ask of its presenter. The view forwards date
 * and time picker taps, filter option, camera and time frame toggles, description and
 * protected-only edits, and apply, back and state save or restore events. It reads the camera list
 * and the chosen start and end dates back through the getters.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.video.savedclips.view.SavedClipsFiltersView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.Date;
import java.util.List;

/**
 * Alarmmobile
 * com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter
 * <p/>
 * Interface to a SavedClipsFiltersPresenter
 */

public interface SavedClipsFiltersPresenter extends AlarmPresenter<SavedClipsFiltersView, AlarmNoClient> {
    void onEndTimeClicked();

    void onEndDateClicked();

    void onStartTimeClicked();

    void onStartDateClicked();

    void onApplyClicked();

    List<CameraListItem> getCameras();

    /**
     * filterOptionId is an option ID from the saved clip filter option groups; isChecked adds it
     * to the selection or removes it.
     */
    void onCheckChanged(boolean isChecked, int filterOptionId);

    void onCameraRadioCheckedChange(boolean isChecked, String macAddress);

    Date getStartDate();
    void setStartDate(Date startDate);

    Date getEndDate();
    void setEndDate(Date endDate);

    void onRecommendedCheckClicked();

    /**
     * Only a checked event records timeFrameOptionId; an unchecked one just rechecks the
     * recommended box.
     */
    void onTimeFrameCheckChanged(int timeFrameOptionId, boolean isChecked);

    /**
     * Returns whatever the view reports after it is handed the filter IDs the screen opened with.
     */
    boolean onBackPressed();

    void afterTextChanged(String description);

    void onProtectCheckedChanged(boolean checked);

    void onSaveInstanceState(Bundle outState);

    void onViewStateRestored(Bundle savedInstanceState);
}
