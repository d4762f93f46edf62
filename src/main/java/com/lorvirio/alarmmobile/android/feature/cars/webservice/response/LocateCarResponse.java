package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Response to the LocateCar command; the new location arrives with the uber poll.
 */
public class LocateCarResponse extends BaseCommandResponse {
}
