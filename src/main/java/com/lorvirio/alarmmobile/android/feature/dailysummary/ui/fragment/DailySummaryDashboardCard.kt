/*
 * Describes the daily summary card to the reorderable dashboard: its title string, fixed type
 * number 29, fragment tag, container and parent container ids, permission checker and the response
 * class it reads. The dashboard can build the card's fragment through provideFragment and call
 * cardHasData to decide whether a response holds anything for it.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.ui.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.dailysummary.permission.DailySummaryPermissionChecker
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

class DailySummaryDashboardCard : ReorderableCard {

    override fun getCardTitleResource(): Int = R.string.daily_summary
    override fun getCardTypeEnum(): Int = 29
    /**
     * The tag is the canonical name of CardDailySummaryFragment, the same class provideFragment
     * creates.
     */
    override fun getTag(): String = CardDailySummaryFragment::class.java.canonicalName
    override fun getContainerId(): Int = R.id.card_daily_summary
    override fun getPermissionsChecker(): PermissionsChecker = DailySummaryPermissionChecker()
    override fun getContainerParentId(): Int = R.id.detailed_dashboard_container

    /**
     * The safe cast yields null for any response that isn't a GetDashboardResponse, so both that
     * case and a null dsActivityLevel return false.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        return (response as? GetDashboardResponse)?.dsActivityLevel != null
    }

    public override fun provideFragment(): AlarmCardFragment {
        return CardDailySummaryFragment()
    }

    override fun getCardDataClass(): Class<out BaseResponse> {
        return GetDashboardResponse::class.java
    }
}
