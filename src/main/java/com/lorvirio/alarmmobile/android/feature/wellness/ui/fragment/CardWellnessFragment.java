/*
 * Shows a dashboard card with the most recent event and the first wellness behavior item, and
 * opens the wellness screen when launched. shouldRefreshCard reads the cached dashboard and
 * wellness behavior responses into the two fields and reports whether either differs from the
 * previous pass. doRefreshCard then draws from those fields, so it only shows fresh data after
 * shouldRefreshCard has run. init creates the two view holders from the inflated layout and clears
 * the stored response.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment;

import android.view.View;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.wellness.ActivityAverageViewHolder;
import com.lorvirio.alarmmobile.android.feature.wellness.LastActivityViewHolder;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessBehaviorItem;
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessBehaviorResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard;
import com.lorvirio.alarmmobile.android.fragment.WellnessDashboardCard;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class CardWellnessFragment extends AlarmCardFragment {
    /**
     * First item of the cached dashboard response's most recent event history, or null when there
     * is none.
     */
    private EventHistoryItem       mLastActivity;
    private GetWellnessBehaviorResponse mLastResponse;

    private LastActivityViewHolder     mLastActivityViewHolder;
    private ActivityAverageViewHolder mAverageViewHolder;

    @Override
    protected DashboardCard generateDashboardCard() {
        return new WellnessDashboardCard();
    }

    @Override
    protected void init(View view) {
        mLastActivityViewHolder = new LastActivityViewHolder(view.findViewById(R.id.card_wellness_last_activity));
        mAverageViewHolder = new ActivityAverageViewHolder(view.findViewById(R.id.card_wellness_activity_average));

        // With the stored response cleared, the next shouldRefreshCard reports a change as soon as
        // a wellness behavior response is cached.
        mLastResponse = null;
    }

    @Override
    protected boolean shouldRefreshCard() {
        // Keep the previous values so they can be compared after the fields are overwritten below.
        EventHistoryItem lastActivity = mLastActivity;
        GetWellnessBehaviorResponse lastResponse = mLastResponse;

        GetDashboardResponse response = getCachedResponse(GetDashboardResponse.class);
        List<EventHistoryItem> events = (response != null) ? response.getMostRecentEventHistoryItems() : null;
        // Null when the dashboard response is not cached, its event list is null, or the list is
        // empty.
        mLastActivity = (events != null && !events.isEmpty()) ? events.get(0) : null;

        mLastResponse = getCachedResponse(GetWellnessBehaviorResponse.class);

        // Objects.equals treats two nulls as equal, so data missing on both passes counts as
        // unchanged, while going from null to an item (or back) counts as an update.
        boolean wasActivityUpdated = !Objects.equals(mLastActivity, lastActivity);
        boolean wasResponseUpdated = !Objects.equals(mLastResponse, lastResponse);

        return wasActivityUpdated || wasResponseUpdated;
    }

    @Override
    protected void doRefreshCard() {
        // The cast requires the card built by generateDashboardCard to be a ReorderableCard. When
        // the card should not show, it is hidden and the view holders are left untouched.
        if (shouldShowCard((ReorderableCard) mDashboardCard)) {
            // With no wellness behavior response cached, both the item and the date stay null and
            // are passed to the holder as null.
            WellnessBehaviorItem behaviorItem = mLastResponse != null ? mLastResponse.getFirstBehaviorItem() : null;
            Date mostRecentDate = mLastResponse != null ? mLastResponse.getMostRecentBehaviorDateParsed() : null;

            mLastActivityViewHolder.refresh(mLastActivity);
            mAverageViewHolder.refresh(behaviorItem, mostRecentDate);
        } else {
            toggleCard(false);
        }
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new WellnessFragment();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_wellness_fragment;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }
}
