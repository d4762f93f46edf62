/*
 * A floating action button tinted with the branding action color. setVisibility turns GONE and
 * INVISIBLE into a scale-out animation that ends in GONE, and turns VISIBLE into a scale-in
 * animation. The scalingOut flag records a running scale-out, so showing the button again
 * mid-animation can cancel the pending hide.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating action button that meshes with our brand colors and animates itself in and out when its
 * visibility is set.
 */
public class BrandedAnimatedFloatingActionButton extends FloatingActionButton
{
	private boolean scalingOut;

	public BrandedAnimatedFloatingActionButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	@SuppressWarnings("deprecation")
	public void init()
	{
		if (isInEditMode())
		{
			// In the layout editor the tint comes from a color resource instead of the
			// application's branding manager.
			setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.branding_action)));
		}
		else
		{
			setBackgroundTintList(ColorStateList.valueOf(AlarmMobile.getApplicationInstance().getBrandingManager().getActionColor()));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setVisibility(int visibility)
	{
		switch (visibility)
		{
			case View.GONE:
				hideFab();
				break;
			case View.VISIBLE:
				showFab();
				break;
			case View.INVISIBLE:
				hideFab();
				break;
			default:
				// Any other value is passed straight through without animation.
				super.setVisibility(visibility);
		}
	}

	private void showFab()
	{
		if (getVisibility() != View.VISIBLE || scalingOut)
		{
			// Removing the listener keeps the running scale-out from reaching hideSelf in
			// onAnimationEnd, so the button stays visible.
			if (scalingOut && getAnimation() != null)
			{
				getAnimation().setAnimationListener(null);
			}
			scalingOut = false;
			// Visibility changes here go through super, so they do not re-enter this class's
			// setVisibility.
			super.setVisibility(View.INVISIBLE);
			Animation scaleIn = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in);
			super.setVisibility(View.VISIBLE);
			startAnimation(scaleIn);
		}
	}

	public void hideFab()
	{
		// The view stays VISIBLE during a scale-out, so a second hide restarts the scale-out
		// animation.
		if (getVisibility() == View.VISIBLE)
		{
			scaleFabOut();
		}
	}

	private void scaleFabOut()
	{
		Animation scaleOut = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out);
		scaleOut.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				scalingOut = false;
				hideSelf();
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
		scalingOut = true;
		startAnimation(scaleOut);
	}

	private void hideSelf()
	{
		// Calling super applies GONE directly instead of starting another scale-out.
		super.setVisibility(View.GONE);
	}
}
