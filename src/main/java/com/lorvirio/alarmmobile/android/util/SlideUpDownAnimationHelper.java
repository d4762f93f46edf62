/*
 * Shows or hides a target view by animating its height, optionally rotating a glyph and making the
 * toggle buttons unclickable while the animation runs. performAnimation reads mExpanded to choose
 * between collapsing, expanding, or resizing between two fixed heights. It then posts a Runnable
 * to mHandler that fires after the animation's duration, updates mExpanded and re-enables the
 * buttons. Because the Handler is created in the constructors, instances must be built on a thread
 * that has a Looper.
 */
package com.lorvirio.alarmmobile.android.util;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.animation.AlarmAnimation;
import com.lorvirio.alarmmobile.android.animation.CollapseAnimation;
import com.lorvirio.alarmmobile.android.animation.ExpandAnimation;

import java.util.ArrayList;
import java.util.Collections;

public class SlideUpDownAnimationHelper
{
    private boolean mExpanded;
    private View mTarget;
    private ImageView mToggleButtonGlyph;
    /**
     * Stays null when the target-only constructor is used, which is why toggleButtons checks for
     * null.
     */
    private ArrayList<View> mToggleButtons;
    
    private Animation.AnimationListener mOpenListener;
    private Animation.AnimationListener mCloseListener;
    private Handler mHandler;

    /**
     * Without toggle buttons or a glyph, button toggling and glyph rotation are skipped on every
     * call.
     */
    public SlideUpDownAnimationHelper(View target)
    {
        mTarget = target;
        mExpanded = false;
        mHandler = new Handler();
    }
    
    public SlideUpDownAnimationHelper(View target, View toggleButton, ImageView toggleButtonGlyph)
    {
        this(target, new View[] {toggleButton}, toggleButtonGlyph);
    }

    public SlideUpDownAnimationHelper(View target, View[] toggleButtons, ImageView toggleButtonGlyph)
    {
        mTarget = target;
        mToggleButtons = new ArrayList<View>();
        Collections.addAll(mToggleButtons, toggleButtons);
        mToggleButtonGlyph = toggleButtonGlyph;
        mExpanded = false;
        mHandler = new Handler();
    }
    
    /**
     * Later rotations target the new glyph; the old glyph keeps whatever rotation it was filled
     * to.
     */
    public void updateToggleButtonGlyph(ImageView newGlyph)
    {
        mToggleButtonGlyph = newGlyph;
    }

    public void performAnimation()
    {
        performAnimation(1.5f);
    }

    public void performAnimation(float animationSpeedFactor)
    {
        // Heights of -1 fail both height checks below, so only mExpanded decides between collapse
        // and expand.
        performAnimation(animationSpeedFactor, -1, -1);
    }

    public void performAnimation(int targetCollapseHeight, int targetExpandHeight)
    {
        performAnimation(1.5f, targetCollapseHeight, targetExpandHeight);
    }

    public void performAnimation(float animationSpeedFactor, int targetCollapseHeight, int targetExpandHeight)
    {
        // Prevent a double-tap from skipping the animation by disabled the buttons that trigger the animation
        toggleButtons(false);
        
        // Built before the branch so its duration can time the glyph rotation in the expanded
        // branch; the expand branch replaces it.
        Animation animation = new CollapseAnimation(mTarget, animationSpeedFactor);
        final long duration = animation.getDuration();

        if (targetCollapseHeight > 0 && targetExpandHeight == 0)
        {
            // Collapsing straight to 0 height, mark as expanded so collapse will 
            // use an animation with auto-calculated height, instead of a scalable one
            mExpanded = true;
        }

        // Example with (1.5f, 200, 0): the check above forces mExpanded true, the fixed-height
        // test fails because 0 is not positive, and a collapse runs. With (1.5f, 100, 300) and
        // mExpanded true, the height animates from 100 to 300. With the same heights and mExpanded
        // false, an ExpandAnimation runs instead.
        if (mExpanded)
        {
            // Both heights positive means resizing between two fixed heights via layout params.
            // This branch does not change mExpanded.
            if (targetExpandHeight > 0 && targetCollapseHeight > 0)
            {
                // The glyph uses the CollapseAnimation duration, while the buttons wait for the
                // ValueAnimator's own duration.
                rotateGlyphClockwise(duration);
                ValueAnimator va = ValueAnimator.ofInt(targetCollapseHeight, targetExpandHeight);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        int animatedValue = (Integer)animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = mTarget.getLayoutParams();
                        params.height = animatedValue;
                        mTarget.setLayoutParams(params);
                    }
                });
                // The length comes from the height difference (100 - 300 = -200 in the example
                // above) and a fixed factor of 1.5f, not from animationSpeedFactor.
                va.setDuration(AlarmAnimation.getSlideAnimationDuration(targetCollapseHeight - targetExpandHeight, mTarget, 1.5f) );
                va.setInterpolator(new AccelerateDecelerateInterpolator());
                va.start();
                mHandler.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        toggleButtons(true);
                    }
                }, va.getDuration());
            }
            else
            {
                if(mCloseListener != null)
                {
                    animation.setAnimationListener(mCloseListener);
                }
                mTarget.startAnimation(animation);
                rotateGlyphCounterClockwise(duration);
                // mExpanded stays true until this runs, so isExpanded reports true for the whole
                // collapse.
                mHandler.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        mExpanded = false;
                        toggleButtons(true);
                    }
                }, duration);
            }
        }
        else
        {
            animation = new ExpandAnimation(mTarget, animationSpeedFactor);
            final long expandDuration = animation.getDuration();

            if(mOpenListener != null)
            {
                animation.setAnimationListener(mOpenListener);
            }

            mTarget.startAnimation(animation);
            rotateGlyphClockwise(expandDuration);
            // mExpanded becomes true only after expandDuration, so a call made mid-animation would
            // still see the collapsed state.
            mHandler.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        mExpanded = true;
                        toggleButtons(true);
                        
                    }
                }, expandDuration);
        }

    }

    private void rotateGlyphCounterClockwise(long duration)
    {
        if(mToggleButtonGlyph != null)
        {
            // Type 1 is Animation.RELATIVE_TO_SELF, so the pivot is the glyph's centre; fillAfter
            // keeps it at 360 once the animation ends.
            RotateAnimation rotationAnim = new RotateAnimation(180, 360, 1, 0.5f, 1, 0.5f);
            rotationAnim.setDuration(duration);
            rotationAnim.setFillAfter(true);
            mToggleButtonGlyph.startAnimation(rotationAnim);
        }
    }
    private void rotateGlyphClockwise(long duration)
    {
        if(mToggleButtonGlyph != null)
        {
            // Mirror of the counter-clockwise rotation, ending at 180 so the two rotations
            // alternate the glyph between its two orientations.
            RotateAnimation rotationAnim = new RotateAnimation(360, 180, 1, 0.5f, 1, 0.5f);
            rotationAnim.setDuration(duration);
            rotationAnim.setFillAfter(true);
            mToggleButtonGlyph.startAnimation(rotationAnim);
        }
    }
    
    public void setOpenAnimationListener(Animation.AnimationListener listener)
    {
        mOpenListener = listener;
    }

    public void setCloseAnimationListener(Animation.AnimationListener listener)
    {
        mCloseListener = listener;
    }

    public boolean isExpanded()
    {
        return mExpanded;
    }
    
    /**
     * Changes only the flag, without moving the view or the glyph, so callers must keep the
     * visuals consistent themselves.
     */
    public void setExpanded(boolean expanded)
    {
        mExpanded = expanded;
    }
    
    private void toggleButtons(boolean toggle)
    {
        if (mToggleButtons != null)
        {
            for (View button : mToggleButtons)
            {
                button.setClickable(toggle);
            }
        }
    }
    
    /**
     * Creates a CollapseAnimation only to read its duration, then turns the glyph back to its
     * collapsed orientation without animating the target or changing mExpanded.
     */
    public void rotateToStartGlyph()
    {
        CollapseAnimation ca = new CollapseAnimation(mTarget, 1.5f);
        rotateGlyphCounterClockwise(ca.getDuration());
    }
}
