/*
 * Declares the presenter contract for the cancel-command screen, binding its view and client types
 * and exposing the cancel button action.
 */
package com.lorvirio.alarmmobile.android.feature.commandtimeout.presenter

import com.lorvirio.alarmmobile.android.feature.commandtimeout.client.CancelCommandClient
import com.lorvirio.alarmmobile.android.feature.commandtimeout.ui.CancelCommandView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface CancelCommandPresenter : AlarmPresenter<CancelCommandView, CancelCommandClient> {

    fun onCancelButtonClick(customerId: Int, eventId: Long)
}
