/*
 * Fills the solar card's current-production and today's-production fields from either a
 * GetDashboardResponse or a GetSolarDataResponse. A refresh reads only cached responses and
 * prefers the dashboard one. Responses delivered through onUpdate go through the same updateView
 * routine. updateView chooses a branch by response type and formats values with the injected
 * NumberFormatter. When a value is missing it switches the view to its no-data state instead.
 */
package com.lorvirio.alarmmobile.android.feature.solar.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.solar.client.SolarClient
import com.lorvirio.alarmmobile.android.feature.solar.client.SolarClientImpl
import com.lorvirio.alarmmobile.android.feature.solar.client.SolarRequestBuilderImpl
import com.lorvirio.alarmmobile.android.feature.solar.ui.CardSolarView
import com.lorvirio.alarmmobile.android.feature.solar.ui.model.NumberFormatter
import com.lorvirio.alarmmobile.android.feature.solar.ui.model.NumberFormatterImpl
import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.GetSolarDataResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

class CardSolarPresenterImpl(
        application: AlarmApplication?,
        msaManager: IMultiSystemAccessManager,
        private val numberFormatter: NumberFormatter = NumberFormatterImpl()
): AlarmPresenterImpl<CardSolarView, SolarClient>(application, msaManager), CardSolarPresenter {

    /**
     * The request builder captures the selected customer id as it is at the moment the client is
     * created.
     */
    override fun createClient(): SolarClient {
        return SolarClientImpl(
                mAlarmApplication,
                mAlarmApplication.requestProcessor,
                this,
                SolarRequestBuilderImpl(mAlarmApplication.selectedCustomerId))
    }

    /**
     * Sends no network request. If neither response is cached, the view is left as it is rather
     * than switched to its no-data state.
     */
    override fun doRefreshCalled() {
        val solarDashboardData =
                (mAlarmApplication.getCachedResponse(GetDashboardResponse::class.java) ?:
                mAlarmApplication.getCachedResponse(GetSolarDataResponse::class.java))

        solarDashboardData?.let { updateView(it) }
    }

    /**
     * Every response passed here, including null, reaches updateView; a response of neither solar
     * type sets both fields to their no-data state.
     */
    override fun <T: BaseResponse?> onUpdate(response: T, responseModel: Bundle?) {
        super.onUpdate(response, responseModel)

        updateView(response)
    }

    private fun <T : BaseResponse?> updateView(response: T) {
        when {
            // A dashboard response without todaySolarData does not match here or the next branch,
            // so it ends in the no-data branch. A missing unit is shown as an empty string, and
            // every view call is skipped when no view is attached.
            response is GetDashboardResponse && response.todaySolarData != null -> {
                val todaySolarData = response.todaySolarData

                val currentProductionOutput = todaySolarData.currentProductionOutput
                view?.updateCurrentProduction(
                        formattedValue = numberFormatter.formatNumber2OptionalDecimals(currentProductionOutput),
                        unitText = todaySolarData.powerUnit ?: "")

                val totalProductionToday = todaySolarData.totalProductionToday
                view?.updateTodayProduction(
                        formattedValue = numberFormatter.formatNumber2OptionalDecimals(totalProductionToday),
                        unitText = todaySolarData.energyUnit ?: "")
            }
            response is GetSolarDataResponse -> {
                val currentKwOutput = response.currentSolarData?.currentKwOutput
                val totalProductionToday = response.todaySolarSummary?.totalProduction

                // The two fields are handled separately. For example, a current output with no
                // today summary shows the current value next to the no-today-data state.
                if (currentKwOutput != null) {
                    view?.updateCurrentProduction(
                            formattedValue = numberFormatter.formatNumber2OptionalDecimals(currentKwOutput),
                            unitText = response.powerUnit ?: "")
                } else {
                    view?.showNoCurrentData()
                }

                if (totalProductionToday != null) {
                    view?.updateTodayProduction(
                            formattedValue = numberFormatter.formatNumber2OptionalDecimals(totalProductionToday),
                            unitText = response.energyUnit ?: "")
                } else {
                    view?.showNoTodayData()
                }
            }
            else -> {
                view?.showNoCurrentData()
                view?.showNoTodayData()
            }
        }
    }
}
