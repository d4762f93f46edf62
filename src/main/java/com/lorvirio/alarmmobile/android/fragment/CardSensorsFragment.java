/*
 * Shows up to three open/closed sensors on a dashboard security card and moves any further sensors
 * into a tabbed footer under it. shouldRefreshCard stores the cached security system response in
 * mLastResponse when it is new or changed. doRefreshCard posts updateUi to the UI thread, which
 * splits the sensor list and hides the card when there is none. The footer's selected tab is kept
 * in the main activity per card class. A one-shot global layout listener restores that tab once
 * the footer content has been laid out.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.security.util.AdtArmingViewUtils;
import com.lorvirio.alarmmobile.android.feature.security.view.SensorStatusView;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.view.CardFooterLayout;
import com.lorvirio.alarmmobile.android.view.SensorsCardFooter;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * Dashboard card controller for security sensor statuses.
 */
public class CardSensorsFragment extends AlarmCardFragment {

    private SensorStatusView mContentSensors;
    private GetSecuritySystemListResponse mLastResponse;
    private CardFooterLayout mCardFooterLayout;
    private SensorsCardFooter mSensorsCardFooter;

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_sensors;
    }

    @Override
    protected void init(View view) {
        // The inflated content view itself is the sensor status view; the footer layout is added
        // to mCardContainer separately.
        mContentSensors = (SensorStatusView) view;

        // Arrow is tied to nothing; there's no list view for us to expand to.
        mContainer.findViewById(R.id.card_arrow).setVisibility(View.GONE);

        mLastResponse = null;

        // Wrap the sensor status view in a footer layout to hold opening/closing sensors
        mCardFooterLayout = new CardFooterLayout(getContext(), true);
        mSensorsCardFooter = new SensorsCardFooter(getContext(), mCardFooterLayout.getFooterHeaderLayout());
        // Starts the footer on whatever tab the main activity remembers for this card.
        mCardFooterLayout.setUpWithFooter(mSensorsCardFooter, getMainActivity().getSelectedTabbedFooterTab(CardSensorsFragment.class));
        mCardFooterLayout.setFooterTabClickListener(new CardFooterLayout.FooterTabClickListener() {
            @Override
            public void onTabClick(int tab) {
                // Tapping the tab that is already selected clears the saved selection; tapping
                // another one stores it, keyed by this card's class.
                if (getSelectedTab() == tab) {
                    getMainActivity().removeSelectedTabbedFooterTab(CardSensorsFragment.this.getClass());
                } else {
                    getMainActivity().setSelectedTabbedFooterTab(CardSensorsFragment.this.getClass(), tab);
                }
            }

            @Override
            public int getSelectedTab() {
                return getMainActivity().getSelectedTabbedFooterTab(CardSensorsFragment.this.getClass());
            }
        });
        mCardContainer.addView(mCardFooterLayout);

        // Show the footer now
        mCardFooterLayout.showFooter();

        // Measure the heights of the content layout for opening/closing animations
        measureHeightsForAnimations();
    }

    @Override
    protected boolean shouldRefreshCard() {
        // A null cache means no refresh; the first response, or one that is not equal to the last,
        // means refresh and replaces mLastResponse.
        GetSecuritySystemListResponse newResponse = getCachedResponse(GetSecuritySystemListResponse.class);
        if (newResponse == null) {
            return false;
        }

        if (mLastResponse == null) {
            mLastResponse = newResponse;
            return true;
        }
        else {
            boolean foundDifference = !mLastResponse.equals(newResponse);
            mLastResponse = newResponse;            
            return foundDifference;
        }
    }

    private void measureHeightsForAnimations() {
        // Set a global layout listener for the footer contents layout so that when it is laid out, we
        // can initialize positions of views
        mCardFooterLayout.getFooterContentLayout().getViewTreeObserver().addOnGlobalLayoutListener(mFooterContentLayoutListener);
    }

    /**
     * Runs once: it removes itself first, then opens the footer on the saved tab; a negative saved
     * tab leaves the footer closed.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mFooterContentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Remove the global layout listener now that we've taken our measurements
            removeFooterContentGlobalLayoutListener();

            // Set the initial open and closed states of the footer
            int selectedFooterTab = getMainActivity().getSelectedTabbedFooterTab(CardSensorsFragment.class);
            if (selectedFooterTab >= 0) {
                mCardFooterLayout.openFooter(selectedFooterTab);
            }
        }
    };

    private void removeFooterContentGlobalLayoutListener() {
        if (mCardFooterLayout != null) {
            mCardFooterLayout.getFooterContentLayout().getViewTreeObserver().removeOnGlobalLayoutListener(mFooterContentLayoutListener);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the listener in case the footer was never laid out before the view is destroyed.
        removeFooterContentGlobalLayoutListener();

        super.onDestroyView();
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new SensorsDashboardCard();
    }

    @Override
    protected void doRefreshCard() {
        // Hides the card when the response has no sensor status items; the update below is still
        // posted.
        if (mLastResponse.getSensorStatusItems().size() <= 0) {
            toggleCard(false);
        }
        // Only posts the update while the fragment is attached, since updateUi reads views and the
        // application.
        if (isAdded()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUi();
                }
            });
        }
    }

    /**
     * Function that updates UI
     */
    public void updateUi() {
        if (mLastResponse != null) {
            ArrayList<SensorStatusItem> openClosedSensors = mLastResponse.getOpenClosedAndSAMEnabledSensors(false);
            // The title uses the flex sensors wording when every open/closed sensor is a flex
            // sensor; Kotlin's all returns true on an empty list, which then reaches the hide
            // branch below.
            final boolean allFlexSensors = CollectionsKt.all(openClosedSensors, SensorStatusItem::isFlexSensor);
            final TextView title = mContainer.findViewById(R.id.card_text);
            title.setText((allFlexSensors ? R.string.flex_sensors_card_title : R.string.security_sensors));

            if (openClosedSensors.size() > 0) {
                final ArrayList<SensorStatusItem> sensors = new ArrayList<>();
                final ArrayList<SensorStatusItem> footerSensors = new ArrayList<>();
                // Puts the first three sensors, in list order, on the card and sends the rest to
                // the footer. For example, 5 sensors give 3 on the card and 2 in the footer, while
                // exactly 3 leave the footer empty and hidden.
                int numDisplayedSensors = 0;
                for (SensorStatusItem sensor : openClosedSensors) {
                    if (numDisplayedSensors < 3) {
                        sensors.add(sensor);
                        numDisplayedSensors++;
                    } else {
                        footerSensors.add(sensor);
                    }
                }
                // The card and the footer both turn sensors into presentables with the polling
                // manager and pass the arming state items; the card's third argument is null.
                mContentSensors.setSensorsUI(AdtArmingViewUtils.getSensorStatusPresentables(sensors, getAlarmApplication().getUberPollingManager()), mLastResponse.getArmingStateItems(), null);

                if (footerSensors.size() == 0) {
                    // No footer sensors to display
                    mCardFooterLayout.hideFooter();
                } else {
                    // Show the footer with sensors
                    mCardFooterLayout.showFooter();
                    mSensorsCardFooter.updateUi(AdtArmingViewUtils.getSensorStatusPresentables(footerSensors, getAlarmApplication().getUberPollingManager()), mLastResponse.getArmingStateItems());
                }
            }
            else {
                // If its empty from the start, quit.
                toggleCard(false);
            }
        }
        else {
            toggleCard(false);
        }
    }


    @Override
    protected AlarmFragment getFragmentToLaunch() {
        // Null, as this card has no list screen to open; its arrow is hidden in init for the same
        // reason.
        return null;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }
}
