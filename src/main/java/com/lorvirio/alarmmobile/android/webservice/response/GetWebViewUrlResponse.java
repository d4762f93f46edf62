/*
 * Carries a web view URL and a local error message. The overridden getErrorMessage and
 * setErrorMessage read and write this class's own field instead of the base response's storage.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Data model for WebView URL string
 */
public class GetWebViewUrlResponse extends BaseResponse {

    private String mWebViewUrl;
    private String mErrorMessage;

    public GetWebViewUrlResponse() {
    }

    public void setSuccess(int success) {
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public void setErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }

    public String getWebViewUrl() {
        return mWebViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        mWebViewUrl = webViewUrl;
    }
}
