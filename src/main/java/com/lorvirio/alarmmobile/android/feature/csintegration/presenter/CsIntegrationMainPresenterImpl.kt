/*
 * Presents the feature's main screen. It shows or enables each subsection according to the user's
 * read and write permissions, and it routes clicks to the view's navigation methods. On each start
 * it either asks the client for the account's test mode options or, once the test mode screen has
 * been opened, reads the cached options response instead. Replies come back through onUpdate,
 * which turns loading off and then shows the on-test value, a failure dialog or a generic error.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CsSystemTestModeClient
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CsSystemTestModeClientImpl
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CsIntegrationMainView
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCsAccountTestModeOptionsResponse
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.SetSystemOnTestResponse
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class CsIntegrationMainPresenterImpl(private val alarmApplication: AlarmApplication, msaManager: IMultiSystemAccessManager) :
        AlarmPresenterImpl<CsIntegrationMainView, CsSystemTestModeClient>(alarmApplication, msaManager), CsIntegrationMainPresenter {
    /**
     * Set once the user opens the test mode screen and never reset here; from then on onStart
     * reads the cached options response instead of sending a new request.
     */
    private var startedTestModeScreen = false

    override fun createClient(): CsSystemTestModeClientImpl {
        return CsSystemTestModeClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        super.onStart()

        view?.showLocationSubSection(hasReadPermission(PermissionEnum.VIEW_CHANGE_CS_SITE_PHONE))
        // The passcode subsection needs read access to the site passcode and write access to the
        // automated service provider; both must hold.
        view?.showUpdateVerbalPasswordSubSection(hasReadPermission(PermissionEnum.VIEW_CHANGE_CS_SITE_PASSCODE) &&
                hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER))
        view?.showEmergencyContactsSubSection(hasReadPermission(PermissionEnum.VIEW_CHANGE_CS_CONTACTS))

        view?.showSystemTestModeSubsection(hasReadPermission(PermissionEnum.PUT_CS_ON_TEST))
        // The test mode row is shown with read access but enabled only when both write permissions
        // are granted, so a read-only user sees it disabled.
        view?.enableSystemTestModeSubSection(hasWritePermission(PermissionEnum.PUT_CS_ON_TEST)
                && hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER))

        if (startedTestModeScreen) {
            view?.showValueForSystemOnTestMode(alarmApplication.getCachedResponse(GetCsAccountTestModeOptionsResponse::class.java).onTest)
        } else {
            makeGetCSAccountTestModeOptionsRequest()
        }
    }

    override fun onLocationPhoneNumbersClick() {
        view?.showLocationPhoneNumberFragment()
    }

    override fun onUpdateVerbalPasscodeClick() {
        view?.showVerbalPasscodeConfirmationDialog()
    }

    override fun onEmergencyContactsClick() {
        view?.showEmergencyContactsFragment()
    }

    override fun onVerbalPasscodeConfirmed() {
        view?.showVerbalPasscodeFragment()
    }

    /**
     * The flag is set before navigating so that the next onStart, on return, takes the cached
     * branch.
     */
    override fun onSystemTestModeClick() {
        startedTestModeScreen = true
        view?.showSystemTestModeFragment()
    }

    /**
     * Retry only reopens the test mode screen; no request is sent from here.
     */
    override fun onSetSystemOnTestRequestFailureRetry() {
        view?.showSystemTestModeFragment()
    }

    /**
     * Resets the shown value to the cached on-test state.
     */
    override fun onSetSystemOnTestRequestFailure() {
        view?.showValueForSystemOnTestMode(alarmApplication.getCachedResponse(GetCsAccountTestModeOptionsResponse::class.java).onTest)
    }

    /**
     * Loading stays on until onUpdate switches it off when the reply arrives.
     */
    private fun makeGetCSAccountTestModeOptionsRequest() {
        view?.showLoading(true)
        client?.doGetCSAccountTestModeOptionsRequest(alarmApplication.selectedCustomerId)
    }

    override fun <T : BaseResponse> onUpdate(response: T?, bundle: Bundle?) {
        view?.showLoading(false)
        when {
            // Successful replies are split by type; a successful reply of any other type shows
            // nothing beyond hiding loading.
            response?.isSuccess!! -> when {
                response is GetCsAccountTestModeOptionsResponse -> view?.showValueForSystemOnTestMode(response.onTest)
                response is SetSystemOnTestResponse -> {
                    // The set reply carries only an end time: an empty string is read as test mode
                    // off, and any other value as on.
                    val onTest = response.onTestUntil.isNotEmpty()
                    view?.showValueForSystemOnTestMode(onTest)
                }
            }
            // A failed set request passes the opposite of the cached on-test state to the dialog;
            // for example, cached false gives true.
            response is SetSystemOnTestResponse -> {
                view?.showTurnOnOffSystemFailureDialog(!alarmApplication.getCachedResponse(GetCsAccountTestModeOptionsResponse::class.java).onTest)
            }
            else -> view?.handleResponseError()
        }
    }
}
