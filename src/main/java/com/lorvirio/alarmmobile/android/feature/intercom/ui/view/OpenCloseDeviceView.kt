/*
 * Declares the view contract for screens that list open/close devices. It is generic over the
 * presentable, shortcut-details and client types, so one presenter type can drive different device
 * families. Through it the presenter pushes device lists, loading and empty states, command-button
 * refreshes and shortcut validation.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.view

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable
import com.lorvirio.alarmmobile.android.feature.intercom.client.OpenCloseDeviceClient
import com.lorvirio.alarmmobile.android.feature.intercom.presenter.OpenCloseDevicePresenter
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.OpenCloseDeviceShortcutDetails
import com.lorvirio.alarmmobile.android.presenter.AlarmView

// These abstract methods are used to push the view from the presenter
interface OpenCloseDeviceView<P : OpenCloseDevicePresentable<*, *>, D : OpenCloseDeviceShortcutDetails, CL : OpenCloseDeviceClient>
    : AlarmView<OpenCloseDevicePresenter<P, D, CL>?> {
    fun updateCommandButtons(pollingForBuzzOpenIds: List<Int>)
    fun updateView(devices: List<P>)
    fun hideLoading()
    fun showNoData()
    fun clearArguments()
    fun validateShortcutAction(shortcutDetails: D)
}
