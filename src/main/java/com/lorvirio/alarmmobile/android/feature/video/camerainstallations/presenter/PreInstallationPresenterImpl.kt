/*
 * Presents the list of pre-installation steps given by the caller, on top of the shared base
 * presenter. Its client is built from the application's request processor. Its only added
 * behaviour is hiding the pager icons when there is exactly one step.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PreInstallationStep
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PreInstallationView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class PreInstallationPresenterImpl(application: AlarmApplication,
                                   msaManager: IMultiSystemAccessManager,
                                   private val preInstallationSteps: List<PreInstallationStep>)
    : AlarmPresenterImpl<PreInstallationView, AlarmNoClient>(application, msaManager),
        PreInstallationPresenter {
    override fun createClient(): AlarmNoClientImpl {
        return AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    /**
     * Base setup runs first. With exactly one step there is nothing to page through, so the icons
     * are hidden; if getView() returns null, nothing happens.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        if (preInstallationSteps.size == 1) {
            getView()?.hidePagerIcons()
        }
    }
}
