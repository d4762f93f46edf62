package com.lorvirio.alarmmobile.android.feature.video.live.util;

import com.lorvirio.alarmmobile.android.businessobject.ConnectionTypeEnum;

/**
 * Callbacks for MJPEG streams moving to a local connection. The id is a plain string, unlike the
 * Identifier used by RTSP listeners.
 */
public interface LocalMjpegStreamListener {
    /**
     * Called when an mjpeg stream switches from streaming from the vpn to streaming locally
     *
     * @param fromConnection Connection the stream swapped from to get local. Should NOT be local.
     * @param id             String that represents the UUID of the stream.
     */
    void onMjpegStreamSwitchToLocalSucceeded(ConnectionTypeEnum fromConnection, String id);

    /**
     * Called when an mjpeg is unable to switch to an available local connection.
     *
     * @param id String that represents the UUID of the stream.
     */
    void onLocalMjpegStreamFailed(String id);
}
