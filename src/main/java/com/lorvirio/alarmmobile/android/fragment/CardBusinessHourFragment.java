/*
 * Shows recent business-hour event history from the cached GetBusinessHourEventHistoryResponse on
 * a dashboard card. Items go into a BusinessHourLayout, and the first one also supplies the
 * dropdown header view and the slide animation helper that goes with it. After each rebuild, a
 * one-shot layout listener hides the body and runs that helper's animation when the main activity
 * reports this card's footer as open. The card hides when the response is missing or has no items.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.businesshour.ui.view.BusinessHourLayout;
import com.lorvirio.alarmmobile.android.feature.businesshour.webservice.response.GetBusinessHourEventHistoryResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.permission.EventHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

import java.util.ArrayList;

/**
 * Business hour dashboard card
 */
public class CardBusinessHourFragment extends AlarmCardFragment
{
    /**
     * Last cached history response, read by doRefreshCard; null until shouldRefreshCard finds one.
     */
    private GetBusinessHourEventHistoryResponse mLastResponse;

    private LinearLayout mRoot;
    /**
     * Taken from the first item's dropdown, so it is set whenever the history has items.
     */
    private SlideUpDownAnimationHelper mAnimationHelper;
    private BusinessHourLayout mBusinessHourLayout;

    @Override
    protected DashboardCard generateDashboardCard()
    {
        return new BusinessHourDashboardCard();
    }

    @Override
    protected void init(View root)
    {
        mContainer.findViewById(R.id.card_progress_bar).setVisibility(View.GONE);
        mRoot = (LinearLayout) root.findViewById(R.id.card_business_hour_root);
        mBusinessHourLayout = (BusinessHourLayout) root.findViewById(R.id.business_hour_layout);

        mLastResponse = null;
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        // Same change test as the other cards: no cached response means no refresh, the first one
        // always refreshes, and later ones refresh only when not equal.
        GetBusinessHourEventHistoryResponse response = getCachedResponse(GetBusinessHourEventHistoryResponse.class);
        if (response == null)
        {
            return false;
        }

        if (mLastResponse == null)
        {
            mLastResponse = response;
            return true;
        }

        boolean hasChanged = !mLastResponse.equals(response);
        mLastResponse = response;

        return hasChanged;
    }

    @Override
    protected void doRefreshCard()
    {

        // Clears the header and the body before re-adding items so refreshes do not duplicate
        // them.
        mMainHeaderLayer.removeAllViews();
        mRoot.removeAllViews();

        if (mLastResponse != null)
        {
            ArrayList<EventHistoryItem> eventHistoryItems = mLastResponse.getHistoryItems();

            if (eventHistoryItems.size() > 0)
            {
                for (int i = 0; i < eventHistoryItems.size(); i++)
                {
                    EventHistoryItem eventHistoryItem = eventHistoryItems.get(i);
                    addBusinessHourItem(eventHistoryItem, i);
                }

                boolean hasSufficientPermissions = new MultiSystemAccessManager().hasSufficientPermissions(new EventHistoryPermissionsChecker());
                // The view-more row needs at least four items and event history permission; five
                // items with permission give five rows plus the extra row, while three items give
                // none.
                if (eventHistoryItems.size() >= 4 && hasSufficientPermissions)
                {
                    mBusinessHourLayout.addViewMoreRow(getMainActivity(), getMainActivity(), mLastResponse.getBusinessHourEventFilterType());
                }
                // Runs once after the next layout pass: it removes itself, hides the body, and
                // animates only if this card's footer is open.
                mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mRoot.setVisibility(View.GONE);
                        MainActivity mainActivity = getMainActivity();

                        if (mainActivity != null && mainActivity.getFooterOpen(CardBusinessHourFragment.class))
                        {
                            // mAnimationHelper was set by the index 0 item above, before this
                            // listener could run.
                            mAnimationHelper.performAnimation(0.0f);
                        }
                    }
                });

                toggleCard(true);

                return;
            }
        }

        toggleCard(false);
    }

    private void addBusinessHourItem(EventHistoryItem eventHistoryItem, int position)
    {
        // Passes whether this is the first item along with the event.
        mBusinessHourLayout.addBusinessHourItem(eventHistoryItem, position == 0, getMainActivity());

        if (position == 0)
        {
            // Only the first item supplies the header dropdown and its animation helper.
            mAnimationHelper = mBusinessHourLayout.getDropdownAnimationHelper();
            mMainHeaderLayer.addView(mBusinessHourLayout.getDropdownItem());
            // Lets the header grow to fit the dropdown item.
            mMainHeaderLayer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return null;
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_business_hour_fragment;
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }
}
