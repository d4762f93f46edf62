/*
 * Describes the garage doors card on the reorderable dashboard. It supplies the permission
 * checker, the container and parent layout ids, the menu_garage title, card type 8 and the
 * fragment it creates. The card counts as having data only when the response is a
 * GetGarageDoorsListResponse with at least one door; null, another response type or an empty list
 * all give false.
 */
package com.lorvirio.alarmmobile.android.feature.garage.ui.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.garage.permission.GarageDoorsPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class GarageDoorsDashboardCard : ReorderableCard {

    override fun getPermissionsChecker(): PermissionsChecker =
            GarageDoorsPermissionsChecker()

    override fun getTag(): String =
            CardGarageDoorsFragment::class.java.canonicalName

    override fun getContainerId(): Int =
            R.id.garageCardLayout

    override fun getContainerParentId(): Int =
            R.id.garage_doors_card_parent

    override fun getCardTitleResource(): Int =
            R.string.menu_garage

    override fun getCardTypeEnum(): Int =
            8

    override fun getCardDataClass(): Class<out BaseResponse> {
        return GetGarageDoorsListResponse::class.java
    }

    override fun provideFragment(): AlarmCardFragment {
        return CardGarageDoorsFragment()
    }

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        // The is check smart-casts response, so a null or differently typed response
        // short-circuits to false before the list is read.
        return response is GetGarageDoorsListResponse && !response.garageDoorsList.isEmpty()
    }
}
