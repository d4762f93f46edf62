/*
 * Describes the reorderable locks card, type 7. It is gated by the in-app locks read permission
 * checker, fed by GetLocksListResponse and shown through CardLocksFragment. Data exists only when
 * the locks list is non-empty.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.locks.permission.LocksInAppReadPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse

class LocksDashboardCard : ReorderableCard {
    override fun getCardTypeEnum(): Int = 7
    override fun getCardTitleResource(): Int = R.string.menu_locks

    override fun getPermissionsChecker(): PermissionsChecker {
        return LocksInAppReadPermissionsChecker()
    }

    override fun <T : BaseResponse> cardHasData(response: T): Boolean {
        // Both conditions must hold; for example, a GetLocksListResponse with an empty locksList
        // gives false, and so does any other response type.
        return (response is GetLocksListResponse
            && response.locksList.isNotEmpty())
    }

    /**
     * Matches the type that cardHasData accepts.
     */
    override fun getCardDataClass(): Class<out BaseResponse> = GetLocksListResponse::class.java

    override fun provideFragment(): AlarmCardFragment {
        return CardLocksFragment()
    }

    override fun getTag(): String {
        return CardLocksFragment::class.java.canonicalName
    }

    override fun getContainerId(): Int {
        return R.id.dash_card_locks
    }

    override fun getContainerParentId(): Int {
        return R.id.locks_dash_card_root
    }
}
