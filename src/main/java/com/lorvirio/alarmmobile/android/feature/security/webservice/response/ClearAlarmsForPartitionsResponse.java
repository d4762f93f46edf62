package com.lorvirio.alarmmobile.android.feature.security.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Answer to a clear-alarms command; it only says whether the command was taken. The partitions'
 * new state comes with the security polling.
 */
public class ClearAlarmsForPartitionsResponse extends BaseCommandResponse {
}
