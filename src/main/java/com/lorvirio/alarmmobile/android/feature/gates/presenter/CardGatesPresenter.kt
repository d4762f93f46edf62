/*
 * Declares the gates dashboard card presenter, pairing CardGatesView with GatesClient and adding
 * handlers for taps on the overlay's gate buttons and title.
 */
package com.lorvirio.alarmmobile.android.feature.gates.presenter

import com.lorvirio.alarmmobile.android.feature.gates.client.GatesClient
import com.lorvirio.alarmmobile.android.feature.gates.ui.view.CardGatesView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface CardGatesPresenter : AlarmPresenter<CardGatesView, GatesClient> {

    fun overlayGateButtonClicked(gateId: Int, command: Int, gateName: CharSequence)

    fun overlayTitleClicked()

}
