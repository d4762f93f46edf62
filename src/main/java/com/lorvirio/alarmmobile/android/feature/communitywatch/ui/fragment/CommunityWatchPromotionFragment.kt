/*
 * Shows a promotion screen that invites the user to join Community Watch. Its three buttons each
 * forward a click to the presenter. newInstance stores an engagement status int in the arguments,
 * and createPresenter passes that status to the presenter. The presenter then calls back to open
 * camera settings, finish the activity, or show or hide the do-not-remind-me button.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchEngagementClient
import com.lorvirio.alarmmobile.android.feature.communitywatch.presenter.CommunityWatchPromotionPresenter
import com.lorvirio.alarmmobile.android.feature.communitywatch.presenter.CommunityWatchPromotionPresenterImpl
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchPromotionView
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.AlarmButton

/**
 * Displays information regarding the Community Watch feature to prompt users to join.
 */
class CommunityWatchPromotionFragment : AlarmMvpFragment<CommunityWatchEngagementClient,
        CommunityWatchPromotionView, CommunityWatchPromotionPresenter>(), CommunityWatchPromotionView {

    /**
     * Kept as a field because setDoNoRemindMeVisible changes it after creation; it is assigned in
     * onViewCreated, so calling that method earlier throws.
     */
    private lateinit var doNotRemindMeButton: AlarmButton

    companion object {
        private const val KEY_SYSTEM_ENGAGEMENT_STATUS = "cwEngagementStatus"
        /**
         * Retrieve an instance of this fragment.
         */
        fun newInstance(systemEngagementStatus: Int) = CommunityWatchPromotionFragment().apply {
            Bundle().let { bundle ->
                bundle.putInt(KEY_SYSTEM_ENGAGEMENT_STATUS, systemEngagementStatus)
                arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.community_watch_promotion_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AlarmButton>(R.id.select_cameras_button)
                .setOnClickListener { presenter.onSelectCamerasClicked() }
        view.findViewById<AlarmButton>(R.id.maybe_later_text_button)
                .setOnClickListener { presenter.onMaybeLaterClicked() }

        doNotRemindMeButton = view.findViewById(R.id.do_not_remind_me_text_button)
        doNotRemindMeButton.setOnClickListener { presenter.onDoNotRemindMeClicked() }
    }

    override fun createPresenter(): CommunityWatchPromotionPresenter {
        // The value 2 is used only when the arguments Bundle is null; if the bundle exists but
        // lacks the key, getInt returns 0 instead.
        val status = arguments?.getInt(KEY_SYSTEM_ENGAGEMENT_STATUS) ?: 2
        return CommunityWatchPromotionPresenterImpl(alarmApplication, engagementStatus = status)
    }

    override fun navigateToCameraSettings() {
        // Passing true makes the settings presenter receive startedByPromo = true, e.g.
        // createPresenter there reads the flag back as true.
        val cameraSettingsFragment = CommunityWatchCameraSettingsFragment.newInstance(true)
        startNewFragment(cameraSettingsFragment, true)
    }

    override fun finishActivity() {
        activity?.finish()
    }

    /**
     * The screen is locked to portrait on phones only; tablets may rotate.
     */
    override fun locksToPortrait() = !alarmApplication.isTablet

    override fun setDoNoRemindMeVisible(visible: Boolean) {
        doNotRemindMeButton.setVisibilityVisibleOrGone(visible)
    }
}
