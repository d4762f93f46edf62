/*
 * Adds analytics to the VPN forced-delay callbacks: after the parent's debug line, each result is
 * sent as an endpoint-plus-outcome string to the logDirectConnectionResultFor2waSvr event.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.util;

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;

public class ForcedDelayStreamAnalyticsLogger extends StreamAnalyticsLogger {
    /**
     * Passing true yields the "-Succeeded" suffix; the failure override passes false to get
     * "-Failed".
     */
    @Override
    public void onVpnForcedDelaySingleStreamSucceeded(StreamEndpointEnum stream, Identifier uuid) {
        super.onVpnForcedDelaySingleStreamSucceeded(stream, uuid);

        ADCAnalyticsUtilsActions.logDirectConnectionResultFor2waSvr(getVpnForcedDelayConnectionResult(stream, true));
    }

    @Override
    public void onVpnForcedDelaySingleStreamFailed(StreamEndpointEnum stream, Identifier uuid) {
        super.onVpnForcedDelaySingleStreamFailed(stream, uuid);

        ADCAnalyticsUtilsActions.logDirectConnectionResultFor2waSvr(getVpnForcedDelayConnectionResult(stream, false));
    }
}
