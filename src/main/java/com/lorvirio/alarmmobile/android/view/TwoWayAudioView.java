package com.lorvirio.alarmmobile.android.view;

import android.view.View;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;

public interface TwoWayAudioView {

    /**
     * Listener for events triggered by the view components.
     */
    interface TwoWayAudioViewEventListener {
        /**
         * Called when the push to talk button is pushed or released.
         *
         * @param isPressed true if the button was pressed, false if it was released.
         */
        void onPushToTalkButtonPushed(boolean isPressed);

        /**
         * Called when the full duplex button is clicked.
         */
        void onFullDuplexButtonClicked();

        /**
         * Called when the mute button is clicked.
         */
        void onMuteButtonClicked();

        /**
         * Called when the view needs to know if it supports two way audio.
         */
        boolean viewSupportsTwoWayAudio();

        void showExternalTalkButton(boolean show, TwoWayAudioType type);
    }

    /**
     * Show the fact that the push to talk button or full duplex button was clicked.
     *
     * @param isPressed     True if the button was clicked, false if it was released.
     * @param talk_button   The button that was clicked.
     */
    void showExternalTalkButtonClicked(boolean isPressed, View talk_button);

    /**
     * Show the Two Way Audio UI.
     *
     * @param showTwoWayAudioUi True to show the TWA UI, false to hide it.
     */
    void showTwoWayAudioUi(boolean showTwoWayAudioUi);

    /**
     * Show the talk button view based on if the view handles TWA and if the event supports it.
     *
     * @param show True to show, false to hide it.
     */
    void showMicrophoneView(boolean show);

    /**
     * Reset the mute button state based on if the speaker is enabled or not.
     *
     * @param speakerEnabled True if the speaker is enabled.
     */
    void showSpeakerEnabled(boolean speakerEnabled);

    /**
     * Show the speaker view and optionally animate.
     *
     * @param show    True to show the view, false to hide it.
     * @param slideUp True to animate.
     */
    void showSpeakerView(boolean show, boolean slideUp);

    /**
     * Show the appropriate mic button for the supported TWA type.
     * @param microphoneEnabled - Whether the microphone is enabled
     * @param fullDuplexStarted - Whether full duplex two way audio has started
     */
    void showMicrophoneEnabled(boolean microphoneEnabled, boolean fullDuplexStarted);

    /**
     * Reset the Two Way Audio State of the app.
     */
    void resetFullDuplexUIState();

    void updateTWAType(TwoWayAudioType twaType);
}
