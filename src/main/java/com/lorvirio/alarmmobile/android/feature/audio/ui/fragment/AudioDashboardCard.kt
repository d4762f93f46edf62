package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class AudioDashboardCard : ReorderableCard {
    override val containerParentId: Int
        get() = R.id.custom_layout_container_bottom_smaller

    override val containerId: Int
        get() = R.id.container_camera

    override val tag: String
        get() = CardAudioFragment::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.menu_audio

    /**
     * Fixed card type number; it has to stay unique among card types.
     */
    override val cardTypeEnum: Int
        get() = 24

    override val cardDataClass: Class<out BaseResponse>
        get() = GetAudioControllersResponse::class.java

    /**
     * A controllers response with no zone counts as no data, so the card stays hidden.
     */
    override fun <T : BaseResponse?> cardHasData(response: T?): Boolean {
        return response is GetAudioControllersResponse && AudioUtils.audioControllersResponseHasZone(response)
    }

    /**
     * Creates a new checker on each read.
     */
    override val permissionsChecker: PermissionsChecker? get() = AudioPermissionChecker()

    override fun provideFragment(): AlarmCardFragment? {
        return CardAudioFragment()
    }
}
