/*
 * Declares the callback the presenter invokes once a cancel request has been queued.
 */
package com.lorvirio.alarmmobile.android.feature.commandtimeout.ui

import com.lorvirio.alarmmobile.android.feature.commandtimeout.presenter.CancelCommandPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface CancelCommandView : AlarmView<CancelCommandPresenter> {

    fun updateUiOnCancel()
}
