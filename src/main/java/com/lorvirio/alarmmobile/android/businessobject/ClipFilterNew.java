/*
 * Gathers the criteria for a clip query into one object, whose fields are fixed at construction
 * except the filter options list. The date range and the clip limit are not copied from arguments.
 * They are resolved from the chosen time period and the given dates through
 * EventHistorySearchParameters. The other arguments are stored as passed, and deleted clips are
 * always excluded.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.util.EventHistorySearchParameters;

import java.util.ArrayList;
import java.util.Date;

/**
 * Use for getting clip query result
 */
public class ClipFilterNew {
    private Date mStartDate;
    private Date mEndDate;
    private String mClipDescriptionFilter;
    private String mCameraMacAddress;
    private boolean mIncludeDeleteClips;
    private boolean mIncludeOnlyProtectedClips;
    private int mMaxNumberOfClips;
    private int mClipTypeFilter;
    private ArrayList<Integer> mFilterOptions;

    public ClipFilterNew(int selectedTimePeriodEnum, boolean onlyGetProtectedClips, String cameraMAC, String description,
                         ArrayList<Integer> filterOptions, Date startDate, Date endDate, int selectedClipTypeEnum){
        // The selected time period decides the window. The start and end dates passed in are
        // handed on, so the stored range can differ from them.
        EventHistorySearchParameters eventHistorySearchParameters =
                EventHistorySearchParameters.getEventHistorySearchParameters(selectedTimePeriodEnum, startDate, endDate, false);

        mStartDate = eventHistorySearchParameters.getStartDate();
        mEndDate = eventHistorySearchParameters.getEndDate();

        // The clip cap comes from the resolved parameters' event count, not from any constructor
        // argument.
        this.mMaxNumberOfClips = eventHistorySearchParameters.getNumEvents();
        this.mClipDescriptionFilter = description;
        this.mCameraMacAddress = cameraMAC;
        // This is fixed to false with no setter, so every filter built here leaves deleted clips
        // out.
        this.mIncludeDeleteClips = false;
        this.mIncludeOnlyProtectedClips = onlyGetProtectedClips;
        this.mClipTypeFilter = selectedClipTypeEnum;
        // The caller's list is kept by reference, so later changes through that list show up here;
        // setFilterOptions replaces the whole list.
        this.mFilterOptions = filterOptions;
    }

    /**
     * Get max number of clips
     */
    public int getMaxNumberOfClips() {
        return this.mMaxNumberOfClips;
    }

    public Date getStartDate(){
        return this.mStartDate;
    }

    public Date getEndDate(){
        return this.mEndDate;
    }

    public String getClipDescriptionFilter() {
        return this.mClipDescriptionFilter;
    }

    public String getCameraMacAddress() {
        return this.mCameraMacAddress;
    }

    public boolean isIncludeDeleteClips() {
        return this.mIncludeDeleteClips;
    }

    public boolean isIncludeOnlyProtectedClips() {
        return this.mIncludeOnlyProtectedClips;
    }

    public int getClipTypeFilter() {
        return this.mClipTypeFilter;
    }

    public ArrayList<Integer> getFilterOptions() {
        return mFilterOptions;
    }

    public void setFilterOptions(ArrayList<Integer> options) {
        this.mFilterOptions = options;
    }
}
