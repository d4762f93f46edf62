package com.lorvirio.alarmmobile.android.feature.solar.presenter

import com.lorvirio.alarmmobile.android.feature.solar.client.SolarClient
import com.lorvirio.alarmmobile.android.feature.solar.ui.SolarView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * Presenter for the paged solar screen.
 */
interface SolarPresenter: AlarmPresenter<SolarView, SolarClient> {

    /**
     * Called when a page is selected.
     *
     * @param pageIndex The index of the selected page.
     */
    fun pageSelected(pageIndex: Int)
}
