/*
 * Holds a device settings list indexed by unique id: groups are keyed by mobile group id, and each
 * setting kind (dropdown, slider, web view, informative text, text, toggle) has its own map keyed
 * by setting id. Each setter replaces a whole map at once, whether it is called through
 * DeviceSettingResponse or from the constructor that copies a SendDeviceSettingResponse.
 * Group-based readers walk a group's child ids and pick matching entries from one kind's map.
 * Settings are passed through ObjectUtils.deepClone before being returned, but groups are returned
 * as stored.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.settinggroup.SettingGroup;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.SliderSetting;
import com.lorvirio.alarmmobile.android.util.ObjectUtils;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GetBaseDeviceSettingsListResponse extends BaseResponse implements DeviceSettingResponse
{
    private HashMap<String, SettingGroup> mSettingGroupsMap;
    private HashMap<String, DropdownSetting> mDropdownSettingsMap;
    private HashMap<String, SliderSetting> mSliderSettingsMap;
    private HashMap<String, BaseSetting> mWebViewSettingsMap;
    private HashMap<String, BaseSetting> mInformativeTextSettingsMap;
    private HashMap<String, BaseSetting> mTextSettingsMap;
    private HashMap<String, BaseSetting> mToggleSettingsMap;

    /**
     * Leaves every map null; until the setters run, all getters return an empty list, or null for
     * getSettingGroup.
     */
    public GetBaseDeviceSettingsListResponse()
    {
    }

    // Builds this response from the settings returned by a SendDeviceSettingResponse.
    public GetBaseDeviceSettingsListResponse(SendDeviceSettingResponse response)
    {
        // Each getter result is iterated by a setter, so none of these lists may be null, or a
        // NullPointerException is thrown.
        this.setSettingGroups(response.getGroups());
        this.setDropdownSettings(response.getDropdowns());
        this.setSliderSettings(response.getSliders());
        this.setWebViewSettings(response.getWebViews());
        this.setInformativeTextSettings(response.getInformatives());
        this.setTextSettings(response.getTexts());
        this.setToggleSettings(response.getToggles());
    }

    @Override
    public void setDropdownSettings(ArrayList<DropdownSetting> dropdownSettingsList)
    {
        mDropdownSettingsMap = createNewSettingsMap(dropdownSettingsList);
    }

    @Override
    public void setSliderSettings(ArrayList<SliderSetting> sliderSettingsList)
    {
        mSliderSettingsMap = createNewSettingsMap(sliderSettingsList);
    }

    @Override
    public void setWebViewSettings(ArrayList<BaseSetting> webViewSettingsList)
    {
        mWebViewSettingsMap = createNewSettingsMap(webViewSettingsList);
    }

    @Override
    public void setInformativeTextSettings(ArrayList<BaseSetting> informativeTextSettingsList)
    {
        mInformativeTextSettingsMap = createNewSettingsMap(informativeTextSettingsList);
    }

    @Override
    public void setTextSettings(ArrayList<BaseSetting> textSettingsList)
    {
        mTextSettingsMap = createNewSettingsMap(textSettingsList);
    }

    @Override
    public void setToggleSettings(ArrayList<BaseSetting> toggleSettingsList)
    {
        mToggleSettingsMap = createNewSettingsMap(toggleSettingsList);
    }

    @Override
    public void setSettingGroups(ArrayList<SettingGroup> allSettingGroupsList)
    {
        // If two groups share a mobile group id, the later one in the list replaces the earlier
        // one.
        mSettingGroupsMap = new HashMap<>();
        for (SettingGroup settingGroup : allSettingGroupsList)
        {
            mSettingGroupsMap.put(settingGroup.getUniqueMobileGroupId(), settingGroup);
        }
    }

    /**
     * Returns the dropdowns that are direct children of the group, in the group's child-id order.
     * Example: if group "g1" lists child ids [a, b, c] and only a and c are dropdowns, the result
     * is clones of a and then c.
     */
    public ArrayList<DropdownSetting> getDropdownSettingsDeepCopy(String groupId)
    {
        return getDeepCopy(mDropdownSettingsMap, groupId);
    }

    public ArrayList<SliderSetting> getSliderSettingsDeepCopy(String groupId)
    {
        return getDeepCopy(mSliderSettingsMap, groupId);
    }

    public ArrayList<BaseSetting> getWebViewSettingsDeepCopy(String groupId)
    {
        return getDeepCopy(mWebViewSettingsMap, groupId);
    }

    public ArrayList<BaseSetting> getInformativeTextSettingsDeepCopy(String groupId)
    {
        return getDeepCopy(mInformativeTextSettingsMap, groupId);
    }

    public ArrayList<BaseSetting> getTextSettingsDeepCopy(String groupId)
    {
        return getDeepCopy(mTextSettingsMap, groupId);
    }

    public ArrayList<BaseSetting> getToggleSettingsDeepCopy(String groupId)
    {
        return getDeepCopy(mToggleSettingsMap, groupId);
    }

    /**
     * Returns a list with at most one element, so callers can treat the single-setting and group
     * lookups alike.
     */
    public ArrayList<DropdownSetting> getDropdownSettingArrayForSettingId(String settingId)
    {
        return getSettingArrayForSettingId(mDropdownSettingsMap, settingId);
    }

    public ArrayList<SliderSetting> getSliderSettingArrayForSettingId(String settingId)
    {
        return getSettingArrayForSettingId(mSliderSettingsMap, settingId);
    }

    public ArrayList<BaseSetting> getInformativeSettingArrayForSettingId(String settingId)
    {
        return getSettingArrayForSettingId(mInformativeTextSettingsMap, settingId);
    }

    public ArrayList<BaseSetting> getTextSettingArrayForSettingId(String settingId)
    {
        return getSettingArrayForSettingId(mTextSettingsMap, settingId);
    }

    public ArrayList<BaseSetting> getToggleSettingArrayForSettingId(String settingId)
    {
        return getSettingArrayForSettingId(mToggleSettingsMap, settingId);
    }


    /**
     * Unknown parent ids yield an empty list, and child ids with no stored group are skipped; the
     * returned groups are the stored instances, not copies.
     */
    public ArrayList<SettingGroup> getSettingSubGroups(String settingGroupId)
    {
        ArrayList<SettingGroup> settingGroup = new ArrayList<>();

        if (mSettingGroupsMap != null && mSettingGroupsMap.containsKey(settingGroupId))
        {
            ArrayList<String> subgroupIds = mSettingGroupsMap.get(settingGroupId).getUniqueChildGroupIds();
            for (String groupId : subgroupIds)
            {
                if (mSettingGroupsMap != null && mSettingGroupsMap.containsKey(groupId))
                {
                    settingGroup.add(mSettingGroupsMap.get(groupId));
                }
            }
        }

        return settingGroup;
    }

    /**
     * Returns null both when groups were never set and when the id is unknown.
     */
    public SettingGroup getSettingGroup(String groupId)
    {
        if (mSettingGroupsMap != null && mSettingGroupsMap.containsKey(groupId))
        {
            return mSettingGroupsMap.get(groupId);
        }

        return null;
    }

    private <T extends BaseSetting> HashMap<String, T> createNewSettingsMap(ArrayList<T> newSettingsList)
    {
        // Duplicate setting ids collapse to one entry, and the last setting in the list wins.
        HashMap<String, T> map = new HashMap<>();
        for(T newSetting : newSettingsList)
        {
            map.put(newSetting.getUniqueSettingId(), newSetting);
        }
        return map;
    }

    private <T extends BaseSetting> ArrayList<T> getDeepCopy(HashMap<String, T> settingsMap, String groupId)
    {
        ArrayList<T> settingsToReturn = new ArrayList<>();

        // Without the group map there is no way to find a group's children, so a missing group
        // map, a missing settings map or an unknown group all yield an empty list.
        if(settingsMap != null && mSettingGroupsMap != null && mSettingGroupsMap.containsKey(groupId))
        {
            ArrayList<String> settingIds = mSettingGroupsMap.get(groupId).getUniqueChildSettingIds();
            for (String settingId : settingIds)
            {
                // A group's child ids cover every setting kind, so ids belonging to other kinds
                // are absent from this map and are skipped.
                if(settingsMap.containsKey(settingId))
                {
                    settingsToReturn.add(ObjectUtils.deepClone(settingsMap.get(settingId)));
                }
            }
        }
        return settingsToReturn;
    }

    private <T extends BaseSetting> ArrayList<T> getSettingArrayForSettingId(HashMap<String, T> settingsMap, String settingId)
    {
        if(settingsMap != null && settingsMap.containsKey(settingId))
        {
            // Collections.singletonList is immutable, so it is wrapped in an ArrayList to give
            // callers a list they can modify.
            return new ArrayList<>(Collections.singletonList(ObjectUtils.deepClone(settingsMap.get(settingId))));
        }
        return new ArrayList<>();
    }
}
