package com.lorvirio.alarmmobile.android.feature.video.manager;

/**
 * Signs the user in to Google for the Nest cameras and clips, and hands out the sign in token.
 */
public interface IGoogleSignInManager {

    /**
     * The listener hears of sign in errors until it is unregistered.
     */
    void registerAsGoogleManagerListener(GoogleSignInManagerErrorListener listener);

    void unregisterFromGoogleManagerListener(GoogleSignInManagerErrorListener listener);

    /**
     * The token of the signed in Google account for the Nest client id, empty when there is none.
     * It may block, so it is called off the main thread.
     */
    String getGoogleSignInTokenAsync(String clientId);
}
