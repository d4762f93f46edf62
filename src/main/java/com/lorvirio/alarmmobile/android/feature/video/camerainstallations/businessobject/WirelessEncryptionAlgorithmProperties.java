/*
 * Describes one wireless encryption algorithm option: a site survey identifier string, a payload
 * value string, an int algorithm code, a display name and whether manual selection is allowed. It
 * is a mutable bean, and its equals and hashCode cover all five fields.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

public class WirelessEncryptionAlgorithmProperties
{
    private String mSiteSurveyIdentifier;
    private String mPayloadValue;
    /**
     * Compared before the strings in equals, so an unequal code returns false without any string
     * comparison.
     */
    private int mAlgorithm;
    private String mDisplayName;
    /**
     * Part of equality, so two options that differ only in this flag are unequal.
     */
    private boolean mManualSelectionAllowed;

    public String getSiteSurveyIdentifier()
    {
        return mSiteSurveyIdentifier;
    }

    public void setSiteSurveyIdentifier(final String siteSurveyIdentifier)
    {
        mSiteSurveyIdentifier = siteSurveyIdentifier;
    }

    public String getPayloadValue()
    {
        return mPayloadValue;
    }

    public void setPayloadValue(final String payloadValue)
    {
        mPayloadValue = payloadValue;
    }

    public int getAlgorithm()
    {
        return mAlgorithm;
    }

    public void setAlgorithm(final int algorithm)
    {
        mAlgorithm = algorithm;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    public void setDisplayName(final String displayName)
    {
        mDisplayName = displayName;
    }

    public boolean isManualSelectionAllowed()
    {
        return mManualSelectionAllowed;
    }

    public void setManualSelectionAllowed(final boolean manualSelectionAllowed)
    {
        mManualSelectionAllowed = manualSelectionAllowed;
    }

    /**
     * Uses getClass, so a subclass instance never equals a base instance. The strings compare
     * null-safely, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        WirelessEncryptionAlgorithmProperties that = (WirelessEncryptionAlgorithmProperties) o;

        if (mAlgorithm != that.mAlgorithm)
            return false;

        if (mManualSelectionAllowed != that.mManualSelectionAllowed)
            return false;

        if (mSiteSurveyIdentifier != null ? !mSiteSurveyIdentifier.equals(that.mSiteSurveyIdentifier) : that.mSiteSurveyIdentifier != null)
            return false;

        if (mPayloadValue != null ? !mPayloadValue.equals(that.mPayloadValue) : that.mPayloadValue != null)
            return false;

        return mDisplayName != null ? mDisplayName.equals(that.mDisplayName) : that.mDisplayName == null;
    }

    @Override
    public int hashCode()
    {
        // Folds the fields with factor 31, counting null strings as 0 and the flag as 1 or 0. For
        // example, all strings null, algorithm 4 and the flag true give 0, 0, 4, 124, then 3845.
        int result = mSiteSurveyIdentifier != null ? mSiteSurveyIdentifier.hashCode() : 0;
        result = 31 * result + (mPayloadValue != null ? mPayloadValue.hashCode() : 0);
        result = 31 * result + mAlgorithm;
        result = 31 * result + (mDisplayName != null ? mDisplayName.hashCode() : 0);
        result = 31 * result + (mManualSelectionAllowed ? 1 : 0);
        return result;
    }
}
