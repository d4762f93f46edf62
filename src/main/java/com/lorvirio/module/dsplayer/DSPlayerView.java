/*
 * Displays one playlist event at a time in a frame that stacks two video TextureViews, a Lottie
 * animation view, a loading animation and a play/pause icon. loadEvent releases any current
 * PlayerController, picks a video or Lottie backend from the PlayerFactory built by
 * prepareDelegate, and cues the event; play, pause, stop and resume are then forwarded to that
 * controller. The controller reports back through the PlaybackListener methods, which fade views
 * in or out, toggle tapping and relay start, progress, end and errors to the PlayerListener and
 * ErrorListener. prepareDelegate must run before loadEvent or release, since both use the factory
 * without checking it.
 */
package com.lorvirio.module.dsplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvirio.module.dsplayer.listeners.DSErrorListener;
import com.lorvirio.module.dsplayer.listeners.ErrorListener;
import com.lorvirio.module.dsplayer.listeners.PlayerListener;
import com.lorvirio.module.dsplayer.model.DSEvent;
import com.lorvirio.module.dsplayer.player.PlaybackListener;
import com.lorvirio.module.dsplayer.player.PlayerController;
import com.lorvirio.module.dsplayer.player.PlayerFactory;

import java.lang.ref.WeakReference;

/**
 * Wrapper view for the video and animation view that control display.
 * <p>
 * Responsibilities: <br/> - Delegate requests to appropriate View
 */
public class DSPlayerView extends FrameLayout implements PlaybackListener, View.OnClickListener {

    private static final String logTag = "DS_" + DSPlayerView.class.getSimpleName();

    /**
     * Shows the loading state when run. play posts it 500 ms ahead, and onPlaybackStart, pause,
     * stop, loadEvent and release cancel it, so the spinner appears only when playback has not
     * started within that delay.
     */
    private LoadingStateRunnable hideControlsRunnable;
    private Handler handler;
    private LottieAnimationView animationView, loadingAnimationView;
    /**
     * The two TextureViews take turns: each video event in loadEvent switches activeVideoView to
     * the other one, so the outgoing surface can fade out while the new backend renders to the
     * other.
     */
    private TextureView activeVideoView, primaryVideoView, secondaryVideoView;
    private View backgroundView;
    ImageView playStateImage;

    /**
     * -1 means the icon attribute was not set; showPlayIcon treats -1 as "hide the icon".
     */
    private int playIconResId = -1, pauseIconResId = -1;

    /**
     * Last progress value forwarded by onProgress, used to drop repeated identical updates.
     */
    private float lastProgress = 0f;

    private PlayerController playerDelegate;
    private PlayerFactory playerDelegateFactory;


    /**
     * Listener used to communicate playback events.
     */
    PlayerListener playerListener;

    /**
     * React to any events that require error flow
     */
    ErrorListener errorListener;

    /**
     * Event most recently passed to loadEvent; onPlaybackStart and onProgress read it, so they
     * expect loadEvent to have run.
     */
    DSEvent currentEvent;
    public DSPlayerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    /**
     * Base init method
     *
     * @param attrs
     */

    private void initView(final AttributeSet attrs) {

        // Inflating with this view as root attaches the layout's children here, which is why both
        // view.findViewById and findViewById find them.
        final View view = FrameLayout.inflate(getContext(), R.layout.dsplayer_view, this);

        hideControlsRunnable = new LoadingStateRunnable(this);
        handler = new Handler();

        animationView = view.findViewById(R.id.animView);
        loadingAnimationView = findViewById(R.id.loadingAnimation);
        // The primary surface starts as active, so the first video event switches away from it and
        // plays on videoView2.
        primaryVideoView = activeVideoView = view.findViewById(R.id.videoView);
        secondaryVideoView = findViewById(R.id.videoView2);

        playStateImage = findViewById(R.id.playStateImage);
        backgroundView = findViewById(R.id.backgroundView);

        if (attrs != null) {
            final TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs,
                    R.styleable.DSPlayerView, 0, 0);
            try {
                playIconResId = ta.getResourceId(R.styleable.DSPlayerView_playIcon, -1);
                pauseIconResId = ta.getResourceId(R.styleable.DSPlayerView_pauseIcon, -1);
                // With neither icon attribute given, the icon is set GONE for good, and
                // showPlayIcon then returns early on every call.
                if (pauseIconResId == -1 && playIconResId == -1) {
                    playStateImage.setVisibility(GONE);
                } else {
                    final int playIconDimen = ta.getDimensionPixelSize(R.styleable.DSPlayerView_playPauseIconDimen,
                            getResources().getDimensionPixelSize(R.dimen.defaultPlayPauseIconDimen));
                    // The icon is square: one size, from the attribute or the library default
                    // dimension, sets both width and height.
                    playStateImage.getLayoutParams().width = playIconDimen;
                    playStateImage.getLayoutParams().height = playIconDimen;

                    final int playPauseIconColor =
                            ta.getColor(R.styleable.DSPlayerView_playPauseIconTint,
                                    getResources().getColor(R.color.defaultPlayPauseIconColor));
                    playStateImage.setColorFilter(playPauseIconColor);
                }
            } finally {
                // Recycling in finally returns the TypedArray even if reading an attribute throws.
                ta.recycle();
            }
        } else {
            playStateImage.setVisibility(GONE);
            playIconResId = pauseIconResId = -1;
        }
        this.setOnClickListener(this);
    }

    /**
     * Switches between the loading spinner and the content layers. The loading branch restarts the
     * spinner from progress 0 and hides both the video surface and the animation view; the other
     * branch stops the spinner and shows the animation view but keeps the video surface invisible,
     * because onPlaybackStart fades it in for video events.
     */
    private void setLoadingState(final DSEvent event, final boolean isLoadingEvent) {
        if(isLoadingEvent) {
            loadingAnimationView.setProgress(0f);
            loadingAnimationView.playAnimation();
            activeVideoView.setVisibility(View.INVISIBLE);
            animationView.setVisibility(View.INVISIBLE);
            loadingAnimationView.setVisibility(View.VISIBLE);
        } else {
            loadingAnimationView.cancelAnimation();
            loadingAnimationView.setVisibility(View.INVISIBLE);
            animationView.setVisibility(View.VISIBLE);
            activeVideoView.setVisibility(View.INVISIBLE);
        }
    }

    private DSEvent getCurrentEvent() {
        return currentEvent;
    }

    /**
     * Releases any previous delegate factory and creates a new one.
     */
    void prepareDelegate() {
        // The old factory is released before it is replaced, so calling this again does not leave
        // the previous factory unreleased.
        if(getPlayerDelegateFactory() != null) {
            getPlayerDelegateFactory().release();
        }
        final PlayerFactory playerFactory = new PlayerFactory();
        playerFactory.init(getContext().getApplicationContext());
        playerDelegateFactory = playerFactory;
    }

    /**
     * Flashes the given icon: it appears at full opacity, waits 500 ms, fades to alpha 0 over 1000
     * ms, then HidePlayStateRunnable makes it INVISIBLE. Since the fade ends in INVISIBLE and not
     * GONE, the early return only catches the GONE set in initView when no icons were configured.
     * A resId of -1 hides the icon at once.
     */
    void showPlayIcon(final int resId) {
        if (playStateImage.getVisibility() == GONE) {
            return;
        }
        if (resId != -1) {
            playStateImage.setImageResource(resId);
            playStateImage.setVisibility(VISIBLE);
            playStateImage.setAlpha(1f);
            playStateImage.animate().alpha(0f).setDuration(1000).setStartDelay(500).setInterpolator(new DecelerateInterpolator()).withLayer().withEndAction(
                    new HidePlayStateRunnable(this))
                    .start();
        } else {
            playStateImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only views not already VISIBLE are faded, from alpha 0 to 1 over 500 ms, with
     * ShowViewRunnable setting VISIBLE as the animation starts. A ViewPropertyAnimator starts on
     * its own, so no start() call is needed.
     */
    void fadeIn(final View fadeInView) {
        if (fadeInView.getVisibility() != View.VISIBLE) {
            fadeInView.setAlpha(0f);
            fadeInView.animate().alpha(1f).setInterpolator(new LinearInterpolator()).setDuration(500).withLayer().withStartAction(new ShowViewRunnable(this,
                    fadeInView));
        }
    }

    /**
     * Replaces the current event: releases the old controller, fades out the surface in use,
     * cancels any pending loading post and builds a new controller. An event with a media URL gets
     * a video backend on the other TextureView; one with only an animation gets a Lottie backend.
     * Loading does not start playback; startEvent adds play().
     */
    void loadEvent(final DSEvent currentEvent) {
        if(getPlayerDelegate() != null) {
            getPlayerDelegate().release();
            playerDelegate = null;
        }
        this.currentEvent = currentEvent;
        // The fade-out targets the previous event's surface, before activeVideoView is switched
        // below.
        fadeOut(activeVideoView);
        handler.removeCallbacks(hideControlsRunnable);
        final PlayerController newDelegate;
        if (!TextUtils.isEmpty(currentEvent.getMediaUrl())) {
            if(activeVideoView.equals(primaryVideoView)) {
                activeVideoView = secondaryVideoView;
            } else {
                activeVideoView = primaryVideoView;
            }
            newDelegate = playerDelegateFactory.createVideoBackend(this, animationView, activeVideoView);
        } else if(currentEvent.getAnimation() == null) {
            // An event with neither media URL nor animation reports a parse error and returns,
            // leaving playerDelegate null since the previous delegate was already released.
            onError(DSErrorListener.ErrorCode.PLAYLIST_PARSE_ERROR);
            return;
        } else {
            newDelegate = playerDelegateFactory.createLottieBackend(this, animationView);
        }
        this.playerDelegate = newDelegate;
        // Content layers are reset to the non-loading state before cueing, so a spinner left from
        // an earlier event does not stay on screen.
        setLoadingState(this.currentEvent, false);
        getPlayerDelegate().cueEvent(currentEvent);
    }

    /**
     * Mirror of fadeIn: skips views already INVISIBLE, otherwise fades from 1 to 0 over 500 ms and
     * HideViewRunnable sets INVISIBLE at the end.
     */
    void fadeOut(final View fadeOutView) {
        if (fadeOutView.getVisibility() != View.INVISIBLE) {
            fadeOutView.setAlpha(1f);
            fadeOutView.animate().alpha(0f).setInterpolator(new LinearInterpolator()).setDuration(500).withLayer().withEndAction(new HideViewRunnable(this,
                    fadeOutView));
        }
    }

    void startEvent(final DSEvent currentEvent) {
        loadEvent(currentEvent);
        play();
    }

    /**
     * False when no controller exists, for example after release or after loadEvent met an event
     * with neither URL nor animation.
     */
    boolean isPlaying() {
        return getPlayerDelegate() != null && getPlayerDelegate().isPlaying();
    }

    /**
     * Pause current playback of the displayed event
     */
    void pause() {
        handler.removeCallbacks(hideControlsRunnable);
        if (getPlayerDelegate() != null) {
            getPlayerDelegate().pause();
        } else {
            // Without a controller the call is reported as INVALID_OPERATION through onError
            // rather than ignored.
            onError(DSErrorListener.ErrorCode.INVALID_OPERATION);
        }
    }

    /**
     * Resume playback of the displayed event.
     */
    void play() {
        // The loading runnable is posted before the controller call; if onPlaybackStart arrives
        // within 500 ms it removes the post and the spinner never shows.
        handler.postDelayed(hideControlsRunnable, 500);
        if (getPlayerDelegate() != null) {
            getPlayerDelegate().play();
        } else {
            onError(DSErrorListener.ErrorCode.INVALID_OPERATION);
        }
    }

    void release() {
        handler.removeCallbacks(hideControlsRunnable);
        if (getPlayerDelegate() != null) {
            getPlayerDelegate().release();
            playerDelegate = null;
        }
        getPlayerDelegateFactory().release();
        // Both listeners are cleared here, so they must be set again before this view reports
        // anything after a release.
        errorListener = null;
        playerListener = null;
    }

    /**
     * Unlike play, resume posts no loading runnable and reports nothing when there is no
     * controller.
     */
    void resume() {
        if (getPlayerDelegate() != null) {
            getPlayerDelegate().resume();
        }
    }

    void scheduleHideControls() {
        // Removing first keeps at most one pending post, so repeated calls restart the 500 ms
        // delay instead of queuing several.
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable,500);
    }

    PlayerController getPlayerDelegate() {
        return playerDelegate;
    }

    PlayerFactory getPlayerDelegateFactory() {
        return playerDelegateFactory;
    }

    @Override
    public void onClick(final View view) {
        // Taps toggle playback: while playing the view notifies onPause, flashes the pause icon
        // and pauses; otherwise it notifies onStart, flashes the play icon and calls resume, not
        // play, so no loading spinner is scheduled.
        if (isPlaying()) {
            if(playerListener != null) {
                playerListener.onPause();
            }
            showPlayIcon(pauseIconResId);
            pause();
        } else {
            if(playerListener != null) {
                playerListener.onStart();
            }
            showPlayIcon(playIconResId);
            resume();
        }
    }

    @Override
    public void onError(final DSErrorListener.ErrorCode errorCode) {
        if(errorListener != null) {
            errorListener.onError(errorCode);
        }
    }

    @Override
    public void onPlaybackEnd() {
        // Taps stop working once an event ends; onPlaybackStart sets this view as click listener
        // again.
        this.setOnClickListener(null);
        if(playerListener != null) {
            playerListener.onEventPlaybackEnded();
        }
    }

    @Override
    public void onPlaybackStart() {
        // Playback has begun, so the pending spinner post is cancelled and the layers reset; video
        // events then fade in the background and the new surface, animation-only events fade the
        // background out.
        handler.removeCallbacks(hideControlsRunnable);
        setLoadingState(currentEvent, false);
        this.setOnClickListener(this);
        if (!TextUtils.isEmpty(currentEvent.getMediaUrl())) {
            fadeIn(backgroundView);
            fadeIn(activeVideoView);
        } else {
            fadeOut(backgroundView);
        }
        if(playerListener != null) {
            playerListener.onEventPlaybackStarted();
        }
    }

    @Override
    public void onProgress(final float progress) {
        // A value is forwarded and stored on the event only when a listener is attached and it
        // differs from the last one, so two ticks of 0.4 in a row give one update; without a
        // listener lastProgress is left unchanged.
        if(playerListener != null & progress != lastProgress) {
            lastProgress = progress;
            currentEvent.setProgress(progress);
            playerListener.onEventProgressUpdate(progress);
        }
    }

    void setErrorListener(final ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    void setPlayerListener(final PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void stop() {
        handler.removeCallbacks(hideControlsRunnable);
        // Like pause, reports INVALID_OPERATION when no controller exists.
        if (getPlayerDelegate() != null) {
            getPlayerDelegate().stop();
        } else {
            onError(DSErrorListener.ErrorCode.INVALID_OPERATION);
        }
    }

    /**
     * Posted through the handler, it holds the view only through a WeakReference, so a pending
     * post does not keep the view strongly reachable; once the view is collected, run does
     * nothing.
     */
    private static class LoadingStateRunnable implements Runnable {

        private WeakReference<DSPlayerView> viewRef;
        private LoadingStateRunnable(final DSPlayerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            final DSPlayerView view = viewRef.get();
            if(view != null) {
                view.setLoadingState(view.getCurrentEvent(), true);
            }
        }

    }
}
