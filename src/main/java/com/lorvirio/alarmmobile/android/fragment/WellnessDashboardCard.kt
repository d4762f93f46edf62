/*
 * Configures the Wellness dashboard card, fed by a GetWellnessBehaviorResponse and gated by
 * WellnessPermissionsChecker. It has data when the response holds at least one behavior, and it
 * supplies CardWellnessFragment, tagged by that fragment's canonical class name.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.wellness.permission.WellnessPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment.CardWellnessFragment
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessBehaviorResponse
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Implementation of the Wellness dashboard card.
 */
class WellnessDashboardCard: ReorderableCard {

    override fun getCardDataClass() = GetWellnessBehaviorResponse::class.java

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        if (response is GetWellnessBehaviorResponse) {
            // Typed as a nullable collection, so the check below treats a missing behavior list
            // the same as an empty one.
            val behaviors: Collection<*>? = response.behaviorList

            if (!behaviors.isNullOrEmpty()) {
                return true
            }
        }

        // Reached for null, for any other response type, and for a null or empty behavior list.
        return false
    }

    override fun getPermissionsChecker(): PermissionsChecker = WellnessPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment {
        return CardWellnessFragment()
    }

    override fun getTag(): String? {
        return CardWellnessFragment::class.java.canonicalName
    }

    override fun getCardTitleResource(): Int {
        return R.string.menu_wellness
    }

    override fun getCardTypeEnum(): Int {
        return 12
    }

    override fun getContainerId(): Int {
        return R.id.wellness_card_container
    }

    override fun getContainerParentId(): Int {
        return R.id.wellness_card_container_parent
    }
}
