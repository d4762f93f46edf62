/*
 * Contract between the open/close device view and its presenter. The view reports check changes,
 * leaving the screen, command confirmation, web view results and buzz-open taps, and the presenter
 * also acts as the view's AlarmPresenter over client type CL.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.presenter

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable
import com.lorvirio.alarmmobile.android.feature.intercom.client.OpenCloseDeviceClient
import com.lorvirio.alarmmobile.android.feature.intercom.ui.view.OpenCloseDeviceView
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.OpenCloseDeviceShortcutDetails
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface OpenCloseDevicePresenter<P : OpenCloseDevicePresentable<*, *>, D  : OpenCloseDeviceShortcutDetails, CL : OpenCloseDeviceClient> : AlarmPresenter<OpenCloseDeviceView<P, D, CL>, CL> {
    fun onDeviceChecked()
    fun onUserLeaveView(selectedDevicesIds: ArrayList<Int>)
    /**
     * desiredState is an integer code that each implementation checks for itself.
     */
    fun onCommandConfirmed(deviceIds: ArrayList<Int>, desiredState: Int)
    fun onWebViewResult(appCode: WebViewAppCodeEnum)
    fun onBuzzOpenRequested(readerId: Int)
}
