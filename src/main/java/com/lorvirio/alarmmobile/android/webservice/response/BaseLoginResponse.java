package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject.UserEngagementStateEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;

import java.util.ArrayList;

/**
 * Holds the fields parsed from a login reply. Getters return stored references as they are, so
 * callers share the same objects and lists.
 */
public class BaseLoginResponse
{

    /**
     * Gets the session token
     *
     * @return token
     */
    public String getSessionToken()
    {
        return mSessionToken;
    }

    /**
     * Gets the result of a login attempt.
     *
     * @return Result
     */
    public int getLoginResult()
    {
        return mLoginResult;
    }

    /**
     * Gets client version compatibility result.
     *
     * @return The status
     */
    public int getClientVersionStatus()
    {
        return mClientVersionStatus;
    }

    /**
     * Gets the URL where the user can download a newer version of the app.
     *
     * @return The URL
     */
    public String getNewVersionDownloadUrl()
    {
        return mNewVersionDownloadUrl;
    }

    /**
     * Gets whether a challenge code is required for login.
     *
     * @return Flag determining if a challenge code is required
     */
    public boolean isChallengeCodeRequired()
    {
        return mChallengeCodeRequired;
    }

    /**
     * Gets the two factor instructions text
     *
     * @return Two factor instructions text
     */
    public String getTfaInstructionsText()
    {
        return mTfaInstructionsText;
    }

    /**
     * Get the two factor authentication status code
     *
     * @return The two factor authentication status code
     */
    public int getTwoFactorStatus()
    {
        return mTwoFactorStatus;
    }

    /**
     * Gets the customer login info.
     *
     * @return the customer login info
     */
    public CustomerLoginInfo getCustomerLoginInfo()
    {
        return mCustomerLoginInfo;
    }

    /**
     * Gets the legal agreements message
     *
     * @return the legal agreements message
     */
    public String getLegalAgreementsMessage()
    {
        return mLegalAgreementMessage;
    }

    /**
     * Whether the user has accepted the latest legal agreements
     *
     * @return mHasAcceptedLegalAgreements
     */
    public boolean hasAcceptedLegalAgreements()
    {
        return mHasAcceptedLegalAgreements;
    }

    /**
     * Sets the session token
     *
     * @param sessionToken the session token
     */
    public void setSessionToken(String sessionToken)
    {
        this.mSessionToken = sessionToken;
    }

    /**
     * Sets the result of a login attempt.
     *
     * @param loginResult Result
     */
    public void setLoginResult(int loginResult)
    {
        this.mLoginResult = loginResult;
    }

    /**
     * Sets client version compatibility status
     *
     * @param clientVersionStatus The status
     */
    public void setClientVersionStatus(int clientVersionStatus)
    {
        this.mClientVersionStatus = clientVersionStatus;
    }

    /**
     * Sets the URL where the user can download a newer version of the app.
     *
     * @param newVersionDownloadUrl The URL
     */
    public void setNewVersionDownloadUrl(String newVersionDownloadUrl)
    {
        this.mNewVersionDownloadUrl = newVersionDownloadUrl;
    }

    /**
     * Sets whether a challenge code is required for login.
     *
     * @param verifyCodeRequired Flag determining if a challenge code is required.
     */
    public void setChallengeCodeRequired(boolean verifyCodeRequired)
    {
        this.mChallengeCodeRequired = verifyCodeRequired;
    }

    /**
     * Sets the two factor instructions text
     *
     * @param tfaInstructionsText the instructions text
     */
    public void setTfaInstructionsText(String tfaInstructionsText)
    {
        this.mTfaInstructionsText = tfaInstructionsText;
    }

    /**
     * Sets the two factor authentication status code
     *
     * @param twoFactorStatus The two factor authentication status code
     */
    public void setTwoFactorStatus(int twoFactorStatus)
    {
        this.mTwoFactorStatus = twoFactorStatus;
    }

    /**
     * Sets the customer login info.
     *
     * @param response the customer login info
     */
    public void setCustomerLoginInfo(CustomerLoginInfo response)
    {
        this.mCustomerLoginInfo = response;
    }


    /**
     * Sets the legal agreements message
     *
     * @param legalAgreementsMessage The legal agreements message
     */
    public void setLegalAgreementsMessage(String legalAgreementsMessage)
    {
        this.mLegalAgreementMessage = legalAgreementsMessage;
    }

    /**
     * Sets whether the user has accepted the latest legal agreements
     *
     * @param hasAcceptedLegalAgreements whether the agreements were accepted
     */
    public void setHasAcceptedLegalAgreements(boolean hasAcceptedLegalAgreements)
    {
        this.mHasAcceptedLegalAgreements = hasAcceptedLegalAgreements;
    }

    /**
     * Gets whether the user has logged in recently.
     *
     * @return if we have logged in recently
     */
    public boolean getHasLoggedInRecently()
    {
        return mHasLoggedInRecently;
    }

    /**
     * Sets whether the user has logged in recently.
     *
     * @param hasLoggedInRecently whether we have logged in recently
     */
    public void setHasLoggedInRecently(boolean hasLoggedInRecently)
    {
        this.mHasLoggedInRecently = hasLoggedInRecently;
    }

    /**
     * @return the current user engagement state
     */
    public UserEngagementStateEnum getUserEngagementStateEnum()
    {
        return mUserEngagementStateEnum;
    }

    /**
     * Set the current user engagement state
     * @param userEngagementStateEnum the user engagement state
     */
    public void setUserEngagementStateEnum(UserEngagementStateEnum userEngagementStateEnum)
    {
        mUserEngagementStateEnum = userEngagementStateEnum;
    }

    /**
     * @return list of the user's existing push geo devices
     */
    public ArrayList<PushGeoDevice> getPushGeoDevices()
    {
        // Returns the stored list itself, not a copy, so changes made by callers show up here. Can
        // be null if never set.
        return mPushGeoDevices;
    }

    /**
     * Set the user's list of existing push geo devices
     * @param pushGeoDevices list of existing push geo devices
     */
    public void setPushGeoDevices(ArrayList<PushGeoDevice> pushGeoDevices)
    {
        // Keeps the caller's list by reference; later edits to that list change this response.
        mPushGeoDevices = pushGeoDevices;
    }

    /**
     * @return info from new user setup response
     */
    public NewUserSetupData getNewUserSetupData()
    {
        // Null until setNewUserSetupData is called.
        return mNewUserSetupData;
    }

    /**
     * Sets the info from new user setup response
     * @param newUserSetupData the parsed data
     */
    public void setNewUserSetupData(NewUserSetupData newUserSetupData)
    {
        mNewUserSetupData = newUserSetupData;
    }

    /**
     * Plain int status with no range checking; 0 until set.
     */
    public int getCWEngagementStatus()
    {
        return mCWEngagementStatus;
    }

    public void setCWEngagementStatus(int status)
    {
        mCWEngagementStatus = status;
    }

    /**
     * False until set, since the field has no initializer.
     */
    public boolean canRequestNewTfaCode()
    {
        return mCanRequestNewTfaCode;
    }

    public void setCanRequestNewTfaCode(boolean canRequestNewCode)
    {
        mCanRequestNewTfaCode = canRequestNewCode;
    }

    /**
     * Starts at 1 rather than 0 because of the field initializer, so an unset value reads as 1.
     */
    public int getCareReceiverRegisterStatus() {
        return mCareReceiverRegisterStatus;
    }

    public void setCareReceiverRegisterStatus(int careReceiverRegisterStatus) {
        this.mCareReceiverRegisterStatus = careReceiverRegisterStatus;
    }

    /**
     * Null until the reply sets it; nothing here checks or clears it.
     */
    private String mSessionToken;
    /**
     * Both int status fields default to 0 when the reply leaves them unset.
     */
    private int mLoginResult;
    private int mClientVersionStatus;
    private String mNewVersionDownloadUrl;
    private boolean mChallengeCodeRequired;
    private String mTfaInstructionsText;
    private boolean mHasAcceptedLegalAgreements;
    private String mLegalAgreementMessage;
    private int mTwoFactorStatus;
    private boolean mHasLoggedInRecently;
    private UserEngagementStateEnum mUserEngagementStateEnum;
    private ArrayList<PushGeoDevice> mPushGeoDevices;
    private NewUserSetupData mNewUserSetupData;
    private int mCWEngagementStatus;
    private boolean mCanRequestNewTfaCode;
    /**
     * Null when no customer data came with the login; callers must check it before reading nested
     * responses.
     */
    private CustomerLoginInfo mCustomerLoginInfo;
    /**
     * Unlike the other int fields here, this one does not default to 0; a reply that never sets it
     * keeps 1.
     */
    private int mCareReceiverRegisterStatus = 1;
}
