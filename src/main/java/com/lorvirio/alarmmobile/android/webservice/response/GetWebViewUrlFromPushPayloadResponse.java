/*
 * Carries the web view URL returned for a push payload. It is null until setWebViewUrl runs.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class GetWebViewUrlFromPushPayloadResponse extends BaseResponse {

    private String mWebViewUrl;

    public GetWebViewUrlFromPushPayloadResponse() {
        super();
    }

    public String getWebViewUrl() {
        return mWebViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        mWebViewUrl = webViewUrl;
    }
}
