package com.lorvirio.module.dsplayer.player;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.lorvirio.module.dsplayer.listeners.DSErrorListener;
import com.lorvirio.module.dsplayer.model.DSEvent;

/**
 * Encapsulate backend implementation.
 * Clients are knowing this class to let animations play.
 *
 */
class LottiePlayer implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Log tag prefixed with "DS_" like the other player classes.
     */
    private static final String TAG = "DS_" + LottiePlayer.class.getSimpleName();

    // Backend implementation -> AnimationView
    LottieAnimationView animationView;

    private LottieComposition composition;

    private PlaybackListener listener;

    // Wraps the given animation view for playing purpose
    LottiePlayer(LottieAnimationView animationView) {
        this.animationView = animationView;
    }

    /**
     * Detaches this listener from the view and drops the playback listener, so no callbacks arrive
     * after release.
     */
    public void clear() {
        Log.w(TAG, "AnimPlayer#clear()");
        animationView.removeAnimatorListener(this);
        animationView.removeUpdateListener(this);
        animationView.pauseAnimation();
        listener = null;
    }

    /**
     * A null composition keeps the previous one and reports ERROR_PLAYING if a listener is set.
     */
    void prepareComposition(LottieComposition composition) {
        Log.d(TAG, "AnimPlayer#prepareComposition()");

        if (composition != null) {
            this.composition = composition;
        } else if (listener != null) {
            listener.onError(DSErrorListener.ErrorCode.ERROR_PLAYING);
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Cues an event: progress is given in percent and mapped to 0..1, e.g. 50 becomes 0.5.
     */
    public void cueEvent(DSEvent event) {
        Log.d(TAG, "AnimPlayer#cueEvent(" + event + ")");

        LottieComposition composition = event.getAnimation();

        // Si la animación es válida la preparamos, en caso contrario
        // cancelamos la animación actual
        if (composition != null) {
            prepareComposition(composition);
            animationView.setProgress(event.getProgress() / 100f);

            // Listeners are added on each cue with a valid animation.
            animationView.addAnimatorListener(this);
            animationView.addAnimatorUpdateListener(this);

        } else {
            animationView.cancelAnimation();
        }
    }

    public boolean isPlaying() {
        return animationView.isAnimating();
    }

    public void pause() {
        Log.d(TAG, "AnimPlayer#pause()");

        animationView.pauseAnimation();
    }

    /**
     * The composition is set only at play time, and playback restarts from the beginning.
     */
    public void play() {
        Log.d(TAG, "AnimPlayer#play()");

        if (composition != null) {
            animationView.setComposition(composition);
        }

        animationView.setProgress(0);

        // Start the animation on the next UI loop
        animationView.post(new PlayAnimationTask(this));
    }

    /**
     * Progress 1 means the last frame was reached, so resuming would do nothing useful.
     */
    public void resume() {
        // Si la animación se encuentra en la ultima iteración no reanudamos la reproducción
        if(Float.compare(animationView.getProgress(), 1f) < 0)
            animationView.resumeAnimation();
    }

    public void stop() {
        animationView.cancelAnimation();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    /* Animation listener implementation */
    @Override
    public void onAnimationEnd(Animator animator) {
        // Capturamos el frame actual de la animación y si ha finalizado
        // notificamos el final de la reproducción
        if(animationView.getFrame() == animationView.getMaxFrame()) {
            if (listener != null) {
                listener.onProgress(100);
                listener.onPlaybackEnd();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (listener != null) {
            listener.onPlaybackStart();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (listener != null) {
            // The animated fraction 0..1 is scaled to percent, e.g. 0.25 is reported as 25.
            listener.onProgress(valueAnimator.getAnimatedFraction() * 100);
        }
    }
}
