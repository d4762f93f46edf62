/*
 * Binds a thermostat humidity model to an enable switch, two setpoint checkboxes and one
 * RangeSeekBar that is rebuilt as either a two-thumb range or a single-thumb slider. The
 * constructor finds the views, wires listeners only when write permission is held, then shows the
 * model's current enabled state. Switch and checkbox changes write enabled flags into the model
 * and pick a seekbar mode. Each show method installs a touch listener that copies thumb values
 * back into the model when the finger lifts and marks the values changed. All listeners share the
 * model and the single seekbar.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatHumidityControl;
import com.lorvirio.alarmmobile.android.view.RangeSeekBar;

public class ThermostatHumidityControlPage
{
	private int mBrandingColor;
	private View mParentLayout;
	private RangeSeekBar<Integer> mHumidityRangeSeekbar;
	/**
	 * When false, the switch, checkboxes and seekbar are disabled and no listener writes to the
	 * model.
	 */
	private boolean mHasWritePermission;

	private CheckBox mHumidityMaximumCheckbox;
	private CheckBox mHumidityMinimumCheckbox;
	private Switch mHumiditySetpointSwitch;

	private ThermostatHumidityControl mHumidityControl;

	public ThermostatHumidityControlPage(View parentLayout, ThermostatHumidityControl humidityControl, int brandingColor, boolean hasWtritePermission)
	{
		mBrandingColor = brandingColor;
		mParentLayout = parentLayout;
		mHasWritePermission = hasWtritePermission;
		mHumidityControl = humidityControl;

		mHumidityRangeSeekbar = (RangeSeekBar)parentLayout.findViewById(R.id.thermostat_humidity_range_seekbar);
		mHumiditySetpointSwitch = (Switch)mParentLayout.findViewById(R.id.humidity_toggle_switch);
		mHumidityMaximumCheckbox = (CheckBox)mParentLayout.findViewById(R.id.humidity_checkbox_maximum_setpoint);
		mHumidityMinimumCheckbox = (CheckBox)mParentLayout.findViewById(R.id.humidity_checkbox_minimum_setpoint);

		// The note is only ever made visible here, never hidden.
		if (mHumidityControl.shouldShowDehumidificationNote())
		{
			((TextView)mParentLayout.findViewById(R.id.humidity_control_note)).setVisibility(View.VISIBLE);
		}

		if (mHasWritePermission)
		{
			// Turning on resets the model's setpoints before the seekbar is rebuilt from them.
			// Turning off hides the header, seekbar and checkbox row.
			mHumiditySetpointSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					mHumidityControl.setIsEnabled(mHumiditySetpointSwitch.isChecked());
					if (mHumiditySetpointSwitch.isChecked())
					{
						mHumidityControl.resetSetpointsToInitialValues();
						if (mHumidityControl.supportsHumidificationAndDehumidification())
						{
							// The checkboxes are synced only for devices that do both, since
							// showCurrentSeekbar shows the checkbox row only in that case.
							setHumidityCheckBoxes();
						}

						showCurrentSeekbar();
					}
					else
					{
						mParentLayout.findViewById(R.id.humidity_setpoint_header_text).setVisibility(View.GONE);

						mHumidityRangeSeekbar.setVisibility(View.GONE);
						((LinearLayout)mParentLayout.findViewById(R.id.humidity_checkbox_layout)).setVisibility(View.GONE);
					}
				}
			});

			setCheckboxListener(mHumidityMaximumCheckbox);
			setCheckboxListener(mHumidityMinimumCheckbox);
		}
		else
		{
			// The seekbar itself is disabled later, in whichever show method runs.
			mHumiditySetpointSwitch.setEnabled(false);
			mHumidityMaximumCheckbox.setEnabled(false);
			mHumidityMinimumCheckbox.setEnabled(false);
		}

		// If setChecked changes the switch's state while permission is held, the switch listener
		// above also runs, including resetSetpointsToInitialValues, before the explicit calls
		// below.
		if (mHumidityControl.isHumidityControlEnabled())
		{
			mHumiditySetpointSwitch.setChecked(true);
			// Checkboxes must be set before showCurrentSeekbar, because it picks the seekbar mode
			// from their checked states.
			setHumidityCheckBoxes();
			showCurrentSeekbar();
		}
		else
		{
			mHumiditySetpointSwitch.setChecked(false);
		}
	}

	private void setCheckboxListener(CheckBox checkbox)
	{
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Each change reads both boxes, so the handler is the same for either checkbox.
				doCheckboxChange();
			}
		});
	}

	private void setHumidityCheckBoxes()
	{
		// Listeners are detached so the programmatic setChecked calls below do not run
		// doCheckboxChange, which would reset the seekbar and mark values changed. Listeners are
		// reattached afterwards.
		mHumidityMaximumCheckbox.setOnCheckedChangeListener(null);
		mHumidityMinimumCheckbox.setOnCheckedChangeListener(null);
		// The maximum box maps to dehumidify and the minimum box to humidify.
		mHumidityMaximumCheckbox.setChecked(mHumidityControl.getDehumidifySetpointEnabled());
		mHumidityMinimumCheckbox.setChecked(mHumidityControl.getHumidifySetpointEnabled());
		setCheckboxListener(mHumidityMaximumCheckbox);
		setCheckboxListener(mHumidityMinimumCheckbox);
	}

	private void doCheckboxChange()
	{
		// The old touch listener is cleared. Each show method installs a new one; the
		// all-unchecked branch below installs none.
		mHumidityRangeSeekbar.resetSelectedValues();
		mHumidityRangeSeekbar.resetThumbBounds();
		mHumidityRangeSeekbar.setOnTouchListener(null);

		mHumidityControl.setHumidifyEnabled(mHumidityMinimumCheckbox.isChecked());
		mHumidityControl.setDehumidifyEnabled(mHumidityMaximumCheckbox.isChecked());
		mHumidityControl.setHumidityValuesChanged(true);

		// Both boxes checked gives the two-thumb range; one box checked gives a single-thumb
		// slider for that mode.
		if (mHumidityMaximumCheckbox.isChecked() && mHumidityMinimumCheckbox.isChecked())
		{
			showHumidifyDehumidifySeekbar();
		}
		else if (mHumidityMaximumCheckbox.isChecked())
		{
			showDehumidifySeekbar();
		}
		else if (mHumidityMinimumCheckbox.isChecked())
		{
			showHumidifySeekbar();
		}
		else
		{
			// Unchecking both boxes turns the switch off. If its listener is attached, it disables
			// the model and hides these views. The hides below run either way.
			mHumiditySetpointSwitch.setChecked(false);
			((LinearLayout)mParentLayout.findViewById(R.id.humidity_checkbox_layout)).setVisibility(View.GONE);
			((TextView)mParentLayout.findViewById(R.id.humidity_setpoint_header_text)).setVisibility(View.GONE);
			mHumidityRangeSeekbar.setVisibility(View.GONE);
		}
	}

	private void showCurrentSeekbar()
	{
		// The single-setpoint header is set first and replaced with the range header only in the
		// dual-mode branch.
		TextView headerText = (TextView)mParentLayout.findViewById(R.id.humidity_setpoint_header_text);
		headerText.setText(mParentLayout.getResources().getString(R.string.humidity_desired_setpoint));
		headerText.setVisibility(View.VISIBLE);

		if (mHumidityControl.supportsHumidificationAndDehumidification())
		{
			((LinearLayout)mParentLayout.findViewById(R.id.humidity_checkbox_layout)).setVisibility(View.VISIBLE);
			// Unlike doCheckboxChange, having neither box checked falls through to the humidify
			// slider here.
			if (mHumidityMaximumCheckbox.isChecked() && mHumidityMinimumCheckbox.isChecked())
			{
				showHumidifyDehumidifySeekbar();
			}
			else if (mHumidityMaximumCheckbox.isChecked())
			{
				showDehumidifySeekbar();
			}
			else
			{
				showHumidifySeekbar();
			}

			headerText.setText(mParentLayout.getResources().getString(R.string.humidity_desired_setpoint_range));
		}
		else if (mHumidityControl.supportsHumidificationOnly())
		{
			showHumidifySeekbar();
		}
		else
		{
			// Any device that does not support both modes or humidification alone gets the
			// dehumidify slider.
			showDehumidifySeekbar();
		}

		mHumidityRangeSeekbar.setVisibility(View.VISIBLE);
	}

	private void showHumidifyDehumidifySeekbar()
	{
		// The bar spans from the lowest humidify value to the highest dehumidify value, and each
		// thumb is then clamped to its own bounds. For example, with humidify 10–50 and dehumidify
		// 40–80, the bar runs 10–80, the min thumb stays within 10–50 and the max thumb within
		// 40–80.
		mHumidityRangeSeekbar.setRangeValues(mHumidityControl.getMinHumidifySetpoint(), mHumidityControl.getMaxDehumidifySetpoint());
		mHumidityRangeSeekbar.setTextColor(mParentLayout.getResources().getColor(R.color.card_text_color));
		mHumidityRangeSeekbar.setColor(mBrandingColor);
		mHumidityRangeSeekbar.setSelectedMinValue(mHumidityControl.getHumidifySetpoint());
		mHumidityRangeSeekbar.setSelectedMaxValue(mHumidityControl.getDehumidifySetpoint());
		mHumidityRangeSeekbar.setMinThumbLowerBound(mHumidityControl.getMinHumidifySetpoint());
		mHumidityRangeSeekbar.setMinThumbUpperBound(mHumidityControl.getMaxHumidifySetpoint());
		mHumidityRangeSeekbar.setMaxThumbLowerBound(mHumidityControl.getMinDehumidifySetpoint());
		mHumidityRangeSeekbar.setMaxThumbUpperBound(mHumidityControl.getMaxDehumidifySetpoint());
		mHumidityRangeSeekbar.setLabelUnit("%");
		mHumidityRangeSeekbar.setMinThumbLabel(mParentLayout.getResources().getString(R.string.demo_min_label));
		mHumidityRangeSeekbar.setMaxThumbLabel(mParentLayout.getResources().getString(R.string.demo_max_label));
		mHumidityRangeSeekbar.setSingleThumb(false);

		if (mHasWritePermission)
		{
			// Values are written to the model only on ACTION_UP, so dragging does not update it.
			// Returning false leaves the seekbar to handle the touch itself.
			mHumidityRangeSeekbar.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						v.performClick();
						mHumidityControl.setHumidifySetpoint(mHumidityRangeSeekbar.getSelectedMinValue());
						mHumidityControl.setDehumidifySetpoint(mHumidityRangeSeekbar.getSelectedMaxValue());
						mHumidityControl.setHumidityValuesChanged(true);
					}
					return false;
				}
			});
		}
		else
		{
			mHumidityRangeSeekbar.setEnabled(false);
		}
		// Redraws the seekbar with the new range, thumbs and labels.
		mHumidityRangeSeekbar.invalidate();
	}

	private void showHumidifySeekbar()
	{
		mHumidityRangeSeekbar.setRangeValues(mHumidityControl.getMinHumidifySetpoint(), mHumidityControl.getMaxHumidifySetpoint());
		// In single-thumb mode the setpoint is carried by the max thumb, so the listener below
		// reads getSelectedMaxValue even though the label is the min label.
		mHumidityRangeSeekbar.setSelectedMaxValue(mHumidityControl.getHumidifySetpoint());

		mHumidityRangeSeekbar.setTextColor(mParentLayout.getResources().getColor(R.color.card_text_color));
		mHumidityRangeSeekbar.setColor(mBrandingColor);

		mHumidityRangeSeekbar.setLabelUnit("%");
		mHumidityRangeSeekbar.setMaxThumbLabel(mParentLayout.getResources().getString(R.string.demo_min_label));
		mHumidityRangeSeekbar.setSingleThumb(true);

		if (mHasWritePermission)
		{
			mHumidityRangeSeekbar.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						v.performClick();
						mHumidityControl.setHumidityValuesChanged(true);
						// This slider updates only the humidify setpoint; the dehumidify setpoint
						// in the model is left as it was.
						mHumidityControl.setHumidifySetpoint(mHumidityRangeSeekbar.getSelectedMaxValue());
					}
					return false;
				}
			});
		}
		else
		{
			mHumidityRangeSeekbar.setEnabled(false);
		}
		mHumidityRangeSeekbar.invalidate();
	}

	private void showDehumidifySeekbar()
	{
		mHumidityRangeSeekbar.setRangeValues(mHumidityControl.getMinDehumidifySetpoint(), mHumidityControl.getMaxDehumidifySetpoint());
		// Same single-thumb layout as showHumidifySeekbar, but over the dehumidify range and bound
		// to the dehumidify setpoint.
		mHumidityRangeSeekbar.setSelectedMaxValue(mHumidityControl.getDehumidifySetpoint());

		mHumidityRangeSeekbar.setTextColor(mParentLayout.getResources().getColor(R.color.card_text_color));
		mHumidityRangeSeekbar.setColor(mBrandingColor);

		mHumidityRangeSeekbar.setLabelUnit("%");
		mHumidityRangeSeekbar.setMaxThumbLabel(mParentLayout.getResources().getString(R.string.demo_max_label));
		mHumidityRangeSeekbar.setSingleThumb(true);

		if (mHasWritePermission)
		{
			mHumidityRangeSeekbar.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						v.performClick();
						mHumidityControl.setHumidityValuesChanged(true);
						// This slider updates only the dehumidify setpoint.
						mHumidityControl.setDehumidifySetpoint(mHumidityRangeSeekbar.getSelectedMaxValue());
					}
					return false;
				}
			});
		}
		else
		{
			// In read-only mode the seekbar is disabled and gets no touch listener, so the model
			// is never written from it.
			mHumidityRangeSeekbar.setEnabled(false);
		}
		mHumidityRangeSeekbar.invalidate();
	}
}
