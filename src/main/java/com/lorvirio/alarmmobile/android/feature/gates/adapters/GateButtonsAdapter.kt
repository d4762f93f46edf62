/*
 * Drives the gate command buttons. It gives ButtonsAdapter the gate resources and three control
 * positions, and enableDisableButtons then sets each button's enabled state and visibility from
 * the gate status, the write permission and two flags. There are two layouts: open and close
 * buttons side by side, or a single centered open button when removeGateDevice is true.
 */
package com.lorvirio.alarmmobile.android.feature.gates.adapters

import android.content.Context
import android.view.View

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter
import com.lorvirio.alarmmobile.android.businessobject.CommandButton
import com.lorvirio.alarmmobile.android.feature.gates.util.GateButtonResourcesCollection
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection
import com.lorvirio.alarmmobile.android.view.CommandButtonsView

class GateButtonsAdapter(context: Context,
                         buttonsWidget: CommandButtonsView,
                         clickListener: CommandControlActionListener<CommandButton>,
                         allowControl: Boolean)
    : ButtonsAdapter(context, buttonsWidget, clickListener, allowControl) {

    override fun getResourcesCollection(context: Context): BaseResourcesCollection<CommandControlResTuple> {
        return GateButtonResourcesCollection(context)
    }

    /**
     * Lists the positions in enum order: open, centered open, then close.
     */
    override fun getControlIdsList(): IntArray {
        return intArrayOf(ButtonPosition.OPEN_BUTTON_POSITION.position,
                ButtonPosition.OPEN_BUTTON_CENTERED_POSITION.position,
                ButtonPosition.CLOSE_BUTTON_POSITION.position)
    }

    fun enableDisableButtons(removeGateDevice: Boolean, singleGate: Boolean, gateStatus: Int) {
        val closeButton = getControlByPosition(ButtonPosition.CLOSE_BUTTON_POSITION.position) as CommandButton
        val openButton = getControlByPosition(ButtonPosition.OPEN_BUTTON_POSITION.position) as CommandButton
        val openButtonCentered = getControlByPosition(ButtonPosition.OPEN_BUTTON_CENTERED_POSITION.position) as CommandButton
        // controlType is only compared with -1; that value disables all three buttons.
        val controlType = buttonTypeFromState(gateStatus)

        // Status values: 0 = unknown, 2 = closed, 3 = open
        val buttonsActive = mHasWritePermission && controlType != -1
        closeButton.isEnabled = (buttonsActive
                && (gateStatus == 3
                || gateStatus == 0)
                && !removeGateDevice)
        openButton.isEnabled = (buttonsActive
                && (gateStatus == 2
                || gateStatus == 0)
                && !removeGateDevice)
        openButtonCentered.isEnabled = (buttonsActive
                && (gateStatus == 2
                || gateStatus == 0)
                && removeGateDevice)

        // With a single gate, hideDisabledControls in the base adapter decides visibility.
        // Otherwise visibility follows the layout chosen by removeGateDevice, whatever the enabled
        // states are.
        if (singleGate) {
            hideDisabledControls()
        } else {
            openButton.setVisibility(if (removeGateDevice) View.GONE else View.VISIBLE)
            closeButton.setVisibility(if (removeGateDevice) View.GONE else View.VISIBLE)
            openButtonCentered.setVisibility(if (removeGateDevice) View.VISIBLE else View.GONE)
        }
    }

    enum class ButtonPosition private constructor(val position: Int) {
        OPEN_BUTTON_POSITION(0), OPEN_BUTTON_CENTERED_POSITION(1), CLOSE_BUTTON_POSITION(2)
    }
}
