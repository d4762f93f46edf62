// Plain stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer-*): no served version holds
// both API eras the app calls, so this stands in for it. Written from the app's calls; it decodes
// and plays nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * A media player: playback state, play-when-ready flag, position and listeners.
 */
public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /**
     * Player events, covering both API eras the app uses: a state change is reported through
     * {@link #onPlayerStateChanged} and through {@link #onPlaybackStateChanged}.
     */
    interface EventListener {

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlaybackStateChanged(int state) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getPlaybackState();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    void seekTo(long positionMs);

    /** Duration in milliseconds, or {@link C#TIME_UNSET} when not known. */
    long getDuration();

    long getCurrentPosition();

    void stop();

    void release();
}
