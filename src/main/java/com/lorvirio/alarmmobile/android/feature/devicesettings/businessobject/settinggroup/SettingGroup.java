/*
 * Holds one group of device settings as a plain mutable record: its identifiers, the ids of its
 * child groups and child settings, display text, a weight and a last-update time. Callers fill it
 * through setters. The update time arrives as text and is parsed once on the way in. equals and
 * hashCode then compare every stored field, so two groups match only when all of them match,
 * including the device id and both child id lists.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.settinggroup;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class SettingGroup {

    private String mUniqueMobileGroupId;

    private int mDeviceId;

    private ArrayList<String> mUniqueChildGroupIds;

    private ArrayList<String> mUniqueChildSettingIds;

    private String mGroupTitle;

    private String mGroupDescription;

    private Date mUpdatedAtUtc;

    private String mGroupName;

    private int mWeight;

    public SettingGroup() {
    }

    public String getUniqueMobileGroupId() {
        return mUniqueMobileGroupId;
    }

    public void setUniqueMobileGroupId(String uniqueMobileGroupId) {
        mUniqueMobileGroupId = uniqueMobileGroupId;
    }

    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits made through it change this
     * group's equality and hash.
     */
    public ArrayList<String> getUniqueChildGroupIds() {
        return mUniqueChildGroupIds;
    }

    public void setUniqueChildGroupIds(ArrayList<String> uniqueChildGroupIds) {
        mUniqueChildGroupIds = uniqueChildGroupIds;
    }

    public ArrayList<String> getUniqueChildSettingIds() {
        return mUniqueChildSettingIds;
    }

    public void setUniqueChildSettingIds(ArrayList<String> uniqueChildSettingIds) {
        mUniqueChildSettingIds = uniqueChildSettingIds;
    }

    public Date getUpdatedAtUtc() {
        return mUpdatedAtUtc;
    }

    /**
     * Null or empty text sets the time to null and is never parsed. Any other text goes through
     * the GMT XML date parser, so the getter hands back a Date, not the original string.
     */
    public void setUpdatedAtUtc(String updatedAtUtc) {
        mUpdatedAtUtc = BaseStringUtils.isNullOrEmpty(updatedAtUtc)
            ? null
            : BaseStringUtils.parseGmtXmlDate(updatedAtUtc);
    }

    public String getGroupTitle() {
        return mGroupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        mGroupTitle = groupTitle;
    }

    public String getGroupDescription() {
        return mGroupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        mGroupDescription = groupDescription;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public int getWeight() {
        return mWeight;
    }

    public void setWeight(int weight) {
        mWeight = weight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass never equals a plain
        // SettingGroup and the comparison stays symmetric.
        if (o == null || SettingGroup.class != o.getClass()) {
            return false;
        }
        SettingGroup that = (SettingGroup) o;
        return mDeviceId == that.mDeviceId &&
            mWeight == that.mWeight &&
            Objects.equals(mUniqueMobileGroupId, that.mUniqueMobileGroupId) &&
            Objects.equals(mUniqueChildGroupIds, that.mUniqueChildGroupIds) &&
            Objects.equals(mUniqueChildSettingIds, that.mUniqueChildSettingIds) &&
            Objects.equals(mGroupTitle, that.mGroupTitle) &&
            Objects.equals(mGroupDescription, that.mGroupDescription) &&
            Objects.equals(mUpdatedAtUtc, that.mUpdatedAtUtc) &&
            Objects.equals(mGroupName, that.mGroupName);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal groups always give equal
        // hashes.
        return Objects.hash(mUniqueMobileGroupId, mDeviceId, mUniqueChildGroupIds, mUniqueChildSettingIds, mGroupTitle, mGroupDescription, mUpdatedAtUtc, mGroupName, mWeight);
    }
}
