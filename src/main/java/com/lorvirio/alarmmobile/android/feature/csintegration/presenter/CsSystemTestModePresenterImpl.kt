/*
 * Drives the screen that puts the system on or off test for a chosen number of hours. On start it
 * uses the cached options response if that succeeded; otherwise it requests one and shows
 * progress. Either way, handleAccountTestModeOptionsResponse fills onTest, the duration list and
 * the end time. The user picks a duration by position, and start, stop and retry each send a set
 * request through the client. onUpdate flips the local on-test flag on each successful set reply
 * and redraws the layout, and a failed set reply opens a dialog whose retry resends the same
 * change.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CsSystemTestModeClient
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CsSystemTestModeClientImpl
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CsSystemTestModeView
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCsAccountTestModeOptionsResponse
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.SetSystemOnTestResponse
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class CsSystemTestModePresenterImpl(private val alarmApplication: AlarmApplication, msaManager: IMultiSystemAccessManager) :
        AlarmPresenterImpl<CsSystemTestModeView, CsSystemTestModeClient>(alarmApplication, msaManager), CsSystemTestModePresenter {
    /**
     * Local on-test state, toggled on each successful set reply rather than read back from the
     * server.
     */
    private var onTest: Boolean = false
    private var onTestUntil: String = ""
    /**
     * Assigned only in handleAccountTestModeOptionsResponse, which must run before
     * getSelectedDuration or any start request reads it.
     */
    private lateinit var durations: ArrayList<Int>
    /**
     * Index into durations, updated by onDurationSelected and kept across option reloads, so it
     * indexes whichever list was loaded last.
     */
    private var selectedDurationPosition: Int = 0

    override fun createClient(): CsSystemTestModeClientImpl {
        return CsSystemTestModeClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        super.onStart()

        initData()
    }

    /**
     * A cached response counts only if it succeeded; a failed or missing one triggers a fresh
     * request, whose reply arrives in onUpdate.
     */
    private fun initData() {
        val response = alarmApplication.getCachedResponse(GetCsAccountTestModeOptionsResponse::class.java)
        if (response != null && response.isSuccess) {
            handleAccountTestModeOptionsResponse(response)
        } else {
            client?.doGetCSAccountTestModeOptionsRequest(alarmApplication.selectedCustomerId)
            view?.showProgress()
        }
    }

    private fun handleAccountTestModeOptionsResponse(response: GetCsAccountTestModeOptionsResponse) {
        onTest = response.onTest
        // A missing duration list becomes an empty one.
        durations = response.optionDurationsHours ?: ArrayList()
        onTestUntil = response.onTestUntil as String
        view?.showTestModeOnOffLayout(response.onTest, durations, selectedDurationPosition, onTestUntil)
    }

    override fun onStartTestModeClick() {
        view?.showConfirmDialog()
    }

    override fun getSelectedDuration(): Int {
        // Converts the stored position to hours; for example, durations [1, 4, 8] with position 1
        // give 4.
        return durations[selectedDurationPosition]
    }

    override fun onDurationSelected(selectedDurationPosition: Int) {
        this.selectedDurationPosition = selectedDurationPosition
    }

    override fun onTurnOnTestModeConfirmed() {
        view?.showProgressAfterConfirming()
        client?.doSetSystemOnTestRequest(alarmApplication.selectedCustomerId, true, durations[selectedDurationPosition])
    }

    override fun onStopTestModeClick() {
        view?.showProgressAfterPressingStop()
        // Stopping sends false and no duration.
        client?.doSetSystemOnTestRequest(alarmApplication.selectedCustomerId, false)
    }

    override fun onFailureRetry() {
        view?.showProgress()
        // onTest flips only on success, so it still holds the old state here. True therefore means
        // repeat the stop, and false means repeat the start with the selected duration.
        if (onTest) {
            client?.doSetSystemOnTestRequest(alarmApplication.selectedCustomerId, false)
        } else {
            client?.doSetSystemOnTestRequest(alarmApplication.selectedCustomerId, true, durations[selectedDurationPosition])
        }
    }

    /**
     * Giving up redraws the layout from the unchanged local state.
     */
    override fun onFailure() {
        view?.showTestModeOnOffLayout(onTest, durations, selectedDurationPosition, onTestUntil)
    }

    override fun <T : BaseResponse> onUpdate(response: T?, bundle: Bundle?) {
        view?.hideProgress()
        when {
            response?.isSuccess!! -> when {
                response is GetCsAccountTestModeOptionsResponse -> handleAccountTestModeOptionsResponse(response)
                response is SetSystemOnTestResponse -> {
                    // The flag is flipped rather than read from the reply, so it stays correct
                    // only if each successful set reply matches exactly one switch of state.
                    onTest = !onTest
                    onTestUntil = response.onTestUntil

                    // An empty end time draws the off layout with the duration picker; otherwise
                    // only true and the end time are passed, and the view's default arguments
                    // cover the rest.
                    if (response.onTestUntil.isEmpty()) {
                        view?.showTestModeOnOffLayout(onTest, durations, selectedDurationPosition)
                    } else {
                        view?.showTestModeOnOffLayout(true, onTestUntil = response.onTestUntil)
                    }
                    view?.informTestModeUpdate(onTest)
                }
            }
            // Passes !onTest, the state that was requested; for example, a failed start (onTest
            // false) gives true.
            response is SetSystemOnTestResponse -> view?.showTurnOnOffSystemFailureDialog(!onTest)
            else -> view?.handleResponseError(response.errorMessage)
        }
    }
}
