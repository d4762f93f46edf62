/*
 * Carries the URL parsed from a web-view URL reply, and webViewUrl just reads url, which starts
 * empty.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response

class GetSystemGroupWebViewUrlResponse : SystemGroupResponse() {

    var url = ""

    val webViewUrl: String
        get() = url
}
