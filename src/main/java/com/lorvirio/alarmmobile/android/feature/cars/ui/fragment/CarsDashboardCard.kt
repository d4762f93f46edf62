/*
 * Describes the cars card on the reorderable dashboard: where it sits in the dashboard list, which
 * fragment and tag show it, its title, the permission check that gates it and the response class
 * it reads. The card counts as having data only when that response is a cars list response holding
 * at least one car.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsPermissionChecker
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class CarsDashboardCard : ReorderableCard {
    override fun getContainerParentId(): Int {
        return R.id.dashboard_recycler_view
    }

    override fun getContainerId(): Int {
        return R.id.dashboard_card_cars
    }

    override fun getPermissionsChecker(): PermissionsChecker {
        return CarsPermissionChecker()
    }

    override fun provideFragment(): AlarmCardFragment {
        return CardCarsFragment()
    }

    override fun getTag(): String {
        return CardCarsFragment::class.java.canonicalName
    }

    override fun getCardTitleResource(): Int {
        return R.string.menu_cars
    }

    override fun getCardDataClass(): Class<out BaseResponse> {
        return GetCarsListResponse::class.java
    }

    override fun <T : BaseResponse> cardHasData(response: T?): Boolean {
        // Null or any other response type yields false.
        if (response is GetCarsListResponse) {
            return response.carsList.isNotEmpty()
        }
        return false
    }

    override fun getCardTypeEnum(): Int {
        // Returns a fixed type code for this card.
        return 21
    }
}
