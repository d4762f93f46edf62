/*
 * Holds the result of ending a recording stream: an error flag and an error message. They default
 * to false and null until their setters are called.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class EndCloudRecordingStreamResponse extends BaseResponse {
    private boolean mHasError;
    private String mError;

    public boolean hasError() {
        return this.mHasError;
    }

    public void setHasError(boolean hasError) {
        this.mHasError = hasError;
    }

    public String getError() {
        return this.mError;
    }

    public void setError(String error) {
        this.mError = error;
    }
}
