/*
 * Declares the actions of the test mode screen: starting and stopping test mode, choosing a
 * duration by list position and reading it back, confirming, and retrying or abandoning a failed
 * request.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.presenter

import com.lorvirio.alarmmobile.android.feature.csintegration.client.CsSystemTestModeClient
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CsSystemTestModeView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface CsSystemTestModePresenter : AlarmPresenter<CsSystemTestModeView, CsSystemTestModeClient> {
    fun onStartTestModeClick()
    fun onStopTestModeClick()
    fun getSelectedDuration(): Int
    fun onDurationSelected(selectedDurationPosition: Int)
    fun onTurnOnTestModeConfirmed()
    fun onFailureRetry()
    fun onFailure()
}
