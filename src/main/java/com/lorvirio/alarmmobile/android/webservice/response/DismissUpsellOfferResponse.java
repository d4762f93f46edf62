/*
 * Response that adds a single success flag to what BaseResponse already carries.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class DismissUpsellOfferResponse extends BaseResponse {
    private boolean mSuccess;

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }
}
