/*
 * Holds the reply to a request to send a two-factor code. It extends BaseResponse with a message,
 * an integer status and a phone number, each set and read through plain accessors.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class SendTwoFactorCodeResponse extends BaseResponse {
    private String mMessage;
    /**
     * The raw integer status. It is 0 until setTwoFactorStatus is called.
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

    /**
     * The parameter has the same name as the field, so the this. prefix is needed to store into
     * the field. The next two setters work the same way.
     */
    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public void setTwoFactorStatus(int mTwoFactorStatus) {
        this.mTwoFactorStatus = mTwoFactorStatus;
    }

    public void setPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }
}
