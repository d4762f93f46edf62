/*
 * Suspend callable that hands each requirement error straight to the manager's requirement handler
 * and returns its result, adding no logic.
 */
package ble.manager.events

import com.lorvirio.alarmmobile.bluetooth.common.validation.BluetoothRequirementError
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.manager.BleCentralManagerImpl

class RequirementErrorHandler(private val manager: BleCentralManagerImpl) {
    suspend operator fun invoke(requirementError: BluetoothRequirementError) = manager.handleBluetoothRequirementError(requirementError)
}
