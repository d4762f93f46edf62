/*
 * Screen contract driven by a SolarPresenter through AlarmView: updatePages supplies the page
 * models and a starting position, and clearLoading takes no arguments.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui

import com.lorvirio.alarmmobile.android.feature.solar.presenter.SolarPresenter
import com.lorvirio.alarmmobile.android.feature.solar.ui.model.SolarPageModel
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface SolarView : AlarmView<SolarPresenter> {
    fun updatePages(pages: List<SolarPageModel>, initialPosition: Int)
    fun clearLoading()
}
