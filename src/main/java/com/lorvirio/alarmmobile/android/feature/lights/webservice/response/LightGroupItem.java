/*
 * Holds one light group from a response: id, name, type, member light ids, nested group ids and an
 * all-on/off flag. The id lists arrive as semicolon-separated strings, and each setter stores the
 * raw string and at once rebuilds the matching Integer list, so the two stay in step. Groups sort
 * by name, and the MultiStateItem methods expose name, id and a state value to shared list code.
 */
package com.lorvirio.alarmmobile.android.feature.lights.webservice.response;

import com.lorvirio.alarmmobile.android.feature.lights.businessobject.LightGroupState;
import com.lorvirio.alarmmobile.android.feature.lights.businessobject.LightGroupTypeEnum;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

public class LightGroupItem implements Comparable<LightGroupItem>, MultiStateItem
{
    private int mGroupId;
    private String mGroupName;
    /**
     * Set only through setGroupType, which maps the incoming int with LightGroupTypeEnum.fromInt.
     */
    private LightGroupTypeEnum mGroupType;
    private ArrayList<Integer> mLightIds;
    private ArrayList<Integer> mGroupIds;
    /**
     * Raw strings are kept beside the parsed lists, and equals and hashCode compare both forms.
     */
    private String mLightIdsString;
    private String mLightGroupIdsString;
    /**
     * Starts as NO_STATE and is the source of getItemStatus; equals and hashCode leave it out.
     */
    private LightGroupState mLightGroupState = LightGroupState.NO_STATE;
    private boolean mShowAllOnOff;

    public int getGroupId()
    {
        return mGroupId;
    }

    public String getGroupName()
    {
        return mGroupName;
    }

    public LightGroupTypeEnum getGroupType()
    {
        return mGroupType;
    }

    public ArrayList<Integer> getLightIds()
    {
        // Null until setLightIds has run; after that it is an empty list when the string was null
        // or empty.
        return mLightIds;
    }

    public ArrayList<Integer> getLightGroupIds()
    {
        return mGroupIds;
    }

    public boolean shouldShowAllOnOff()
    {
        return mShowAllOnOff;
    }

    public void setGroupId(int groupId)
    {
        mGroupId = groupId;
    }

    public void setGroupName(String groupName)
    {
        mGroupName = groupName;
    }

    public void setGroupType(int groupType)
    {
        mGroupType = LightGroupTypeEnum.fromInt(groupType);
    }

    public void setLightIds(String lightIds)
    {
        mLightIdsString = lightIds;
        parseLightIds();
    }

    public void setLightGroupIds(String groupIds)
    {
        mLightGroupIdsString = groupIds;
        parseLightGroupIds();
    }

    public void setShowAllOnOff(boolean showAllOnOff)
    {
        mShowAllOnOff = showAllOnOff;
    }

    /**
     * Replaces the list rather than appending, so a second call discards earlier ids. "3;7;12"
     * gives [3, 7, 12], and "3;7;" gives [3, 7] because split drops trailing empty pieces. "3;;7"
     * or any non-numeric piece throws NumberFormatException from parseInt.
     */
    private void parseLightIds()
    {
        mLightIds = new ArrayList<>();
        if (!BaseStringUtils.isNullOrEmpty(mLightIdsString))
        {
            String[] lightIds = mLightIdsString.split(";");
            for (String lightId : lightIds)
            {
                mLightIds.add(Integer.parseInt(lightId));
            }
        }
    }

    /**
     * Follows the same rules and examples as parseLightIds, applied to the nested group id string.
     */
    private void parseLightGroupIds()
    {
        mGroupIds = new ArrayList<>();
        if (!BaseStringUtils.isNullOrEmpty(mLightGroupIdsString))
        {
            String[] groupIds = mLightGroupIdsString.split(";");
            for (String groupId : groupIds)
            {
                mGroupIds.add(Integer.parseInt(groupId));
            }
        }
    }

    @Override
    public int compareTo(LightGroupItem lightGroupItem)
    {
        // Natural order is by group name alone, so two groups with the same name compare as 0 even
        // though equals tells them apart.
        return getGroupName().compareTo(lightGroupItem.getGroupName());
    }

    /**
     * Compares every field except mLightGroupState, including both the raw id strings and their
     * parsed lists.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LightGroupItem that = (LightGroupItem) o;

        if (mGroupId != that.mGroupId) return false;
        if (mGroupType != that.mGroupType) return false;
        if (mShowAllOnOff != that.mShowAllOnOff) return false;
        if (mGroupName != null ? !mGroupName.equals(that.mGroupName) : that.mGroupName != null)
            return false;
        if (mLightIds != null ? !mLightIds.equals(that.mLightIds) : that.mLightIds != null)
            return false;
        if (mGroupIds != null ? !mGroupIds.equals(that.mGroupIds) : that.mGroupIds != null)
            return false;
        if (mLightIdsString != null ? !mLightIdsString.equals(that.mLightIdsString) : that.mLightIdsString != null)
            return false;
        return mLightGroupIdsString != null ? mLightGroupIdsString.equals(that.mLightGroupIdsString) : that.mLightGroupIdsString == null;

    }

    @Override
    public int hashCode() {
        int result = mGroupId;
        result = 31 * result + (mGroupName != null ? mGroupName.hashCode() : 0);
        // Mixes in the type's int value rather than Enum.hashCode, which is identity-based, so the
        // hash stays the same across process runs.
        result = 31 * result + mGroupType.getValue();
        result = 31 * result + (mLightIds != null ? mLightIds.hashCode() : 0);
        result = 31 * result + (mGroupIds != null ? mGroupIds.hashCode() : 0);
        result = 31 * result + (mLightIdsString != null ? mLightIdsString.hashCode() : 0);
        result = 31 * result + (mLightGroupIdsString != null ? mLightGroupIdsString.hashCode() : 0);
        result = 31 * result + (mShowAllOnOff ? 1 : 0);
        return result;
    }


    @Override
    public String getItemName() {
        return getGroupName();
    }

    @Override
    public int getItemId() {
        return getGroupId();
    }

    @Override
    public int getItemStatus() {
        // Reports the group's state as its enum int value.
        return mLightGroupState.getValue();
    }
}
