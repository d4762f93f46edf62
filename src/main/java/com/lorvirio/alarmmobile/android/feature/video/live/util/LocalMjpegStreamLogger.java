/*
 * Reports MJPEG streams that move to a local connection, writing a debug line with the stream id
 * and sending the outcome to the local-connection analytics event.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.util;

import com.lorvirio.alarmmobile.android.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class LocalMjpegStreamLogger implements LocalMjpegStreamListener {
    @Override
    public void onMjpegStreamSwitchToLocalSucceeded(ConnectionTypeEnum fromConnection, String id) {
        BaseLogger.d(String.format("%s: mjpeg stream switched to Local from: %s", id, fromConnection.getStr()));

        ADCAnalyticsUtilsActions.logVideoMjpegLocalConnection(fromConnection.getStr());
    }

    @Override
    public void onLocalMjpegStreamFailed(String id) {
        BaseLogger.d(String.format("%s: local mjpeg stream failed", id));

        // Failure reuses the same event, with "Failed" in place of a connection name.
        ADCAnalyticsUtilsActions.logVideoMjpegLocalConnection("Failed");
    }
}
