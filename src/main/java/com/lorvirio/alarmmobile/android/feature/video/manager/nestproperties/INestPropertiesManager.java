package com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties;

/**
 * Holds the Nest properties of the customer (the Google client id the Nest cameras are reached
 * with), asking the web service for them when needed.
 */
public interface INestPropertiesManager {

    /**
     * The listener hears of a failed properties request until it is unregistered.
     */
    void registerAsNestPropertiesListener(NestPropertiesManagerListener listener);

    void unregisterFromNestPropertiesListener(NestPropertiesManagerListener listener);

    /**
     * The Google client id of the Nest integration, empty when there is none. It may block on the
     * properties request, so it is called off the main thread.
     */
    String getClientIdAsync();
}
