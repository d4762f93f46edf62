/*
 * Declares what the presenter asks the screen to do: list sensors with their partitions, offer a
 * bypass check or an arm action in the menu, pick instruction text, and close after a command is
 * sent.
 */
package com.lorvirio.alarmmobile.android.feature.security.bypasssensors

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.SensorStatusPresentable
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface BypassSensorsView : AlarmView<BypassSensorsPresenter> {
    fun setSensorsUI(presenterSensors: List<SensorStatusPresentable>, presenterPartitions: List<ArmingStateItem>)

    /**
     * The presenter enables this only while at least one sensor has been checked or unchecked.
     */
    fun enableBypassCheckInMenu()
    fun disableBypassCheckInMenu()
    fun showBypassCheckInMenu()
    fun showArmInMenu()

    fun showBypassInstructionsText()
    fun showArmStayInstructionsText()
    fun showArmAwayInstructionsText()

    fun showCommandSentAndCloseFragment()
}
