/*
 * Typed reply for a notification delete; it adds nothing to the command response it extends.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

public class DeleteNotificationResponse extends BaseCommandResponse {
}
