package com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

/**
 * The dashboard as the shortcuts screen asks for it (GetDashboardForShortcutsRequest): the same
 * cards and devices, under its own type so that only the shortcuts screen acts on it.
 */
public class GetDashboardForShortcutsResponse extends GetDashboardResponse {
}
