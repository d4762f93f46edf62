/*
 * Drives a shared ExoPlayer for one event at a time and reports start, progress, end and errors to
 * a PlaybackListener. cueEvent clips the media to the event's time range and prepares it. A
 * one-shot ItemStartListener then seeks to the saved progress once the player is ready, and it
 * starts the progress ticker. The ticker reposts itself every 32 ms until a pause, stop, new cue,
 * playback end or clear removes it. clear nulls the handler, so ticking cannot start again after
 * it.
 */
package com.lorvirio.module.dsplayer.player;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lorvirio.module.dsplayer.listeners.DSErrorListener;
import com.lorvirio.module.dsplayer.model.DSEvent;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.concurrent.TimeUnit;

class ExoPlayerController implements Player.EventListener {

    private static final String TAG = "DS_" + ExoPlayerController.class.getSimpleName();

    private PlaybackListener listener;
    private SimpleExoPlayer player;
    private final DataSource.Factory dataSourceFactory;
    private Player.EventListener playerListener;

    // Polls playback progress while playing
    private ProgressTicker progressTicker = new ProgressTicker();
    /**
     * Bound to the constructing thread's looper, so ticks run on that thread; once clear nulls it,
     * every handler check here skips the ticker.
     */
    private Handler handler = new Handler();

    ExoPlayerController(SimpleExoPlayer player, DataSource.Factory dataSourceFactory) {
        this.player = player;
        this.dataSourceFactory = dataSourceFactory;

        this.player.addListener(this);

    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void cueEvent(DSEvent item) {

        Log.d(TAG, "cueEvent: " + item);

        // Stop progress updates of the previous event
        if (handler != null) {
            handler.removeCallbacks(progressTicker);
        }

        // An empty or null media URL leaves the player untouched and only reports ERROR_PLAYING
        // when a listener is set.
        if (!TextUtils.isEmpty(item.getMediaUrl())) {

            Uri uri = Uri.parse(item.getMediaUrl());

            // Prepare the source
            MediaSource videoSource = new ExtractorMediaSource(uri,
                    dataSourceFactory,
                    new DefaultExtractorsFactory(), null, null);


            // Clip the source to the event's time range,
            // an end of -1 means playing to the end of the media

            long duration = item.getMediaEndTs().intValue();

            // Both timestamps are read as milliseconds and converted to microseconds for
            // ClippingMediaSource; a start of 1500 becomes 1500000 and an end of 4000 becomes
            // 4000000, while an end of -1 maps to C.TIME_END_OF_SOURCE.
            long startPosition = TimeUnit.MILLISECONDS.toMicros(item.getMediaStartTs().intValue());
            long endPosition = duration == -1 ? C.TIME_END_OF_SOURCE : TimeUnit.MILLISECONDS.toMicros(duration);


            MediaSource clippingMediaSource = new ClippingMediaSource(videoSource, startPosition, endPosition);

            // Register this controller again, since it stops listening when an event ends
            player.removeListener(this);
            // Removing first keeps a single registration, whether or not the previous event ended
            // and dropped it.
            player.addListener(this);


            player.prepare(clippingMediaSource);

            // Remove previous listener
            if (playerListener != null) {
                // Only one start listener may exist, or a stale one from a cue that never reached
                // READY would seek with the old item's progress.
                player.removeListener(playerListener);
            }

            // Create a new listener for this event.
            // It seeks to the event progress once the player is ready.
            playerListener = new ItemStartListener(item);
            player.addListener(playerListener);

        } else if (listener != null) {
            listener.onError(DSErrorListener.ErrorCode.ERROR_PLAYING);
        }
    }

    public void clear() {
        Log.d(TAG, "clear() " + this);
        player.removeListener(playerListener);
        player.removeListener(this);
        player.stop();

        if (handler != null) {
            handler.removeCallbacks(progressTicker);
            // With the handler gone, neither resume nor a ready start listener can start the
            // ticker, and a running tick stops reposting itself.
            handler = null;
        }
        listener = null;
    }

    public boolean isPlaying() {
        // A buffering player and a paused ready player both count as not playing.
        return player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady();
    }

    public void pause() {
        Log.d(TAG, "pause()");

        if (handler != null) {
            handler.removeCallbacks(progressTicker);
        }

        player.setPlayWhenReady(false);
    }

    public void play() {
        Log.d(TAG, "play()");

        player.setPlayWhenReady(true);
    }

    public void resume() {

        Log.d(TAG, "resume()");

        if (handler != null) {
            handler.post(progressTicker);
        }
        player.setPlayWhenReady(true);

    }

    public void stop() {
        Log.d(TAG, "stop()");

        player.setPlayWhenReady(false);
        // stop drops the prepared source, so a new cueEvent is needed before playing again.
        player.stop();

        if (handler != null) {
            handler.removeCallbacks(progressTicker);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (listener != null) {
            listener.onError(DSErrorListener.ErrorCode.ERROR_PLAYING);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Stop progress ticker on end
        if (playbackState == Player.STATE_ENDED) {

            if (handler != null) {
                handler.removeCallbacks(progressTicker);
            }

            if (listener != null) {
                // Progress is forced to 100 before the end callback because the last tick may have
                // reported less; the controller then stops listening until the next cue.
                listener.onProgress(100);
                listener.onPlaybackEnd();
            }

            player.removeListener(this);
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    /**
     * Tied to one cued item; on the first READY state it seeks, reports start, restarts the ticker
     * and removes itself, so later READY states after seeks or buffering are ignored.
     */
    private class ItemStartListener implements Player.EventListener {

        private final DSEvent item;

        ItemStartListener(DSEvent item) {
            this.item = item;
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The seek target is the item's progress as a percentage of the clipped duration; 40
            // over 10000 ms seeks to 4000 ms.
            if (playbackState == Player.STATE_READY) {

                // Now that the player is ready, it's time to set the desired offset and let the
                // fun start.
                player.seekTo((long) (player.getDuration() * item.getProgress() / 100f));

                player.removeListener(this);

                if (listener != null) {
                    listener.onPlaybackStart();
                } else {
                    Log.w(TAG, "Missed onPlaybackStart(), because the callback was null");
                }

                if (handler != null) {
                    // Removing before posting keeps a single ticker chain even if one was already
                    // scheduled.
                    handler.removeCallbacks(progressTicker);
                    handler.post(progressTicker);
                }
            }
        }

        @Override
        public void onTracksChanged(
                TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }
    }

    private class ProgressTicker implements Runnable {

        @Override
        public void run() {

            long position = player.getCurrentPosition();
            long duration = player.getDuration();

            if (duration != 0 && listener != null) {

                // Position 2500 ms of 10000 ms gives 25; values outside 0 to 100 are clamped. A
                // zero duration skips the report, so there is no division by zero.
                float progress = position * 100f / duration;

                // Ensure progress to be [0, 100]
                if (Float.compare(progress, 100f) > 0)
                    progress = 100f;
                else if (Float.compare(progress, 0f) < 0)
                    progress = 0f;

                listener.onProgress(progress);
            }

            // Poll again in 32 ms
            if (handler != null) {
                // The ticker schedules itself again, so it runs until removeCallbacks is called or
                // clear nulls the handler.
                handler.postDelayed(this, 32);
            }
        }
    }
}
