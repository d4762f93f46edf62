/*
 * Shows a camera model's pre-installation steps as swipeable pages with a tab strip as the page
 * indicator, and uses the Next button to move through them. The camera model travels in the
 * fragment arguments. Both the presenter and the pager adapter read the same preInstallationSteps
 * list from it. Next moves one page forward until the last page. From the last page it opens the
 * installation fragment that CameraInstallationFlowManager picks for the selected customer and
 * camera, with pre-installation left out.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PreInstallationStep
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PreInstallationPresenter
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PreInstallationPresenterImpl
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.google.android.material.tabs.TabLayout

class PreInstallationStepFragment : BaseCameraInstallationFragmentMVP<AlarmNoClient, PreInstallationView, PreInstallationPresenter>(), PreInstallationView {

    companion object {

        /**
         * Stores the model under the key that getCameraModel reads back; a fragment built without
         * this gets a default CameraModel instead.
         */
        fun newInstance(model: CameraModel): PreInstallationStepFragment {
            val fragment = PreInstallationStepFragment()

            val args = Bundle()
            args.putParcelable("EXTRA_CAMERA_MODEL", model)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Hands the presenter the same step list that onCreateView gives the pager, so both see the
     * same pages.
     */
    override fun createPresenter(): PreInstallationPresenter {
        val camera = getCameraModel()
        return PreInstallationPresenterImpl(getAlarmApplication(), MultiSystemAccessManager(), camera.preInstallationSteps)
    }

    private lateinit var viewPager: PreInstallAlarmRTLViewPager
    private lateinit var tabLayout: TabLayout

    /**
     * The step pages are managed by childFragmentManager, so they belong to this fragment;
     * setupWithViewPager builds one tab per adapter page to act as the indicator.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.preinstallation_fragment, container, false)

        viewPager = view.findViewById(R.id.pre_install_steps_view_pager)
        tabLayout = view.findViewById(R.id.page_indicator_layout)

        val camera = getCameraModel()
        viewPager.adapter = PreInstallationPagerAdapter(childFragmentManager, camera.preInstallationSteps)
        tabLayout.setupWithViewPager(viewPager)


        return view
    }

    override fun hasNextButton() = true

    /**
     * Never returns null: a missing argument bundle is logged as an error, and both a missing
     * bundle and a missing key fall back to a new CameraModel.
     */
    private fun getCameraModel(): CameraModel {
        arguments?.let {
            return it.getParcelable("EXTRA_CAMERA_MODEL") ?: CameraModel()
        }

        BaseLogger.e("CameraModel should not be null")

        return CameraModel()
    }

    /**
     * Adds the model name so that pre-installation screens for different camera models get
     * different presenter keys.
     */
    override fun getPresenterKey() = super.getPresenterKey() + getCameraModel().modelName

    /**
     * GONE also removes the indicator's space from the layout, not just its drawing.
     */
    override fun hidePagerIcons() {
        tabLayout.visibility = View.GONE
    }

    /**
     * Example with 3 steps: on pages 0 and 1 the pager moves to the next page, and on page 2 the
     * flow fragment opens; if the flow manager returns null, the click does nothing.
     */
    override fun onNextButtonClicked() {
        val lastFragmentInstall = CameraInstallationFlowManager.getCameraInstallationFragmentWithoutPreInstallation(getSelectedCustomerId(), getCameraModel())
        val currentItem = viewPager.currentItem
        // If the adapter is null, lastItem equals the current page, so the click counts as being
        // on the last page; with zero steps lastItem is -1 and the else branch runs.
        val lastItem = viewPager.adapter?.count?.dec() ?: viewPager.currentItem

        if (currentItem == lastItem) {
            lastFragmentInstall?.let {
                startNewFragment(lastFragmentInstall, true)
            }
        } else {
            val nextItem = viewPager.currentItem.inc()
            viewPager.currentItem = nextItem
        }
    }

    /**
     * Builds each step's page fragment on demand from its position; positions come from getCount,
     * so they stay within the list's indices.
     */
    private class PreInstallationPagerAdapter(fm: FragmentManager, private val preInstallationSteps: List<PreInstallationStep>) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            val selectedStep = preInstallationSteps[position]
            return PreInstallationStepPageFragment.newInstance(selectedStep)
        }

        override fun getCount() = preInstallationSteps.size

    }
}
