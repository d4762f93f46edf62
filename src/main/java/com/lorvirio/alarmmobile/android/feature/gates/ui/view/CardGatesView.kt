package com.lorvirio.alarmmobile.android.feature.gates.ui.view

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GatePresentable
import com.lorvirio.alarmmobile.android.feature.gates.presenter.CardGatesPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface CardGatesView : AlarmView<CardGatesPresenter> {
    fun showCard(show: Boolean)
    fun showProgressIndicator(show: Boolean)
    /**
     * Receives the commanded gate state with the spoken titles for its open and close actions.
     */
    fun speakOpenClose(state: Int, openTitle: String, closeTitle: String)
    fun showPagerView(gates: List<GatePresentable>)
    /**
     * Dismisses the gate overlay card, if one is open.
     */
    fun hideOverlay()
}
