/*
 * Fills a dashboard card with rows for lights and sends on/off and dimming commands from those
 * rows. shouldRefreshCard pulls the cached lights list response into mLastResponse and returns
 * true only when that response is the first one or differs from the last. doRefreshCard then
 * builds rows from the stored response and hides the card when there is nothing to show. Rows call
 * back into sendRequest and startNewColorFragment through the LightRequestSender interface. A
 * see-all button leads to the full lights screen when not every light or group fits.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.lights.permission.LightsInAppWritePermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightsFragment;
import com.lorvirio.alarmmobile.android.feature.lights.util.CardLightRowBuilder;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightsListRequest;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;

/**
 * Dashboard card controller for light devices.
 */
public class CardLightsFragment extends AlarmCardFragment implements LightRequestSender {
    /**
     * The card's root view, cast in init; it is passed to the row builder as the parent for rows,
     * and the see-all button is appended to it.
     */
    private LinearLayout mLightsList;
    private TextView mSeeAllButton;
    /**
     * Last cached response seen by shouldRefreshCard; it is null until the first one arrives, and
     * doRefreshCard reads only this field, never the cache directly.
     */
    private GetLightsListResponse mLastResponse;

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_lights_fragment;
    }

    @Override
    protected void init(View mContainer) {
        mLightsList = (LinearLayout) mContainer;
        mSeeAllButton = mContainer.findViewById(R.id.card_lights_see_all);
        ViewExtensionsKt.updateClickActivationText(
                mSeeAllButton, getResources().getString(R.string.see_all_lights)
        );
        // Cleared so that the first shouldRefreshCard after init reports a change as soon as a
        // cached response exists.
        mLastResponse = null;
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new LightsDashboardCard();
    }

    @Override
    protected boolean shouldRefreshCard() {
        // With no cached response yet, nothing changes and mLastResponse keeps its old value.
        GetLightsListResponse newResponse = this.getCachedResponse(GetLightsListResponse.class);
        if (newResponse == null) {
            return false;
        }

        if (mLastResponse == null) {
            mLastResponse = newResponse;
            return true;
        } else {
            // Relies on the response's equals; the field is replaced either way, so the next call
            // compares against the newest response.
            boolean foundDifference = !mLastResponse.equals(newResponse);
            mLastResponse = newResponse;
            return foundDifference;
        }
    }

    @Override
    protected void doRefreshCard() {
        if (mLastResponse == null) {
            toggleCard(false);
            return;
        }
        // The card only shows the dashboard light group; with no response or no such group the
        // card is hidden.
        LightGroupItem lightGroupItem = mLastResponse.getDashboardLightGroupItem();
        if (lightGroupItem == null) {
            toggleCard(false);
            return;
        }
        CardLightRowBuilder cardLightRowBuilder = new CardLightRowBuilder();
        // Returns how many rows were added; the write permission result from
        // LightsInAppWritePermissionsChecker is passed along, with this card as the request
        // sender.
        int numberOfLightRowsShown = cardLightRowBuilder.buildLightsList(
                mLightsList,
                lightGroupItem.getGroupId(),
                mLastResponse,
                this,
                getContext(),
                getSelectedCustomerId(),
                hasSufficientPermissions(new LightsInAppWritePermissionsChecker())
        );

        if (numberOfLightRowsShown <= 0) {
            toggleCard(false);
            return;
        }

        // Counts each light plus each group beyond the special ones and compares that total with
        // the rows shown. For example, 5 lights and 3 non-special groups give 8; with 4 rows
        // shown, 8 > 4 and the button is added, while 8 rows shown would leave it out.
        boolean hasMoreDevices = mLastResponse.getLightsList().size()
                + (mLastResponse.getLightGroupsList().size() - GetLightsListResponse.NUMBER_OF_SPECIAL_GROUPS)
                > numberOfLightRowsShown;

        if (hasMoreDevices) {
            mLightsList.addView(mSeeAllButton);
            // The click logs an analytics feature event before opening the fragment from
            // getFragmentToLaunch.
            mSeeAllButton.setOnClickListener(view -> {
                ADCAnalyticsUtilsActions.feature(
                        "Lights",
                        "Dashboard",
                        "See All Lights"
                );
                startNewFragment(getFragmentToLaunch(), true);
            });
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestName) {

        // Matches by canonical class name, so only updates from the lights list request or the
        // on/off dimming request count.
        return TurnLightsOnOffWithDimmingRequest.class.getCanonicalName().equals(requestName)
                || LightsListRequest.class.getCanonicalName().equals(requestName);
    }

    @Override
    public void doHandlePollingStarted(Bundle savedInstanceState) {
        // Posted to the UI thread because the refresh adds and changes views.
        runOnUiThread(this::doRefreshCard);
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new LightsFragment();
    }

    @Override
    public void sendRequest(TurnLightsOnOffWithDimmingRequest turnLightsRequest,
                            boolean showSuccessDialogOnComplete, boolean isOff) {
        // Attaches a generic listener before queueing; after queueing, TalkBack users hear a
        // spoken confirmation and the progress indicator is turned off.
        turnLightsRequest
                .setListener(new BaseModelRequestListener<>(turnLightsRequest,
                        getAlarmApplication()));
        getAlarmApplication().getRequestProcessor().queueRequest(turnLightsRequest);
        if (isAccessibilityEnabled()) {
            getAlarmActivity().
                    speak(getString(R.string.lights_command_sent));
        }
        showProgressIndicator(false);
    }

    @Override
    public void startNewColorFragment(AlarmFragment fragment) {
        startNewFragment(fragment, true);
    }

    @Override
    public String getLocationForAnalytics() {
        return "Dashboard";
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }
}
