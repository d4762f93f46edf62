/*
 * Describes the event message card on the reorderable dashboard. It supplies the permission
 * checker, the container and parent layout ids, the tag and fragment used to place its content,
 * the response class that feeds it, and card type number 30. It has no title resource (0), and
 * cardHasData returns true for any response, including null.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.eventmessage.permissions.EventMessagePermissionsChecker
import com.lorvirio.alarmmobile.android.feature.eventmessage.webservice.GetEventMessageDetailsResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class EventMessageDashboardCard : ReorderableCard {
    override fun getPermissionsChecker(): PermissionsChecker = EventMessagePermissionsChecker()

    override fun getTag(): String = CardEventMessageFragment::class.java.canonicalName

    override fun getContainerId(): Int = R.id.eventMessageCard

    override fun getContainerParentId(): Int = R.id.event_message_card_parent

    override fun getCardTitleResource(): Int = 0

    override fun getCardTypeEnum(): Int = 30

    override fun provideFragment(): AlarmCardFragment {
        return CardEventMessageFragment()
    }

    override fun getCardDataClass(): Class<out BaseResponse> {
        return GetEventMessageDetailsResponse::class.java
    }

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        // Always show
        return true
    }

}
