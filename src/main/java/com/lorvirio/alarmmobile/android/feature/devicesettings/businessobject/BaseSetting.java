/*
 * Holds the values of one panel or device setting as a mutable Serializable bean that is filled
 * through its setters. Most string fields start as empty strings, the setting id starts at
 * UNKNOWN's value and the update date starts as null. setUpdatedDateUtc is the only setter that
 * converts its input: it parses a date string. equals and hashCode cover all fourteen fields, so
 * two settings match only when every value matches.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject;

import com.lorvirio.alarmmobile.android.businessobject.MobileSettingIdEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * Base class for all behaviors related to panel settings. Used
 * by panels and devices to display various data that the panel
 * or device has.
 */
public class BaseSetting implements Serializable
{
    /**
     * Keeps the UNKNOWN enum value until setSettingId is called with a real id.
     */
    private int mSettingId = MobileSettingIdEnum.UNKNOWN.getValue();
    /**
     * Starts empty rather than null, but the setter accepts and stores any value, including null.
     */
    private String mUniqueSettingId = "";

    private PermissionValueEnum mPermissionValue = PermissionValueEnum.NONE;
    private boolean mIsStandAlone;
    private String mSettingName;

    /**
     * Null means no update date. setUpdatedDateUtc stores null when it is given an empty string.
     */
    private Date mUpdatedDateUtc = null;
    private int mWeight;

    /**
     * Stays 0 until setDeviceId is called.
     */
    private int mDeviceId;
    private String mWarningMessage = "";
    /**
     * Independent of mWarningMessage: a message can be set while this flag stays false.
     */
    private boolean mShouldShowWarning = false;

    private String mSettingTitle = "";
    private String mSettingDescription = "";
    private String mCurrentValue = "";

    private String mHelpText = "";

    public String getUniqueSettingId()
    {
        return mUniqueSettingId;
    }

    public void setUniqueSettingId(String uniqueSettingId)
    {
        this.mUniqueSettingId = uniqueSettingId;
    }

    public int getSettingId()
    {
        return mSettingId;
    }

    public PermissionValueEnum getPermissionValue()
    {
        return mPermissionValue;
    }

    public void setPermissionValue(PermissionValueEnum permissionValue)
    {
        this.mPermissionValue = permissionValue;
    }

    public void setSettingId(int settingId)
    {
        this.mSettingId = settingId;
    }

    public boolean shouldShowWarning()
    {
        return mShouldShowWarning;
    }

    public void setShouldShowWarning(boolean shouldShowWarning)
    {
        this.mShouldShowWarning = shouldShowWarning;
    }

    public String getSettingTitle()
    {
        return mSettingTitle;
    }

    public void setSettingTitle(String settingTitle)
    {
        this.mSettingTitle = settingTitle;
    }

    public String getSettingDescription()
    {
        return mSettingDescription;
    }

    public void setSettingDescription(String mSettingDescription)
    {
        this.mSettingDescription = mSettingDescription;
    }

    public String getWarningMessage()
    {
        return mWarningMessage;
    }

    public void setWarningMessage(String warningMessage)
    {
        this.mWarningMessage = warningMessage;
    }

    public int getDeviceId()
    {
        return mDeviceId;
    }

    public void setDeviceId(int mDeviceId)
    {
        this.mDeviceId = mDeviceId;
    }

    public boolean isStandAlone()
    {
        return mIsStandAlone;
    }

    public void setIsStandAlone(boolean isStandAlone)
    {
        this.mIsStandAlone = isStandAlone;
    }

    public String getSettingName()
    {
        return mSettingName;
    }

    public void setSettingName(String settingName)
    {
        this.mSettingName = settingName;
    }

    public String getCurrentValue()
    {
        return mCurrentValue;
    }

    public void setCurrentValue(String currentValue)
    {
        this.mCurrentValue = currentValue;
    }

    public Date getUpdatedDateUtc()
    {
        return mUpdatedDateUtc;
    }

    /**
     * An empty string stores null. Any other string is parsed with
     * BaseStringUtils.parseGmtXmlDate. A null argument throws NullPointerException at the equals
     * call, before any parsing.
     */
    public void setUpdatedDateUtc(String updateDate)
    {
        this.mUpdatedDateUtc = updateDate.equals("") ? null : BaseStringUtils.parseGmtXmlDate ( updateDate ) ;
    }

    public int getWeight()
    {
        return mWeight;
    }

    public void setWeight(int weight)
    {
        this.mWeight = weight;
    }

    public String getHelpText()
    {
        return mHelpText;
    }

    public void setHelpText(String helpText)
    {
        this.mHelpText = helpText;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain
     * BaseSetting with identical fields. Enums and primitives are compared with ==. Strings and
     * the date go through Objects.equals, which treats two nulls as equal.
     */
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }

        BaseSetting that = (BaseSetting) o;
        return mSettingId == that.mSettingId && mIsStandAlone == that
                .mIsStandAlone && mShouldShowWarning == that.mShouldShowWarning && mDeviceId == that
                .mDeviceId && mWeight == that.mWeight && mPermissionValue == that.mPermissionValue && Objects
                .equals(mSettingTitle, that.mSettingTitle) && Objects.equals(mWarningMessage, that.mWarningMessage)
                && Objects.equals(mSettingDescription, that.mSettingDescription) && Objects
                .equals(mSettingName, that.mSettingName) && Objects.equals(mCurrentValue, that
                .mCurrentValue) && Objects.equals(mUpdatedDateUtc, that.mUpdatedDateUtc)
                && Objects.equals(mUniqueSettingId, that.mUniqueSettingId)
                && Objects.equals(mHelpText, that.mHelpText);
    }

    /**
     * Hashes the same fourteen fields that equals compares, so equal settings always get equal
     * hashes. A new field must be added to both methods.
     */
    public int hashCode() {
        return Objects.hash(mSettingId, mPermissionValue, mIsStandAlone, mShouldShowWarning, mDeviceId, mSettingTitle, mWarningMessage, mSettingDescription, mSettingName, mCurrentValue, mUpdatedDateUtc, mWeight, mUniqueSettingId, mHelpText);
    }
}
