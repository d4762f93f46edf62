package com.lorvirio.alarmmobile.android.util;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Animates a dropdown menu that slides in and dims the screen
 * 
 */
public class SlidingDropdownAnimationHelper
{
    /**
     * Any value other than 1 behaves as DOWN in getSlideAnimation and getRotateAnimation.
     */
    private int mAnimationDirection; // 0 = DOWN ; 1 = UP
    /**
     * Set for the whole 500 ms run so overlapping calls are ignored rather than queued.
     */
    private boolean mAnimating;
    private Handler mHandler;

    private View mDropdownMenu;
    private View mShadowOverlay;

    private ArrayList<View> mToggleButtons;
    private View mToggleButtonGlyph;

    private boolean mShowing;

    /**
     * Instantiates a new sliding dropdown animation helper.
     * 
     * @param dropdownView
     *            the view that will be animated
     * @param shadowOverlay
     *            the view that the screen is dimmed with
     * @param toggleButton
     *            the view that will open the dropdown
     * @param toggleButtonGlyph
     *            the view with the glyph that will rotate
     */
    public SlidingDropdownAnimationHelper(View dropdownView, View shadowOverlay, View toggleButton, View toggleButtonGlyph)
    {
        this(dropdownView, shadowOverlay, toggleButton, toggleButtonGlyph, 0);
    }
    
    /**
     * Instantiates a new sliding dropdown animation helper.
     * 
     * @param dropdownView
     *            the view that will be animated
     * @param shadowOverlay
     *            the view that the screen is dimmed with
     * @param toggleButton
     *            the view that will open the dropdown
     * @param toggleButtonGlyph
     *            the view with the glyph that will rotate
     * @param direction
     *            0 = DOWN; 1 = UP
     */
    public SlidingDropdownAnimationHelper(View dropdownView, View shadowOverlay, View toggleButton, View toggleButtonGlyph, int direction)
    {
        this(dropdownView, shadowOverlay, new View[] {toggleButton}, toggleButtonGlyph, direction);
    }

    /**
     * Instantiates a new sliding dropdown animation helper.
     * 
     * @param dropdownView
     *            the view that will be animated
     * @param shadowOverlay
     *            the view that the screen is dimmed with
     * @param toggleButtons
     *            the views that will open the dropdown
     * @param toggleButtonGlyph
     *            the view with the glyph that will rotate
     * @param direction
     *            0 = DOWN; 1 = UP
     */
    public SlidingDropdownAnimationHelper(View dropdownView, View shadowOverlay, View[] toggleButtons, View toggleButtonGlyph, int direction)
    {
        mDropdownMenu = dropdownView;
        mShadowOverlay = shadowOverlay;
        
        mToggleButtons = new ArrayList<View>();
        Collections.addAll(mToggleButtons, toggleButtons);
        
        mToggleButtonGlyph = toggleButtonGlyph;
        mAnimationDirection = direction;
        mShowing = false;
        mAnimating = false;
        mHandler = new Handler();
    }

    /**
     * Performs the animation.
     */
    public void performAnimation()
    {
        // Calls made while an animation is running do nothing, so mShowing stays consistent with
        // what is on screen.
        if (!mAnimating)
        {
            // Prevent a double-tap from skipping the animation by disabled the 
            // buttons that trigger the animation.
            mAnimating = true;
            toggleButtons(false);
            if (mShowing)
            {
                Animation slideAnimation = getSlideAnimation();
                // The 500 ms here must match every other duration and the postDelayed delay; the
                // callback assumes the slide has finished when it runs.
                slideAnimation.setDuration(500);
                
                Animation shadowOverlayAnimation = new AlphaAnimation(0.5f, 0.0f);
                shadowOverlayAnimation.setDuration(500);
                // Fill-after keeps the overlay at its final alpha, which would otherwise snap back
                // to 0.5 before the delayed hide.
                shadowOverlayAnimation.setFillAfter(true);
                
                mDropdownMenu.startAnimation(slideAnimation);
                mShadowOverlay.startAnimation(shadowOverlayAnimation);

                if (mToggleButtonGlyph != null)
                {
                    Animation glyphAnimation = getRotateAnimation();                
                    glyphAnimation.setDuration(500);
                    glyphAnimation.setFillAfter(true);
                    mToggleButtonGlyph.startAnimation(glyphAnimation);
                }
                
                // The menu and overlay are hidden only after the slide finishes, so the closing
                // animation stays visible. mShowing flips here, after the animation, and
                // getSlideAnimation reads it to choose a direction.
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mShowing = false;
                        mDropdownMenu.setVisibility(View.INVISIBLE);
                        mDropdownMenu.setClickable(false);
                        mShadowOverlay.setVisibility(View.INVISIBLE);
                        mShadowOverlay.setClickable(false);
                        toggleButtons(true);
                        mAnimating = false;
                    }
                }, 500);
            }
            else
            {
                // Perform expand animation
                Animation slideAnimation = getSlideAnimation();
                slideAnimation.setDuration(500);

                Animation shadowOverlayAnimation = new AlphaAnimation(0.0f, 0.5f);
                shadowOverlayAnimation.setDuration(500);
                shadowOverlayAnimation.setFillAfter(true);

                mDropdownMenu.startAnimation(slideAnimation);
                // Visibility is set right after starting the animation so the view draws during
                // the slide-in instead of appearing at the end.
                mDropdownMenu.setVisibility(View.VISIBLE);
                mShadowOverlay.startAnimation(shadowOverlayAnimation);
                mShadowOverlay.setVisibility(View.VISIBLE);
                // The overlay is clickable at once so it captures touches behind the menu, but the
                // menu becomes clickable only after the slide ends.
                mShadowOverlay.setClickable(true);

                if (mToggleButtonGlyph != null)
                {
                    Animation glyphAnimation = getRotateAnimation();                
                    glyphAnimation.setDuration(500);
                    glyphAnimation.setFillAfter(true);
                    mToggleButtonGlyph.startAnimation(glyphAnimation);
                }

                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mShowing = true;
                        mDropdownMenu.setClickable(true);
                        toggleButtons(true);
                        mAnimating = false;
                    }
                }, 500);
            }
        }
    }

    /**
     * Checks if the dropdown is showing.
     * 
     * @return true, if is showing
     */
    public boolean isDropdownShowing()
    {
        return mShowing;
    }

    /**
     * Immediately hides the dropdown menu and resets its state
     */
    public void hide()
    {
        mDropdownMenu.setVisibility(View.INVISIBLE);
        mDropdownMenu.setClickable(false);
        // A zero-length 0-to-0 alpha animation with fill-after replaces any leftover 0.5 fill from
        // an earlier open, so the overlay is transparent if it is shown again.
        AlphaAnimation clearOverlayAnimation = new AlphaAnimation(0.0f, 0.0f);
        clearOverlayAnimation.setDuration(0);
        clearOverlayAnimation.setFillAfter(true);
        mShadowOverlay.startAnimation(clearOverlayAnimation);
        mShadowOverlay.setVisibility(View.INVISIBLE);
        mShadowOverlay.setClickable(false);

        mShowing = true;
        if (mToggleButtonGlyph != null)
        {
            // mShowing is set to true just above, so this always picks the closing rotation and
            // snaps the glyph back to its closed orientation at once.
            Animation glyphAnimation = getRotateAnimation();                
            glyphAnimation.setDuration(0);
            glyphAnimation.setFillAfter(true);
            mToggleButtonGlyph.startAnimation(glyphAnimation);
        }

        mShowing = false;
        // Pending animation callbacks are dropped and mAnimating is cleared, so calling hide
        // during an animation leaves this state in place.
        mHandler.removeCallbacksAndMessages(null);
        mAnimating = false;
        toggleButtons(true);
    }
    
    private void toggleButtons(boolean toggle)
    {
        for (View button : mToggleButtons)
        {
            button.setClickable(toggle);
        }
    }
    
    /**
     * Offsets are fractions of the menu's own height. DOWN slides between -1.0 (above) and 0, and
     * UP slides between 1.0 (below) and 0. The start or end point depends on mShowing.
     */
    private Animation getSlideAnimation()
    {
        // Depending on the animation direction slide the animation up or down the screen.
        if (mAnimationDirection == 1)
        {
            if (mShowing)
            {
                return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f);
            }
            else
            {
                return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            }
        }
        else
        {
            if (mShowing)
            {
                return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f);
            }
            else
            {
                return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            }
        }
    }
    
    /**
     * Chooses rotation from the direction and mShowing, so it must be called before mShowing
     * changes. Pivot type 1 with 0.5f centres the rotation.
     */
    private Animation getRotateAnimation()
    {
        // Depending on the animation direction rotate the glyph clockwise or
        // counterclockwise
        if (mAnimationDirection == 1)
        {
            if (mShowing)
            {
                return new RotateAnimation(180, 0, 1, 0.5f, 1, 0.5f);
            }
            else
            {
                return new RotateAnimation(0, 180, 1, 0.5f, 1, 0.5f);
            }
        }
        else
        {
            if (mShowing)
            {
                return new RotateAnimation(180, 360, 1, 0.5f, 1, 0.5f);
            }
            else
            {
                return new RotateAnimation(360, 180, 1, 0.5f, 1, 0.5f);
            }
        }
    }
}
