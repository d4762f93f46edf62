/*
 * Carries the reply of the app link action call: a launch action type and a web view URL, each set
 * through its setter.
 */
package com.lorvirio.alarmmobile.android.feature.auth.applinks.webservice.response;

import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class GetAppLinkActionResponse extends BaseResponse {

    private LaunchActionTypeEnum mAction;

    /**
     * Null until setWebViewUrl is called, and the getter returns whatever was stored, null
     * included.
     */
    private String mWebViewUrl;

    public LaunchActionTypeEnum getAction() {
        return mAction;
    }

    public void setAction(LaunchActionTypeEnum action) {
        this.mAction = action;
    }

    public String getWebViewUrl() {
        return mWebViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.mWebViewUrl = webViewUrl;
    }
}
