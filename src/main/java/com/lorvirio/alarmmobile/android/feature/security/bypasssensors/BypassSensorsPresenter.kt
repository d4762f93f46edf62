/*
 * Defines what the bypass screen's fragment calls on its presenter: the bypass and arm menu taps,
 * the moment the menu is built, and sensor row taps through the inherited click listener.
 */
package com.lorvirio.alarmmobile.android.feature.security.bypasssensors

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.SensorStatusPresentable
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface BypassSensorsPresenter : AlarmPresenter<BypassSensorsView, BypassSensorsClient>, OnRecyclerViewClickListener<SensorStatusPresentable> {

    fun bypassButtonClicked()

    fun armButtonClicked()

    fun onCreateOptionsMenu()

}
