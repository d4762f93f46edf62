/*
 * Describes the audio card on the reorderable dashboard: where its container sits, its tag and
 * title, which response feeds it, which checker gates it and which fragment to create.
 */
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
    override fun getContainerParentId(): Int =
        R.id.custom_layout_container_bottom_smaller

    override fun getContainerId(): Int =
        R.id.container_camera

    /**
     * The tag is the class name of CardAudioFragment, so it matches the fragment built in
     * provideFragment.
     */
    override fun getTag(): String =
        CardAudioFragment::class.java.canonicalName

    override fun getCardTitleResource(): Int =
        R.string.menu_audio

    override fun getCardTypeEnum(): Int =
        24

    override fun getCardDataClass(): Class<out BaseResponse> =
        GetAudioControllersResponse::class.java

    /**
     * A null response or any other response type gives false before AudioUtils is called; a
     * GetAudioControllersResponse counts only when it has a zone.
     */
    override fun <T : BaseResponse?> cardHasData(response: T?): Boolean {
        return response is GetAudioControllersResponse && AudioUtils.audioControllersResponseHasZone(response)
    }

    override fun getPermissionsChecker(): PermissionsChecker? = AudioPermissionChecker()

    override fun provideFragment(): AlarmCardFragment? {
        return CardAudioFragment()
    }
}
