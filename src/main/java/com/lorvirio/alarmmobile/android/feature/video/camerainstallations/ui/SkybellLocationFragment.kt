/*
 * Lets the user choose production or staging as the install location for a Skybell camera. Each
 * button reports only the choice to the presenter, which is built with the camera model taken from
 * the arguments. launchNamingPage then opens the camera naming screen with that model and the
 * staging flag.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SkybellLocationPresenter
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SkybellLocationPresenterImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.util.getParcelableOrNew

class SkybellLocationFragment : BaseCameraInstallationFragmentMVP<AlarmNoClient, SkybellLocationView, SkybellLocationPresenter>(), SkybellLocationView {
    /**
     * Stores the model under the key that createPresenter reads.
     */
    companion object Factory {
        fun newInstance(cameraModel: CameraModel): SkybellLocationFragment {
            val fragment = SkybellLocationFragment()

            val args = Bundle()
            args.putParcelable("EXTRA_CAMERA_MODEL", cameraModel)
            fragment.arguments = args

            return fragment
        }
    }

    override fun createPresenter(): SkybellLocationPresenter {
        // arguments!! throws if the fragment was created without arguments, while a missing key
        // yields a fresh CameraModel from the lambda.
        return SkybellLocationPresenterImpl(alarmApplication, arguments!!.getParcelableOrNew("EXTRA_CAMERA_MODEL"){ CameraModel() })
    }

    /**
     * Passes the staging choice on unchanged, so the naming screen knows which location was
     * picked.
     */
    override fun launchNamingPage(cameraModel: CameraModel, isStaging: Boolean) {
        startNewFragment(NameCameraFragment.newInstance(cameraModel, isStaging), true)
    }

    override fun getTitleResource(): Int {
        return R.string.choose_install_location
    }

    /**
     * The buttons send only isStaging; the camera model stays with the presenter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.skybell_installation_location_page, container, false)
        val productionButton = view.findViewById<Button>(R.id.production_button)
        val stagingButton = view.findViewById<Button>(R.id.staging_button)

        productionButton.setOnClickListener {
            presenter.installLocationClicked(isStaging = false)
        }
        stagingButton.setOnClickListener {
            presenter.installLocationClicked(isStaging = true)
        }

        return view
    }

}
