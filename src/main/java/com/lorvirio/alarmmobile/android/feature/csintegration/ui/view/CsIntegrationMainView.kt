/*
 * Lists the calls a presenter makes on the central-station settings screen: subsection visibility,
 * loading state, test-mode status, error handling, navigation and dialogs.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CsIntegrationMainPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface CsIntegrationMainView : AlarmView<CsIntegrationMainPresenter> {

    fun showLocationSubSection(visible: Boolean)

    fun showUpdateVerbalPasswordSubSection(visible: Boolean)

    fun showEmergencyContactsSubSection(visible: Boolean)

    fun showSystemTestModeSubsection(visible: Boolean)

    /**
     * In CsIntegrationMainFragment, true hides the content and shows the progress bar.
     */
    fun showLoading(loading: Boolean)

    fun showValueForSystemOnTestMode(on: Boolean)

    /**
     * In CsIntegrationMainFragment, this hides the test-mode subsection.
     */
    fun handleResponseError()

    fun showLocationPhoneNumberFragment()

    fun showVerbalPasscodeConfirmationDialog()

    fun showEmergencyContactsFragment()

    fun showVerbalPasscodeFragment()

    fun showSystemTestModeFragment()

    fun enableSystemTestModeSubSection(enabled: Boolean)

    fun showTurnOnOffSystemFailureDialog(on: Boolean)
}
