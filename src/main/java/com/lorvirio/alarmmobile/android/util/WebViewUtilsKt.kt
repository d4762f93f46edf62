@file:JvmName("WebViewUtilsKt")

package com.lorvirio.alarmmobile.android.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.webkit.WebViewCompat

import com.lorvirio.alarmmobile.core.util.BaseLogger

/**
 * Fetches the currentWebViewPackage within the given [Context] if there is one installed. If not, check for either
 * com.google.android.webview or com.android.webview.
 */
internal fun findWebViewPackage(context: Context): String {
    val packageInfo: PackageInfo? = WebViewCompat.getCurrentWebViewPackage(context)
    // Empty means no WebView package was found; startWebViewSettingsActivity relies on this.
    var webViewPackage: String = ""

    if(packageInfo != null){
        webViewPackage = packageInfo.packageName
    }else{
        // When both fallbacks are installed, the Google package wins.
        if(isPackageInstalled(context, "com.google.android.webview")){
            webViewPackage = "com.google.android.webview"
        }else if(isPackageInstalled(context, "com.android.webview")) {
            webViewPackage = "com.android.webview"
        }
    }
    return webViewPackage
}

/**
 * Checks that the passed in [packageName] is installed on the device.
 */
internal fun isPackageInstalled(context: Context, packageName: String): Boolean {
    // A package counts as installed when the package manager knows about it.
    return try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * Start the settings screen for the application's WebView, if we are able to find it.
 */
internal fun startWebViewSettingsActivity(context: Context) {
    val packageName = findWebViewPackage(context)
    if (packageName.isNotEmpty()) {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", packageName, null)
        )
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

/**
 * Logs WebView related exceptions.
 */
internal fun logWebViewError(e: Exception) {
    // Classified by message text; a null message takes the generic branch.
    if (e.message?.contains("No WebView installed") == true) {
        BaseLogger.w(e, "WebView is disabled ${e.message}")
    } else {
        BaseLogger.w(e, "Exception caught in WebView ${e.message}")
    }
}
