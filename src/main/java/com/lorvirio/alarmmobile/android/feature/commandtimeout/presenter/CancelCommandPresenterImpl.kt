/*
 * Connects the cancel-command view to its client: createClient builds a CancelCommandClientImpl
 * with the application's request processor and this presenter as listener, and a button click
 * queues the cancel request, then tells the view to close.
 */
package com.lorvirio.alarmmobile.android.feature.commandtimeout.presenter

import com.lorvirio.alarmmobile.android.feature.commandtimeout.client.CancelCommandClient
import com.lorvirio.alarmmobile.android.feature.commandtimeout.client.CancelCommandClientImpl
import com.lorvirio.alarmmobile.android.feature.commandtimeout.ui.CancelCommandView
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class CancelCommandPresenterImpl(application: AlarmApplication?,
                                 msaManager: IMultiSystemAccessManager) : AlarmPresenterImpl<CancelCommandView, CancelCommandClient>(application, msaManager), CancelCommandPresenter {

    override fun createClient(): CancelCommandClient {
        val requestProcessor = mAlarmApplication.requestProcessor
        return CancelCommandClientImpl(mAlarmApplication, requestProcessor, this)
    }

    override fun onCancelButtonClick(customerId: Int, eventId: Long) {
        // Both calls are null-safe, so a step is skipped when no client or view is attached; the
        // view is updated right after queuing, without waiting for a response.
        client?.queueCommandCancelRequest(customerId, eventId)
        view?.updateUiOnCancel()
    }
}
