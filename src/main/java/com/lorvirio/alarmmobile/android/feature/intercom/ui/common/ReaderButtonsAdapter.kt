/*
 * Decides which reader command controls are enabled, disabled or hidden, based on the selection,
 * device state and account access type. updateCommandButtons is the entry point and routes by
 * accessType. Each branch ends in a ButtonsAdapter call that disables everything, enables
 * everything, or applies a SparseBooleanArray mapping control id to enabled. Subclasses supply the
 * control ids, and those ids key every map built here. When alwaysHideDisabledControls is true,
 * disabling also hides controls, through the disableAllControls override.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.common

import android.content.Context
import android.util.SparseBooleanArray

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter
import com.lorvirio.alarmmobile.android.businessobject.CommandButton
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener
import com.lorvirio.alarmmobile.android.view.CommandButtonsView

abstract class ReaderButtonsAdapter(context: Context?, view: CommandButtonsView?,
                                    clickListener: CommandControlActionListener<CommandButton>,
                                    private val accessType: Int = 3,
                                    private var alwaysHideDisabledControls: Boolean = false)
    : ButtonsAdapter(context, view, clickListener) {

    /**
     * With no selection, every control is enabled whatever the state. Otherwise states 2 and 3
     * each use their own map, and any other state, including 0, disables all controls.
     */
    private fun updateAllButtonsAllAccessAccount(state: Int, selectedDeviceCount: Int) {
        if (selectedDeviceCount == 0) {
            enableAllControls()
        } else if (state == 0) {
            disableAllControls()
        } else if (state == 2) {
            enableDisableControls(buildOpenMap(selectedDeviceCount), alwaysHideDisabledControls)
        } else if (state == 3) {
            enableDisableControls(buildCloseMap(), alwaysHideDisabledControls)
        } else {
            disableAllControls()
        }
    }

    /**
     * forceHideDisabled hides disabled controls for this call only, while
     * alwaysHideDisabledControls applies to every call.
     */
    fun updateCommandButtons(selectedDeviceIds: ArrayList<Int>, state: Int, buzzEnabledIndividually: Boolean,
                             forceHideDisabled: Boolean, pollingForBuzzOpenIds: List<Int>) {
        // Set when the access type 3 branch has already hidden controls, so the final check below
        // does not hide them a second time.
        var commandControlsAlreadyHidden = false

        // Access type 1 allows all commands, 2 only buzz open, 3 none
        when (accessType) {
            1 -> updateAllCommandButtons(selectedDeviceIds, state, buzzEnabledIndividually, pollingForBuzzOpenIds)
            2 -> updateCommandButtonsBuzzOnly(selectedDeviceIds, state, pollingForBuzzOpenIds)
            3 -> {
                if (alwaysHideDisabledControls || forceHideDisabled) {
                    updateAllCommandButtons(selectedDeviceIds, state, buzzEnabledIndividually, pollingForBuzzOpenIds)
                    hideDisabledControls()
                    commandControlsAlreadyHidden = true
                }
                disableAllControls()
            }
            else -> disableAllControls()
        }
        if ((alwaysHideDisabledControls || forceHideDisabled) && !commandControlsAlreadyHidden) {
            hideDisabledControls()
        }
    }

    /**
     * If any selected device is still in pollingForBuzzOpenIds, every control is disabled and the
     * update ends before the state is consulted.
     */
    private fun updateAllCommandButtons(selectedDeviceIds: ArrayList<Int>, state: Int, buzzEnabledIndividually: Boolean, pollingForBuzzOpenIds: List<Int>) {
        for (id in selectedDeviceIds) {
            if (pollingForBuzzOpenIds.contains(id)) {
                disableAllControls()
                return
            }
        }

        if (state == 2 || state == 3) {
            updateAllButtonsAllAccessAccount(state, selectedDeviceIds.size)
        } else {
            // With several devices selected and buzzEnabledIndividually set, all controls except
            // id 1 are enabled. Otherwise state 0 is passed on, which enables all controls for an
            // empty selection and disables them for any other size.
            if (selectedDeviceIds.size > 1 && buzzEnabledIndividually) {
                enableAllButBuzzOpenButtons()
            } else {
                updateAllButtonsAllAccessAccount(0, selectedDeviceIds.size)
            }
        }
    }

    private fun updateCommandButtonsBuzzOnly(selectedDeviceIds: ArrayList<Int>, state: Int, pollingForBuzzOpenIds: List<Int>) {
        // Buzz-only access requires exactly one selected device; none or several disable every
        // control.
        if (selectedDeviceIds.size != 1) {
            disableAllControls()
        } else {
            for (id in selectedDeviceIds) {
                if (pollingForBuzzOpenIds.contains(id)) {
                    disableAllControls()
                    return
                }
            }

            // For that single device, state 3 disables all controls; any other state enables only
            // control id 1.
            if (state == 3) {
                disableAllControls()
            } else {
                enableBuzzOpenOnlyButton()
            }
        }
    }

    /**
     * Example with the intercom ids {1}: the map becomes {1=false}, so nothing is enabled.
     */
    private fun enableAllButBuzzOpenButtons() {
        val buzzOpenEnabledMap = SparseBooleanArray()
        for (id in getControlIdsList()) {
            buzzOpenEnabledMap.put(id, id != 1)
        }
        super.enableDisableControls(buzzOpenEnabledMap, alwaysHideDisabledControls)
    }

    private fun enableBuzzOpenOnlyButton() {
        val buzzOpenEnabledMap = SparseBooleanArray()
        val controlIdsList = getControlIdsList()
        for (i in controlIdsList.indices) {
            val id = controlIdsList[i]
            buzzOpenEnabledMap.put(id, id == 1)
        }
        super.enableDisableControls(buzzOpenEnabledMap, alwaysHideDisabledControls)
    }

    /**
     * With one device selected, ids 0 and 1 are enabled; with more, only id 0 is. For ids {1}, one
     * device gives {1=true} and two give {1=false}.
     */
    private fun buildOpenMap(selectedDeviceCount: Int): SparseBooleanArray {
        val buzzOpenEnabledMap = SparseBooleanArray()
        for (id in getControlIdsList()) {
            val isEnabled = when (selectedDeviceCount) {
                1 -> id == 1 || id == 0
                else -> id == 0
            }
            buzzOpenEnabledMap.put(id, isEnabled)
        }
        return buzzOpenEnabledMap
    }

    /**
     * Enables only id 2; for ids {1} this yields {1=false}.
     */
    private fun buildCloseMap(): SparseBooleanArray {
        val enabledMap = SparseBooleanArray()
        for (id in getControlIdsList()) {
            enabledMap.put(id, id == 2)
        }
        return enabledMap
    }

    /**
     * Each disableAllControls call in this class resolves here, so disabled controls are also
     * hidden when alwaysHideDisabledControls is set.
     */
    override fun disableAllControls() {
        super.disableAllControls()
        if (alwaysHideDisabledControls) {
            hideDisabledControls()
        }
    }

}
