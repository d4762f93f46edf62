/*
 * Shows a dashboard card that invites the user to add cards and launches EditDashboardFragment,
 * using the no-cards layout.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * Dashboard Card that guides the user to add more.
 */
public class CardAddCardsFragment extends CardNoCardsFragment
{
    @Override
    protected DashboardCard generateDashboardCard()
    {
        return new AddCardsDashboardCard();
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return new EditDashboardFragment();
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_no_cards_fragment;
    }

    @Override
    public void doRefresh()
    {
        super.doRefresh();

        // Shown only when some editable card exists and no card is shown; otherwise it is hidden
        // after every refresh.
        boolean toggleOn = doEditableCardsExist() && noCardsShown();
        toggleCard(toggleOn);
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }

    @Override
    protected int getCardDescriptionTextId()
    {
        return R.string.add_cards_title;
    }
}
