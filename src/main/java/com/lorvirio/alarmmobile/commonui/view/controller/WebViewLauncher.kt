package com.lorvirio.alarmmobile.commonui.view.controller

/**
 * Opens a web page (HTML) in a screen of its own.
 */
interface WebViewLauncher {
    fun launchFragmentWebView(htmlString: String, titleId: Int)
}
