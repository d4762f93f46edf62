/*
 * Groups saved-clip filter options under one id and description. A flag tells whether the group is
 * a checkbox. The group also holds the list of SavedClipFilterOption entries it contains. Every
 * value is stored and returned as given, and nothing is checked or copied here.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.List;

public class SavedClipFilterOptionGroup
{
    private int mGroupId;
    private String mGroupDescription;
    private boolean mIsCheckbox;
    private List<SavedClipFilterOption> mSavedClipFilterOptions;

    public int getGroupId()
    {
        return mGroupId;
    }

    public void setGroupId(int groupId)
    {
        this.mGroupId = groupId;
    }

    public String getGroupDescription()
    {
        return mGroupDescription;
    }

    public void setGroupDescription(String groupDescription)
    {
        this.mGroupDescription = groupDescription;
    }

    public boolean isCheckbox()
    {
        return mIsCheckbox;
    }

    public void setIsCheckbox(boolean isCheckbox)
    {
        this.mIsCheckbox = isCheckbox;
    }

    /**
     * Returns null until setSavedClipFilterOptions is called. Otherwise it returns the very list
     * that was passed in, so changes to that list show up here.
     */
    public List<SavedClipFilterOption> getSavedClipFilterOptions()
    {
        return mSavedClipFilterOptions;
    }

    public void setSavedClipFilterOptions(List<SavedClipFilterOption> savedClipFilterOptions)
    {
        this.mSavedClipFilterOptions = savedClipFilterOptions;
    }
}
