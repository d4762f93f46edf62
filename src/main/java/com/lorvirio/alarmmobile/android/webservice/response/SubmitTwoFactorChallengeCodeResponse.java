/*
 * Response holding a message, an integer two-factor status and a phone number. Each value is
 * stored by its setter and returned unchanged by its getter.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class SubmitTwoFactorChallengeCodeResponse extends BaseResponse {
    private String mMessage;
    /**
     * Stays at zero until setTwoFactorStatus is called.
     */
    private int mTwoFactorStatus;
    private String mPhoneNumber;

    public String getMessage() {
        return mMessage;
    }

    public int getTwoFactorStatus() {
        return mTwoFactorStatus;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }


    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setTwoFactorStatus(int twoFactorStatus) {
        this.mTwoFactorStatus = twoFactorStatus;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public void setChallengeCodeRequired(boolean challengeCodeRequired) {}
    public void setShouldAuthorizeDevice(boolean shouldAuthorizeDevice) {}
    public void setTwoFactorId(String twoFactorId) {}
}
