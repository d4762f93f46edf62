package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;

/**
 * Click callback of the trouble conditions list: an issue row was tapped.
 */
public interface CarTroubleAdapterInterface {

    void showIssueDetails(CarIssueItem carIssueItem);
}
