/*
 * Lists gate devices in the scene editor, where each gate's desired open or close status is picked
 * with buttons. Each row looks up its gate in the cached GetGatesListResponse: gates without
 * remote close keep only the centered open button, and the others keep open and close. A button
 * press stores the helper's state for that index on the action. The selected-state check rejects
 * whichever button the gate's layout hides.
 */
package com.lorvirio.alarmmobile.android.feature.gates.adapters

import android.view.View
import android.widget.LinearLayout

import com.lorvirio.alarmmobile.android.feature.gates.ui.view.holder.GateViewHolder
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse
import com.lorvirio.alarmmobile.android.feature.scenes.adapter.ScenesEditDeviceAdapter
import com.lorvirio.alarmmobile.android.view.holder.ScenesEditDeviceAdapterHelper
import com.lorvirio.alarmmobile.android.view.holder.ScenesViewHolder
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction

import java.util.ArrayList
import java.util.HashMap

class GateDeviceAdapter(
    alarmApplication: AlarmApplication,
    selectedDevices: HashMap<Int, BaseAction>,
    allDevicesAsActions: ArrayList<SimpleAction>
) : ScenesEditDeviceAdapter<SimpleAction>(alarmApplication, selectedDevices, allDevicesAsActions) {

    /**
     * Index 0 is the left open button and index 2 the centered one, which matches the order of the
     * helper's arrays.
     */
    private var OPEN_BUTTON_INDEX = 0
    private val OPEN_BUTTON_CENTERED_INDEX = 2

    override fun createViewHolder(itemLayout: LinearLayout): ScenesViewHolder {
        return GateViewHolder(itemLayout)
    }

    override fun onBindScenesViewHolder(holder: ScenesViewHolder, position: Int) {

        val action = mItems[position]
        val gateHolder = holder as GateViewHolder
        // A cached gate list must be present, because the !! throws if none is cached. Rows whose
        // gate is missing from the list are left unbound.
        val response = mAlarmApplication.getCachedResponse(GetGatesListResponse::class.java) as GetGatesListResponse?
        val panelItem = response!!.getGateItemFromId(action.deviceId)

        if (panelItem != null) {
            if (!panelItem.supportsRemoteClose) {
                gateHolder.openButton.visibility = View.GONE
                gateHolder.divider.visibility = View.GONE
                gateHolder.closeButton.visibility = View.GONE
            } else {
                gateHolder.openButtonCentered.visibility = View.GONE
            }

            val item = mItems[position]
            super.initCard(holder, item.deviceName, position)
        }
    }

    override fun updateAction(buttonIndex: Int, holder: ScenesViewHolder, position: Int) {
        val action = mItems[position]
        // With GateDeviceAdapterHelper, index 1 stores 2, and indices 0 and 2 both store 3.
        action.desiredOpenCloseStatus = mHelper.buttonDeviceStates[buttonIndex]
    }

    override fun desiredStateEqualsCurrentState(buttonIndex: Int, position: Int): Boolean {
        val action = mItems[position]
        val response = mAlarmApplication.getCachedResponse(GetGatesListResponse::class.java) as GetGatesListResponse
        val panelItem = response.getGateItemFromId(action.deviceId)
        // A button hidden by the gate's layout never counts as selected, even if its state
        // matches. Indices 0 and 2 both map to 3, so this check keeps only the visible one of them
        // as a match.
        if (panelItem != null
            && (buttonIndex == OPEN_BUTTON_INDEX && !panelItem.supportsRemoteClose
            || buttonIndex == OPEN_BUTTON_CENTERED_INDEX && panelItem.supportsRemoteClose)) {
            return false
        }
        return panelItem != null && action.desiredOpenCloseStatus == mHelper.buttonDeviceStates[buttonIndex]
    }

    override fun getAdapterHelper(): ScenesEditDeviceAdapterHelper {
        return GateDeviceAdapterHelper()
    }
}
