/*
 * Lists what the card presenter can ask the card to do. Each value comes as a formatted string
 * plus its unit text, and each show-no method blanks one of the two slots.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui

import com.lorvirio.alarmmobile.android.feature.solar.presenter.CardSolarPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface CardSolarView : AlarmView<CardSolarPresenter> {

    fun updateCurrentProduction(formattedValue: String, unitText: String)
    fun updateTodayProduction(formattedValue: String, unitText: String)
    fun showNoCurrentData()
    fun showNoTodayData()

}
