/*
 * Base screen for listing open/close devices, letting the user select one or more, and sending
 * commands for that selection through the presenter. Subclasses provide the layout, the buttons
 * adapter, the empty-state text and the request code of their confirmation dialog. The presenter
 * drives the screen through updateView, showNoData and hideLoading. Commands reach
 * presenter.onCommandConfirmed in two ways: from a confirmation dialog result, or from a launcher
 * shortcut once the view has validated it. The command buttons separately trigger a buzz-open
 * request.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.fragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter
import com.lorvirio.alarmmobile.android.adapter.CheckBoxItemRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.businessobject.CommandButton
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable
import com.lorvirio.alarmmobile.android.feature.intercom.client.OpenCloseDeviceClient
import com.lorvirio.alarmmobile.android.feature.intercom.presenter.OpenCloseDevicePresenter
import com.lorvirio.alarmmobile.android.feature.intercom.ui.view.OpenCloseDeviceView
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.OpenCloseDeviceShortcutDetails
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener
import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout
import com.lorvirio.alarmmobile.android.view.BasicSingleMultiView
import com.lorvirio.alarmmobile.android.view.CommandButtonsView
import com.lorvirio.alarmmobile.core.util.BaseLogger

abstract class OpenCloseDeviceFragmentV3<P : OpenCloseDevicePresentable<*, *>, B : ButtonsAdapter, D : OpenCloseDeviceShortcutDetails, CL: OpenCloseDeviceClient> :
    AlarmMvpFragment<CL, OpenCloseDeviceView<P, D, CL>, OpenCloseDevicePresenter<P, D, CL>>(), OpenCloseDeviceView<P, D, CL>,
    CheckBoxItemRecyclerViewAdapter.BasicSingleMultiViewClickListener, CommandControlActionListener<CommandButton> {

    protected lateinit var basicSingleMultiView: BasicSingleMultiView<P>
    /**
     * The getter builds the adapter on the first read after the field is null, so callers never
     * see null; the setter is private, so only this class can reset it.
     */
    protected var buttonsAdapter: B? = null
        get() {
            if (field == null) // lazy loading
                field = createButtonsAdapter()

            return field
        }
        private set
    protected lateinit var commandButtonsView: CommandButtonsView
    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var noDevicesLayout: ConstraintLayout
    private lateinit var noDevicesText: TextView
    private lateinit var swipeRefreshLayout: AlarmSwipeRefreshLayout

    protected abstract fun getLayoutResource(): Int

    protected abstract fun createButtonsAdapter(): B

    protected abstract fun getNoDeviceString(): Int

    protected abstract fun getDialogRequestCode(): Int

    protected fun shouldHideDisabledButtons(): Boolean {
        return basicSingleMultiView.shouldHideDisabledButtons()
    }

    override fun showHistory() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(getLayoutResource(), container, false)
    }

    /**
     * Every lateinit view is assigned here before super runs, so anything super triggers finds
     * them set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        noDevicesText = view.findViewById(R.id.no_device_found_text)
        swipeRefreshLayout = view.findViewById(R.id.main_refresh_view)
        constraintLayout = view.findViewById(R.id.open_close_contraint_layout)
        basicSingleMultiView = view.findViewById(R.id.basic_single_multi_view)
        commandButtonsView = view.findViewById(R.id.command_buttons)
        noDevicesLayout = view.findViewById(R.id.no_device_found_layout)
        noDevicesText.setText(getNoDeviceString())
        setBasicSingleMultiViewConstraints()
        // Dropping the old adapter makes the next read of buttonsAdapter create a fresh one for
        // the newly inflated views.
        buttonsAdapter = null
        basicSingleMultiView.disableTalkbackDescription()

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Hands the current selection to the presenter each time state is saved.
        presenter.onUserLeaveView(basicSingleMultiView.getSelectedDevicesIds())
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    override fun onDialogFinished(requestCode: Int, resultCode: Int, data: Intent?) {
        // For this screen's request code, only result code 1 is acted on; any other result is
        // dropped and not passed to super.
        if (requestCode == getDialogRequestCode()) {
            when (resultCode) {
                1 -> {
                    // Falls back to 2 when the intent or the "extra_args" bundle is missing; if
                    // the bundle exists but lacks the key, Bundle.getInt gives 0 instead.
                    val desiredState = data?.getBundleExtra("extra_args")?.getInt("DESIRED_STATE") ?: 2

                    val selectedDeviceIds = basicSingleMultiView.getSelectedDevicesIds()

                    presenter.onCommandConfirmed(selectedDeviceIds, desiredState)
                }
            }
        } else {
            super.onDialogFinished(requestCode, resultCode, data)
        }
    }

    override fun canRefresh() = true

    override fun getRefreshableView(): AlarmSwipeRefreshLayout {
        return swipeRefreshLayout
    }

    override fun updateView(presentableList: List<P>) {
        // Passes a copy of the list plus this fragment as the click listener, which routes
        // checkbox changes back to onDeviceChecked.
        basicSingleMultiView.updateView(ArrayList(presentableList), this)
        // Shows the list and hides the empty layout; showNoData does the exact inverse.
        noDevicesLayout.visibility = View.GONE
        swipeRefreshLayout.visibility = View.VISIBLE
    }

    override fun showNoData() {
        noDevicesLayout.visibility = View.VISIBLE
        swipeRefreshLayout.visibility = View.GONE
    }

    override fun clearArguments() {
        arguments?.clear()
    }

    override fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
        hideLoadingBar()
    }

    override fun validateShortcutAction(shortcut: D) {
        // Selected ids are read right after validation and before uncheckAllDevices clears them,
        // so the command uses the selection that existed at that moment.
        if (basicSingleMultiView.validateShortcutAction(shortcut.openCloseDeviceId)) {
            val selectedDevicesIds = basicSingleMultiView.getSelectedDevicesIds()
            basicSingleMultiView.uncheckAllDevices()

            presenter.onCommandConfirmed(selectedDevicesIds, shortcut.openCloseDeviceDesiredState)
        } else {
            // An invalid shortcut sends no command; the activity removes it and shows a dialog.
            alarmActivity.removeInvalidShortcutAndShowDialog(shortcut)
        }
    }

    override fun usesLoadingBar() = true

    override fun onDeviceChecked() {
        // Forwards the check event only when a presenter is attached.
        val presenter = presenter as OpenCloseDevicePresenter<P, D, CL>?
        if (presenter != null) {
            presenter.onDeviceChecked()
        }
    }

    /**
     * Rebuilds the list's bottom constraint from the current configuration. If context is null,
     * both flags are false and the landscape branch runs.
     */
    private fun setBasicSingleMultiViewConstraints() {
        val orientation = context?.resources?.configuration?.orientation
        val isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT
        val isTablet = context?.resources?.getBoolean(R.bool.isTablet) ?: false
        val set = ConstraintSet()
        set.clone(constraintLayout)
        set.clear(R.id.basic_single_multi_view, ConstraintSet.BOTTOM)


        // Tablets always use the portrait layout, whatever the reported orientation
        if (isPortrait || isTablet) {
            set.constrainHeight(R.id.basic_single_multi_view, ConstraintSet.MATCH_CONSTRAINT)
            // The list fills the space between its top anchor and the top of the command buttons.
            set.connect(R.id.basic_single_multi_view, ConstraintSet.BOTTOM, R.id.command_buttons, ConstraintSet.TOP, 0)
        } else {
            // On a phone in landscape, the list keeps no bottom anchor and wraps its content.
            set.constrainDefaultHeight(R.id.basic_single_multi_view, ConstraintSet.MATCH_CONSTRAINT_WRAP)
        }
        set.applyTo(constraintLayout)
    }

    override fun onCommandControlInteraction(button: CommandButton?) {
        val selected = basicSingleMultiView.getSelectedDevicesIds()
        // A null or empty selection, or a null button, shows the "select one reader" dialog
        // instead of sending anything.
        when {
            (selected?.isNotEmpty() == true && button != null) -> when (button.controlPosition) {
                1 -> {
                    // Only the first selected id is sent, even when several devices are checked.
                    presenter.onBuzzOpenRequested(selected.first())
                    showProgressIndicator(false)
                    speak(getString(R.string.reader_buzz_open_command_sent_non_specific))
                    // The selection is cleared only after the request, progress update and spoken
                    // announcement.
                    basicSingleMultiView.uncheckAllDevices()
                }
                else -> BaseLogger.w("${button.controlPosition} position not handled")
            }
            else -> showGenericFragmentDialog(R.string.reader_you_must_select_one_reader)
        }
    }
}
