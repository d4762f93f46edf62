/*
 * Keeps the success flag and error message in its own public fields. It overrides BaseResponse's
 * accessors, so each getter returns what the matching setter last stored.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * This abstraction class provides success and errmsg fields for central station messages.
 */
public class BaseCentralStationResponse extends BaseResponse {

    public boolean mSuccess;
    public String mErrorMessage;

    @Override
    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public void setSuccess(boolean success) {
        this.mSuccess = success;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public void setErrorMessage(String errorMsg) {
        this.mErrorMessage = errorMsg;
    }
}
