/*
 * Presenter for the Skybell install-location screen. It holds the camera model chosen earlier and
 * hands it, with the user's boolean choice, to the naming step. It makes no network requests of
 * its own; it only builds the base no-op client that the presenter framework requires.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SkybellLocationView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class SkybellLocationPresenterImpl(application: AlarmApplication,
                                   private val cameraModel: CameraModel)
    : AlarmPresenterImpl<SkybellLocationView, AlarmNoClient>(application), SkybellLocationPresenter {

    /**
     * The boolean is passed through unchanged with the held camera model. If no view is attached,
     * the click is silently dropped.
     */
    override fun installLocationClicked(installLocation: Boolean) {
        view?.launchNamingPage(cameraModel, installLocation)
    }

    /**
     * The null third argument means this client is built without an extra listener.
     */
    override fun createClient(): AlarmNoClient {
        return AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, null)
    }
}
