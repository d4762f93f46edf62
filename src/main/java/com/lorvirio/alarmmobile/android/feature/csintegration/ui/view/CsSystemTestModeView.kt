/*
 * Defines the calls the presenter uses to drive the test mode screen: the loader, error and
 * failure dialogs, the start confirmation, and the on or off layout.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CsSystemTestModePresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView
import java.util.ArrayList

interface CsSystemTestModeView : AlarmView<CsSystemTestModePresenter> {

    fun showProgress()

    fun hideProgress()

    fun handleResponseError(message: String?)

    fun showConfirmDialog()

    fun showProgressAfterConfirming()

    fun showProgressAfterPressingStop()

    /**
     * With the defaults, the presenter can pass only isOn, for example for the on state, where the
     * list is not used.
     */
    fun showTestModeOnOffLayout(
        isOn: Boolean, durations: ArrayList<Int> = ArrayList(), selectedPosition: Int = 0,
        onTestUntil: String = ""
    )

    fun informTestModeUpdate(isOn: Boolean)

    fun showTurnOnOffSystemFailureDialog(isOn: Boolean)
}
