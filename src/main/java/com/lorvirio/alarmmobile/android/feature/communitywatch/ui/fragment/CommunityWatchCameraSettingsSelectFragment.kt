/*
 * Lets the user choose opt-in options for one camera settings item, which is passed in as a
 * parcelable argument. Factory.newInstance puts the item into a Bundle, and both getTitleString
 * and createPresenter read it back from there. When the item is missing, the title is empty and
 * the presenter gets a default CameraSettingsContentItem. Row taps and the Done action go to the
 * presenter, which calls closeFragment to leave the screen.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsSelectClient
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsSelectPresentable
import com.lorvirio.alarmmobile.android.feature.communitywatch.presenter.CommunityWatchCameraSettingsSelectPresenter
import com.lorvirio.alarmmobile.android.feature.communitywatch.presenter.CommunityWatchCameraSettingsSelectPresenterImpl
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.adapter.CommunityWatchCameraSettingsSelectAdapter
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.model.CameraSettingsContentItem
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchCameraSettingsSelectView
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager

/**
 * Displays a view that allows the user to select the cameras that will be made
 * available for community watch.
 */
class CommunityWatchCameraSettingsSelectFragment : CommunityWatchBaseRecyclerFragment
<CommunityWatchCameraSettingsSelectClient, CommunityWatchCameraSettingsSelectView, CommunityWatchCameraSettingsSelectPresenter,
        CommunityWatchCameraSettingsSelectPresentable, CommunityWatchCameraSettingsSelectAdapter>(),
        CommunityWatchCameraSettingsSelectView, OnRecyclerViewClickListener<CommunityWatchCameraSettingsSelectPresentable> {

    // Naming the companion Factory is why callers write
    // CommunityWatchCameraSettingsSelectFragment.Factory.newInstance.
    companion object Factory {
        // Key to grab the item in the arguments that has the camera settings opt in data.
        private const val KEY_OPT_IN_ITEM = "optInItem"

        /**
         * Returns an instance of this class.
         *
         * @param item the item that has the camera settings opt in choices.
         */
        fun newInstance(item: CameraSettingsContentItem)
        = CommunityWatchCameraSettingsSelectFragment().apply {
            // Runs inside apply on the new instance, so the arguments are set before the fragment
            // is returned.
            Bundle().let { args ->
                args.putParcelable(KEY_OPT_IN_ITEM, item)
                arguments = args
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.community_watch_camera_settings_select_fragment, container, false)
    }

    override fun initOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.initOptionsMenu(menu, menuInflater)
        // Menu.FIRST is passed as the item id alongside the Done label.
        val doneButton = addStringMenuItem(menu, Menu.FIRST, R.string.done)
        doneButton.actionView.setOnClickListener { presenter.onSaveClicked() }
    }

    override fun getTitleString(): String {
        val item = arguments?.getParcelable<CameraSettingsContentItem>(KEY_OPT_IN_ITEM)
        // A missing item or a null description both produce an empty title.
        return item?.description ?: ""
    }

    override fun showBackArrow() = true

    override fun getRecyclerViewAdapter() = CommunityWatchCameraSettingsSelectAdapter(this)

    // A null presentable is forwarded unchanged, so the presenter has to handle it.
    override fun onItemClicked(presentable: CommunityWatchCameraSettingsSelectPresentable?) {
        presenter.onOptInItemClicked(presentable)
    }

    override fun closeFragment() {
        finishFragment()
    }

    override fun createPresenter(): CommunityWatchCameraSettingsSelectPresenter {
        val app = alarmApplication
        // A new MultiSystemAccessManager is built each time a presenter is created.
        val msaManager = MultiSystemAccessManager()
        // Without arguments the presenter still gets a non-null item, a default-constructed one
        // with no chosen options.
        val item = arguments?.getParcelable<CameraSettingsContentItem>(KEY_OPT_IN_ITEM) ?:
                CameraSettingsContentItem()

        return CommunityWatchCameraSettingsSelectPresenterImpl(app, msaManager, item)
    }
}
