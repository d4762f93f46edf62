/*
 * Shows the contact-support placeholder card. It reuses the no-cards header from its parent, hides
 * the icon and shows the contact-service-provider text. Launching it opens the help web view
 * titled with the support string.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment

class CardNoCardsContactSupportFragment : CardNoCardsFragment() {

    override fun getContentLayoutResource() = R.layout.card_no_cards_fragment

    override fun getFragmentToLaunch()
            = EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_HELP, R.string.menu_support)

    override fun shouldShowCardIcon() = false

    override fun getCardDescriptionTextId() = R.string.card_contact_service_provider

    override fun generateDashboardCard(): NoCardsContactSupportCard = NoCardsContactSupportCard()

    // Show only when no other editable cards are present
    public override fun doRefresh() {
        super.doRefresh()
        // Both checks must agree. For example, with no cached settings response,
        // doEditableCardsExist returns false and noCardsShown returns true while lastResponse is
        // null, so the card is shown.
        toggleCard(!doEditableCardsExist() && noCardsShown())
    }
}
