/*
 * Full-screen gate list built on the shared open/close device screen, supplying the gate-specific
 * list request, command request and listener, button adapter, permission and strings. Gates come
 * from the cached gates list response and are wrapped as presentables. Pressing a command button
 * with gates selected shows a confirmation dialog whose arguments carry the desired state. Command
 * buttons are enabled or disabled depending on whether any selected gate lacks remote close
 * support.
 */
package com.lorvirio.alarmmobile.android.feature.gates.ui.fragment

import android.os.Bundle

import com.lorvirio.alarmmobile.android.businessobject.CommandButton
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GatePresentable
import com.lorvirio.alarmmobile.android.feature.gates.adapters.GateButtonsAdapter
import com.lorvirio.alarmmobile.android.feature.gates.webservice.listener.OpenCloseGatesRequestListener
import com.lorvirio.alarmmobile.android.feature.gates.webservice.request.GatesListRequest
import com.lorvirio.alarmmobile.android.feature.gates.webservice.request.OpenCloseGatesRequest
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GateShortcutDetails
import com.lorvirio.alarmmobile.android.feature.openclose.ui.fragment.OpenCloseDeviceFragmentV2
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class GatesFragment : OpenCloseDeviceFragmentV2<GatePresentable, GateButtonsAdapter, GateShortcutDetails>() {

    /**
     * Returned by getDialogRequestCode and passed to every confirmation dialog built here.
     */
    private val GATE_COMMAND_DIALOG_REQUEST_CODE = 8349

    override fun getDialogRequestCode(): Int =
            GATE_COMMAND_DIALOG_REQUEST_CODE

    /**
     * Returns null when the fragment has no context; whether buttons start enabled follows
     * shouldEnableButtons.
     */
    override fun getButtonAdapter(): GateButtonsAdapter? {
        return context?.let {
            GateButtonsAdapter(it, mCommandButtonsWidget, this, shouldEnableButtons())
        }
    }

    override fun getWritePermissionEnum(): PermissionEnum =
            PermissionEnum.GATES_IN_APP

    override fun getTitleResource(): Int =
            R.string.menu_gate

    override fun updateCommandButtons() {
        var needToExcludeOpen = false

        // Check all selected gates, if any one of them doesn't support remote close, flag it
        cachedDevicePresentables?.let { presentables ->
            outer@ for (selectedId in mBasicSingleMultiView.selectedDevicesIds) {
                for (presentable in presentables) {
                    if (presentable.id == selectedId && !presentable.supportsRemoteClose) {
                        needToExcludeOpen = true
                        break@outer
                    }
                }
            }

            // The flag, the hide-disabled setting and the selected device state go to the button
            // adapter. With no cached presentables this whole block is skipped and the buttons
            // stay as they were.
            mCommandButtonsWidgetAdapter.enableDisableButtons(needToExcludeOpen, shouldHideDisabledButtons(), mBasicSingleMultiView.selectedDeviceState)
        }
    }

    override fun onCommandControlInteraction(commandButton: CommandButton?) {
        val args = Bundle()

        // A null button does nothing; with no gate selected, only a prompt to select one is shown.
        commandButton?.let {
            if (mBasicSingleMultiView.selectedDevicesIds.size > 0) {
                // Open and centered open both put 3 under DESIRED_STATE with the open message,
                // while close puts 2 with the close message; any other position does nothing.
                when (it.controlPosition) {
                    GateButtonsAdapter.ButtonPosition.OPEN_BUTTON_POSITION.position -> {
                        args.putInt("DESIRED_STATE", 3)

                        showFragmentDialog(DialogFactory.buildCommandConfirmationDialog(this, getString(R.string.gate_dialog_confirmation_message_open), args, GATE_COMMAND_DIALOG_REQUEST_CODE,
                                R.string.gate_dialog_confirmation_button_positive, R.string.gate_dialog_confirmation_button_negative))
                    }
                    GateButtonsAdapter.ButtonPosition.CLOSE_BUTTON_POSITION.position -> {
                        args.putInt("DESIRED_STATE", 2)

                        showFragmentDialog(DialogFactory.buildCommandConfirmationDialog(this, getString(R.string.gate_dialog_confirmation_message_close), args, GATE_COMMAND_DIALOG_REQUEST_CODE,
                                R.string.gate_dialog_confirmation_button_positive, R.string.gate_dialog_confirmation_button_negative))
                    }
                    GateButtonsAdapter.ButtonPosition.OPEN_BUTTON_CENTERED_POSITION.position -> {
                        args.putInt("DESIRED_STATE", 3)

                        showFragmentDialog(DialogFactory.buildCommandConfirmationDialog(this, getString(R.string.gate_dialog_confirmation_message_open), args, GATE_COMMAND_DIALOG_REQUEST_CODE,
                                R.string.gate_dialog_confirmation_button_positive, R.string.gate_dialog_confirmation_button_negative))
                    }
                }
            } else {
                showGenericFragmentDialog(R.string.gate_you_must_select_one_gate)
            }
        }
    }

    override fun getOpenCloseDeviceListRequest(customerId: Int): BaseTokenRequest<*> {
        return GatesListRequest(customerId)
    }

    override fun getSendOpenCloseDevicesRequest(customerId: Int, selectedDevices: ArrayList<Int>, desiredState: Int): BaseTokenRequest<*> {
        // Builds the command request from the fragment's selectedCustomerId, the selected gate
        // ids, the desired state and a true flag.
        return OpenCloseGatesRequest(selectedCustomerId, selectedDevices, desiredState, true)
    }

    override fun getSendOpenCloseDevicesRequestListener(request: BaseTokenRequest<*>, selectedDevicesIds: ArrayList<Int>, selectedDeviceCommandDesiredState: Int): BaseModelRequestListener<*> {
        // The listener gets the same selected ids and desired state as the request, plus the
        // string label Feature Screen.
        return OpenCloseGatesRequestListener(request as OpenCloseGatesRequest, this.alarmApplication, selectedDevicesIds, selectedDeviceCommandDesiredState, "Feature Screen")
    }

    /**
     * Only gates list responses count as this screen's device list data.
     */
    override fun <T : BaseResponse> instanceOfResponseType(response: T?): Boolean {
        return response is GetGatesListResponse
    }

    /**
     * Returns null with no cached response, and an empty list when the response has no gates. Each
     * gate is wrapped with the application's selected customer, its polling manager, the current
     * write permission and the gate resources.
     */
    override fun getCachedDevicePresentables(): ArrayList<GatePresentable>? {
        val response = getCachedResponse(GetGatesListResponse::class.java)

        return if (response != null) {
            response.gatesList
                    .map { GatePresentable(alarmApplication.selectedCustomerId, alarmApplication.uberPollingManager, it, PresentableParams(hasWritePermission(), ItemResourceUtils.getGateResources(context))) }
                    .let { ArrayList(it) }
        } else {
            null
        }
    }

    /**
     * Matches only updates named by the canonical class name of the gates list request or of the
     * open/close gates request.
     */
    override fun isUpdateRelevant(className: String?): Boolean {
        return GatesListRequest::class.java.canonicalName == className ||
                OpenCloseGatesRequest::class.java.canonicalName == className
    }

    override fun getPollingIds(): Set<Int> =
            alarmApplication.uberPollingManager.pollingGateIds

    override fun getNoDeviceString(): Int =
            R.string.no_gates_found_message

    companion object {
        /**
         * Creates the fragment with the given bundle as its arguments.
         */
        fun newInstance(args: Bundle): GatesFragment {
            val fragment = GatesFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
