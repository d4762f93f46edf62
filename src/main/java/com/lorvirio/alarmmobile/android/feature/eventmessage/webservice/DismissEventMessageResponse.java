package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Answer to dismissing an event message; it only says whether the message was dismissed.
 */
public class DismissEventMessageResponse extends BaseResponse {
}
