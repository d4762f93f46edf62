/*
 * Describes one option in a dropdown setting. It holds a key, the text shown for the option, a
 * description shown once the row is selected, and a flag saying whether selecting the row should
 * open a dialog built from DropdownSettingDialogInfo. It is Serializable so it can travel with its
 * DropdownSetting. toString returns the display text, so anything that renders rows through
 * toString shows that text. equals and hashCode cover all five fields and treat nulls as values.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting;

import java.io.Serializable;

public class DropdownSettingItemRow implements Serializable
{
    private String mKey;
    private boolean mShouldShowDialogWhenSelected;
    private String mDropdownItemText;
    /**
     * Null until set, and nothing here replaces it with a default.
     */
    private String mDescriptionToShowWhenRowSelected;
    /**
     * Consulted when mShouldShowDialogWhenSelected is true. Its own equals and hashCode take part
     * in the row's equality.
     */
    private DropdownSettingDialogInfo mDropdownSettingDialogInfo;

    public String getKey()
    {
        return mKey;
    }

    public void setKey(String key)
    {
        this.mKey = key;
    }

    public boolean shouldShowDialogWhenSelected()
    {
        return mShouldShowDialogWhenSelected;
    }

    public void setShouldShowDialogWhenSelected(boolean shouldShowDialogWhenSelected)
    {
        this.mShouldShowDialogWhenSelected = shouldShowDialogWhenSelected;
    }

    public String getDropdownItemText()
    {
        return mDropdownItemText;
    }

    public void setDropdownItemText(String dropdownItemText)
    {
        this.mDropdownItemText = dropdownItemText;
    }

    public String getDescriptionToShowWhenRowSelected()
    {
        return mDescriptionToShowWhenRowSelected;
    }

    public void setDescriptionToShowWhenRowSelected(String descriptionToShowWhenRowSelected)
    {
        this.mDescriptionToShowWhenRowSelected = descriptionToShowWhenRowSelected;
    }

    public DropdownSettingDialogInfo getDropdownSettingDialogInfo()
    {
        return mDropdownSettingDialogInfo;
    }

    public void setDropdownSettingDialogInfo(DropdownSettingDialogInfo dropdownSettingDialogInfo)
    {
        this.mDropdownSettingDialogInfo = dropdownSettingDialogInfo;
    }

    /**
     * Returns null when no item text has been set.
     */
    @Override
    public String toString()
    {
        return mDropdownItemText;
    }

    /**
     * Compares the flag first, then each reference field, treating two nulls as equal and one null
     * as a mismatch. The exact class is required, so subclasses never match.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || DropdownSettingItemRow.class != o.getClass())
        {
            return false;
        }

        DropdownSettingItemRow that = (DropdownSettingItemRow) o;

        if (mShouldShowDialogWhenSelected != that.mShouldShowDialogWhenSelected)
        {
            return false;
        }
        if (mKey != null ? !mKey.equals(that.mKey) : that.mKey != null)
        {
            return false;
        }
        if (mDropdownItemText != null ? !mDropdownItemText.equals(that.mDropdownItemText) : that.mDropdownItemText != null)
        {
            return false;
        }
        if (mDescriptionToShowWhenRowSelected != null ? !mDescriptionToShowWhenRowSelected.equals(that.mDescriptionToShowWhenRowSelected) : that.mDescriptionToShowWhenRowSelected != null)
        {
            return false;
        }
        return mDropdownSettingDialogInfo != null ? mDropdownSettingDialogInfo.equals(that.mDropdownSettingDialogInfo) : that.mDropdownSettingDialogInfo == null;

    }

    /**
     * Combines the fields with the 31-multiplier pattern in the same order that equals checks
     * them. For example, with every field null and the flag true the steps give 0, then 1, 31, 961
     * and 29791.
     */
    @Override
    public int hashCode()
    {
        int result = mKey != null ? mKey.hashCode() : 0;
        result = 31 * result + (mShouldShowDialogWhenSelected ? 1 : 0);
        result = 31 * result + (mDropdownItemText != null ? mDropdownItemText.hashCode() : 0);
        result = 31 * result + (mDescriptionToShowWhenRowSelected != null ? mDescriptionToShowWhenRowSelected.hashCode() : 0);
        result = 31 * result + (mDropdownSettingDialogInfo != null ? mDropdownSettingDialogInfo.hashCode() : 0);
        return result;
    }
}
