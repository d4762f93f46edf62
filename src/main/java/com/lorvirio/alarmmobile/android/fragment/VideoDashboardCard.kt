package com.lorvirio.alarmmobile.android.fragment

import android.content.Context
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.activity.MainActivity
import com.lorvirio.alarmmobile.android.businessobject.GlyphConstants
import com.lorvirio.alarmmobile.android.debug.IncrementalDashboardPreferences
import com.lorvirio.alarmmobile.android.feature.dashboard.recyclerview.delegates.VideoDashboardCardDelegate
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHelper
import com.lorvirio.alarmmobile.android.feature.video.common.util.ResolutionCapabilitiesHelper
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum
import com.lorvirio.alarmmobile.android.feature.video.databases.MediaCodecPreferenceAdapter
import com.lorvirio.alarmmobile.android.feature.video.live.dependencyprovider.MultipleLiveVideoDependencyProvider
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel
import com.lorvirio.alarmmobile.android.feature.video.live.permission.DoorbellsInVideoCardPermissionChecker
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.LiveVideoGroupPresenter
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenterImpl
import com.lorvirio.alarmmobile.android.feature.video.manager.GoogleSignInManager
import com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties.NestPropertiesManager
import com.lorvirio.alarmmobile.android.permission.MultiVideoDebugPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.VideoPermissionsChecker
import com.lorvirio.alarmmobile.android.util.MvpPresenterFactory
import com.lorvirio.alarmmobile.android.util.PresenterCache
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.model.shared.multisystemaccess.MultiSystemAccessManager
import com.lorvirio.alarmmobile.model.shared.permissions.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import kotlin.concurrent.thread

/**
 * Dashboard card for live video. Incremental loading is on only when preferences are passed and
 * flag 2 is enabled; the no-argument constructor leaves it off.
 */
class VideoDashboardCard @JvmOverloads constructor(preferences: IncrementalDashboardPreferences? = null) :
    ReorderableCard(),
    MvpPresenterFactory<MultipleLiveVideoPresenter> {

    var preDashboardOptimization: CameraPreviewOptimization? = null
        private set

    /**
     * False whenever preferences is null, so cardHasData falls back to checking the camera list.
     */
    private val supportsIncrementalLoad: Boolean = preferences != null && preferences.isEnabled(2)

    override fun startOptimization(context: Context) {
        // Assigned before the permission check, so the optimization object exists even when the
        // rest of the warm-up is skipped.
        preDashboardOptimization = CameraPreviewOptimization(context)
        if (!MultiSystemAccessManager().hasSufficientPermissions(MultiVideoDebugPermissionsChecker())) {
            return
        }
        val adapter = MediaCodecPreferenceAdapter(context)
        // Only fills the preference when it is missing. Repeated calls before the background write
        // finishes can each start another thread.
        if (!adapter.isMediaCodecMaxInstancesPrefSet) {
            // Fill the media codec preference in the background
            thread {
                adapter.setMediaCodecMaxInstancesPref()
            }
        }
    }

    override fun getContainerId() = R.id.dashboard_camera_preview_container

    override fun getContainerParentId() = R.id.dashboard_camera_preview_container_parent

    override fun getSupportsIncrementalLoad() = supportsIncrementalLoad

    override fun getAlarmModePriority() = 2

    override fun getCardDataClass(): Class<out BaseResponse> {
        return GetCameraListResponse::class.java
    }

    /**
     * With incremental load this returns true even for a null or empty response. Otherwise a null
     * response, a different response type or an empty camera list means no data.
     */
    override fun <T : BaseResponse> cardHasData(alarmApplication: AlarmApplication, response: T?): Boolean {
        // if we plan to show even empty card, skip data checking.
        return supportsIncrementalLoad || response is GetCameraListResponse && !response.cameraList.isEmpty()
    }

    override fun provideFragment(
        mainActivity: MainActivity,
        alarmApplication: AlarmApplication,
        multiSystemAccessManager: IMultiSystemAccessManager
    ): CardVideoLayout {
        return CardVideoLayout(mainActivity, alarmApplication, this)
    }

    override fun getTag(): String? {
        return CardVideoLayout::class.java.canonicalName
    }

    override fun getFragmentToLaunch(): AlarmFragment {
        // Either the mailbox item or the presenter can be absent. Then cameraGroupModel is null,
        // the doorbell-presenter test is not true, and the video fragment is returned.
        val presenter = PresenterMailboxDelegate<LiveVideoGroupPresenter>(
            "CURRENTLY_SELECTED_CAMERA_GROUP"
        ).takeMailboxItem<LiveVideoGroupPresenter>(PresenterCache)
        val cameraGroupModel: CameraGroupModel? = presenter?.selectedCameraGroup

        // A doorbell group presenter with no selected group opens the doorbell tabs without
        // preselecting a doorbell.
        if (cameraGroupModel == null && (presenter?.isDoorbellGroupPresenter == true)) {
            return DoorbellTabsFragment.newInstance(isBottomNavActive = Utils.isBottomNavActive())
        }
        // The viewType match implies cameraGroupModel is non-null, which lets singleMember be read
        // below. A doorbell group opens in the doorbell tabs unless the doorbells-in-video-card
        // permission is held.
        return if (cameraGroupModel?.viewType == VideoViewHolderTypeEnum.DOORBELL &&
            !MultiSystemAccessManager().hasSufficientPermissions(DoorbellsInVideoCardPermissionChecker())
        ) {
            DoorbellTabsFragment.newInstance(
                doorbellId = cameraGroupModel.singleMember.deviceId,
                isBottomNavActive = Utils.isBottomNavActive()
            )
        } else VideoFragmentMvp.newInstance(isBottomNavActive = Utils.isBottomNavActive())
    }

    override fun createDelegate(
        alarmApplication: AlarmApplication,
        dashboardCardDelegateHelper: DashboardCardDelegateHelper
    ): VideoDashboardCardDelegate {
        return VideoDashboardCardDelegate(alarmApplication, this)
    }

    override fun createPresenter(alarmApplication: AlarmApplication): MultipleLiveVideoPresenterImpl {
        // Each call builds a new presenter with its own MultiSystemAccessManager and the localized
        // "all cameras" group name.
        return MultipleLiveVideoPresenterImpl(
            alarmApplication,
            MultiSystemAccessManager(),
            GoogleSignInManager,
            NestPropertiesManager,
            "Dashboard",
            MultipleLiveVideoDependencyProvider(),
            false,
            false,
            alarmApplication.context.getString(R.string.all_cameras_group),
            null,
            null,
            accentColor = alarmApplication.brandingManager.getAccentColor(alarmApplication.context),
            resolutionCapabilities = ResolutionCapabilitiesHelper(alarmApplication.context).resolutionCapabilities
        )
    }

    /**
     * The key comes from LiveCameraFragment's simple name, not this card's class.
     */
    override fun getPresenterKey(): String = LiveCameraFragment::class.java.simpleName

    override fun getCardTitleResource(): Int {
        return R.string.menu_video
    }

    override fun getCardTypeEnum(): Int {
        return 2
    }

    override fun getCardTileIcon(): Int {
        return GlyphConstants.MENU_VIDEO
    }

    override fun getPermissionsChecker(): PermissionsChecker? {
        return VideoPermissionsChecker()
    }

}
