/*
 * Registers the caregiver dashboard card with the card framework by answering its questions: which
 * fragment draws the card, which response class feeds it, which permission checker gates it, and
 * which tag, title, type value and container ids it uses. Every answer is a fixed value, and no
 * state is kept.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.permission.AmbientCareGiverPermissionChecker
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class AmbientCareGiverDashboardCard : ReorderableCard {

    override fun provideFragment(): AlarmCardFragment {
        return CardAmbientCareGiverFragment()
    }

    override fun getCardDataClass(): Class<out BaseResponse> {
        return GetCareReceiversListResponse::class.java
    }

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        // Any instance of GetCareReceiversListResponse counts as data, even if its list is empty;
        // null or any other response type gives false.
        return response is GetCareReceiversListResponse
    }

    override fun getPermissionsChecker(): PermissionsChecker {
        return AmbientCareGiverPermissionChecker()
    }

    override fun getTag(): String {
        // The tag comes from the fragment's class name, so moving or renaming
        // CardAmbientCareGiverFragment changes the tag.
        return CardAmbientCareGiverFragment::class.java.canonicalName
    }

    override fun getCardTitleResource(): Int {
        return R.string.ambient
    }

    override fun getCardTypeEnum(): Int {
        return 36
    }

    override fun getContainerId(): Int {
        return R.id.ambient_care_giver_card_fragment_container
    }

    override fun getContainerParentId(): Int {
        return 2097152056
    }
}
