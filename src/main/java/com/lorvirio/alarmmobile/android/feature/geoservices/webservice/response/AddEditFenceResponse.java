/*
 * Holds the result of an add-or-edit fence call: success flag and error message live in this
 * class's own fields, overriding the base accessors; they read false and null until set.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class AddEditFenceResponse extends BaseResponse {

    private boolean mSuccess;
    private String mErrorMessage;

    @Override
    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }
}
