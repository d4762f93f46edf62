/*
 * View contract for the Play services prompt: close with a result code, or open the Play Store.
 */
package com.lorvirio.alarmmobile.android.feature.securityproviderupdate.ui

import com.lorvirio.alarmmobile.android.feature.securityproviderupdate.presenter.GooglePlayServicesResolvePresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface GooglePlayServiceResolveView : AlarmView<GooglePlayServicesResolvePresenter> {
    fun exitDialog(resultCode: Int)
    fun goToGooglePlayStore()
}
