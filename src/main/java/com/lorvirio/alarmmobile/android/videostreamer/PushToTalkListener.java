package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Told when a stream turns its microphone or speaker on or off, so the two-way audio controls can
 * follow.
 */
public interface PushToTalkListener {
    void onMicrophoneEnabled(boolean microphoneEnabled);

    void onSpeakerEnabled(boolean speakerEnabled);
}
