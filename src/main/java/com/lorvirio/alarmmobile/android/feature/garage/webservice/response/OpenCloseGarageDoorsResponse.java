package com.lorvirio.alarmmobile.android.feature.garage.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Response for OpenCloseGarageDoors
 */
public class OpenCloseGarageDoorsResponse extends BaseCommandResponse {

}
