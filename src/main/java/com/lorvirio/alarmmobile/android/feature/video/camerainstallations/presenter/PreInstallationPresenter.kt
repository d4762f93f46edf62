/*
 * Declares the presenter contract for the pre-installation view, pairing PreInstallationView with
 * a presenter that uses AlarmNoClient.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PreInstallationView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface PreInstallationPresenter : AlarmPresenter<PreInstallationView, AlarmNoClient>
