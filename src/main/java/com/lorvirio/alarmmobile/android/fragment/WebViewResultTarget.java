package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;

/**
 * A screen part (e.g. a dashboard card) that is told how a web view it opened was closed: the app
 * code and message the web page returned.
 */
public interface WebViewResultTarget {

    void onWebViewResult(WebViewAppCodeEnum appCode, String appMessage);
}
