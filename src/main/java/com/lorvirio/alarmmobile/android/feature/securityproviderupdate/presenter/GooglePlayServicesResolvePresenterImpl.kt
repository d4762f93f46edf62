/*
 * Handles the Google Play services prompt. Skipping and resolving first save the "never show
 * again" choice through SharedPreferenceHelper, then tell the view to close with a result code.
 * Resolving also opens the Play Store before closing. Cancelling saves nothing and just closes.
 * Every view call goes through a null check, so a detached view is skipped, but the preference
 * write still happens.
 */
package com.lorvirio.alarmmobile.android.feature.securityproviderupdate.presenter

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.securityproviderupdate.ui.GooglePlayServiceResolveView
import com.lorvirio.alarmmobile.android.feature.securityproviderupdate.util.SharedPreferenceHelper
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class GooglePlayServicesResolvePresenterImpl(applicationInstance: AlarmApplication?,
                                             manager: IMultiSystemAccessManager?,
                                             sharedPreferenceHelperImpl: SharedPreferenceHelper)
    : AlarmPresenterImpl<GooglePlayServiceResolveView, AlarmNoClient>(applicationInstance, manager), GooglePlayServicesResolvePresenter {

    /**
     * Assigned in the init block from the constructor argument of the same name.
     */
    private val sharedPreferenceHelperImpl: SharedPreferenceHelper

    /**
     * The client is built from the application and its request processor, with this presenter
     * passed in too.
     */
    override fun createClient(): AlarmNoClientImpl {
        return AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun dialogCanceled() {
        // result code for leaving without resolving
        view?.exitDialog(125)
    }

    override fun skipButtonPressed(neverShowAgain: Boolean) {
        // The choice is stored before the view is touched, so it persists even when no view is
        // attached.
        sharedPreferenceHelperImpl.updateNeverShowGooglePlayServicesWarning(neverShowAgain)
        // result code for leaving without resolving
        view?.exitDialog(125)
    }

    override fun resolveButtonPressed(neverShowAgain: Boolean) {
        sharedPreferenceHelperImpl.updateNeverShowGooglePlayServicesWarning(neverShowAgain)
        // The Play Store launch comes before exitDialog, so it starts while the dialog is still
        // showing.
        view?.let {
            it.goToGooglePlayStore()
            // result code for going to the Play Store
            it.exitDialog(124)
        }
    }

    init {
        this.sharedPreferenceHelperImpl = sharedPreferenceHelperImpl
    }
}
