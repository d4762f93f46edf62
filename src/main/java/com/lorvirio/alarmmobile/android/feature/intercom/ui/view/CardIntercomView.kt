package com.lorvirio.alarmmobile.android.feature.intercom.ui.view

import com.lorvirio.alarmmobile.android.feature.intercom.presenter.CardIntercomPresenter
import com.lorvirio.alarmmobile.android.feature.intercom.ui.presentable.IntercomReaderPresentable
import com.lorvirio.alarmmobile.android.presenter.AlarmView
import unnamed.CardReaderOverlayAdapter

interface CardIntercomView : AlarmView<CardIntercomPresenter> {
    /**
     * Each call below is a push from the presenter; the view decides how to render it.
     */
    fun navigateToBMXLogin()
    fun showNotConnectedLayout()
    fun showConnectingLayout()
    /**
     * The overlay for one card carries its own device id, name, status and buttons, so several
     * cards can be told apart.
     */
    fun showCardOverlay(deviceId: Int, deviceName: CharSequence, deviceStatus: Int, buttons: List<CardReaderOverlayAdapter.ReaderCardButton>)
    fun showConnectedLayout(presentableList: List<IntercomReaderPresentable>)
    fun showSendingCommand()
    fun speakBuzzOpenCommand(deviceName: CharSequence)
}
