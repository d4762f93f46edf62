/*
 * Drives a repeating dim-and-brighten pulse on one or more views, and can also dim separate fade
 * views while the pulse runs. Each pulse view gets its own inner state machine, and its animation
 * listeners chain the steps: an opening fade to 0.2 alpha, a loop between 0.6 and 0.2, then on
 * stop a return to full alpha, a restore of the fade views and, if enabled, a shrink-and-grow
 * bounce. The outer flags must be set before the inner objects are built, because the inner
 * constructors fix durations from them.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;

public class ProgressPulseAnimation {
    private ArrayList<SinglePulseAnimation> mPulseAnimations = new ArrayList<>();
    private ArrayList<SingleFadeAnimation> mFadeAnimations = new ArrayList<>();

    /**
     * When true, loop steps take 400 ms and the opening and closing fades 800 ms, instead of 750
     * ms and 1500 ms. It is read only while the inner animations are being built.
     */
    private boolean mShouldPulseFast;
    /**
     * Enables the shrink-to-0.8 and grow-back bounce after the closing fade. The first two
     * constructors turn it on, and the array constructor leaves it false.
     */
    private boolean mShouldDoScaleAnimation;


    public ProgressPulseAnimation(View target) {
        mShouldDoScaleAnimation = true;
        mPulseAnimations.add(new SinglePulseAnimation(target));
    }

    public ProgressPulseAnimation(View pulseTarget, View fadeTarget) {
        mShouldDoScaleAnimation = true;
        mPulseAnimations.add(new SinglePulseAnimation(pulseTarget));
        mFadeAnimations.add(new SingleFadeAnimation(fadeTarget));
    }

    /**
     * Both flags are assigned before the inner animations are created, because their constructors
     * read the flags to pick durations and whether to bounce.
     */
    public ProgressPulseAnimation(View pulseTarget, View fadeTarget, boolean pulseFast, boolean doScaleAnimation) {
        mShouldPulseFast = pulseFast;
        mShouldDoScaleAnimation = doScaleAnimation;
        mPulseAnimations.add(new SinglePulseAnimation(pulseTarget));
        mFadeAnimations.add(new SingleFadeAnimation(fadeTarget));
    }

    /**
     * Pulses every view in the array with no fade views, at the slow speed and without the bounce,
     * since neither flag is set here.
     */
    public ProgressPulseAnimation(View[] targets) {
        for (View target : targets) {
            mPulseAnimations.add(new SinglePulseAnimation(target));
        }
    }


    /**
     * A pulse view starts only if it is visible and not already pulsing. Each fade view dims from
     * 1.0 to 0.2 alpha and stays there until a pulse winds down gracefully.
     */
    public void start() {
        for (SinglePulseAnimation pulseAnimation : mPulseAnimations) {
            pulseAnimation.start();
        }
        for (SingleFadeAnimation fadeAnimation : mFadeAnimations) {
            fadeAnimation.fadeOut();
        }
    }

    /**
     * A graceful stop lets the current loop step finish and then runs the closing sequence;
     * otherwise the animations are cut off at once. Only pulse views are touched here, so after a
     * non-graceful stop the fade views stay dimmed.
     */
    public void stop(boolean stopGracefully) {
        for (SinglePulseAnimation pulseAnimation : mPulseAnimations) {
            pulseAnimation.stop(stopGracefully);
        }
    }

    /**
     * Starts now and schedules a graceful stop; for example, 2.5 seconds becomes a 2500 ms delay.
     * The Handler binds to the calling thread's Looper, so the caller must be on a thread that has
     * one, such as the main thread.
     */
    public void startForXSeconds(float seconds) {
        start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stop(true);
            }
        }, (long) (seconds * 1000));
    }


    /**
     * Brings every fade view back from 0.2 to full alpha. A pulse view's listener calls this when
     * the pulse leaves the loop.
     */
    private void doSingleFadeIn() {
        for (SingleFadeAnimation fadeAnimation : mFadeAnimations) {
            fadeAnimation.fadeIn();
        }
    }


    private class SingleFadeAnimation {
        private View mmTarget;

        private AlphaAnimation mmFadeOut;
        private AlphaAnimation mmFadeIn;

        public SingleFadeAnimation(View target) {
            mmTarget = target;
            mmFadeOut = new AlphaAnimation(1.0f, 0.2f);
            mmFadeIn = new AlphaAnimation(0.2f, 1.0f);

            // Fill-after keeps the final alpha once the fade ends, so the view stays at 0.2 until
            // fadeIn runs.
            mmFadeOut.setDuration(ProgressPulseAnimation.this.mShouldPulseFast ? 2 * 400 : 2 * 750);
            mmFadeOut.setFillAfter(true);

            mmFadeIn.setDuration(!ProgressPulseAnimation.this.mShouldPulseFast ? 2 * 750 : 2 * 400);
            mmFadeIn.setFillAfter(true);
        }


        public void fadeOut() {
            mmTarget.startAnimation(mmFadeOut);
        }

        public void fadeIn() {
            mmTarget.startAnimation(mmFadeIn);
        }
    }

    private class SinglePulseAnimation {
        private AlphaAnimation mmFadeStart;
        private AlphaAnimation mmFadeOut;
        private AlphaAnimation mmFadeIn;
        private AlphaAnimation mmFadeEnd;
        private ScaleAnimation mmShrink;
        private ScaleAnimation mmGrow;
        private View mmTarget;

        /**
         * True between start and any stop. The loop checks it at each fade-out end to decide
         * whether to keep pulsing or to close.
         */
        private boolean mmAnimating;
        /**
         * A non-graceful stop sets this so that pending end callbacks stop chaining to the next
         * step; start clears it again.
         */
        private boolean mmInterrupted;

        public SinglePulseAnimation(View target) {
            mmTarget = target;
            mmFadeStart = new AlphaAnimation(1.0f, 0.2f);
            mmFadeOut = new AlphaAnimation(0.6f, 0.2f);
            mmFadeIn = new AlphaAnimation(0.2f, 0.6f);
            mmFadeEnd = new AlphaAnimation(0.2f, 1.0f);
            mmShrink = new ScaleAnimation(1, 0.8f, 1, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            mmGrow = new ScaleAnimation(0.8f, 1, 0.8f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            mmAnimating = false;
            mmInterrupted = false;

            mmFadeStart.setDuration(ProgressPulseAnimation.this.mShouldPulseFast ? 2 * 400 : 2 * 750);

            mmFadeOut.setDuration(ProgressPulseAnimation.this.mShouldPulseFast ? 400 : 750);
            mmFadeIn.setDuration(ProgressPulseAnimation.this.mShouldPulseFast ? 400 : 750);

            mmFadeEnd.setDuration(!ProgressPulseAnimation.this.mShouldPulseFast ? 2 * 750 : 2 * 400);

            if (ProgressPulseAnimation.this.mShouldDoScaleAnimation) {
                mmShrink.setDuration(ProgressPulseAnimation.this.mShouldPulseFast ? 400 : 750);
                mmGrow.setDuration(!ProgressPulseAnimation.this.mShouldPulseFast ? 750 : 400);
            }

            // Shared by the opening fade and the loop's fade-out, which both end at 0.2 alpha.
            // While still pulsing it continues the loop with a fade up to 0.6; otherwise it fades
            // back to 1.0 and restores the fade views.
            Animation.AnimationListener checkAnimationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!mmInterrupted) {
                        if (mmAnimating) {
                            mmTarget.startAnimation(mmFadeIn);
                        } else {
                            mmTarget.startAnimation(mmFadeEnd);
                            doSingleFadeIn();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };

            mmFadeStart.setAnimationListener(checkAnimationListener);
            mmFadeOut.setAnimationListener(checkAnimationListener);

            // Closes the loop: unless interrupted, every fade up to 0.6 is followed by a fade back
            // down to 0.2.
            mmFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!mmInterrupted) {
                        mmTarget.startAnimation(mmFadeOut);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Starts the bounce after the closing fade. This listener and the shrink listener
            // check only whether scaling is enabled, not the interrupted flag.
            mmFadeEnd.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (ProgressPulseAnimation.this.mShouldDoScaleAnimation) {
                        mmTarget.startAnimation(mmShrink);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });


            mmShrink.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (ProgressPulseAnimation.this.mShouldDoScaleAnimation) {
                        mmTarget.startAnimation(mmGrow);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        public void start() {
            // A hidden view never starts, and a running loop cannot be restarted. After a graceful
            // stop the animating flag is already false, so start can restart the sequence while it
            // is still winding down.
            if (!mmAnimating && mmTarget.getVisibility() == View.VISIBLE) {
                mmAnimating = true;
                mmInterrupted = false;
                mmTarget.startAnimation(mmFadeStart);
            }
        }

        /**
         * Clearing the animating flag alone is the graceful path: the running step ends normally
         * and the next fade-out end picks the closing branch. Example: if stopped during a
         * fade-in, the view fades from 0.6 to 0.2, then from 0.2 to 1.0.
         */
        public void stop(boolean stopGracefully) {
            mmAnimating = false;
            if (!stopGracefully) {
                mmInterrupted = true;
                // The current animation is cancelled before it is cleared from the view. The
                // interrupted flag set above keeps any end callback that still arrives from
                // starting the next step.
                if (mmTarget.getAnimation() != null) {
                    mmTarget.getAnimation().cancel();
                }
                mmTarget.clearAnimation();
            }
        }
    }
}
