package com.lorvirio.alarmmobile.android.feature.notifications.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * No fields of its own; the listener only needs the shared status of BaseResponse.
 */
public class UpdateRingtoneSettingsResponse extends BaseResponse {
}
