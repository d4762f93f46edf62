package com.lorvirio.alarmmobile.android.feature.mobilecredentials.permission

import android.content.Context

/**
 * Mobile credentials are never downloaded to this app: it keeps no credential store, so the wallet
 * stays unavailable.
 */
class MobileCredentialsChecker {
    fun hasMobileCredentialsDownloaded(context: Context): Boolean = false
}
