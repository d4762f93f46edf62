package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.permission.VideoPermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse

/**
 * Dashboard card for live video; its fragment is the CardVideoFragment, which hosts the live
 * camera view.
 */
class VideoDashboardCard : ReorderableCard {

    override fun getContainerId() = R.id.dashboard_camera_preview_container

    override fun getContainerParentId() = R.id.dashboard_camera_preview_container_parent

    override fun getCardDataClass(): Class<out BaseResponse> {
        return GetCameraListResponse::class.java
    }

    /**
     * A null response, a different response type or an empty camera list means no data.
     */
    override fun <T : BaseResponse> cardHasData(response: T?): Boolean {
        return response is GetCameraListResponse && !response.cameraList.isEmpty()
    }

    override fun provideFragment(): AlarmCardFragment {
        return CardVideoFragment()
    }

    override fun getTag(): String? {
        return CardVideoFragment::class.java.canonicalName
    }

    override fun getCardTitleResource(): Int {
        return R.string.menu_video
    }

    override fun getCardTypeEnum(): Int {
        return 2
    }

    override fun getPermissionsChecker(): PermissionsChecker? {
        return VideoPermissionsChecker()
    }

}
