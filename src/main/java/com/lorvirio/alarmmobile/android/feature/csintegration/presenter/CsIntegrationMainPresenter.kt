/*
 * Declares the callbacks for the feature's main screen: clicks on each subsection, passcode
 * confirmation, and the retry and give-up outcomes of a failed request to set the system on test.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.presenter

import com.lorvirio.alarmmobile.android.feature.csintegration.client.CsSystemTestModeClient
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CsIntegrationMainView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface CsIntegrationMainPresenter : AlarmPresenter<CsIntegrationMainView, CsSystemTestModeClient> {
    fun onLocationPhoneNumbersClick()
    fun onUpdateVerbalPasscodeClick()
    fun onEmergencyContactsClick()
    fun onVerbalPasscodeConfirmed()
    fun onSystemTestModeClick()
    fun onSetSystemOnTestRequestFailureRetry()
    fun onSetSystemOnTestRequestFailure()
}
