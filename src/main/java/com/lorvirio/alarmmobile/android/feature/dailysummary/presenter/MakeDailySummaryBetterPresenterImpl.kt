/*
 * Implements the dialog presenter by passing the recording-rules click straight to the attached
 * view. It also supplies an AlarmNoClientImpl built from the application's request processor, with
 * this presenter passed to it.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.presenter

import com.lorvirio.alarmmobile.android.feature.dailysummary.ui.dialog.MakeDailySummaryBetterDialogView
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class MakeDailySummaryBetterPresenterImpl(
        application: AlarmApplication,
        multiSystemAccessManager: IMultiSystemAccessManager = MultiSystemAccessManager()
) : AlarmPresenterImpl<MakeDailySummaryBetterDialogView, AlarmNoClient>(
        application,
        multiSystemAccessManager), MakeDailySummaryBetterPresenter {

    override fun recordingRulesClicked() {
        // Does nothing when no view is attached, because view is read through a null-checked call.
        view?.showRecordingRulesFragment()
    }

    /**
     * Called through the AlarmPresenterImpl base class. The client receives this presenter along
     * with the application and its request processor.
     */
    override fun createClient(): AlarmNoClient {
        val application = mAlarmApplication
        val requestProcessor = application.requestProcessor
        return AlarmNoClientImpl(application, requestProcessor, this)
    }
}
