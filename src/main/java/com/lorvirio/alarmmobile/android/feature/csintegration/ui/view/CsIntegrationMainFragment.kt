/*
 * Shows the central-station settings screen as the view half of an MVP pair. onCreateView inflates
 * the layout and routes each of the four subsection clicks to the presenter. The presenter calls
 * back through the CsIntegrationMainView methods to show or hide sections, toggle loading, show
 * test-mode status and open the next screen. Dialog button results come back through
 * onDialogFinished, which maps request code and result to presenter calls.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.csintegration.CSLocationPhoneNumberFragment
import com.lorvirio.alarmmobile.android.feature.csintegration.CSUpdateVerbalPasswordFragment
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CsSystemTestModeClient
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CsIntegrationMainPresenter
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CsIntegrationMainPresenterImpl
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar

/**
 * Displays Cs Integration settings.  Includes navigation to Verbal Password update, Emergency Contacts update, and Location Phone Number.
 */
class CsIntegrationMainFragment : AlarmMvpFragment<CsSystemTestModeClient, CsIntegrationMainView, CsIntegrationMainPresenter>(),
    CsIntegrationMainView {

    /**
     * These fields are assigned in onCreateView; being lateinit, any view method that uses them
     * before then throws.
     */
    private lateinit var loadingView: BrandedProgressBar
    private lateinit var contentLayout : RelativeLayout
    private lateinit var locationSubsection: LinearLayout
    private lateinit var updateVerbalPasscodeSubsection: LinearLayout
    private lateinit var emergencyContactsSubsection: LinearLayout
    private lateinit var systemTestModeSubsection: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The view returned by super is discarded; the inflated cs_integration_main layout is
        // returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.cs_integration_main, container, false)

        locationSubsection = view.findViewById(R.id.location_phone_number_linear_layout)
        updateVerbalPasscodeSubsection = view.findViewById(R.id.update_verbal_password_linear_layout)
        emergencyContactsSubsection = view.findViewById(R.id.emergency_contacts_linear_layout)
        systemTestModeSubsection = view.findViewById(R.id.system_test_mode_on_off_linear_layout)
        loadingView = view.findViewById(R.id.progress_bar)
        contentLayout = view.findViewById(R.id.content)

        // Clicks only notify the presenter, which decides what the view does next.
        locationSubsection.setOnClickListener{
            presenter.onLocationPhoneNumbersClick()
        }

        updateVerbalPasscodeSubsection.setOnClickListener{
            presenter.onUpdateVerbalPasscodeClick()
        }

        emergencyContactsSubsection.setOnClickListener{
            presenter.onEmergencyContactsClick()
        }

        systemTestModeSubsection.setOnClickListener{
            presenter.onSystemTestModeClick()
        }

        return view
    }

    /**
     * Each call builds a fresh MultiSystemAccessManager for the new presenter.
     */
    override fun createPresenter(): CsIntegrationMainPresenterImpl {
        val msaManager = MultiSystemAccessManager()
        return CsIntegrationMainPresenterImpl(alarmApplication, msaManager)
    }

    override fun getMenuTitleResource(): Int {
        return R.string.cs_settings
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun getTitleResource(): Int {
        return R.string.cs_settings_title
    }

    override fun showLocationSubSection(visible : Boolean) {
        show(locationSubsection, visible)
    }

    override fun showUpdateVerbalPasswordSubSection(visible : Boolean) {
        show(updateVerbalPasscodeSubsection, visible)
    }

    override fun showEmergencyContactsSubSection(visible : Boolean) {
        show(emergencyContactsSubsection, visible)
    }

    override fun showSystemTestModeSubsection(visible: Boolean) {
        show(systemTestModeSubsection, visible)
    }

    /**
     * Content and progress bar are toggled in opposite directions, so exactly one of them is
     * shown.
     */
    override fun showLoading(loading: Boolean) {
        show(contentLayout, !loading)
        show(loadingView, loading)
    }

    /**
     * Forces the status text visible on every call, then sets the on or off string.
     */
    override fun showValueForSystemOnTestMode(on: Boolean) {
        val valueView = systemTestModeSubsection.findViewById<AlarmTextView>(R.id.system_test_mode_status)
        val message = if (on) getString(R.string.system_test_mode_on) else getString(R.string.system_test_mode_off)
        show(valueView, true)
        valueView.text = message
    }

    /**
     * An error response hides the whole test-mode subsection instead of showing a message.
     */
    override fun handleResponseError() {
        show(systemTestModeSubsection, false)
    }

    /**
     * Logs an analytics feature event before pushing the new screen; the other show...Fragment
     * methods follow the same order.
     */
    override fun showLocationPhoneNumberFragment() {
        ADCAnalyticsUtilsActions.feature(
            "Central Station Integration",
            "Feature Screen",
            "Update Location Phone Number"
        )
        startNewFragment(CSLocationPhoneNumberFragment(), true)
    }

    /**
     * Only asks for confirmation; the presenter hears of the answer through
     * onVerbalPasscodeConfirmed in onDialogFinished.
     */
    override fun showVerbalPasscodeConfirmationDialog() {
        showFragmentDialog(createWarningDialog())
    }

    override fun showEmergencyContactsFragment() {
        ADCAnalyticsUtilsActions.feature(
            "Central Station Integration",
            "Feature Screen",
            "Update Emergency Contacts"
        )
        startNewFragment(CSEmergencyContactsFragmentMvp.Factory.newInstance(), true)
    }

    override fun showVerbalPasscodeFragment() {
        ADCAnalyticsUtilsActions.feature(
            "Central Station Integration",
            "Feature Screen",
            "Update Verbal Password"
        )
        startNewFragment(CSUpdateVerbalPasswordFragment.newInstance(null), true)
    }

    override fun showSystemTestModeFragment() {
        ADCAnalyticsUtilsActions.feature(
            "SystemOnOff",
            "Feature Screen",
            "System Test Mode Selected"
        )

        startNewFragment(CsSystemTestModeFragment(), true)
    }

    /**
     * Disabling hides the go_to_image arrow and disables the subsection, so its click listener is
     * not invoked.
     */
    override fun enableSystemTestModeSubSection(enabled: Boolean) {
        show(systemTestModeSubsection.findViewById(R.id.go_to_image), enabled)
        systemTestModeSubsection.isEnabled = enabled
    }

    /**
     * Results are routed by request code, with result 1 meaning the positive button and 0 the
     * negative. Any other code or result is ignored, and a negative answer to the passcode dialog
     * does nothing. For example, request 2 with result 0 calls onSetSystemOnTestRequestFailure.
     */
    override fun onDialogFinished(requestCode: Int, resultCode: Int, intent: Intent) {
        when (requestCode) {
            REQUEST_VERBAL_PASSCODE_CONFIRMATION ->
                when (resultCode) {
                    // positive button
                    1 ->
                        presenter.onVerbalPasscodeConfirmed()
                }
            REQUEST_UPDATE_SYSTEM_ON_TEST -> {
                when (resultCode) {
                    // positive button: retry
                    1 ->
                        presenter.onSetSystemOnTestRequestFailureRetry()
                    // negative button
                    0 ->
                        presenter.onSetSystemOnTestRequestFailure()
                }
            }
        }
    }

    /**
     * The builder ties the dialog to this fragment with REQUEST_VERBAL_PASSCODE_CONFIRMATION, so
     * its buttons arrive in onDialogFinished. The built dialog is cast to AlarmDialogFragmentNew.
     */
    private fun createWarningDialog(): AlarmDialogFragmentNew {
        val builder = AlarmDialogFragmentNew.Builder(this, REQUEST_VERBAL_PASSCODE_CONFIRMATION)
        builder.title(R.string.update_verbal_password)
        builder.message(R.string.cs_update_verbal_password_dialog_text)
        builder.positiveButton(R.string.text_confirm)
        builder.negativeButton(R.string.cancel)
        return builder.build() as AlarmDialogFragmentNew
    }

    /**
     * Uses REQUEST_UPDATE_SYSTEM_ON_TEST so the retry or cancel answer reaches onDialogFinished.
     * The dialog is shown through alarmActivity rather than the fragment's own showFragmentDialog.
     */
    override fun showTurnOnOffSystemFailureDialog(on: Boolean) {
        val dialog = DialogFactory.buildTurnOnOffSystemFailureDialog(this, REQUEST_UPDATE_SYSTEM_ON_TEST, on)
        alarmActivity.showFragmentDialog(dialog)
    }

    /**
     * GONE rather than INVISIBLE, so a hidden section takes no layout space.
     */
    private fun show(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Distinguishes the two dialogs whose results arrive in onDialogFinished.
         */
        private const val REQUEST_VERBAL_PASSCODE_CONFIRMATION = 1
        private const val REQUEST_UPDATE_SYSTEM_ON_TEST = 2
    }

}
