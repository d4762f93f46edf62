/*
 * Shows the community watch camera settings list and passes row taps, the Done menu action and
 * dialog results to a presenter, which decides what happens next. newInstance stores in the
 * arguments whether the screen was opened from the promotion flow, and createPresenter reads that
 * flag back when it builds the presenter. The presenter calls back through the view methods to set
 * the email text, open the select screen for a tapped item, show the congratulations or no-camera
 * dialog, or finish the activity. Each dialog is built with this fragment and a request code, and
 * onDialogFinished uses that code to send the result back to the presenter.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsClient
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsPresentable
import com.lorvirio.alarmmobile.android.feature.communitywatch.presenter.CommunityWatchCameraSettingsPresenter
import com.lorvirio.alarmmobile.android.feature.communitywatch.presenter.CommunityWatchCameraSettingsPresenterImpl
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.adapter.CommunityWatchCameraSettingsAdapter
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchCameraSettingsView
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.view.AlarmTextView

/**
 * Fragment to allow the user to decide whether or not their cameras should be used for community watch.
 */
class CommunityWatchCameraSettingsFragment : CommunityWatchBaseRecyclerFragment
<CommunityWatchCameraSettingsClient, CommunityWatchCameraSettingsView, CommunityWatchCameraSettingsPresenter,
        CommunityWatchCameraSettingsPresentable, CommunityWatchCameraSettingsAdapter>(),
        CommunityWatchCameraSettingsView, OnRecyclerViewClickListener<CommunityWatchCameraSettingsPresentable> {

    // Assigned in onCreateView, so getRefreshableView must not run before the view is created, or
    // reading it throws UninitializedPropertyAccessException.
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    // Also set in onCreateView; setUserEmail throws if the presenter calls it before the view
    // exists.
    private lateinit var emailTextView: AlarmTextView

    companion object {
        /**
         * Bundle key shared by newInstance, which writes the flag, and createPresenter, which
         * reads it.
         */
        private const val KEY_STARTED_BY_ENGAGEMENT = "STARTED_BY_CW_ENGAGEMENT"
        /**
         * Request codes given to the dialog builders and matched in onDialogFinished, so each must
         * differ from the other and from any code the superclass handles.
         */
        private const val RESULT_CODE_CPD = 1023
        private const val RESULT_CODE_NO_CAMERA_ASSIGNED_TO_ONE_DEVICE = 1024

        /**
         * Returns a new instance of the fragment. You can specify whether or not the
         * fragment was started via the promotion screen.
         *
         * @param startedByPromo true if the user started this screen via the community watch
         * promotion screen.
         */
        fun newInstance(startedByPromo: Boolean): CommunityWatchCameraSettingsFragment {
            val arguments = Bundle()
            arguments.putBoolean(KEY_STARTED_BY_ENGAGEMENT, startedByPromo)

            val fragment = CommunityWatchCameraSettingsFragment()
            fragment.setArguments(arguments)

            return fragment
        }
    }

    override fun createPresenter(): CommunityWatchCameraSettingsPresenter {
        // Falls back to false when the fragment has no arguments, for example when it was created
        // without newInstance.
        val startedByPromo = arguments?.getBoolean(KEY_STARTED_BY_ENGAGEMENT) ?: false
        return CommunityWatchCameraSettingsPresenterImpl(alarmApplication, startedByPromo)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.community_watch_camera_settings_fragment, container, false)

        // Grab the swipe to refresh layout so it can be returned as the refreshable view.
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout)
        emailTextView = rootView.findViewById(R.id.user_email)

        return rootView
    }

    override fun initOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.initOptionsMenu(menu, menuInflater)
        // The Done item is added inside the presenter's callback, so it appears only if the
        // presenter runs the lambda it is given.
        presenter.onOptionsMenuInit {
            val doneButton = addStringMenuItem(menu, getString(R.string.done))
            doneButton.actionView.setOnClickListener { presenter.onDoneClicked() }
        }
    }

    override fun onDialogFinished(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The congratulations dialog has only a positive button, so its result is forwarded
            // without checking resultCode.
            RESULT_CODE_CPD -> presenter?.congratsDialogDismissed()
            RESULT_CODE_NO_CAMERA_ASSIGNED_TO_ONE_DEVICE -> {
                // Only a result code of 0 reaches the presenter; any other result from this dialog
                // is dropped here and not passed to the superclass.
                if (resultCode == 0) presenter?.noCameraDialogMaybeLaterClick()
            }
            else -> super.onDialogFinished(requestCode, resultCode, data)
        }
    }

    override fun getRefreshableView() = swipeRefreshLayout

    override fun canRefresh() = true

    // Passing this fragment as the click listener is what routes row taps to onItemClicked.
    override fun getRecyclerViewAdapter() = CommunityWatchCameraSettingsAdapter(this)

    override fun getTitleResource() = R.string.community_watch_beta

    override fun showBackArrow() = true

    override fun onItemClicked(item: CommunityWatchCameraSettingsPresentable) {
        presenter.onCameraItemClicked(item)
    }

    override fun setUserEmail(email: String) {
        emailTextView.text = email
    }

    override fun showCameraSelectOptInScreen(item: CommunityWatchCameraSettingsPresentable) {
        // Only the wrapped item is handed on; the select fragment parcels it into its own
        // arguments.
        val nextFragment = CommunityWatchCameraSettingsSelectFragment.Factory.newInstance(item.item)
        startNewFragment(nextFragment, true)
    }

    override fun showCongratulationsMessage() {
        val congratsDialog = AlarmDialogFragmentNew.Builder(this, RESULT_CODE_CPD)
                .positiveButton(R.string.okay)
                .title(R.string.congratulations)
                .message(R.string.community_watch_engagement_congrats_msg)
                .build()

        showFragmentDialog(congratsDialog)
    }

    override fun showNoCameraSelectedMessage() {
        val noCameraSelectedDialog = AlarmDialogFragmentNew.Builder(this, RESULT_CODE_NO_CAMERA_ASSIGNED_TO_ONE_DEVICE)
                .positiveButton(R.string.okay)
                .negativeButton(R.string.community_watch_maybe_later)
                .title(R.string.community_watch_engagement_no_camera_selected_title)
                .message(R.string.community_watch_engagement_no_camera_selected_msg)
                .build()

        showFragmentDialog(noCameraSelectedDialog)
    }

    override fun finishActivity() {
        // Safe call makes this a no-op when the fragment is no longer attached to an activity.
        activity?.finish()
    }
}
