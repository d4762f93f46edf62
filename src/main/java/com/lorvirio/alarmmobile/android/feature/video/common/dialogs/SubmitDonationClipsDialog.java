/*
 * Asks the user to confirm submitting one or more clips, with an optional thumbs-up or thumbs-down
 * rating, a short comment and a tappable terms line. newInstance stores the clip count, rating and
 * comment in the arguments; onCreateDialog reads them back, from the saved state after recreation,
 * and builds the view. The two ThumbsButton objects point at each other so at most one ends up
 * selected. getExtraArgsState turns the current widgets into rating and comment entries, used both
 * when saving state and before returning a result from the submit button or the terms link.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.dialogs;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.AlarmAnimationUtils;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public class SubmitDonationClipsDialog extends AlarmDialogFragmentNew
{
	public static SubmitDonationClipsDialog newInstance(String returnTag, int requestCode, int numClips,
		ClipQualityFeedbackEnum clipFeedbackEnum, String comments, int brandingColor)
	{
		SubmitDonationClipsDialog dialog = new SubmitDonationClipsDialog();

		Bundle args = new Bundle();
		args.putInt("branding_color", brandingColor);
		args.putString("tag", returnTag);
		args.putInt("request_code", requestCode);
		args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.tfa_dialog_submit);
		args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);

		args.putInt("NUM_CLIPS", numClips);
		args.putSerializable("CLIP_QUALITY_FEEDBACK", clipFeedbackEnum);
		args.putString("CLIP_QUALITY_COMMENTS", comments);

		dialog.setArguments(args);

		return dialog;
	}


	/**
	 * Defaults to -1 when the key is missing; only used to pick the singular or plural description
	 * and is saved across recreation.
	 */
	private int mNumClips;

	private ThumbsButton mThumbsUpButton;
	private ThumbsButton mThumbsDownButton;
	private EditText mCommentBox;


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());

		// On first creation there is no saved state, so the arguments from newInstance are read
		// instead; after recreation the saved bundle holds the clip count plus the rating and
		// comment written by getExtraArgsState.
		if (savedInstanceState == null)
		{
			savedInstanceState = getArguments();
		}

		// With neither saved state nor arguments, the dialog is built with no custom view and no
		// buttons.
		if (savedInstanceState != null)
		{
			mNumClips = savedInstanceState.getInt("NUM_CLIPS", -1);
			// A missing rating becomes NONE, which leaves both thumbs unselected.
			ClipQualityFeedbackEnum rating = (ClipQualityFeedbackEnum) savedInstanceState.getSerializable("CLIP_QUALITY_FEEDBACK");
			if (rating == null)
			{
				rating = ClipQualityFeedbackEnum.NONE;
			}
			String comments = savedInstanceState.getString("CLIP_QUALITY_COMMENTS", "");

			dialogBuilder.customView(getCustomView(mNumClips, rating, comments), true);
			// Button labels always come from the arguments, because the bundle saved by this class
			// holds no button resource keys.
			initButtons(getArguments(), dialogBuilder);
		}

		return dialogBuilder.build();
	}


	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		//Just in case someone tries to call this with a null bundle
		if (outState == null)
		{
			outState = new Bundle();
		}

		// Writes the same rating and comment keys that onCreateDialog reads back, so the user's
		// input survives recreation.
		getExtraArgsState(outState);

		outState.putInt("NUM_CLIPS", mNumClips);
	}


	@Override
	protected void positiveButtonClicked()
	{
		// Copies the current rating and comment into the arguments' extra_args bundle so they are
		// present when the click is handled.
		setReturningArgs();
	}


	private View getCustomView(int numClips, ClipQualityFeedbackEnum feedbackEnum, String comments)
	{
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View rootView = inflater.inflate(R.layout.submit_donations_clips_dialog, null);

		TextView desc = rootView.findViewById(R.id.submit_donation_clips_dialog_desc);
		// For example 3 clips selects the plural text, while 1, 0 or the -1 default all select the
		// singular text.
		int descId = numClips > 1 ? R.string.donation_clips_dialog_multi_desc : R.string.donation_clips_dialog_single_desc;
		desc.setText(descId);

		TextView shortTerms = rootView.findViewById(R.id.submit_donation_clips_dialog_short_terms);
		// The string holds HTML markup, rendered through fromHtml; the whole text view is the
		// click target for the terms.
		shortTerms.setText(BaseStringUtils.fromHtml(getString(R.string.donation_clips_dialog_short_terms)));
		shortTerms.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				launchWaiver();
			}
		});

		View thumbsUpButton = rootView.findViewById(R.id.submit_donation_clips_dialog_thumbs_up_button);
		View thumbsDownButton = rootView.findViewById(R.id.submit_donation_clips_dialog_thumbs_down_button);
		mCommentBox = rootView.findViewById(R.id.submit_donation_clips_dialog_comments);
		mCommentBox.setText(comments);

		int unselectedColor = ContextCompat.getColor(getActivity(), R.color.button_gray_light);
		int selectedThumbsUp = ContextCompat.getColor(getActivity(), R.color.adc_accent_green);
		int selectedThumbsDown = ContextCompat.getColor(getActivity(), R.color.adc_accent_red);

		mThumbsUpButton = new ThumbsButton(thumbsUpButton, selectedThumbsUp, unselectedColor);
		mThumbsDownButton = new ThumbsButton(thumbsDownButton, selectedThumbsDown, unselectedColor);
		// Each button keeps the other as its listener, so selecting one clears the other.
		mThumbsUpButton.setOtherButtonListener(mThumbsDownButton);
		mThumbsDownButton.setOtherButtonListener(mThumbsUpButton);

		// setAsSelected flips the current state, so this relies on the freshly inflated buttons
		// starting unselected; NONE leaves both unselected.
		if (feedbackEnum == ClipQualityFeedbackEnum.GOOD)
		{
			mThumbsUpButton.setAsSelected();
		}
		else if (feedbackEnum == ClipQualityFeedbackEnum.BAD)
		{
			mThumbsDownButton.setAsSelected();
		}

		return rootView;
	}


	private void launchWaiver()
	{
		// The current rating and comment are recorded first so they go out with result code 4
		// before the dialog closes.
		setReturningArgs();

		sendResultAndDismiss(4);
	}


	private void setReturningArgs()
	{
		// Reuses any existing extra_args bundle, so other keys in it are kept and only the rating
		// and comment are overwritten.
		Bundle extraArgs = getArguments().getBundle("extra_args");
		if (extraArgs == null)
		{
			extraArgs = new Bundle();
		}

		getExtraArgsState(extraArgs);

		getArguments().putBundle("extra_args", extraArgs);
	}


	private void getExtraArgsState(Bundle extraArgs)
	{
		// Both callers pass a non-null bundle; a locally created one would be filled and then
		// dropped.
		if (extraArgs == null)
		{
			extraArgs = new Bundle();
		}

		String data = mCommentBox.getText().toString();
		// The comment is capped at 100 characters; a 150-character entry keeps only its first 100.
		if (data.length() > 100)
		{
			data = data.substring(0, 100);
		}

		ClipQualityFeedbackEnum thumbs = ClipQualityFeedbackEnum.NONE;
		// Thumbs-up is checked first, which only matters if both were somehow selected.
		if (mThumbsUpButton.isSelected())
		{
			thumbs = ClipQualityFeedbackEnum.GOOD;
		}
		else if (mThumbsDownButton.isSelected())
		{
			thumbs = ClipQualityFeedbackEnum.BAD;
		}

		extraArgs.putSerializable("CLIP_QUALITY_FEEDBACK", thumbs);
		extraArgs.putString("CLIP_QUALITY_COMMENTS", data);
	}


	/**
	 * Lets a button clear its partner through this single method.
	 */
	private interface ThumbsListener
	{
		void unselect();
	}

	/**
	 * Wraps one thumb view, using the view's own selected flag as its state and fading the
	 * background color between the two given colors.
	 */
	private class ThumbsButton implements ThumbsListener
	{
		private View mButton;
		private Drawable mButtonBackground;
		private ValueAnimator mSelectedAnimation;
		private ValueAnimator mUnSelectedAnimation;
		private ThumbsListener mOtherButtonListener;


		public ThumbsButton(View rootButton, int selectedColor, int unselectedColor)
		{
			mButton = rootButton;
			mButtonBackground = mButton.getBackground();

			// Both animators act on the same background drawable over 250 ms, one toward the
			// selected color and one back to the unselected color.
			mSelectedAnimation = AlarmAnimationUtils.fadeDrawableColorChange(unselectedColor, selectedColor,
				mButtonBackground, 250, PorterDuff.Mode.SRC);
			mUnSelectedAnimation = AlarmAnimationUtils.fadeDrawableColorChange(selectedColor, unselectedColor,
				mButtonBackground, 250, PorterDuff.Mode.SRC);

			createOnClickListener();
		}


		private void createOnClickListener()
		{
			mButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Clicking an already selected button toggles it off; the partner is then
					// cleared, and the wiggle animation plays on every click.
					setAsSelected();

					if (mOtherButtonListener != null)
					{
						mOtherButtonListener.unselect();
					}

					getThumbsAnimation();
				}
			});
		}


		public void setAsSelected()
		{
			if (mButton.isSelected())
			{
				mUnSelectedAnimation.start();
			}
			else
			{
				mSelectedAnimation.start();
			}

			// The state is flipped rather than forced on, so two calls return the button to where
			// it started.
			mButton.setSelected(!mButton.isSelected());
		}


		public boolean isSelected()
		{
			return mButton.isSelected();
		}


		private void getThumbsAnimation()
		{
			// The counter-clockwise rotation starts the clockwise one from its end callback, so
			// the two run in sequence instead of overlapping.
			Animation counterRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_thumb_counter_clockwise);
			counterRotate.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{

				}


				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}


				@Override
				public void onAnimationEnd(Animation animation)
				{
					Animation clockwiseRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_thumb_clockwise);
					mButton.startAnimation(clockwiseRotate);
				}
			});

			mButton.startAnimation(counterRotate);
		}


		public void setOtherButtonListener(ThumbsListener otherButtonListener)
		{
			mOtherButtonListener = otherButtonListener;
		}


		@Override
		public void unselect()
		{
			// Only a selected button animates back, so clearing an already unselected partner
			// causes no color flash.
			if (mButton.isSelected())
			{
				mButton.setSelected(false);
				mUnSelectedAnimation.start();
			}
		}
	}
}
