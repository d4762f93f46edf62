/*
 * Builds the titles, instruction text, icon, colours and button label for each result screen of
 * the cancel/verify flow, keyed by the screen enum's integer value in a SparseArray. The
 * constructor takes the button colour, a pattern string and whether the action was a verify. It
 * derives coloured text through BaseStringUtils using either the false-alarm or the confirm-alarm
 * colour. Callers fetch a screen's bundle with getResTuple, which falls back to the entry under
 * key 0 for a screen without an entry.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.content.Context;
import android.util.SparseArray;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public class FeatureScreenViewResources {

	/**
	 * Filled in the constructor; keys are the values returned by each screen enum's getValue.
	 */
	final SparseArray<ResTuple> mmResources;

	public FeatureScreenViewResources(Context context,
			int buttonColor, String pattern, boolean isVerify) {
		mmResources = new SparseArray<>();

		// False-alarm screen: title, instructions and icon all use the false-alarm colour, and the
		// second title is empty.
		ResTuple tempTuple = new ResTuple(
				getTitleSpannableString(context, R.string.cancel_verify_feature_screen_title_false_alarm, getColor(context, R.color.false_alarm)),
				"",
				BaseStringUtils.setForegroundTextToPatternMatchingText(pattern, getColor(context, R.color.false_alarm)),
				R.drawable.icn_system_disarmed_hd_alias,
				getColor(context, R.color.false_alarm),
				getString(context, R.string.done),
				buttonColor);
		mmResources.put(CancelVerifyFeatureScreenEnum.FALSE_ALARM.getValue(), tempTuple);

		tempTuple = new ResTuple(
				getTitleSpannableString(context, R.string.cancel_verify_feature_screen_title_real_alarm, getColor(context, R.color.confirm_alarm)),
				"",
				BaseStringUtils.setForegroundTextToPatternMatchingText(pattern, getColor(context, R.color.confirm_alarm)),
				R.drawable.icn_system_armed_away_hd_alias,
				getColor(context, R.color.confirm_alarm),
				getString(context, R.string.done),
				buttonColor);
		mmResources.put(CancelVerifyFeatureScreenEnum.CONFIRM_ALARM.getValue(), tempTuple);

		// The UNKNOWN screen has no text, and its button takes the false-alarm colour instead of
		// the buttonColor argument.
		tempTuple = new ResTuple(
				"",
				"",
				"",
				R.drawable.icn_warning_hd,
				getColor(context, R.color.false_alarm),
				getString(context, R.string.done),
				context.getResources().getColor(R.color.false_alarm));
		mmResources.put(CancelVerifyFeatureScreenEnum.UNKNOWN.getValue(), tempTuple);

		tempTuple = new ResTuple(
				getString(context, R.string.cancel_verify_feature_screen_failure_signal_not_sent_first_title),
				"",
				BaseStringUtils.setForegroundTextToPatternMatchingText(pattern, getColor(context, R.color.confirm_alarm)),
				R.drawable.icn_warning_hd,
				getColor(context, R.color.confirm_alarm),
				getString(context, R.string.close),
				buttonColor);

		mmResources.put(CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_NOT_SENT.getValue(), tempTuple);
		// This is the only screen whose instruction colour depends on isVerify: the confirm-alarm
		// colour for a verify, the false-alarm colour otherwise; its icon uses the fixed black_20
		// colour.
		tempTuple = new ResTuple(
				getString(context, R.string.cancel_verify_feature_screen_failure_signal_already_sent_first_title),
				"",
				BaseStringUtils.setForegroundTextToPatternMatchingText(pattern, isVerify ? getColor(context, R.color.confirm_alarm):getColor(context, R.color.false_alarm)),
				R.drawable.icn_warning_hd,
				getColor(context, R.color.black_20),
				getString(context, R.string.close),
				buttonColor);
		mmResources.put(CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_ALREADY_SENT.getValue(), tempTuple);
	}

	private String getString(Context context, int stringResource) {
		return context.getResources().getString(stringResource);
	}

	private int getColor(Context context, int colorResource) {
		return context.getResources().getColor(colorResource);
	}

    /**
     * Title text goes through the same colouring helper as the instructions, using the screen's
     * colour.
     */
    private CharSequence getTitleSpannableString(Context context, int stringResource, int color) {
        return BaseStringUtils.setForegroundTextToPatternMatchingText(getString(context, stringResource), color);
    }

	public ResTuple getResTuple(CancelVerifyFeatureScreenEnum schemeEnum) {
		final ResTuple returnTuple = mmResources.get(schemeEnum.getValue());

		if (returnTuple == null) {
			// An enum value with no entry gets the bundle stored under key 0; if no entry has that
			// key, SparseArray returns null.
			return mmResources.get(0);
		}
		return returnTuple;
	}

	/**
	 * Immutable bundle of display values for one screen; imageGlyph is a drawable resource id, and
	 * the two colours are already resolved colour ints.
	 */
	public class ResTuple {

		public final CharSequence firstTitle;
		public final String secondTitle;
		public final CharSequence instructionsText;
		public final int imageGlyph;
		public final int imageColor;
		public final String buttonText;
		public final int buttonColor;

		public ResTuple(CharSequence firstTitle,
				String secondTitle,
				CharSequence instructionsText,
				int imageGlyph,
				int imageColor,
				String buttonText,
				int buttonColor) {

			super();
			this.firstTitle = firstTitle;
			this.secondTitle = secondTitle;
			this.instructionsText = instructionsText;
			this.imageGlyph = imageGlyph;
			this.imageColor = imageColor;
			this.buttonText = buttonText;
			this.buttonColor = buttonColor;
		}
	}
}
