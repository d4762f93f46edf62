package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.settinggroup.SettingGroup;

/**
 * Wraps a group of settings and does not extend BaseSettingPresentable; it is shown as adapter
 * view type 1.
 */
public class GroupSettingPresentable implements SettingPresentable {

    private SettingGroup mSettingGroup;

    public GroupSettingPresentable(SettingGroup gettingGroup) {
        mSettingGroup = gettingGroup;
    }

    @Override
    public String getName() {
        return mSettingGroup.getGroupName();
    }

    @Override
    public String getTitle() {
        return mSettingGroup.getGroupTitle();
    }

    @Override
    public String getUniqueMobileSettingId() {
        return mSettingGroup.getUniqueMobileGroupId();
    }

    /**
     * Groups are always clickable, whatever their permission.
     */
    @Override
    public boolean shouldDisplayAsClickableRow() {
        // TODO may change this
        return true;
    }

    @Override
    public boolean hasPermissionToClick() {
        // TODO assuming any group should have a permission if displayed
        return true;
    }

    @Override
    public String getCurrentValue() {
        //TODO support for context based on children ?
        return "";
    }

    @Override
    public void setCurrentValue(String newValue) {
        //This cannot be set
    }

    @Override
    public boolean canShowValueAsText() {
        //TODO support for context based on children
        return false;
    }

    @Override
    public String serialize() {
        //TODO no implementation
        return "";
    }

    @Override
    public int getWeight() {
        return mSettingGroup.getWeight();
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
