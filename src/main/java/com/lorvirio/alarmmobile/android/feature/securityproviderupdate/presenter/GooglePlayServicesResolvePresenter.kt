/*
 * Presenter contract for the Google Play services prompt. It has one callback per user action, and
 * skip and resolve also carry the "never show again" choice.
 */
package com.lorvirio.alarmmobile.android.feature.securityproviderupdate.presenter

import com.lorvirio.alarmmobile.android.feature.securityproviderupdate.ui.GooglePlayServiceResolveView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface GooglePlayServicesResolvePresenter : AlarmPresenter<GooglePlayServiceResolveView, AlarmNoClient> {
    fun dialogCanceled()
    fun skipButtonPressed(neverShowAgain: Boolean)
    fun resolveButtonPressed(neverShowAgain: Boolean)
}
