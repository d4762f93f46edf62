/*
 * Lets the user choose which temperature sources a thermostat uses, either for its live setting or
 * for one schedule setpoint. The sources are the thermostat's own sensor and its remote sensors.
 * onCreateView reads the arguments and any saved selection. onStart takes the cached
 * GetThermostatsListResponse and builds one row per remote sensor, split into a selectable list
 * (sensors eligible for this thermostat) and a read-only list (all others). onPause commits the
 * checked ids: in live mode it queues a web request and updates the cached thermostat, and in
 * schedule mode it writes them into the shared ThermostatScheduleManager.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.manager.ThermostatScheduleManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatTemperatureSensorsRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThermostatRemoteTemperatureSensorsFragment extends AlarmFragment
{

	private LinearLayout mSelectRemoteTempSensorsListLayout;
	private LinearLayout mOccupiedRemoteTempSensorListLayout;
	/**
	 * Rows for eligible sensors, in response order; only these can be checked, and
	 * getCheckedSensorIds reads only from here.
	 */
	private ArrayList<RemoteTempSensorViewItem> mRemoteTempSensorViewItems;
	/**
	 * Rows for sensors not eligible for this thermostat; their checkboxes are hidden and disabled,
	 * so they never count as selected.
	 */
	private ArrayList<RemoteTempSensorViewItem> mOccupiedRemoteTempSensorViewItems;
	private TextView mSelectRemoteTempSensorHeading;
	private TextView mOccupiedRemoteTempSensorHeading;
	private TextView mAvgEnabledHeader;
	private View mOccupiedHeadingDivider;

	private LinearLayout mThermostatNameLayout;
	private TextView mThermostatName;
	private CheckBox mThermostatCheckbox;
	private TextView mThermostatTemp;
	private ImageView mThermostatGlyph;

	private GetThermostatsListResponse mResponse; // the whole response
	private ThermostatItem mSelectedThermostatItem;
	private int mSelectedThermostatId;
	/**
	 * Ids chosen so far; the thermostat's own id in this list stands for its built-in sensor being
	 * selected.
	 */
	private List<Integer> mSelectedRtsIds;

	private static final String EXTRA_SCHEDULE_MODE = "SCHEDULE_MODE";
	private static final String EXTRA_DAY = "EXTRA_DAY";
	private static final String EXTRA_BOX = "EXTRA_BOX";
	private static final String EXTRA_THERMOSTAT_ID = "SELECTED_THERMOSTAT_ID";
	private static final String EXTRA_SELECTED_RTS_IDS = "SELECTED_RTS_IDS";
	private static final String EXTRA_SETPOINT_MODE = "SETPOINT_MODE";
	/**
	 * True only when the fragment comes from getFragmentForSchedules; otherwise no arguments are
	 * set and the fragment works on the thermostat's live selection.
	 */
	private boolean mScheduleMode;

	private int scheduleDay;
	private int scheduleBox;
	private int setpointType;
	private ThermostatScheduleManager manager;

	/**
	 * Day and box only matter when setpointMode is 0, where they key the custom setpoint's list
	 * inside ThermostatScheduleManager.
	 */
	public static ThermostatRemoteTemperatureSensorsFragment getFragmentForSchedules(int thermostatId,
	                                                                                 int setpointMode,
	                                                                                 int day,
	                                                                                 int box)
	{
		ThermostatRemoteTemperatureSensorsFragment fragment = new ThermostatRemoteTemperatureSensorsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_THERMOSTAT_ID, thermostatId);
		bundle.putInt(EXTRA_SETPOINT_MODE, setpointMode);
		bundle.putInt(EXTRA_DAY, day);
		bundle.putInt(EXTRA_BOX, box);
		bundle.putBoolean(EXTRA_SCHEDULE_MODE, true);

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.thermostat_remote_temp_sensor_layout, container, false);
		mSelectRemoteTempSensorsListLayout = (LinearLayout) rootView.findViewById(R.id.select_remote_temp_sensors_list);
		mOccupiedRemoteTempSensorListLayout = (LinearLayout) rootView.findViewById(R.id.occupied_remote_temp_sensors_list);

		// The thermostat's own row reuses the sensor row layout but is kept in a field, so each
		// rebuild of the select list re-adds the same view at the top.
		mThermostatNameLayout = (LinearLayout) LayoutInflater.from(
				getAlarmActivity()).inflate(
				R.layout.thermostat_remote_temp_sensor_row,
				mSelectRemoteTempSensorsListLayout, false);

		mThermostatName = (TextView) mThermostatNameLayout
				.findViewById(R.id.temp_sensor_name);

		mThermostatCheckbox = (CheckBox) mThermostatNameLayout
				.findViewById(R.id.temp_sensor_check_box);

		mThermostatTemp = (TextView) mThermostatNameLayout
				.findViewById(R.id.temp_sensor_temp);

		mThermostatGlyph = (ImageView) mThermostatNameLayout
				.findViewById(R.id.temp_sensor_glyph);

		mSelectRemoteTempSensorHeading = (TextView) rootView.findViewById(R.id.select_remote_temp_sensors_heading);
		mOccupiedRemoteTempSensorHeading = (TextView) rootView.findViewById(R.id.occupied_remote_temp_sensors_heading);
		mOccupiedHeadingDivider = rootView.findViewById(R.id.occupied_heading_divider);

		mAvgEnabledHeader = (TextView) rootView.findViewById(R.id.averaging_enabled_header);

		// initialize event
		mThermostatCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			// Fires for taps and also for setChecked in initList, so the averaging header is
			// re-evaluated whenever the thermostat's own box changes.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			                             boolean isChecked)
			{
				//alter the description
				updateAvg();
			}
		});


		Bundle extras = getArguments();

		if (extras != null)
		{
			mSelectedThermostatId = extras.getInt(EXTRA_THERMOSTAT_ID);
			mScheduleMode = extras.getBoolean(EXTRA_SCHEDULE_MODE);
			if (mScheduleMode)
			{
				setpointType = extras.getInt(EXTRA_SETPOINT_MODE);
				scheduleDay = extras.getInt(EXTRA_DAY);
				scheduleBox = extras.getInt(EXTRA_BOX);

				manager = ThermostatScheduleManager.getInstance();

				// 0 is a custom setpoint, 1-3 are the standard setpoints
				switch (setpointType)
				{
					case 0:
						// Custom setpoints store a list per day and box.
						mSelectedRtsIds = manager.getCustomRtsList(scheduleDay, scheduleBox);
						break;
					case 1:
					case 2:
					case 3:
						// Standard setpoints store one list per setpoint type, shared across days.
						mSelectedRtsIds = manager.getStandardRtsList(setpointType);
				}
			}
		}

		//if there was a rotation
		if (savedInstanceState != null)
		{
			// A saved selection replaces the one from the arguments, so unsaved schedule edits
			// survive recreation; in live mode initList still overwrites it from the thermostat in
			// onStart.
			mSelectedRtsIds = (List<Integer>) savedInstanceState.getSerializable(EXTRA_SELECTED_RTS_IDS);
		}

		// Without write permission the thermostat row gets no click listener, so tapping it
		// changes nothing.
		if (hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
		{
			// initialize event
			mThermostatNameLayout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The checkbox toggles only while enabled, but the glyph is dimmed to 0.5 or
					// restored to 1 on every tap.
					if (mThermostatCheckbox.isEnabled())
					{
						mThermostatCheckbox.toggle();
					}

					if (mThermostatCheckbox.isChecked())
					{
						mThermostatGlyph.setAlpha(1f);
					}
					else
					{
						mThermostatGlyph.setAlpha(0.5f);
					}
				}
			});
		}

		// Created here and cleared in initList before refilling, so a second onStart rebuilds the
		// rows instead of duplicating them.
		mRemoteTempSensorViewItems = new ArrayList<>();
		mOccupiedRemoteTempSensorViewItems = new ArrayList<>();

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Saved only when a list exists; with no entry, the restore in onCreateView reads null.
		if (mSelectedRtsIds != null)
		{
			Serializable selectedRtsIds = (Serializable) mSelectedRtsIds;
			outState.putSerializable(EXTRA_SELECTED_RTS_IDS, selectedRtsIds);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Expects a thermostat list response already in the cache; the thermostat is looked up by
		// the id taken from the arguments.
		mResponse = getCachedResponse(GetThermostatsListResponse.class);
		mSelectedThermostatItem = (ThermostatItem) mResponse.getThermostatsMap().get(mSelectedThermostatId);

		initList();

		// Runs after initList so the count includes the rows just built.
		updateAvg();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// The selection is committed each time the fragment pauses, not on each tap.
		updateRemoteThermostatSensorSelection();
	}

	private void initList()
	{
		mThermostatName.setText(mSelectedThermostatItem.getThermostatName());
		mThermostatTemp.setText(ThermostatUtils.formatSetpointWithStepValue(mSelectedThermostatItem.getCurrentTemperature(),
				mSelectedThermostatItem.getSetpointStepValue(), true, getResources()));

		//if not schedule mode
		if (!mScheduleMode)
			mSelectedRtsIds = mSelectedThermostatItem.getSelectedRemoteTemperatureSensorIdsList();

		// An empty selection, or one holding the thermostat's own id, checks the thermostat row.
		// For example, thermostat 12 with ids [] or [12, 40] is checked, while [40] leaves the box
		// as it was. This never unchecks it, and the isChecked guard avoids firing the listener
		// again.
		if ((mSelectedRtsIds.size() < 1 || mSelectedRtsIds.contains(mSelectedThermostatItem.getId()))
				&& !mThermostatCheckbox.isChecked())
		{
			mThermostatCheckbox.setChecked(true);
		}

		if (mResponse != null)
		{

			ArrayList<RemoteTemperatureSensorItem> list = mResponse.getRemoteTemperatureSensorsList();

			// With no sensors at all, the whole select section is hidden, including the
			// thermostat's own row.
			if (list.size() > 0)
			{
				mRemoteTempSensorViewItems.clear();
				mOccupiedRemoteTempSensorViewItems.clear();

				for (RemoteTemperatureSensorItem item : list)
				{
					// Eligibility comes from the selected thermostat's own list, not from pairing.
					// Eligible sensors start checked when their id is in mSelectedRtsIds; all
					// others go to the occupied list.
					if (mSelectedThermostatItem.getEligibleRemoteTemperatureSensorIdsList()
							.contains(item.getDeviceId()))
					{
						RemoteTempSensorViewItem newViewItem = new RemoteTempSensorViewItem(item, mSelectRemoteTempSensorsListLayout);

						if (mSelectedRtsIds.contains(item.getDeviceId()))
						{
							// setChecked also refreshes the glyph and updates the averaging header
							// while the list is still partly built; onStart recounts afterwards.
							newViewItem.setChecked(true);
						}

						mRemoteTempSensorViewItems.add(newViewItem);
					}
					else
					{
						//other occupied remote temperature sensors
						RemoteTempSensorViewItem newViewItem = new RemoteTempSensorViewItem(item, mOccupiedRemoteTempSensorListLayout);

						newViewItem.showCheckbox(false);

						mOccupiedRemoteTempSensorViewItems.add(newViewItem);

					}

				}//for loop

				mSelectRemoteTempSensorHeading.setVisibility(View.VISIBLE);
				mSelectRemoteTempSensorsListLayout.setVisibility(View.VISIBLE);
				updateRemoteTempSensorListUi();
			}
			else
			{
				mSelectRemoteTempSensorHeading.setVisibility(View.GONE);
				mSelectRemoteTempSensorsListLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Returns a new list of device ids in row order, so callers can append the thermostat id
	 * without touching row state.
	 */
	private ArrayList<Integer> getCheckedSensorIds()
	{
		ArrayList<Integer> checkedSensors = new ArrayList<>();

		for (RemoteTempSensorViewItem rtsItem : mRemoteTempSensorViewItems)
		{
			if (rtsItem.isChecked())
			{
				checkedSensors.add(rtsItem.getRemoteTemperatureSensorItem().getDeviceId());
			}
		}

		return checkedSensors;
	}

	private void updateRemoteTempSensorListUi()
	{
		// Skipped when the fragment is not attached, since the rows are built from activity
		// resources.
		if (isAdded())
		{
			// Clearing first is required: the thermostat row and sensor rows are reused views, and
			// adding a view that still has a parent throws IllegalStateException.
			mSelectRemoteTempSensorsListLayout.removeAllViews();

			mSelectRemoteTempSensorsListLayout.addView(mThermostatNameLayout);

			mSelectRemoteTempSensorsListLayout.addView(createDivider());

			for (RemoteTempSensorViewItem item : mRemoteTempSensorViewItems)
			{
				mSelectRemoteTempSensorsListLayout.addView(item.getRow());
				mSelectRemoteTempSensorsListLayout.addView(createDivider());
			}

			mOccupiedRemoteTempSensorListLayout.removeAllViews();

			// The occupied heading and its divider appear only when at least one non-eligible
			// sensor exists.
			if (mOccupiedRemoteTempSensorViewItems.size() > 0)
			{
				for (RemoteTempSensorViewItem item : mOccupiedRemoteTempSensorViewItems)
				{
					mOccupiedRemoteTempSensorListLayout.addView(item.getRow());
					mOccupiedRemoteTempSensorListLayout.addView(createDivider());
				}
				
				mOccupiedHeadingDivider.setVisibility(View.VISIBLE);
				mOccupiedRemoteTempSensorHeading.setVisibility(View.VISIBLE);
			}
			else
			{
				mOccupiedHeadingDivider.setVisibility(View.GONE);
				mOccupiedRemoteTempSensorHeading.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Counts the checked sources, each checked eligible row plus the thermostat row. The header
	 * shows when more than one is checked: the thermostat plus one sensor gives 2 and shows it,
	 * while the thermostat alone gives 1 and hides it. In schedule mode it is always hidden.
	 */
	private void updateAvg()
	{
		if (!mScheduleMode)
		{
			int num = 0;
			for (RemoteTempSensorViewItem rtsItem : mRemoteTempSensorViewItems)
			{
				if (rtsItem.isChecked())
					num++;
			}

			if (mThermostatCheckbox.isChecked())
			{
				num += 1;
			}

			if (num <= 1)
			{
				mAvgEnabledHeader.setVisibility(View.GONE);
			}
			else
			{
				mAvgEnabledHeader.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			mAvgEnabledHeader.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the chosen ids with the thermostat's own id appended last when its row is checked. In
	 * live mode, and only with write permission, it queues the change for the server. It also
	 * writes a semicolon-joined copy into the cached thermostat, so [5, 9, 12] becomes "5;9;12"
	 * and re-entering the screen shows the new choice.
	 */
	private boolean updateRemoteThermostatSensorSelection()
	{
		if (!mScheduleMode)
		{
			if (hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
			{
				ArrayList<Integer> sensorIdList = getCheckedSensorIds();

				if (mThermostatCheckbox.isChecked())
				{
					sensorIdList.add(mSelectedThermostatItem.getId());
				}

				SetThermostatTemperatureSensorsRequest request = new SetThermostatTemperatureSensorsRequest(
						getSelectedCustomerId(), mSelectedThermostatItem.getId(), sensorIdList, 0);
				BaseModelRequestListener listener = new BaseModelRequestListener(request, getApplicationInstance());
				request.setListener(listener);
				getApplicationInstance().getRequestProcessor().queueRequest(request);

				StringBuilder sensorListBuilder = new StringBuilder();

				for (int i = 0; i < sensorIdList.size(); ++i)
				{
					sensorListBuilder.append(sensorIdList.get(i));

					if (i < sensorIdList.size() - 1)
						sensorListBuilder.append(";");
				}
				mSelectedThermostatItem.setSelectedRemoteTemperatureSensorIds(sensorListBuilder.toString());
			}
		}
		else
		{
			ArrayList<Integer> sensorIdList = getCheckedSensorIds();

			if (mThermostatCheckbox.isChecked())
			{
				sensorIdList.add(mSelectedThermostatItem.getId());
			}

			// Keeping the list here lets onSaveInstanceState carry the schedule edit across
			// recreation.
			mSelectedRtsIds = sensorIdList;

			switch (setpointType)
			{
				case 0:
					manager.setRtsForCustomSetpoint(scheduleDay, scheduleBox, sensorIdList);
					break;
				case 1:
				case 2:
				case 3:
					manager.setStandardRtsList(setpointType, sensorIdList);
			}

		}

		// The result is always false and not read in this class.
		return false;
	}

	@Override
	public int getMenuTitleResource()
	{
		return R.string.menu_thermostats;
	}

	/**
	 * Pushed updates are ignored, so rows reflect the cached response as of the last onStart.
	 */
	@Override
	public boolean isUpdateRelevant(String updateType)
	{
		return false;
	}

	@Override
	public <T extends BaseResponse> void doHandleUpdate(T response,
	                                                    Bundle notificationBundle)
	{
	}

	@Override
	public int getTitleResource()
	{
		return R.string.temp_sensors;
	}

	/**
	 * One inflated sensor row. mmChecked holds its selected state; setChecked keeps it in step
	 * with the checkbox and the glyph.
	 */
	private class RemoteTempSensorViewItem
	{

		private View mmRow;
		private LinearLayout mLayout;
		RemoteTemperatureSensorItem mmRtsItem;
		private TextView mmTitle;
		private CheckBox mmCheckbox;
		private TextView mmTemp;
		private ImageView mmGlyph;

		private boolean mmChecked = false;

		public RemoteTempSensorViewItem(RemoteTemperatureSensorItem item,
		                                LinearLayout layout)
		{
			mmRtsItem = item;
			mLayout = layout;

			// Inflated with the target layout for layout params but not attached;
			// updateRemoteTempSensorListUi does the attaching.
			mmRow = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.thermostat_remote_temp_sensor_row, mLayout, false);
			mmTitle = (TextView) mmRow.findViewById(R.id.temp_sensor_name);
			mmCheckbox = (CheckBox) mmRow.findViewById(R.id.temp_sensor_check_box);
			mmTemp = (TextView) mmRow.findViewById(R.id.temp_sensor_temp);
			mmGlyph = (ImageView) mmRow.findViewById(R.id.temp_sensor_glyph);


			if (hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
			{
				mmRow.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// After toggling, setChecked copies the checkbox state into mmChecked and
						// refreshes the glyph and the averaging header. Occupied rows have a
						// disabled checkbox, so taps do nothing.
						if (mmCheckbox.isEnabled())
						{
							mmCheckbox.toggle();
							setChecked(mmCheckbox.isChecked());
						}
					}
				});
			}

			// Set regardless of permission. It finds which icon is showing by comparing drawable
			// constant states with freshly loaded resources. Other status values and the
			// thermometer icon give no toast.
			mmGlyph.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//if it is help
					if (mmGlyph.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.icn_help).getConstantState()))
					{
						//give the toast for malfunction
						showToastFromBackground(R.string.temp_sensor_device_malfunction);
						//if it is the warning
					}
					else if (mmGlyph.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.icn_warning).getConstantState()))
					{
						//if the fault is a differential error
						if (mSelectedThermostatItem.getRemoteTemperatureEnableStatus() == 3)
						{
							//give differential toast
							showToastFromBackground(R.string.temp_sensor_differntial);
							//if the fault is a timeout
						}
						else if (mSelectedThermostatItem.getRemoteTemperatureEnableStatus() == 2)
						{
							//give timeout toast
							showToastFromBackground(R.string.temp_sensor_timeout);
						}
					}
				}
			});

			refreshView(mmRtsItem);
		}

		public void refreshView(RemoteTemperatureSensorItem item)
		{
			mmRtsItem = item;

			mmTitle.setText(mmRtsItem.getDescription());
			StringBuilder tempText = new StringBuilder();

			tempText.append(String.format(getString(R.string.x_degrees),
					ThermostatUtils.shouldShowTemperature(mmRtsItem)
							? ThermostatUtils.formatSetpointWithStepValue(mmRtsItem.getCurrentTempConverted(), mmRtsItem.getStepValue())
							: getString(R.string.temperature_sensor_no_reading)));

			// Only occupied rows for paired sensors add ", " and the paired thermostat's name,
			// looked up in the cached response. The list is told apart by comparing layout
			// references.
			if (mLayout == mOccupiedRemoteTempSensorListLayout && mmRtsItem.isPaired())
			{
				tempText.append(", ");
				tempText.append(((ThermostatItem) mResponse.getThermostatsMap().get(mmRtsItem.getPairedDeviceId())).getThermostatName());
			}

			mmTemp.setText(tempText.toString());

			initGlyph();
		}

		/**
		 * @return true if the enable status is neither 1 nor 0
		 */
		private boolean isTroubleCondition(int enableStatus)
		{
			return !(enableStatus == 1
					|| enableStatus == 0);
		}

		/**
		 * Malfunction always wins and shows help. The warning shows only for a sensor paired with
		 * this thermostat that is checked while the thermostat's enable status is neither 0 nor 1.
		 * mmChecked is still false when the constructor runs this, so a warning first appears when
		 * setChecked(true) runs it again.
		 */
		private void initGlyph()
		{
			//if you are dealing with the current thermostat and remote temp sensor combo
			if (mmRtsItem.getPairedDeviceId() == mSelectedThermostatId)
			{
				//if it is malfunctioning give it the help glyph and a dark tint
				if (mmRtsItem.isInMalfunction())
				{
					mmGlyph.setImageResource(R.drawable.icn_help);
					setGlyphTintColor(mmGlyph, getResources().getColor(R.color.black_80));
				}
				//else if the selected thermostat reports trouble while the remote temperature sensor is checked
				else if (isTroubleCondition(mSelectedThermostatItem.getRemoteTemperatureEnableStatus()) && mmChecked)
				{
					//give it the warning glyph with an orange tint
					mmGlyph.setImageResource(R.drawable.icn_warning);
					setGlyphTintColor(mmGlyph, getResources().getColor(R.color.alert_orange));
				}
				//else it should be the dull thermometer tinted dark when not malfunctioning or reporting trouble
				else
				{
					mmGlyph.setImageResource(R.drawable.icn_remote_temperature);
					setGlyphTintColor(mmGlyph, getResources().getColor(R.color.black_80));
				}
			}
			//if you are dealing with a remote temp sensor not paired with the selected thermostat
			else
			{
				//if that remote temp sensor is in malfunction give it the help glyph and a dark tint
				if (mmRtsItem.isInMalfunction())
				{
					mmGlyph.setImageResource(R.drawable.icn_help);
					setGlyphTintColor(mmGlyph, getResources().getColor(R.color.black_80));
				}
				else
				{
					//so give it the thermometer with a dark tint
					mmGlyph.setImageResource(R.drawable.icn_remote_temperature);
					setGlyphTintColor(mmGlyph, getResources().getColor(R.color.black_80));
				}
			}

			// Unchecked rows, which includes every occupied row, are drawn at half opacity.
			if (mmChecked)
			{
				mmGlyph.setAlpha(1f);
			}
			else
			{
				mmGlyph.setAlpha(0.5f);
			}
		}

		public RemoteTemperatureSensorItem getRemoteTemperatureSensorItem()
		{
			return mmRtsItem;
		}

		/**
		 * mmChecked is set before initGlyph because the warning case and the alpha both read it;
		 * updateAvg then recounts.
		 */
		public void setChecked(boolean checked)
		{
			mmChecked = checked;

			mmCheckbox.setChecked(checked);

			initGlyph();

			updateAvg();
		}

		public void showCheckbox(boolean isVisible)
		{
			// INVISIBLE keeps the checkbox's space in the row, unlike GONE. Disabling it also
			// makes the row's click listener skip the toggle.
			mmCheckbox.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
			mmCheckbox.setEnabled(isVisible);
		}

		public boolean isChecked()
		{
			return mmChecked;
		}

		public View getRow()
		{
			return mmRow;
		}
	}


}
