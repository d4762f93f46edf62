/*
 * Drives the gates dashboard card. Gate list responses reach it as updates or, on refresh, from
 * the application's cache, and it turns them into GatePresentable objects that it stores and shows
 * in the view's pager. A tap on an overlay button logs an analytics event, sends an open or close
 * command for that one gate with polling afterwards, speaks a confirmation and hides the overlay.
 * The stored presentable list is the state shared by response handling, the polling start callback
 * and updateView, so the pager is always redrawn from the last list built.
 */
package com.lorvirio.alarmmobile.android.feature.gates.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GatePresentable
import com.lorvirio.alarmmobile.android.feature.gates.client.GatesClient
import com.lorvirio.alarmmobile.android.feature.gates.client.GatesClientImpl
import com.lorvirio.alarmmobile.android.feature.gates.ui.fragment.GatesDashboardCard
import com.lorvirio.alarmmobile.android.feature.gates.ui.view.CardGatesView
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class CardGatesPresenterImpl(
        application: AlarmApplication,
        msaManager: IMultiSystemAccessManager = MultiSystemAccessManager()
) : AlarmPresenterImpl<CardGatesView, GatesClient>(application, msaManager),
        CardGatesPresenter {

    /**
     * Used only to decide whether a gate list response has data, which controls whether the card
     * is shown.
     */
    private val gatesDashboardCard: GatesDashboardCard= GatesDashboardCard()
    /**
     * Starts empty, so updateView shows nothing until a response with card data has been handled.
     */
    private var gatePresentables = emptyList<GatePresentable>()

    override fun createClient(): GatesClientImpl {
        return GatesClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    /**
     * The base class handles the update first, and only a GetGatesListResponse rebuilds the gate
     * cards.
     */
    override fun <T : BaseResponse> onUpdate(response: T, bundle: Bundle?) {
        super.onUpdate(response, bundle)
        if (response is GetGatesListResponse) {
            handleGetGateListResponse(response)
        }
    }

    override fun overlayTitleClicked() {
        getView()?.hideOverlay()
    }

    override fun overlayGateButtonClicked(gateId: Int, command: Int, gateName: CharSequence) {
        // If the view or client is gone, the method returns without sending a command or logging
        // analytics.
        val view = view ?: return
        val client = client ?: return
        // Command 2 closes the gate, anything else opens it
        val action = if (command == 2) "Close" else "Open"
        ADCAnalyticsUtilsActions.feature("Gates", "Dashboard", action)
        client.openCloseGatesRequest(mAlarmApplication.selectedCustomerId, arrayListOf(gateId),
                command, true)
        // Both the open phrase and the close phrase are filled in with the gate name, and the view
        // gets the command as well.
        val openCloseSpeech = String.format(resources.getString(
                R.string.gate_open_command_sent_for), gateName)
        val altSpeech = String.format(resources.getString(
                R.string.gate_close_command_sent_for), gateName)
        view.speakOpenClose(command, openCloseSpeech, altSpeech)
        view.showProgressIndicator(false)
        view.hideOverlay()
    }

    public override fun doRefreshCalled() {
        super.doRefreshCalled()
        val response = mAlarmApplication.getCachedResponse(GetGatesListResponse::class.java)
        handleGetGateListResponse(response as GetGatesListResponse)
    }

    private fun handleGetGateListResponse(response: GetGatesListResponse) {
        //Double check view still exists before presenter actions
        val context = view?.viewContext ?: return
        // Read once per response and shared by every presentable built from it.
        val hasWritePermissions = hasWritePermission(PermissionEnum.GATES_IN_APP)
        val hasCardData = gatesDashboardCard.cardHasData(response)
        // Card visibility is set before the early return, so a response without data hides the
        // card and leaves the earlier presentables unchanged.
        view?.showCard(hasCardData)
        if (!hasCardData) return

        // Builds one presentable per gate in the response. All of them share the selected customer
        // id, the polling manager and the write-permission flag.
        gatePresentables = response.gatesList.map {
            GatePresentable(
                    mAlarmApplication.selectedCustomerId,
                    mAlarmApplication.uberPollingManager,
                    it,
                    PresentableParams(hasWritePermissions, ItemResourceUtils.getGateResources(context))
            )
        }
        updateView()
    }

    override fun onPollingStarted(bundle: Bundle?) {
        super.onPollingStarted(bundle)
        // Redraws the pager from the stored list after polling starts.
        updateView()
    }

    fun updateView() {
        view?.apply {
            // An empty list skips showPagerView, so the pager keeps whatever it showed before.
            if (gatePresentables.any()) {
                showPagerView(gatePresentables)
            }
        }
    }
}
