/*
 * Describes the reorderable dashboard card for action sets: the fragment it creates, the tag that
 * fragment is known by, the response type that carries its data, its title and container ids, and
 * the permission checker that governs it. The cardHasData check decides from that response whether
 * the card has anything to show.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.permission.ExecuteActionSetPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse

class ActionSetDashboardCard : ReorderableCard {

    override fun provideFragment(): AlarmCardFragment? {
        return CardActionSetsFragment()
    }

    override fun getTag(): String? {
        // Uses the fragment class's canonical name, so the tag always matches the fragment this
        // card provides.
        return CardActionSetsFragment::class.java.canonicalName
    }

    /**
     * Pairs with cardHasData, which accepts only this response type.
     */
    override fun getCardDataClass(): Class<out BaseResponse> = GetActionSetsResponse::class.java

    override fun <T : BaseResponse?> cardHasData(response: T?): Boolean {
        if (response is GetActionSetsResponse) {
            // True only if at least one action set has one or more base actions; an empty set
            // list, or sets that all have no actions, give false.
            return response.actionSets.any { it.baseActions.isNotEmpty() }
        }
        // Any other response type, or null, counts as having no data.
        return false
    }

    override fun getCardTitleResource(): Int = R.string.action_set_title

    override fun getCardTypeEnum(): Int {
        return 14
    }

    override fun getContainerId(): Int {
        return R.id.actionsets_container
    }

    override fun getContainerParentId(): Int {
        return R.id.dashboard_action_sets_parent
    }

    /**
     * Builds a new checker on every call.
     */
    override fun getPermissionsChecker(): PermissionsChecker? = ExecuteActionSetPermissionsChecker()
}
