/*
 * Configures the shades dashboard card. It expects a GetShadesListResponse, has data only when
 * that list has entries, and supplies CardShadesFragment, tagged by that fragment's canonical
 * class name.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.shades.permissions.ShadesPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.shades.ui.fragment.CardShadesFragment
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class ShadesDashboardCard : ReorderableCard {
    override fun getCardDataClass() = GetShadesListResponse::class.java

    /**
     * A null or other-typed response fails the is check and yields false. A shades list of size 0
     * also yields false, so a single shade is enough for the card to have data.
     */
    override fun <T : BaseResponse?> cardHasData(response: T) = response is GetShadesListResponse && response.shadesList.size > 0

    override fun getPermissionsChecker(): PermissionsChecker = ShadesPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment = CardShadesFragment()

    override fun getTag(): String = CardShadesFragment::class.java.canonicalName

    override fun getCardTitleResource() = R.string.menu_shades

    override fun getCardTypeEnum() = 31

    override fun getContainerId() = R.id.shades_card_container

    override fun getContainerParentId() = R.id.shades_card_container_parent
}
