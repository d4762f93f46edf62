package com.lorvirio.alarmmobile.android.feature.lights.ui.fragment;

import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;

/**
 * Implemented by screens that list lights, so that row items can send commands and open the color
 * screen through their host.
 */
public interface LightRequestSender
{
    /**
     * Sends a request to adjust the light
     *
     * @param request       the request to start
     */
    void sendRequest(TurnLightsOnOffWithDimmingRequest request, boolean doRefresh, boolean showLoginFail);

    /**
     * Get the location on the view group. This is used for analytics. See LightColorOptionsFragment
     *
     * @return the location of the view group holding the list item
     */
    String getLocationForAnalytics();

    /**
     * Opens the fragment which allows users to choose the color and temperature for lights which
     * support color control.
     * @param commandFragment the fragment from which this is launched
     */
    void startNewColorFragment(AlarmFragment commandFragment);
}
