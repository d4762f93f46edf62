/*
 * Shows an informational dialog with a single dismiss button, whose body is a looping-disabled
 * animated GIF loaded from a raw resource. newInstance packs the branding color, return tag,
 * request code and dismiss label into the arguments and sets the custom_view flag alongside the
 * getCustomView override. That override inflates the layout and hands the GIF to Glide, which
 * plays it once.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class DonationClipsWelcomeDialog extends AlarmDialogFragmentNew
{
	/**
	 * Only a positive button resource is stored, so this dialog offers dismissal and no cancel
	 * choice.
	 */
	public static DonationClipsWelcomeDialog newInstance(String returnTag, int requestCode, int brandingColor)
	{
		DonationClipsWelcomeDialog dialog = new DonationClipsWelcomeDialog();

		Bundle args = new Bundle();
		args.putInt("branding_color", brandingColor);
		args.putString("tag", returnTag);
		args.putInt("request_code", requestCode);
		args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.generic_dialog_dismiss);
		args.putBoolean("custom_view", true);

		dialog.setArguments(args);

		return dialog;
	}


	@Override
	protected View getCustomView(Bundle savedInstanceState)
	{
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Inflating with a null parent means layout parameters on the layout's root element are
		// not applied here; the returned view is placed by the caller.
		View rootView = inflater.inflate(R.layout.donation_clips_welcome_dialog, null);

		ImageView imageView = rootView.findViewById(R.id.donation_clips_welcome_gif);

		Glide.with(this)
			.asGif()
			.load(R.raw.feedback_intro)
			.listener(new RequestListener<GifDrawable>()
		{
			@Override
			public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource,
				boolean isFirstResource)
			{
				// A loop count of 1 plays the GIF a single time instead of repeating; returning
				// false lets Glide go on to put the drawable into the ImageView.
				resource.setLoopCount(1);

				return false;
			}


			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource)
			{
				// Returning false keeps Glide's default failure handling, so the dialog stays open
				// with no image.
				return false;
			}
		}).into(imageView);

		return rootView;
	}
}
