/*
 * Extends the base login response with a seamless login token kept in its own field. It also
 * builds a readable summary of the inherited login fields through their getters.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class LoginNewResponse extends BaseLoginNewResponse
{
    public String getSeamlessLoginToken()
    {
        return mSeamlessLoginToken;
    }

    public void setSeamlessLoginToken(String seamlessLoginToken)
    {
        mSeamlessLoginToken = seamlessLoginToken;
    }

    private String mSeamlessLoginToken;

    /**
     * Reads every value through the inherited getters. The seamless login token held in this class
     * is not included in the text.
     */
    @Override
    public String toString()
    {
        return "LoginNewResponse{" +
                ", mAccountSetupUrl='" + getAccountSetupUrl() + '\'' +
                ", mDefaultCustomerId=" + getDefaultCustomerId() +
                ", mLoginResult=" + getLoginResult() +
                ", mClientVersionStatus=" + getClientVersionStatus() +
                ", mNewVersionDownloadUrl='" + getNewVersionDownloadUrl() + '\'' +
                ", mChallengeCodeRequired=" + isChallengeCodeRequired() +
                ", mTfaInstructionsText='" + getTfaInstructionsText() + '\'' +
                ", mTwoFactorStatus=" + getTwoFactorStatus() +
                ", mLegalAgreementMessage='" + getLegalAgreementsMessage() + '\'' +
                ", mHasAcceptedLegalAgreements=" + hasAcceptedLegalAgreements() +
                ", mHasLoggedInRecently=" + getHasLoggedInRecently() +
                ", mUserEngagementStateEnum=" + getUserEngagementStateEnum() +
                '}';
    }
}
