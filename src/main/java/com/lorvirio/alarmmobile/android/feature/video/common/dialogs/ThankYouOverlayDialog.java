/*
 * Shows a full-screen transparent overlay that plays a confetti GIF once on Nougat and later, or a
 * static image on older versions, then closes itself. onResume starts a timer that dismisses the
 * dialog after 2 seconds, onPause cancels that timer and dismisses at once, and a failed GIF load
 * also dismisses it. onStart stretches the window to fill the screen.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.Timer;
import java.util.TimerTask;

public class ThankYouOverlayDialog extends AlarmDialogFragmentNew
{
	public static ThankYouOverlayDialog newInstance()
	{
		return new ThankYouOverlayDialog();
	}

	/**
	 * A new Timer is made on each resume because a cancelled java.util.Timer cannot schedule
	 * further tasks.
	 */
	private Timer mTimer;


	@Override
	public void onStart()
	{
		super.onStart();

		Dialog d = getDialog();
		if (d != null)
		{
			// The window is sized here, once the dialog exists, so the overlay covers the whole
			// screen.
			d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}
	}


	@Override
	public void onResume()
	{
		super.onResume();

		Dialog dialog = getDialog();
		if (dialog != null)
		{
			mTimer = new Timer();
			scheduleNewTimerTask(dialog, mTimer);
		}
	}


	@Override
	public void onPause()
	{
		super.onPause();

		// Cancelling stops a pending auto-dismiss and purge drops the cancelled task before the
		// dialog is closed.
		mTimer.cancel();
		mTimer.purge();

		Dialog dialog = getDialog();
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.thank_you_dialog, null));
		// A transparent window background lets the screen behind show around the GIF.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		ImageView imageView = dialog.findViewById(R.id.thank_you_dialog_gif);
		// Picks the animated GIF on Nougat and later, and the static thank_you drawable otherwise.
		if (BaseVersionUtils.isVersionAtLeastNougat())
		{
			loadGifAndListener(dialog, imageView);
		}
		else
		{
			imageView.setImageResource(R.drawable.thank_you);
		}

		return dialog;
	}


	private void loadGifAndListener(final Dialog dialog, ImageView imageView)
	{
		Glide.with(this)
			.asGif()
			.load(R.raw.confetti)
			.apply(RequestOptions.skipMemoryCacheOf(true))
			.listener(new RequestListener<GifDrawable>()
		{
			@Override
			public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource,
				boolean isFirstResource)
			{
				// Playing once gives a single burst of confetti; returning false lets Glide set
				// the drawable.
				resource.setLoopCount(1);

				return false;
			}


			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource)
			{
				// On a failed load the overlay is closed rather than left showing nothing.
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
				return false;
			}
		}).into(imageView);
	}


	private void scheduleNewTimerTask(final Dialog dialog, Timer timer)
	{
		// The task runs on the timer's own background thread 2000 ms after scheduling, unless
		// onPause cancels it first.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// The isShowing check skips a dialog already closed, for example by the
				// load-failure path.
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
		}, 2000);
	}
}
