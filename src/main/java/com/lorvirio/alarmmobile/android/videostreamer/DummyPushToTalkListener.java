/*
 * No-op PushToTalkListener that ignores every microphone and speaker enable change.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public class DummyPushToTalkListener implements PushToTalkListener {
    @Override
    public void onMicrophoneEnabled(boolean microphoneEnabled) {
        // Empty method
    }

    @Override
    public void onSpeakerEnabled(boolean speakerEnabled) {
        // Empty method
    }

}
