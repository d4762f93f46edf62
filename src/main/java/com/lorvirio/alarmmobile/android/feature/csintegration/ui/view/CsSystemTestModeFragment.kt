/*
 * Runs a screen for starting and stopping a test mode: while it is off the user picks a duration
 * from a list, and while it is on the screen shows when it ends. onCreateView builds the views and
 * passes button clicks, duration choices and dialog results to the presenter that createPresenter
 * builds. The presenter then drives the screen back through the CsSystemTestModeView methods.
 * Three layouts share the screen: showProgress shows only the loader, and showTestModeOnOffLayout
 * later brings back either the on layout or the off layout. Each dialog carries a request code, so
 * onDialogFinished can send its result to the right presenter call.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CsSystemTestModeClient
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CsSystemTestModePresenter
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CsSystemTestModePresenterImpl
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.android.view.AlarmButton
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import java.util.ArrayList

/**
 * Acts as the adapter's OnDurationSelectedListener, so a checked row reaches the presenter through
 * onDurationSelected.
 */
class CsSystemTestModeFragment :
    AlarmMvpFragment<CsSystemTestModeClient, CsSystemTestModeView, CsSystemTestModePresenter>(),
    CsSystemTestModeView,
    DurationsAdapter.OnDurationSelectedListener {

    /**
     * These lateinit views are set in onCreateView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var testModeOffLayout: ViewGroup
    private lateinit var testModeOnLayout: ViewGroup
    private lateinit var loadingLayout: BrandedProgressBar
    private lateinit var durationsRecyclerView: RecyclerView
    private lateinit var durationsAdapter: DurationsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inside apply, findViewById searches the newly inflated root, and every field is assigned
        // before the root is returned.
        return inflater.inflate(R.layout.cs_integration_system_test_mode, container, false).apply {
            testModeOffLayout = findViewById(R.id.system_test_mode_off_layout)
            testModeOnLayout = findViewById(R.id.system_test_mode_on_layout)
            loadingLayout = findViewById(R.id.loading_indicator)
            durationsRecyclerView = findViewById(R.id.duration_recycler_view)
            durationsRecyclerView.layoutManager = LinearLayoutManager(activity)
            // Plain this inside apply would be the inflated View, so the fragment is named
            // explicitly as the listener.
            durationsAdapter = DurationsAdapter(this@CsSystemTestModeFragment)
            durationsRecyclerView.adapter = durationsAdapter
            findViewById<AlarmButton>(R.id.start_test_mode_button).setOnClickListener {
                // The fragment checks nothing here; the presenter decides what follows a click.
                presenter.onStartTestModeClick()
            }
            findViewById<AlarmButton>(R.id.stop_test_mode_button).setOnClickListener {
                presenter.onStopTestModeClick()
            }
        }
    }

    /**
     * Each call builds a new presenter with its own MultiSystemAccessManager.
     */
    override fun createPresenter(): CsSystemTestModePresenter {
        return CsSystemTestModePresenterImpl(
            alarmApplication,
            MultiSystemAccessManager()
        )
    }

    override fun showConfirmDialog() {
        showFragmentDialog(createTestModeWarningDialog())
    }

    /**
     * Both content layouts are hidden, so the loader is the only thing shown.
     */
    override fun showProgress() {
        show(testModeOnLayout, false)
        show(testModeOffLayout, false)
        show(loadingLayout, true)
    }

    /**
     * Only the loader is hidden; the content layouts stay GONE until showTestModeOnOffLayout shows
     * one of them.
     */
    override fun hideProgress() {
        show(loadingLayout, false)
    }

    override fun getTitleResource(): Int = R.string.system_test_mode

    override fun hasTitle(): Boolean = true

    override fun showHistory(): Boolean = false

    override fun showBackArrow(): Boolean = true

    /**
     * A null or empty message is replaced by the generic error text. Dismissing the dialog comes
     * back as FAILURE_REQUEST, which calls presenter.onFailure.
     */
    override fun handleResponseError(message: String?) {
        var message = message

        if (BaseStringUtils.isNullOrEmpty(message)) {
            message = getString(R.string.cs_generic_error_messsage)
        }

        val alarmDialogFragmentNew = AlarmDialogFragmentNew.Builder(this, FAILURE_REQUEST)
            .message(message as String)
            .positiveButton(getString(R.string.okay))
            .build()

        alarmActivity.showFragmentDialog(alarmDialogFragmentNew)
    }

    override fun showProgressAfterConfirming() {
        // The duration event is logged before the start event, and the screen then switches to the
        // loader.
        ADCAnalyticsUtilsActions.feature(
            "SystemOnOff", "Feature Screen",
            "System Test Mode Duration Selected " + presenter.getSelectedDuration()
        )
        ADCAnalyticsUtilsActions.feature(
            "SystemOnOff", "Feature Screen",
            "System Test Mode Start Pressed"
        )
        showProgress()
        accessibilitySpeak(R.string.cs_test_mode_accessibility_command_sent)
    }

    override fun showProgressAfterPressingStop() {
        ADCAnalyticsUtilsActions.feature(
            "SystemOnOff", "Feature Screen",
            "System Test Mode Stop Pressed"
        )
        showProgress()
        accessibilitySpeak(R.string.cs_test_mode_accessibility_command_sent)
    }

    /**
     * When isOn is true, durations and selectedPosition are ignored; when it is false, onTestUntil
     * is ignored and the duration list is refilled.
     */
    override fun showTestModeOnOffLayout(
        isOn: Boolean,
        durations: ArrayList<Int>,
        selectedPosition: Int,
        onTestUntil: String
    ) {
        if (isOn) {
            val view = view
            // view is null once the fragment's view is gone; the end-time text is then left unset
            // while the layouts still switch.
            val onTestUntilTextView: TextView? = view?.findViewById<AlarmTextView>(R.id.on_test_until_text_view)

            show(testModeOnLayout, true)
            show(testModeOffLayout, false)
            onTestUntilTextView?.text = getString(
                R.string.cs_test_mode_on_test_until,
                StringUtils.getSystemTestModeDateFormatted(
                    context,
                    onTestUntil
                )
            )
        } else {
            show(testModeOnLayout, false)
            show(testModeOffLayout, true)
            // For example, durations [1, 2, 4] with selectedPosition 1 show three rows with the
            // second one checked.
            durationsAdapter.setElements(durations, selectedPosition)
        }
    }

    override fun informTestModeUpdate(isOn: Boolean) {
        if (isOn) {
            accessibilitySpeak(R.string.cs_test_mode_accessibility_system_on_test)
        } else if (!isOn) {
            accessibilitySpeak(R.string.cs_test_mode_accessibility_system_off_test)
        }
    }

    /**
     * Tagged with CS_INT_TURN_ON_OFF_SYSTEM_ERROR, so its result goes to the retry or cancel
     * branch in onDialogFinished.
     */
    override fun showTurnOnOffSystemFailureDialog(isOn: Boolean) {
        alarmActivity.showFragmentDialog(
            DialogFactory.buildTurnOnOffSystemFailureDialog(
                this,
                CS_INT_TURN_ON_OFF_SYSTEM_ERROR, isOn
            )
        )
    }

    override fun onDurationSelected(selectedDurationPosition: Int) {
        presenter.onDurationSelected(selectedDurationPosition)
    }

    override fun onDialogFinished(requestCode: Int, resultCode: Int, intent: Intent) {
        // For request 2, result 1 retries and result 0 fails; any other result does nothing.
        // Request 3 fails whatever the result. Request 1 confirms only on result 1, so cancelling
        // the warning calls nothing.
        when (requestCode) {
            FAILURE_REQUEST ->
                presenter.onFailure()
            CS_INT_TURN_ON_OFF_SYSTEM_ERROR ->
                if (resultCode == RETRY) {
                    presenter.onFailureRetry()
                } else if (resultCode == CANCEL) {
                    presenter.onFailure()
                }
            PASS_REQUEST ->
                if (resultCode == PASS) {
                    presenter.onTurnOnTestModeConfirmed()
                }
        }
    }

    /**
     * The warning dialog uses PASS_REQUEST, so confirming leads to onTurnOnTestModeConfirmed.
     */
    private fun createTestModeWarningDialog(): AlarmDialogFragmentNew {
        val dialogBuilder = AlarmDialogFragmentNew.Builder(this, PASS_REQUEST)
        dialogBuilder.title(R.string.cs_test_mode_warning_title)
        dialogBuilder.message(R.string.cs_test_mode_warning_text)
        dialogBuilder.positiveButton(R.string.text_confirm)
        dialogBuilder.negativeButton(R.string.cancel)
        return dialogBuilder.build()
    }

    private fun accessibilitySpeak(resourceId: Int) {
        alarmActivity.speak(getString(resourceId))
    }

    /**
     * GONE takes the view out of the layout, so the remaining layouts close the gap.
     */
    private fun show(view: View, show: Boolean) {
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        // Dialog request codes
        private const val PASS_REQUEST = 1
        /**
         * Request codes must stay distinct, because onDialogFinished tells the dialogs apart by
         * this value alone.
         */
        private const val CS_INT_TURN_ON_OFF_SYSTEM_ERROR = 2
        private const val FAILURE_REQUEST = 3

        // Dialog result codes
        private const val CANCEL = 0
        private const val RETRY = 1
        /**
         * PASS and RETRY are both 1 but never clash, because each is compared only under its own
         * request code.
         */
        private const val PASS = 1
    }
}
