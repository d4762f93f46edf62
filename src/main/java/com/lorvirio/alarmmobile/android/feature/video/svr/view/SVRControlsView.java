/*
 * Hosts the playback control overlay: a button row, a timeline, speed and scale pickers and a
 * calendar panel. It fades the overlay out on its own while playback is connecting or playing.
 * update() pushes state into the children and registers this view as their listener. Clicks and
 * picks come back through the callbacks here and are forwarded to the SVRControlsListener. At most
 * one panel is open at a time, and each button's selected state follows its panel. A fade-out
 * posted on mHandler is the shared timer: hide(delay) restarts it, persist() and hideWithoutFade()
 * cancel it, and an open panel holds it off.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Overlay controls for SVR playback
 */
public class SVRControlsView extends LinearLayout
    implements SVRButtonsView.SvrButtonListener, OnSVRDateSelectedListener, SVRCalendarLayout.OnCalendarClosedListener {

    private SVRButtonsView mSVRButtonsView;
    private SVRTimelineView mSVRTimelineView;
    private SVRRadioButtonLayout mPlaybackSpeedLayout;
    private SVRRadioButtonLayout mSvrScaleLayout;
    private SVRCalendarLayout mSVRCalendarLayout;

    private SVRControlsListener mSVRControlsListener;
    private Runnable mFadeOutRunnable;
    private Handler mHandler;
    /**
     * Last state passed to update(); it starts null, so the first update() always restarts the
     * auto-hide, and hide(delay) reads it to decide whether a fade-out may be scheduled.
     */
    private SVRState mSVRState;


    public SVRControlsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init() {

        View view = LinearLayout.inflate(getContext(), R.layout.svr_controls_view, this);
        mSVRButtonsView = (SVRButtonsView) view.findViewById(R.id.svr_buttons);
        mSVRTimelineView = (SVRTimelineView) view.findViewById(R.id.svr_timeline);
        mPlaybackSpeedLayout = (SVRRadioButtonLayout) view.findViewById(R.id.playback_speed_layout);
        mSvrScaleLayout = (SVRRadioButtonLayout) view.findViewById(R.id.svr_scale_layout);
        mSVRCalendarLayout = (SVRCalendarLayout) view.findViewById(R.id.calendar_layout);

        // Bound to the looper of the thread that builds the view, which is where the posted
        // fade-out runs.
        mHandler = new Handler();
        mFadeOutRunnable = new Runnable() {
            @Override
            public void run() {

                // While the user drags the timeline the fade is skipped and not rescheduled, so
                // the overlay stays until a later hide() call posts the runnable again.
                if( mSVRTimelineView.isUserSeeking() )
                {
                    return;
                }

                Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(250);

                BaseLogger.d("state1");

                // The view stays VISIBLE for the 250 ms fade, and GONE is set only when the
                // animation ends.
                setVisibility(VISIBLE);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setVisibility(GONE);
                    }

                });

                startAnimation(fadeOut);

                // The listener hears that the overlay is hidden when the fade starts, not when it
                // finishes.
                if( mSVRControlsListener != null )
                {
                    mSVRControlsListener.onControlsVisibilityChanged(false);
                }
            }
        };
    }

    public void setListener(SVRControlsListener controlsListener )
    {
        mSVRControlsListener = controlsListener;
    }

    public void update(SVRState svrState, int playbackSpeed, SVRScale svrScale,
                       Date selectedDate, Date minDate, Date maxDate, Date currentScaleAnchorDate,
                       ArrayList<SupportedPlaybackSpeed> supportedPlaybackSpeeds )
    {
        mSVRButtonsView.setPlayingState(svrState);
        mSVRButtonsView.setSpeedButtonState(playbackSpeed);
        mSVRButtonsView.setScaleButtonState(svrScale);

        mSVRTimelineView.update(selectedDate, minDate, maxDate, currentScaleAnchorDate, svrScale);
        // Both the timeline and the calendar report picks through onDateSelected below, which
        // forwards them to the listener.
        mSVRTimelineView.setOnSVRDateSelectedListener(this);

        mSVRButtonsView.setSvrButtonListener(this);

        // Called on every update, but SVRRadioButtonLayout.initWithValues rebuilds rows only when
        // the offered values change; otherwise it just moves the checked row.
        initPlaybackSpeedLayout(supportedPlaybackSpeeds, playbackSpeed);
        initSvrScaleLayout(svrScale);


        // Auto-hide restarts only on a state change: for example, going from CONNECTING to PLAYING
        // schedules a fade in 3000 ms, while repeated updates with the same state leave the
        // running timer alone.
        if(mSVRState != svrState )
        {
            mSVRState = svrState;
            hide();
        }
    }

    /**
     * Only hands the date, range and offset to the calendar panel and rebinds its listeners.
     */
    public void setSelectedCalendarDate(Date selectedDate, Date minDate, Date maxDate, int offsetInSeconds) {
        initCalendarLayout(selectedDate, minDate, maxDate, offsetInSeconds);
    }

    private void initPlaybackSpeedLayout(ArrayList<SupportedPlaybackSpeed> supportedPlaybackSpeeds, int selectedSpeedValue) {

        String[] labels = new String[supportedPlaybackSpeeds.size()];
        Integer[] speedValues = new Integer[supportedPlaybackSpeeds.size()];
        // Falls back to the first entry when no supported speed equals the current one: with
        // speeds 1, 2 and 4, a current speed of 4 selects index 2, while 8 selects index 0. An
        // empty list gives an empty picker.
        int selectedIndex = 0;
        for(int i = 0; i < supportedPlaybackSpeeds.size(); i++) {
            int speedValue = supportedPlaybackSpeeds.get(i).getValue();
            speedValues[i] = speedValue;

            labels[i] = String.format(getContext().getResources().getString(R.string.svr_playback_speed_x), speedValue);

            if (speedValue == selectedSpeedValue) {
                selectedIndex = i;
            }
        }
        mPlaybackSpeedLayout.initWithValues(getResources().getString(R.string.svr_playback_speed), labels, speedValues, selectedIndex);
        mPlaybackSpeedLayout.setOnRadioButtonSelectedListener(new BaseRadioButtonLayout.OnRadioButtonSelectedListener() {
            @Override
            public void onRadioButtonSelected(Object obj) {
                if( mSVRControlsListener != null )
                {
                    // The values were built as Integer, so this cast matches them and unboxes to
                    // the int the listener takes.
                    mSVRControlsListener.onSpeedSelected((Integer)obj);
                }

                mPlaybackSpeedLayout.close();
                // Picking a speed restarts the auto-hide, as picking a scale does.
                hide();
                // All three highlights are cleared, because the pick closed the only open panel.
                mSVRButtonsView.setSpeedButtonSelected(false);
                mSVRButtonsView.setScaleButtonSelected(false);
                mSVRButtonsView.setCalendarButtonSelected(false);
            }
        });
    }

    private void initSvrScaleLayout(SVRScale currentScale)
    {
        // Only the hour, day and week scales are offered
        SVRScale[] scales = new SVRScale[] { SVRScale.HOUR, SVRScale.DAY, SVRScale.WEEK};

        String[] labels = new String[scales.length];

        // A current scale outside the three offered falls back to index 0, the hour scale.
        int selectedIndex = 0;
        for(int i=0; i < scales.length; ++i) {

            SVRScale scale = scales[i];

            String scaleDisplayString = getResources().getString(scales[i].getDisplayResource());
            labels[i] = scaleDisplayString;

            if (currentScale == scale) {
                selectedIndex = i;
            }
        }

        // The array is new on each call but holds the same enum constants, so after the first
        // build initWithValues sees equal values and only updates the checked row.
        mSvrScaleLayout.initWithValues(getResources().getString(R.string.svr_timeline_scale), labels, scales, selectedIndex);
        mSvrScaleLayout.setOnRadioButtonSelectedListener(new BaseRadioButtonLayout.OnRadioButtonSelectedListener() {
            @Override
            public void onRadioButtonSelected(Object obj) {
                if( mSVRControlsListener != null )
                {
                    mSVRControlsListener.onScaleSelected((SVRScale)obj);
                }
                mSvrScaleLayout.close();
                hide();
                mSVRButtonsView.setSpeedButtonSelected(false);
                mSVRButtonsView.setScaleButtonSelected(false);
                mSVRButtonsView.setCalendarButtonSelected(false);
            }
        });
    }

    private void initCalendarLayout(Date selectedDate, Date minDate, Date maxDate, int offsetInSeconds)
    {
        mSVRCalendarLayout.setCurrentSelectedDate(selectedDate, minDate, maxDate, offsetInSeconds, false);
        mSVRCalendarLayout.setOnSVRDateSelectedListener(this);
        mSVRCalendarLayout.setOnCalendarClosedListener(this);
    }

    /**
     * When hidden, fades in over 250 ms and then starts the 3000 ms auto-hide, so the overlay goes
     * away about 3.25 s after it appears. When already visible, hide(0) posts the fade-out at
     * once, so a second call dismisses the overlay, but only while the state is connecting or
     * playing.
     */
    public void show()
    {
        if( getVisibility() != VISIBLE ) {
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(250);

            BaseLogger.d("state2");

            setVisibility(VISIBLE);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hide();
                }

            });

            startAnimation(fadeIn);

            if( mSVRControlsListener != null )
            {
                mSVRControlsListener.onControlsVisibilityChanged(true);
            }
        }
        else {
            hide(0);
        }
    }

    /**
     * Cancels any pending fade and hides at once with no animation, and the listener gets no
     * visibility callback.
     */
    public void hideWithoutFade()
    {
        mHandler.removeCallbacks(mFadeOutRunnable);
        setVisibility(GONE);
    }

    /**
     * Each call first cancels the pending fade-out, so repeated calls restart the timer rather
     * than stacking. A new fade is posted only while CONNECTING or PLAYING and only if the overlay
     * is visible; in other states the overlay stays up.
     */
    public void hide(long hideDelay) {

        mHandler.removeCallbacks(mFadeOutRunnable);
        if( (mSVRState == SVRState.CONNECTING || mSVRState == SVRState.PLAYING) && getVisibility() == VISIBLE )
        {
            mHandler.postDelayed(mFadeOutRunnable, hideDelay);
        }
    }

    public void hide( )
    {
        hide(3000);
    }

    /**
     * Cancels the auto-hide without scheduling a new one, so the overlay cannot fade out from
     * under an open panel.
     */
    public void persist()
    {
        mHandler.removeCallbacks(mFadeOutRunnable);
    }

    @Override
    public void onDateSelected(Date date) {
        if( mSVRControlsListener != null )
        {
            mSVRControlsListener.onDateSelected(date);
        }
    }

    @Override
    public void onCalendarClosed() {
        // Keeps the calendar button's highlight in step when the calendar reports that it has
        // closed.
        mSVRButtonsView.setCalendarButtonSelected(false);
    }

    @Override
    public ImmutablePair<Date, Date> findAnyRecordingGapIntersection(Date centerDate) {
        return null;
    }

    /**
     * After forwarding the click, closes every panel, clears all three highlights and restarts the
     * auto-hide.
     */
    @Override
    public void onPlayButtonClicked() {
        if( mSVRControlsListener != null )
        {
            mSVRControlsListener.onPlayButtonClicked();
        }

        mPlaybackSpeedLayout.close();
        mSvrScaleLayout.close();
        mSVRCalendarLayout.close();
        mSVRButtonsView.setSpeedButtonSelected(false);
        mSVRButtonsView.setScaleButtonSelected(false);
        mSVRButtonsView.setCalendarButtonSelected(false);
        hide();
    }

    @Override
    public void onSpeedButtonClicked() {
        // toggle() returns the panel's new visibility. The other two panels are closed so that at
        // most one is open, and an open panel pauses the auto-hide while a closed one restarts it.
        boolean visible = mPlaybackSpeedLayout.toggle();
        mSvrScaleLayout.close();
        mSVRCalendarLayout.close();
        mSVRButtonsView.setSpeedButtonSelected(visible);
        mSVRButtonsView.setScaleButtonSelected(false);
        mSVRButtonsView.setCalendarButtonSelected(false);

        if( visible )
        {
            persist();
        }
        else {
            hide();
        }
    }

    @Override
    public void onScaleButtonClicked() {
        // Same pattern as the speed button, with the scale panel as the one toggled.
        boolean visible = mSvrScaleLayout.toggle();
        mPlaybackSpeedLayout.close();
        mSVRCalendarLayout.close();
        mSVRButtonsView.setSpeedButtonSelected(false);
        mSVRButtonsView.setScaleButtonSelected(visible);
        mSVRButtonsView.setCalendarButtonSelected(false);

        if( visible )
        {
            persist();
        }
        else {
            hide();
        }
    }

    @Override
    public void onCalendarButtonClicked() {
        // Same pattern again, with the calendar panel as the one toggled.
        boolean visible = mSVRCalendarLayout.toggle();

        mPlaybackSpeedLayout.close();
        mSvrScaleLayout.close();
        mSVRButtonsView.setSpeedButtonSelected(false);
        mSVRButtonsView.setScaleButtonSelected(false);
        mSVRButtonsView.setCalendarButtonSelected(visible);

        if( visible )
        {
            persist();
        }
        else {
            hide();
        }
    }

    @Override
    public void onFullscreenButtonClicked() {
        if( mSVRControlsListener != null )
        {
            mSVRControlsListener.onFullscreenButtonClicked();
        }
    }

    /**
     * Receives the overlay's user actions and visibility changes; every call site skips the call
     * while no listener is set.
     */
    public interface SVRControlsListener
    {
        void onControlsVisibilityChanged(boolean visible);
        void onPlayButtonClicked();
        void onDateSelected(Date date);
        void onSpeedSelected(int speed);
        void onScaleSelected(SVRScale scale);
        void onFullscreenButtonClicked();
    }
}
