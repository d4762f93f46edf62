/*
 * Presents a water dashboard card. A water list response arrives through onUpdate, or is read from
 * the cache on refresh, and is turned into sensor, sump pump and valve presentables held in
 * fields. updateView then reads those fields to show a valve pager with a status footer, or a
 * plain device list. The click handlers use the same stored valve list to show the overlay and
 * send valve commands, so they only act on valves built by an earlier response.
 */
package com.lorvirio.alarmmobile.android.feature.water.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListAdapterItem
import com.lorvirio.alarmmobile.android.feature.water.client.WaterV2Client
import com.lorvirio.alarmmobile.android.feature.water.client.WaterV2ClientImpl
import com.lorvirio.alarmmobile.android.feature.water.presentable.SumpPumpPresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterSensorPresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterStatusDevicePresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterStatusPresentable
import com.lorvirio.alarmmobile.android.feature.water.ui.fragment.WaterV2DashboardCard
import com.lorvirio.alarmmobile.android.feature.water.ui.view.CardWaterV2View
import com.lorvirio.alarmmobile.android.feature.water.util.WaterViewUtils
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class CardWaterV2PresenterImpl(
    application: AlarmApplication,
    msaManager: IMultiSystemAccessManager = MultiSystemAccessManager()
) : AlarmPresenterImpl<CardWaterV2View, WaterV2Client>(application, msaManager),
    CardWaterV2Presenter {

    /**
     * Used only to decide whether a response carries enough data to show the card.
     */
    private val waterV2DashboardCard = WaterV2DashboardCard()
    /**
     * These three lists are replaced together on each response that has data; when the card has no
     * data they keep their previous contents.
     */
    private var waterMeterValvePresentables: List<WaterMeterValvePresentable> = emptyList()
    private var waterSensorPresentables: List<WaterStatusDevicePresentable> = emptyList()
    private var sumpPumpPresentables: List<WaterStatusDevicePresentable> = emptyList()

    // Devices in issue status first, then malfunctioning ones, then those with unknown status
    private fun getWaterStatusDevicePresentables(): List<WaterStatusDevicePresentable> {
        // union builds a set, so an item equal to one already added is dropped and first-seen
        // order is kept. sortedWith is stable and sorts descending on Booleans, so true comes
        // first: issue devices lead, and ties keep sensors ahead of pumps in their original order.
        return (waterSensorPresentables union sumpPumpPresentables)
            .sortedWith(
                compareByDescending<WaterStatusDevicePresentable> { it.isInIssueStatus() }
                    .thenByDescending { it.isInMalfunction() }
                    .thenByDescending { it.isInUnknownStatus() }
            )
            .toList()
    }

    override fun createClient(): WaterV2Client {
        // The presenter passes itself as the listener, which is how responses reach onUpdate.
        return WaterV2ClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onPollingStarted(bundle: Bundle?) {
        super.onPollingStarted(bundle)
        // Before any response all lists are empty, so no branch in updateView matches and the view
        // is left as it is.
        updateView()
    }

    override fun <T : BaseResponse?> onUpdate(response: T, bundle: Bundle?) {
        super.onUpdate(response, bundle)
        // Other response types are only handled by the superclass.
        when (response) {
            is GetWaterListResponse -> handleGetWaterListResponse(response)
        }
    }

    override fun doRefreshCalled() {
        super.doRefreshCalled()
        // Rebuilds from the last cached list without issuing a new request.
        val cachedResponse: GetWaterListResponse =
            mAlarmApplication.getCachedResponse(GetWaterListResponse::class.java) as GetWaterListResponse
        handleGetWaterListResponse(cachedResponse)
    }

    override fun onGlobalLayout(selectedFooterTab: Int) {
        // A negative index is ignored, so the footer is only opened for a tab index of zero or
        // more.
        if (selectedFooterTab >= 0) {
            view?.openFooter(selectedFooterTab)
        }
    }

    private fun handleGetWaterListResponse(response: GetWaterListResponse) {
        // Without a view context nothing is rebuilt and the stored lists stay unchanged.
        val viewContext = view?.viewContext ?: return

        // One permission check is shared by every sensor, pump and valve presentable built below.
        val userCanEdit: Boolean = hasWritePermission(PermissionEnum.WATER_V2_IN_APP)
        val cardHasData = waterV2DashboardCard.cardHasData(response)

        // Card visibility is set even when there is no data; the early return then skips
        // rebuilding.
        view?.showCard(cardHasData)
        if (!cardHasData) return

        waterSensorPresentables = response.waterSensorsList.map {
            WaterSensorPresentable(
                mAlarmApplication.selectedCustomerId,
                mAlarmApplication.uberPollingManager,
                it,
                PresentableParams(userCanEdit, ItemResourceUtils.getWaterSensorResources(viewContext))
            )
        }
        sumpPumpPresentables = response.sumpPumpsList.map {
            SumpPumpPresentable(
                mAlarmApplication.selectedCustomerId,
                mAlarmApplication.uberPollingManager,
                it,
                PresentableParams(userCanEdit, ItemResourceUtils.getSumpPumpResources(viewContext))
            )
        }

        // The device with the lowest status order, counted together with the same-type devices sharing that status
        val mostImportantStatus = getWaterStatusDevicePresentables().minByOrNull { it.getStatusOrder() }
        // minByOrNull keeps the first of equal minimums, so the sort order breaks ties. Example:
        // sensor orders [1,1,2] and pump order [1]: the first order-1 item is a sensor, so the
        // count is 2. If there are no devices, the status is null and the count is 0.
        val groupCount: Int = when (mostImportantStatus) {
            is WaterSensorPresentable -> waterSensorPresentables.count { it.getStatusOrder() == mostImportantStatus.getStatusOrder() }
            is SumpPumpPresentable -> sumpPumpPresentables.count { it.getStatusOrder() == mostImportantStatus.getStatusOrder() }
            else -> 0
        }

        // May be built with a null device when there are no sensors or pumps.
        val waterStatusPresentable = WaterStatusPresentable(mostImportantStatus, groupCount, viewContext)

        // The valves receive the combined status summary built above.
        waterMeterValvePresentables = WaterViewUtils.getWaterMeterValvePresentables(
            response.waterMeterValvesList,
            waterStatusPresentable,
            mAlarmApplication.selectedCustomerId,
            mAlarmApplication.uberPollingManager,
            userCanEdit,
            ItemResourceUtils.getWaterMeterValveResources(viewContext)
        )

        updateView()
    }

    /**
     * A valve pager takes priority over the device list. With neither valves nor status devices,
     * the view is not touched.
     */
    fun updateView() {
        view?.apply {
            when {
                waterMeterValvePresentables.any() -> {
                    showPagerView(waterMeterValvePresentables)
                    if (getWaterStatusDevicePresentables().any()) {
                        // The two counts can overlap. A device both in issue and in malfunction is
                        // counted in each. Example: one issue device and two unknown ones give 1 +
                        // 2 = 3, shown with the activated colour.
                        val statusDevicesInIssueCount = getWaterStatusDevicePresentables().count { it.isInIssueStatus() }
                        val statusDevicesInSpecialCount =
                            getWaterStatusDevicePresentables().count { it.isInMalfunction() || it.isInUnknownStatus() }
                        val statusDevicesTotalCount = statusDevicesInIssueCount + statusDevicesInSpecialCount

                        showFooter(getListAdapterItems(getWaterStatusDevicePresentables()))
                        when {
                            statusDevicesInIssueCount > 0 -> {
                                setFooterWaterStatusGlyphColor(R.color.water_footer_tab_status_activated)
                                showFooterWaterStatusCount(statusDevicesTotalCount)
                            }
                            statusDevicesInSpecialCount > 0 -> {
                                setFooterWaterStatusGlyphColor(R.color.water_footer_tab_status_default)
                                showFooterWaterStatusCount(statusDevicesTotalCount)
                            }
                            else -> {
                                setFooterWaterStatusGlyphColor(R.color.water_footer_tab_status_default)
                                hideFooterWaterStatusCount()
                            }
                        }
                    } else {
                        hideFooter()
                    }
                }
                // Without valves, the devices are shown as a list and the footer is not used.
                getWaterStatusDevicePresentables().any() -> {
                    showListView(getListAdapterItems(getWaterStatusDevicePresentables()))
                    hideFooter()
                }
            }
        }
    }

    /**
     * Keeps the sorted order. An item is flagged when its device is in any of the three non-normal
     * states.
     */
    private fun getListAdapterItems(waterStatusDevicePresentables: List<WaterStatusDevicePresentable>): List<WaterDeviceListAdapterItem> {
        return waterStatusDevicePresentables.map {
            WaterDeviceListAdapterItem(
                it.getId(),
                it.getIcon(),
                it.getDeviceDescription(),
                it.getDeviceStatusDescription(),
                it.isInIssueStatus() || it.isInMalfunction() || it.isInUnknownStatus(),
                it.getDeviceStatusColor()
            )
        }
    }

    override fun onValveButtonClick(valveId: Int) {
        ADCAnalyticsUtilsActions.feature("Water", "Dashboard", "Valve_Status_View_Clicked")

        // An unknown id shows no overlay. A missing status is passed as 0.
        waterMeterValvePresentables.firstOrNull { it.id == valveId }?.let { waterMeterValvePresentable ->
            view?.showOverlay(
                waterMeterValvePresentable.deviceDescription,
                waterMeterValvePresentable.deviceStatus ?: 0,
                waterMeterValvePresentable.id
            )
        }
    }

    override fun onOverlayTitleClick() {
        ADCAnalyticsUtilsActions.feature("Water", "Dashboard", "Valve_Overlay_Dismissed")
        view?.hideOverlay()
    }

    override fun onOverlayWaterV2ButtonClick(waterMeterValveId: Int, command: Int, waterMeterValveName: String) {
        // Only command 3 is logged as an open; every other value is logged as a close.
        ADCAnalyticsUtilsActions.feature("Water", "Dashboard", if (command == 3) "Valve_Open" else "Valve_Close")

        view?.apply {
            // If there is no view or no client, nothing is sent and the overlay stays open.
            val client = client ?: return
            client.openCloseWaterMeterValve(mAlarmApplication.selectedCustomerId, waterMeterValveId, command, true, "Dashboard")
            showProgressIndicator(false)
            hideOverlay()
            // Runs after the command has been sent and the overlay has been hidden.
            speakCommand(command, waterMeterValveName)
        }
    }
}
