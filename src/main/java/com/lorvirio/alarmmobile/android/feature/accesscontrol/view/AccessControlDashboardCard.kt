/*
 * Describes the access control card on the dashboard for the reorderable card system. It names the
 * fragment to create, the response class that holds its data, the permission check, the title and
 * the layout containers the card goes into.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.view

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.accesscontrol.permission.AccessControlPermissionChecker
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class AccessControlDashboardCard : ReorderableCard {
    override fun provideFragment(): AlarmCardFragment = CardAccessControlFragment()

    /**
     * The tag is the fragment's canonical class name, so it is the same for every instance of this
     * card.
     */
    override fun getTag(): String? = CardAccessControlFragment::class.java.canonicalName

    override fun getCardDataClass(): Class<out BaseResponse> = GetReadersListResponse::class.java

    /**
     * Shows the card only when the data is a readers list with at least one reader. A null value
     * or any other response type gives false.
     */
    override fun <T : BaseResponse?> cardHasData(cardData: T?): Boolean =
        if (cardData is GetReadersListResponse) {
            cardData.readerItems.isNotEmpty()
        } else {
            false
        }

    override fun getPermissionsChecker(): PermissionsChecker? = AccessControlPermissionChecker()

    override fun getCardTitleResource(): Int = R.string.menu_access_control

    // Access control dashboard card type
    override fun getCardTypeEnum(): Int = 23

    override fun getContainerId(): Int = R.id.cardViewAccessControlContainer

    override fun getContainerParentId(): Int = R.id.cardsLayout
}
