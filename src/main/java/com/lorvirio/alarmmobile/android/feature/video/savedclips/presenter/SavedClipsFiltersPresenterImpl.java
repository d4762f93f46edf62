/*
 * Holds the user's in-progress saved clip filter choices and hands them to the view when Apply is
 * tapped. The choices are the camera MAC, option IDs, start and end dates, time frame, description
 * and the protected-only flag. The incoming option IDs are copied twice: one copy is edited and
 * the other is kept untouched for back presses. Most change handlers store the new value and then
 * compare the whole selection with the defaults in the cached GetSavedClipsHistoryFiltersResponse.
 * They tick or untick the recommended checkbox to match. Camera lists and option groups are read
 * from cached responses, not requested here.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.view.SavedClipsFiltersView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryFiltersResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOption;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOptionGroup;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Alarmmobile
 * com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter
 * <p/>
 * Presenter for the saved clips filters screen
 */
public class SavedClipsFiltersPresenterImpl extends AlarmPresenterImpl<SavedClipsFiltersView, AlarmNoClient>
        implements SavedClipsFiltersPresenter {

    /**
     * Null or empty both count as no camera chosen in areDefaultFilters; a reset sets it to empty.
     */
    private String mSelectedMacAddress;
    /**
     * Null until the constructor gets a non-null list or the first onCheckChanged creates it; as a
     * set, a repeated ID is held once.
     */
    private Set<Integer> mFilters;
    /**
     * Never written after the constructor, so back presses always return the IDs the screen opened
     * with.
     */
    private Set<Integer> mOldFilters;
    private Date mStartDate;
    private Date mEndDate;
    /**
     * Zero is the only value areDefaultFilters treats as the default time frame; it starts at
     * zero.
     */
    private int mSelectedTimeFrame;
    private String mDescription;
    private boolean mProtectedClipsOnly;
    /**
     * Chooses which cached camera lists getCameras merges.
     */
    private int mClipTypeFilter;

    public SavedClipsFiltersPresenterImpl(AlarmApplication alarmApplication,
                                          IMultiSystemAccessManager multiSystemAccessManager,
                                          ArrayList<Integer> filters, int clipTypeFilter) {
        super(alarmApplication, multiSystemAccessManager);
        // Two separate sets, so edits to mFilters never reach mOldFilters; a null list leaves both
        // null.
        if (filters != null) {
            mFilters = new HashSet<>(filters);
            mOldFilters = new HashSet<>(filters);
        }
        mClipTypeFilter = clipTypeFilter;
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onApplyClicked() {
        SavedClipsFiltersView view = getView();
        if (view == null) {
            return;
        }

        // A null filter set is sent as an empty list, and a non-null one as a new list, so the
        // view never holds the live set.
        view.finishWithResult(mSelectedMacAddress, mFilters == null ? new ArrayList<Integer>() : new ArrayList<>(mFilters), mStartDate, mEndDate, mDescription, mProtectedClipsOnly);
    }

    @Override
    public void onStartDateClicked() {
        SavedClipsFiltersView view = getView();
        if (view == null) {
            return;
        }

        // Each picker opens on the stored date, which is null when none was chosen or after a
        // reset to defaults.
        view.openStartDateDialog(mStartDate);
    }

    @Override
    public void onStartTimeClicked() {
        SavedClipsFiltersView view = getView();
        if (view == null) {
            return;
        }

        view.openStartTimeDialog(mStartDate);
    }

    @Override
    public void onEndDateClicked() {
        SavedClipsFiltersView view = getView();
        if (view == null) {
            return;
        }

        view.openEndDateDialog(mEndDate);
    }

    @Override
    public void onEndTimeClicked() {
        SavedClipsFiltersView view = getView();
        if (view == null) {
            return;
        }

        view.openEndTimeDialog(mEndDate);
    }

    @Override
    public List<CameraListItem> getCameras() {
        // Both cached responses are read even when only one is used; either may be null, and the
        // helpers skip it.
        GetDoorbellCameraListResponse doorbellCameraListResponse = mAlarmApplication.getCachedResponse(GetDoorbellCameraListResponse.class);
        GetCameraListResponse cameraListResponse = mAlarmApplication.getCachedResponse(GetCameraListResponse.class);

        List<CameraListItem> cameraListItems = new ArrayList<>();

        switch (mClipTypeFilter) {
            case 1: // doorbell cameras only
                addDoorbellCameras(cameraListItems, doorbellCameraListResponse);
                break;
            case 2: // IP cameras only
                addCameras(cameraListItems, cameraListResponse);
                break;
            default:
                // IP cameras come first, then doorbells: two IP cameras and one doorbell give a
                // three-item list with the doorbell last.
                addCameras(cameraListItems, cameraListResponse);
                addDoorbellCameras(cameraListItems, doorbellCameraListResponse);
                break;
        }

        return cameraListItems;
    }

    private void addDoorbellCameras(List<CameraListItem> cameraListItems, GetDoorbellCameraListResponse doorbellCameraListResponse) {
        // A missing cached response adds nothing rather than failing.
        if (doorbellCameraListResponse != null) {
            cameraListItems.addAll(doorbellCameraListResponse.getDoorbellCameraList());
        }
    }

    private void addCameras(List<CameraListItem> cameraListItems, GetCameraListResponse cameraListResponse) {
        if (cameraListResponse != null) {
            cameraListItems.addAll(cameraListResponse.getCameraList());
        }
    }

    private List<SavedClipFilterOptionGroup> getFilterOptionGroups() {
        GetSavedClipsHistoryFiltersResponse response = mAlarmApplication.getCachedResponse(GetSavedClipsHistoryFiltersResponse.class);

        // An empty list when no filters response is cached, so callers can iterate without a null
        // check.
        return response != null ? response.getSavedClipFilterOptionGroups() : new ArrayList<SavedClipFilterOptionGroup>();
    }

    private ArrayList<Integer> getOldFilterOptions() {
        // Built fresh on each call from the untouched snapshot; empty when no filters were passed
        // in.
        return mOldFilters != null ? new ArrayList<>(mOldFilters) : new ArrayList<Integer>();
    }

    @Override
    public void onCheckChanged(boolean isChecked, int filterOptionId) {
        // Created lazily so a toggle works even when the screen opened with no filter list.
        if (mFilters == null) {
            mFilters = new HashSet<>();
        }

        if (isChecked) {
            mFilters.add(filterOptionId);
        } else {
            // Removing an ID that is not present, or adding one already present, leaves the set
            // unchanged.
            mFilters.remove(filterOptionId);
        }

        changeRecommendedCheckboxIfNecessary();
    }

    @Override
    public void onCameraRadioCheckedChange(boolean isChecked, String macAddress) {
        // An unchecked event never clears the MAC; it stays until another camera is checked or the
        // defaults reset it.
        if (isChecked) {
            mSelectedMacAddress = macAddress;
        }

        changeRecommendedCheckboxIfNecessary();
    }

    @Override
    public void setStartDate(Date startDate) {
        mStartDate = startDate;
    }

    @Override
    public Date getStartDate() {
        return mStartDate;
    }

    @Override
    public void setEndDate(Date endDate) {
        mEndDate = endDate;
    }

    @Override
    public Date getEndDate() {
        return mEndDate;
    }

    @Override
    public void onRecommendedCheckClicked() {
        setFiltersToDefault();
    }

    private void setFiltersToDefault() {
        // Dates and camera are cleared here, and the view resets the option checkboxes from the
        // cached groups.
        mStartDate = null;
        mEndDate = null;
        mSelectedMacAddress = "";
        getView().setDefaultFilters(getFilterOptionGroups());
    }

    @Override
    public void onTimeFrameCheckChanged(int timeFrameOptionId, boolean isChecked) {
        if (isChecked) {
            mSelectedTimeFrame = timeFrameOptionId;
        }

        changeRecommendedCheckboxIfNecessary();
    }

    public void changeRecommendedCheckboxIfNecessary() {
        // Returns early while isProcessingRequest() is true, leaving the checkbox as it is.
        if (isProcessingRequest()) {
            return;
        }

        // Example: protected off, time frame 0, no camera, no description, and the checked options
        // match the default flags, so the box is ticked. Typing any description unticks it.
        if (areDefaultFilters(mSelectedMacAddress, mSelectedTimeFrame, mFilters, mDescription, mProtectedClipsOnly,
                mAlarmApplication.getCachedResponse(GetSavedClipsHistoryFiltersResponse.class))) {
            getView().checkRecommendedDefaults();
        } else {
            getView().unCheckRecommendedDefaults();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The view gets the original snapshot, so option changes made on this screen are not
        // passed back on back.
        return getView().sendOldFilters(getOldFilterOptions());
    }

    @Override
    public void afterTextChanged(String text) {
        mDescription = text;
        changeRecommendedCheckboxIfNecessary();
    }

    @Override
    public void onProtectCheckedChanged(boolean checked) {
        mProtectedClipsOnly = checked;
        changeRecommendedCheckboxIfNecessary();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Filters are written as a list, empty when null; dates may be null and are stored as
        // Serializable.
        outState.putIntegerArrayList("RESULT_SAVED_CLIP_OPTIONS", mFilters != null ? new ArrayList<>(mFilters) : new ArrayList<Integer>());
        outState.putSerializable("RESULT_SAVED_CLIP_START_DATE", mStartDate);
        outState.putSerializable("RESULT_SAVED_CLIP_END_DATE", mEndDate);
        outState.putString("RESULT_SAVED_CLIP_DESCRIPTION", mDescription);
        outState.putBoolean("saved_clips_only_show_protected_clips", mProtectedClipsOnly);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Uses the cached option groups, or an empty list if none are cached, when the view
        // rebuilds its checkboxes.
        getView().updateFilterOptionsFromSavedState(savedInstanceState, getFilterOptionGroups());
    }

    private boolean areDefaultFilters(String macAddress, int timeFrameOptionId, Set<Integer> filterIds,
                                      String description, boolean checked,
                                      GetSavedClipsHistoryFiltersResponse response) {
        // Protected-only on or any nonzero time frame rules out the defaults before the strings
        // are checked.
        if (checked) {
            return false;
        } else if (timeFrameOptionId != 0) {
            return false;
        }

        if (!BaseStringUtils.isNullOrEmpty(macAddress)) {
            return false;
        } else if (!BaseStringUtils.isNullOrEmpty(description)) {
            return false;
        }

        // With no cached response or a null ID set, option membership is not compared and the
        // result rests on the earlier checks. Example: option 5 is default and 7 is not. Then {5}
        // passes, {5,7} fails because 7 is present, and {} fails because 5 is missing.
        if (response != null && filterIds != null) {
            for (SavedClipFilterOptionGroup group : response.getSavedClipFilterOptionGroups()) {
                for (SavedClipFilterOption filterOption : group.getSavedClipFilterOptions()) {
                    if (filterIds.contains(filterOption.getFilterOptionId()) != filterOption.isDefaultFilter()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }
}
