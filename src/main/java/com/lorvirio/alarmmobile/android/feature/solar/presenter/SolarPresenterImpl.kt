/*
 * Drives the multi-page solar screen. On start it shows pages built from a cached
 * GetSolarDataResponse, then requests fresh data if the cache calls for it. Each new
 * GetSolarDataResponse is rebuilt into pages by the injected SolarPageModelBuilder. The page index
 * recorded by pageSelected is passed back with every rebuild so the view can stay on the same
 * page.
 */
package com.lorvirio.alarmmobile.android.feature.solar.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.solar.client.SolarClient
import com.lorvirio.alarmmobile.android.feature.solar.client.SolarClientImpl
import com.lorvirio.alarmmobile.android.feature.solar.client.SolarRequestBuilderImpl
import com.lorvirio.alarmmobile.android.feature.solar.ui.SolarView
import com.lorvirio.alarmmobile.android.feature.solar.ui.model.SolarPageModelBuilder
import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.GetSolarDataResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class SolarPresenterImpl(
    application: AlarmApplication?,
    msaManager: IMultiSystemAccessManager,
    private val modelBuilder: SolarPageModelBuilder
): AlarmPresenterImpl<SolarView, SolarClient>(application, msaManager), SolarPresenter {

    /**
     * Starts at 0 and changes only through pageSelected; it is not checked against the number of
     * built pages.
     */
    private var currentPageIndex: Int = 0

    override fun createClient(): SolarClient = SolarClientImpl(
            mAlarmApplication,
            mAlarmApplication.requestProcessor,
            this,
            SolarRequestBuilderImpl(mAlarmApplication.selectedCustomerId))

    /**
     * Does nothing while there is no client.
     */
    override fun doRefreshCalled() {
        client?.let {
            client -> client.doSolarRequest(mAlarmApplication.selectedCustomerId)
        }
    }

    override fun onStart() {
        super.onStart()

        // Cached pages are shown before any refresh, so stale data stays visible while the request
        // runs; loading is cleared here only when a cached response exists.
        val dashboardData: GetSolarDataResponse? = mAlarmApplication.getCachedResponse(GetSolarDataResponse::class.java)

        if (dashboardData != null) {
            view?.updatePages(modelBuilder.buildPages(dashboardData), currentPageIndex)
            view?.clearLoading()
        }

        if (mAlarmApplication.shouldRefreshCachedResponse(GetSolarDataResponse::class.java)) {
            doRefreshCalled()
        }
    }

    override fun <T: BaseResponse?> onUpdate(response: T, responseModel: Bundle?) {

        // Responses of any other type, and null, are ignored.
        when (response) {

            is GetSolarDataResponse -> {
                val pages = modelBuilder.buildPages(response)
                view?.updatePages(pages, currentPageIndex)
                view?.clearLoading()
            }

        }

    }

    override fun pageSelected(pageIndex: Int) {
        currentPageIndex = pageIndex
    }

}
