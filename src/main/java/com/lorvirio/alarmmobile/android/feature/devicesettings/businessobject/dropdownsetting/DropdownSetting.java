/*
 * A setting whose value is picked from a list of rows. It extends BaseSetting with that list and
 * adds the list to equality and hashing.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;

import java.util.ArrayList;

public class DropdownSetting extends BaseSetting
{
    /**
     * Starts as an empty list. The getter returns this same list object, so changes a caller makes
     * to it change the setting.
     */
    private ArrayList<DropdownSettingItemRow> mDropdownSettingItemRows = new ArrayList<>();

    public ArrayList<DropdownSettingItemRow> getDropdownSettingItems()
    {
        return mDropdownSettingItemRows;
    }

    /**
     * Stores the given list itself. A null list is allowed, and equals and hashCode handle it.
     */
    public void setDropdownSettingItems(ArrayList<DropdownSettingItemRow> dropdownSettingItems)
    {
        this.mDropdownSettingItemRows = dropdownSettingItems;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Checks the exact class before delegating. BaseSetting.equals checks the class again,
        // then compares the shared fields.
        if (o == null || DropdownSetting.class != o.getClass())
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }

        DropdownSetting that = (DropdownSetting) o;

        // Rows are compared in order with ArrayList.equals, so the same rows in a different order
        // are not equal.
        return mDropdownSettingItemRows != null ? mDropdownSettingItemRows.equals(that.mDropdownSettingItemRows) : that.mDropdownSettingItemRows == null;
    }

    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        // Follows the usual 31-multiplier pattern: a null list adds 0 to the parent hash.
        result = 31 * result + (mDropdownSettingItemRows != null ? mDropdownSettingItemRows.hashCode() : 0);
        return result;
    }
}
