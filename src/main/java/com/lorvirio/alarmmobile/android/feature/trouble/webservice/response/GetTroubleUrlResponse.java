package com.lorvirio.alarmmobile.android.feature.trouble.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

/**
 * The url of the troubleshooting page for one trouble condition of a device.
 */
public class GetTroubleUrlResponse extends GetWebViewUrlResponse {
}
