package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting;

import java.io.Serializable;
import java.util.Objects;

/**
 * The confirmation dialog a dropdown row shows before its value is sent: title, description and
 * the text of the confirm button. Serializable, as the rows holding it are deep-cloned.
 */
public class DropdownSettingDialogInfo implements Serializable
{
    private String mTitle;
    private String mDescription;
    private String mButtonText;

    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(String description)
    {
        mDescription = description;
    }

    public String getButtonText()
    {
        return mButtonText;
    }

    public void setButtonText(String buttonText)
    {
        mButtonText = buttonText;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        DropdownSettingDialogInfo that = (DropdownSettingDialogInfo) o;
        return Objects.equals(mTitle, that.mTitle)
                && Objects.equals(mDescription, that.mDescription)
                && Objects.equals(mButtonText, that.mButtonText);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mTitle, mDescription, mButtonText);
    }
}
