/*
 * Full-screen, landscape-locked version of the SVR video fragment. It reuses the parent's layout,
 * paints its frame black and swaps the maximize glyph for a minimize glyph. Back presses and the
 * minimize button both call the presenter's fullScreenClicked. minimizeView finishes the hosting
 * activity when one is attached, and startFullScreenVideoView does nothing. The presenter is the
 * full-screen variant, built with any player passed in through the arguments' mailbox.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;

public class FullScreenSVRVideoFragment extends SVRVideoFragment {

	public static FullScreenSVRVideoFragment newInstance(Bundle args)
	{
		FullScreenSVRVideoFragment fragment = new FullScreenSVRVideoFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public boolean isFullscreen()
	{
		return true;
	}

	@Override
	public boolean locksToLandscape()
	{
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// Runs after super.onCreateView so the inflated view already holds this layout.
		FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.svr_frame_layout);
		frameLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));

		// mMaximizeMinimizeScreenButton is assigned in the parent's onCreateView, so this only
		// works after the super call above.
		ImageView fullscreenImage = (ImageView)mMaximizeMinimizeScreenButton.findViewById(R.id.video_maximize_minimize_screen_button);
		fullscreenImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icn_video_minimize));

		return v;
	}

	@Override
	public boolean handleBackButton()
	{
		// Returning true tells the caller that the back press was handled here.
		getPresenter().fullScreenClicked();

		return true;
	}

	@Override
	public void startFullScreenVideoView(PresenterMailboxDelegate delegate)
	{
		// Already in full screen, nothing to start
	}

	@Override
	public void minimizeView(PresenterMailboxDelegate delegate)
	{
		Activity currentActivity = getAlarmActivity();
		if (currentActivity != null)
		{
			currentActivity.finish();
		}
	}

	@Override
	public SVRVideoPresenter createPresenter()
	{
		// getPersistentSvrPlayer may return null when the arguments carry no handoff mailbox.
		return new FullScreenSVRVideoPresenterImpl(getAlarmApplication(), getPersistentSvrPlayer());
	}
}
