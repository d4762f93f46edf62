package com.lorvirio.alarmmobile.android.videostreamer;

import android.content.Context;
import android.media.AudioManager;

import extensions.AudioManagerExtensionsKt;

/**
 * This component is responsible for the management of audio for video streams
 * For example it manages switching audio mode between in/out comms and normal configurations
 */

public class StreamAudioManager {
    /**
     * Null when the provider returns no audio service; every audio call below checks it first.
     */
    private AudioManager mAudioManager;
    /**
     * Set to null by unregisterAudioServiceProvider, after which every method except setFullDuplex
     * becomes a no-op.
     */
    private AudioServiceProvider mAudioServiceProvider;

    public StreamAudioManager(AudioServiceProvider audioServiceProvider) {
        mAudioServiceProvider = audioServiceProvider;
        mAudioManager = (AudioManager) mAudioServiceProvider.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Allows the volume controls to act upon the desired stream regardless to where the focus is
     */
    public void setVolumeControlStream(int streamType) {
        // Skipped once the provider is unregistered or finishing, so late calls during teardown do
        // nothing.
        if (mAudioServiceProvider != null && !mAudioServiceProvider.isFinishing()) {
            if (AlarmVideoLogger.isDebug()) {
                AlarmVideoLogger.d("setting volume control stream: " + streamType);
            }
            mAudioServiceProvider.setVolumeControlStream(streamType);
        }
    }

    /**
     * Changes the sound output to the speaker or the earpiece
     */
    public void setSpeakerphoneOn(boolean on) {
        // Both the provider and the AudioManager must be present; a finishing provider also blocks
        // the change.
        if (isNotNull(mAudioServiceProvider, mAudioManager) && !mAudioServiceProvider.isFinishing()) {
            if (AlarmVideoLogger.isDebug()) {
                AlarmVideoLogger.d("setting speaker on: " + on);
            }
            mAudioManager.setSpeakerphoneOn(on);
        }
    }

    /**
     * Changes the audio mode to a different configuration
     */
    public void setAudioMode(int mode) {
        if (isNotNull(mAudioServiceProvider, mAudioManager) && !mAudioServiceProvider.isFinishing()) {
            if (AlarmVideoLogger.isDebug()) {
                AlarmVideoLogger.d("setting audio mode: " + mode);
            }
            mAudioManager.setMode(mode);
        }
    }

    /**
     * Returns the audio settings to their originals
     */
    public void resetAudio() {
        // Unlike the setters, this does not check isFinishing, so it still restores audio while
        // the provider is closing.
        if (isNotNull(mAudioServiceProvider, mAudioManager)) {
            // Only undoes what setFullDuplex sets up; any other mode is left untouched.
            if (mAudioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
                if (AlarmVideoLogger.isDebug()) {
                    AlarmVideoLogger.d("Resetting Audio settings");
                }
                mAudioManager.setMode(AudioManager.MODE_NORMAL);

                // Mirrors setFullDuplex: SCO is stopped if it was on, otherwise the speaker is
                // turned off unless a wired headset is plugged in.
                if (mAudioManager.isBluetoothScoOn()) {
                    mAudioManager.stopBluetoothSco();
                    mAudioManager.setBluetoothScoOn(false);
                } else if (!AudioManagerExtensionsKt.isWiredHeadsetOnExt(mAudioManager)) {
                    mAudioManager.setSpeakerphoneOn(false);
                }

                // Reset the stream control to STREAM_MUSIC
                mAudioServiceProvider.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        }
    }

    /**
     * Only the AudioManager is checked here; the helpers it calls skip their work if the provider
     * is gone or finishing.
     */
    public void setFullDuplex() {
        if (mAudioManager != null) {
            setAudioMode(AudioManager.MODE_IN_COMMUNICATION);

            // Any Bluetooth audio route is switched to SCO, since two-way audio needs a voice
            // link; with no headset the speaker is used.
            if (mAudioManager.isBluetoothA2dpOn() || mAudioManager.isBluetoothScoOn()) {
                mAudioManager.startBluetoothSco();
                mAudioManager.setBluetoothScoOn(true);
            } else if (!AudioManagerExtensionsKt.isWiredHeadsetOnExt(mAudioManager)) {
                setSpeakerphoneOn(true);
            }

            // Let the volume controls act upon STREAM_VOICE_CALL
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
    }

    /**
     * Request audio focus
     */
    public void requestAudioFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener, int streamType,
                           int durationHint) {
        if (isNotNull(mAudioServiceProvider, mAudioManager)
                && !mAudioServiceProvider.isFinishing()) {
            if (AlarmVideoLogger.isDebug()) {
                AlarmVideoLogger.d("requesting audio focus");
            }
            mAudioManager.requestAudioFocus(focusChangeListener, streamType, durationHint);
        }
    }

    /**
     * Abandon audio focus.  Causes the previous focus owner, if any, to receive focus.
     */
    public void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        if (isNotNull(mAudioServiceProvider, mAudioManager)
                && !mAudioServiceProvider.isFinishing()) {
            if (AlarmVideoLogger.isDebug()) {
                AlarmVideoLogger.d("abandoning audio focus");
            }
            mAudioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * Unregister the {@link AudioServiceProvider} so that it is no longer accessed.
     */
    public void unregisterAudioServiceProvider() {
        // Later calls check for null, so most of them turn into no-ops after this.
        mAudioServiceProvider = null;
    }

    private boolean isNotNull(AudioServiceProvider audioServiceProvider,
                              AudioManager audioManager) {
        return audioServiceProvider != null && audioManager != null;
    }
}
