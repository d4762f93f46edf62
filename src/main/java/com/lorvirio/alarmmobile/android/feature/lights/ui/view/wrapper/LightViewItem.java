/*
 * Binds one LightItem to a row with on and off buttons, a dimmer, a colour badge or a single push
 * button, and turns user input into a TurnLightsOnOffWithDimmingRequest. The constructor disables
 * the controls when commands are not allowed. Then refresh stores the item, and initRow picks the
 * single-button or multi-button layout from isPushButton. Each input first writes the new state
 * into the LightItem, and buildRequest reads it back into per-light commands. For the all-lights
 * case, the row with light id -1 holds the list of rows, and ordinary rows may hold that row.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightGroupCommand;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.LightsUtils;
import com.lorvirio.alarmmobile.android.webservice.request.SingleLightCommandWithDimming;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LightViewItem extends LightViewItemWrapper {

	protected LightItem mLightItem;
	protected SeekBar mDimmer;
	protected View mColorBadge;
	private String mLocation;

	/**
	 * The list of rows, set through setLights; only the all-lights row (id -1) reads it, and it
	 * must be set before that row builds a request.
	 */
	private ArrayList<LightViewItem> mLights;
	/**
	 * The all-lights row, if one is set; an ordinary row clears that row's buttons when it sends
	 * its own command.
	 */
	private LightViewItem mAllLight;

	public LightViewItem(LightRequestSender lightRequestSender, Context context, LightItem lightItem, int rowHeight, boolean isLightsV2Enabled) {
		this(lightRequestSender, context, null, lightItem, rowHeight, isLightsV2Enabled);
	}

	public LightViewItem(LightRequestSender lightRequestSender, Context context, ViewGroup parent, LightItem lightItem, int rowHeight, boolean isLightsV2Enabled) {
		super(lightRequestSender, context, parent, rowHeight, isLightsV2Enabled);
		mLocation = lightRequestSender.getLocationForAnalytics();
		if (!canSendCommand) {
			disableButtons();
		}
		refresh(lightItem);
	}

	protected void refresh(LightItem lightItem) {
		mLightItem = lightItem;
		completeInit();
		initRow();
	}

	@Override
	protected void disableButtons() {
		super.disableButtons();
		if (mDimmer != null) {
			mDimmer.setEnabled(false);
		}
	}

	@Override
	protected void init() {
		super.init();
		mDimmer = (SeekBar) mRow.findViewById(R.id.light_row_light_dimmer);
		mColorBadge = mRow.findViewById(R.id.light_row_light_color_badge);

		if (mDimmer != null) {
			mDimmer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					mDimmerLabel.setText(String.format(mContext.getString(R.string.seekbar_label), progress));

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Progress becomes the new level, and a progress of 0 also turns the light
					// off; for example, releasing at 40 stores level 40 and on, while releasing at
					// 0 stores level 0 and off.
					mLightItem.setLightLevel(seekBar.getProgress());
					mLightItem.setLightOnState(seekBar.getProgress() != 0);
					if (mLightItem.getLightOnState()) {
						updateUiForLightOn();
					} else {
						updateUiForLightOff();
					}
					LightsUtils.setSeekBarColorOnOff(mContext, seekBar, mLightItem.getLightOnState());
					// The request goes out only when the drag ends; progress changes during the
					// drag only update the percentage label.
					sendRequest(buildRequest(), true, mLightItem.getLightOnState());
				}
			});
		}
	}

	protected void initRow() {
		if (mLightItem.isPushButton()) {
			initSingleButtonRow();
		}
		else {
			initMultiButtonRow();
		}
	}

	private void initSingleButtonRow() {
		mOffButton.setVisibility(View.GONE);
		mOnButton.setVisibility(View.GONE);
		mLightName.setVisibility(View.INVISIBLE);
		mSingleButton.setVisibility(View.VISIBLE);
		initUiForSingleButtonRow();
	}

	protected void initUiForSingleButtonRow() {
		mLightNameCentered.setVisibility(View.VISIBLE);
		mLightNameCentered.setText(getName());

		// Only a last command of 1 counts as on; 0 and any negative value count as off.
		mLightItem.setLightOnState(mLightItem.getLastCommand() == 1);

		// A negative last command hides the glyph; 0 tints it dark gray, and any positive value
		// tints it with the lights-on colour.
		if (mLightItem.getLastCommand() < 0) {
			mSingleButtonStateGlyph.setVisibility(View.GONE);
		}
		else {
			int color = mLightItem.getLastCommand() == 0 ? (mContext.getResources().getColor(R.color.dark_gray)) : (mContext.getResources().getColor(R.color.lights_on));
			BaseBrandingUtils.setImageViewTint(mSingleButtonStateGlyph, color);
		}
	}

	private void initMultiButtonRow() {
		mOffButton.setVisibility(View.VISIBLE);
		mOnButton.setVisibility(View.VISIBLE);
		mSingleButton.setVisibility(View.GONE);
		// The on or off look is applied only when the item reports a status or a set state;
		// otherwise both buttons are left as they are.
		if (mLightItem.hasStatus() || mLightItem.isLightStateSet()) {
			if (mLightItem.getLightOnState()) {
				updateUiForLightOn();
			} else {
				updateUiForLightOff();
			}
		}

		if (mLightItem.supportsColorControl()) {
			showColorChooserButton();
		}

		// Lights that should not show a dimmer hide it while keeping its space, and show the name
		// in the centred label instead.
		if (mLightItem.shouldShowDimmerIfSupported()) {
			updateDimmer();
		} else {
			useCenteredLabel();
		}
	}

	private void useCenteredLabel() {
		mDimmer.setVisibility(View.INVISIBLE);
		mDimmerLabel.setVisibility(View.GONE);
		mLightName.setVisibility(View.INVISIBLE);
		mLightNameCentered.setVisibility(View.VISIBLE);
		mLightNameCentered.setText(getName());

	}

	private void showColorChooserButton() {
		LightsUtils.setBadgeColor(mColorBadge, mLightItem, mContext.getResources());
	}

	protected void updateDimmer() {
		mDimmer.setVisibility(View.VISIBLE);
		mDimmerLabel.setVisibility(View.VISIBLE);
		mLightName.setText(getName());
		LightsUtils.setSeekBarColorOnOff(mContext, mDimmer, mLightItem.getLightOnState());
		// A level of 99 is shown as 100, so a light reporting 99 puts the bar at full; every other
		// level is used as it is, and the label shows the bar's resulting value.
		mDimmer.setProgress(mLightItem.getLightLevel() == 99 ? 100 : mLightItem.getLightLevel());
		mDimmerLabel.setText(String.format(mContext.getString(R.string.seekbar_label), mDimmer.getProgress()));
	}

	@Override
	protected String getName() {
		return mLightItem.getLightName();
	}

	@Override
	protected int getDeviceGlyph() {
		// Subtypes 4, 5 and 1 get their own icons, -1 gets the group icon, and every other subtype
		// gets the plain light icon.
		switch (mLightItem.getLightSubType()) {
			case 4 : return R.drawable.icn_lutron_keypad;
			case 5 : return R.drawable.icn_shades_closed;
			case 1 : return R.drawable.icn_lutron_pico;
			case -1 : return R.drawable.icn_light_group;
			default : return R.drawable.icn_light;
		}
	}

	@Override
	protected int getOffButtonGlyph() {
		switch (mLightItem.getLightSubType()) {
			case 5 : return R.drawable.icn_shades_closed;
			case 1 : return R.drawable.icn_brightness_off;
			default : return R.drawable.icn_light_off;
		}
	}

	@Override
	protected int getOnButtonGlyph() {
		switch (mLightItem.getLightSubType()) {
			case 5 : return R.drawable.icn_shades_open;
			case 1 : return R.drawable.icn_brightness_max;
			default : return R.drawable.icn_light_on;
		}
	}

	@Override
	protected void offButtonClicked() {
		ADCAnalyticsUtilsActions.feature("Lights", mLocation, "Turn Off");
		mLightItem.setLightOnState(false);
		LightsUtils.setSeekBarColorOnOff(mContext, mDimmer, false);
	}

	@Override
	protected void onButtonClicked() {
		ADCAnalyticsUtilsActions.feature("Lights", mLocation, "Turn On");
		// Only a dimmable light whose level is 0 changes level; a nonzero level is kept as it was
		// when the light goes on.
		if (mLightItem.supportsDimming()) {
			if (mLightItem.getLightLevel() == 0) {
				// Default to max light level if it supports dimming
				mLightItem.setLightLevel(100);
				mDimmer.setProgress(100);
			}
		}
		mLightItem.setLightOnState(true);

		LightsUtils.setSeekBarColorOnOff(mContext, mDimmer, true);
	}

	@Override
	protected void singleButtonClicked() {
		// Only a push button with a last command of 0 or more is marked on and tinted; with a
		// negative last command nothing changes.
		if (mLightItem.getLastCommand() >= 0) {
			mLightItem.setLightOnState(true);
			BaseBrandingUtils.setImageViewTint(mSingleButtonStateGlyph, mContext.getResources().getColor(R.color.lights_on));
		}
	}

	public void setLights(ArrayList<LightViewItem> lights){
		mLights = lights;
	}

	public void setAllLight(LightViewItem allLight) {
		mAllLight = allLight;
	}

	private ArrayList<SingleLightCommandWithDimming> buildLightCommands() {
		ArrayList<SingleLightCommandWithDimming> mLightCommands = new ArrayList<>();

		// A light id of -1 stands for the "all lights" row, which applies its state to every other row
		if (mLightItem.getLightId() == -1) {
			for (LightViewItem item : mLights) {
				if (item.mLightItem.getLightId() == -1) {
					continue;
				}
				// Each other row copies this row's state and runs its own on or off handling, so a
				// dimmable light at level 0 that is turned on here goes to 100 before its dimming
				// value is read.
				item.mLightItem.setLightOnState(mLightItem.getLightOnState());
				if (mLightItem.getLightOnState()) {
					item.updateUiForLightOn();
					item.onButtonClicked();
				} else {
					item.updateUiForLightOff();
					item.offButtonClicked();
				}
				int dimmingValue = LightsUtils.getDimmingValueFromLightItem(item.mLightItem);
				mLightCommands.add(LightsUtils.buildLightCommand(item.mLightItem, dimmingValue, false));
				// One analytics event is logged for each light added to the command list.
				flurry(dimmingValue);
			}
		}
		else {
			if (mAllLight != null) {
				// The all-lights row's buttons are cleared before this single light's command is
				// built.
				mAllLight.unselectAllButtons();
			}

			int dimmingValue = LightsUtils.getDimmingValueFromLightItem(mLightItem);
			mLightCommands.add(LightsUtils.buildLightCommand(mLightItem, dimmingValue, false));
			flurry(dimmingValue);
		}
		return mLightCommands;
	}

	/**
	 * Logs the dimming value as a percentage string under the Dim action; for example, 100 becomes
	 * "100%".
	 */
	private void flurry(int dimmingValue) {
		HashMap<String, String> analyticsMap = new HashMap<>();
		analyticsMap.put("Dim Percentage", dimmingValue + "%");
		ADCAnalyticsUtilsActions.feature("Lights", mLocation, "Dim", analyticsMap);
	}

	@Override
	protected TurnLightsOnOffWithDimmingRequest buildRequest() {
		ArrayList<SingleLightCommandWithDimming> mLightCommands = buildLightCommands();
		// Single-light rows never send group commands, so the group list is always empty.
		ArrayList<LightGroupCommand> mLightGroupCommands = new ArrayList<>();

		return new TurnLightsOnOffWithDimmingRequest(mCustomerId, mLightCommands, mLightGroupCommands);
	}

	@Override
	protected String getTypeDescription() {
		return mContext.getResources().getString(R.string.type_light);
	}

	@Override
	protected String getStatusDescription() {
		return mLightItem.getLightOnState() ? mContext.getResources().getString(R.string.light_status_on) : mContext.getResources().getString(R.string.light_status_off);
	}

	@Override
	protected boolean isLightOn() {
		return mLightItem.getLightOnState();
	}
}
