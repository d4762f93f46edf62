package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.util.ImageUrl;

/**
 * This interface allows us to provide the request listener of a request
 * a mechanism by which to build a url.
 */

public interface UrlBuilder {
    ImageUrl getImageSensorEventUrl(int sensorId, long eventTimestamp, int index,
                                    boolean thumbnail);

    ImageUrl getVideoClipFrameUrl(int eventId, String customerToken);

    ImageUrl getLiveVideoFrameUrl(String customerToken);
}
