package com.lorvirio.alarmmobile.android.feature.video.manager;

/**
 * Told by the Google Sign In manager when signing in to Google (for Nest cameras and clips) fails,
 * with the message to show.
 */
public interface GoogleSignInManagerErrorListener {
    void showGoogleSignInErrorMessage(int stringResId);
}
