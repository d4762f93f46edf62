/*
 * Result of the arming command request. It keeps the success flag and error message in its own
 * fields through overrides of BaseCommandResponse's accessors. The flag stays false and the
 * message null until set.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

public class SendArmingCommandForPartitionsResponse extends BaseCommandResponse {

    private boolean mSuccess;
    private String mErrorMessage;

    @Override
    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }
}
