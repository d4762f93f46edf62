/*
 * Describes one wireless encryption mode. It holds site survey identifier and payload value
 * strings, an int encryption code, a default algorithm code and a display name. It also holds
 * whether authentication is required, whether manual selection is allowed, and the minimum and
 * maximum password lengths. It is a mutable bean with a getter and setter for each field. equals
 * and hashCode cover all nine fields, so instances built from the same data match as map keys
 * while unchanged.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import java.util.Objects;

public class WirelessEncryptionProperties
{
    private String mSiteSurveyIdentifier;
    private String mPayloadValue;
    private int mEncryption;
    /**
     * Stored as a bare int. Nothing in this class links it to a
     * WirelessEncryptionAlgorithmProperties instance.
     */
    private int mDefaultAlgorithm;
    private String mDisplayName;
    private boolean mRequireAuth;
    private boolean mManualSelectionAllowed;
    /**
     * The setters store the password length bounds as given. Keeping the minimum at or below the
     * maximum is up to whoever fills the object.
     */
    private int mMinimumPasswordCharacterCount;
    private int mMaximumPasswordCharacterCount;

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

    public int getEncryption()
    {
        return mEncryption;
    }

    public void setEncryption(final int encryption)
    {
        mEncryption = encryption;
    }

    public int getDefaultAlgorithm()
    {
        return mDefaultAlgorithm;
    }

    public void setDefaultAlgorithm(final int defaultAlgorithm)
    {
        mDefaultAlgorithm = defaultAlgorithm;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    public void setDisplayName(final String displayName)
    {
        mDisplayName = displayName;
    }

    public boolean isRequireAuth()
    {
        return mRequireAuth;
    }

    public void setRequireAuth(final boolean requireAuth)
    {
        mRequireAuth = requireAuth;
    }

    public boolean isManualSelectionAllowed()
    {
        return mManualSelectionAllowed;
    }

    public void setManualSelectionAllowed(final boolean manualSelectionAllowed)
    {
        mManualSelectionAllowed = manualSelectionAllowed;
    }

    public int getMinimumPasswordCharacterCount()
    {
        return mMinimumPasswordCharacterCount;
    }

    public void setMinimumPasswordCharacterCount(final int minimumPasswordCharacterCount)
    {
        mMinimumPasswordCharacterCount = minimumPasswordCharacterCount;
    }

    public int getMaximumPasswordCharacterCount()
    {
        return mMaximumPasswordCharacterCount;
    }

    public void setMaximumPasswordCharacterCount(final int maximumPasswordCharacterCount)
    {
        mMaximumPasswordCharacterCount = maximumPasswordCharacterCount;
    }

    /**
     * The six primitive fields are compared before the three strings, so most mismatches return
     * early. Objects.equals makes a null string equal only to another null.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        WirelessEncryptionProperties that = (WirelessEncryptionProperties) o;

        if (mEncryption != that.mEncryption)
            return false;

        if (mDefaultAlgorithm != that.mDefaultAlgorithm)
            return false;

        if (mRequireAuth != that.mRequireAuth)
            return false;

        if (mManualSelectionAllowed != that.mManualSelectionAllowed)
            return false;

        if (mMinimumPasswordCharacterCount != that.mMinimumPasswordCharacterCount)
            return false;

        if (mMaximumPasswordCharacterCount != that.mMaximumPasswordCharacterCount)
            return false;

        if (!Objects.equals(mSiteSurveyIdentifier, that.mSiteSurveyIdentifier))
            return false;

        if (!Objects.equals(mPayloadValue, that.mPayloadValue))
            return false;

        return Objects.equals(mDisplayName, that.mDisplayName);
    }

    /**
     * Objects.hash boxes all nine fields in declaration order. Any field added here must also be
     * compared in equals, or equal objects could get different hashes.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(mSiteSurveyIdentifier, mPayloadValue, mEncryption, mDefaultAlgorithm, mDisplayName, mRequireAuth, mManualSelectionAllowed, mMinimumPasswordCharacterCount, mMaximumPasswordCharacterCount);
    }
}
