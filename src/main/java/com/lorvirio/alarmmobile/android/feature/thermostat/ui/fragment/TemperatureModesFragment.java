/*
 * Lets the user choose which temperature mode applies to one day and slot of a thermostat
 * schedule, and adjust the setpoints of the Away, Home, Sleep and Custom modes. Each change is
 * written straight into the ThermostatScheduleManager instance. Arguments from getFragment fix the
 * thermostat, day, slot, heat-or-cool schedule mode and step. onCreateView reads those arguments
 * and the manager's calendar grid, and onStart rebuilds the whole layout through initLayout. The
 * selected mode lives in mCurrentMode, survives recreation through the saved-state bundle, and
 * decides which mode panel is enlarged, how the calendar circles are painted and which
 * temperature-sensor label is shown. Arrow taps move a setpoint by one step within the
 * thermostat's valid heat or cool range, then refresh that mode's arrows.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.manager.ThermostatScheduleManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Mode codes used throughout are 0 for Custom, 1 for Away, 2 for Home and 3 for Sleep. The three
 * standard setpoints are read and written through getStandardSetpoint and setStandardSetpoint,
 * keyed by mode code only. Custom reads getSetpointAtPosition and writes setCustomSetpoint at
 * (mDay, mBox), so it is tied to the one schedule position being edited.
 */
public class TemperatureModesFragment extends AlarmFragment{

    private View view;
    private LinearLayout mAwayTitleLayout;
    private LinearLayout mHomeTitleLayout;
    private LinearLayout mSleepTitleLayout;
    private LinearLayout mCustomTitleLayout;
    private LinearLayout mAwayImageLayout;
    private LinearLayout mHomeImageLayout;
    private LinearLayout mSleepImageLayout;
    private LinearLayout mCustomImageLayout;
    private LinearLayout mAwaySetpointLayout;
    private LinearLayout mHomeSetpointLayout;
    private LinearLayout mSleepSetpointLayout;
    private LinearLayout mCustomSetpointLayout;
    private ImageView mCustomHeatImage;
    private ImageView mCustomCoolImage;
    /**
     * Selected mode code, 0 to 3. The value -1 means no mode has been chosen yet, in which case
     * onCreateView falls back to the mode stored at the opened slot.
     */
    private int mCurrentMode = -1;
    private ImageView mAwayHeatImage;
    private ImageView mAwayCoolImage;
    private ImageView mAwayDisabledImage;
    private ImageView mHomeHeatImage;
    private ImageView mHomeCoolImage;
    private ImageView mHomeDisabledImage;
    private ImageView mSleepHeatImage;
    private ImageView mSleepCoolImage;
    private ImageView mSleepDisabledImage;
    private ImageView mAwayUpGlyph;
    private ImageView mAwayDownGlyph;
    private ImageView mHomeUpGlyph;
    private ImageView mHomeDownGlyph;
    private ImageView mSleepUpGlyph;
    private ImageView mSleepDownGlyph;
    private ImageView mCustomUpGlyph;
    private ImageView mCustomDownGlyph;
    private TextView mAwaySetpoint;
    private TextView mHomeSetpoint;
    private TextView mSleepSetpoint;
    private TextView mCustomSetpoint;
    private TextView mAwayTitle;
    private TextView mHomeTitle;
    private TextView mSleepTitle;
    private TextView mCustomTitle;
    private TextView mTempSensorText;
    private TextView mMultiSensorText;
    private ImageView mSensorGlyph;
    /**
     * Holds the schedule being edited. Setpoint changes are written into it at once rather than
     * kept in this fragment.
     */
    private ThermostatScheduleManager manager;
    private int[][] mModesList; //Array of hold positions for all thermo, will be indexed with [day][box]
    /**
     * Mode stored at (mDay, mBox) when the view is created. It is used only when mCurrentMode is
     * still -1.
     */
    private int mModeToStart;
    /**
     * Amount one arrow tap moves a setpoint. It is seeded from the arguments, then replaced by the
     * thermostat's own value in initMinMaxTemp.
     */
    private double mSetpointStep;
    /**
     * Valid range for every setpoint on this screen, taken from the heat or cool limits depending
     * on mScheduleMode. Both stay 0 when the thermostat is not found in the cached list.
     */
    private int mMinTemp;
    private int mMaxTemp;
    /**
     * Either 7, for a schedule with one column per day, or 2, for weekday and weekend. It sets how
     * many day columns are built, how they are titled and how day indexes wrap in
     * updateCalendarForCustom.
     */
    private int mNumberOfDays;
    /**
     * Either 4 or 2 slots per day. Each day column shows one circle more than this, because circle
     * index mNumberOfSetpoints is a trailing circle that updateCalendarForCustom pairs with the
     * next day's first circle.
     */
    private int mNumberOfSetpoints;
    /**
     * Day and slot of the schedule position this screen edits. The Custom setpoint, the custom
     * sensor list and the custom calendar highlight are all read at this position.
     */
    private int mDay;
    private int mBox;
    private int mSelectedThermostatId;
    /**
     * Day column layouts in day order, so index d holds day d's circles for getCircleForPosition.
     */
    private ArrayList<LinearLayout> mCalendarList;
    /**
     * Heat or cool selector. The value 1 shows heat images and drawables, any other value shows
     * cool ones, and the value 2 alone selects the cool temperature limits in initMinMaxTemp.
     */
    private int mScheduleMode;

    /**
     * Packs the thermostat id, mode, day, slot and step into the argument bundle, which the
     * fragment system keeps across recreation. The keys must match those read in onCreateView.
     */
    public static TemperatureModesFragment getFragment(int thermostatId, int thermostatMode, int day, int box,
                                                       double setpointStepValue){
        TemperatureModesFragment fragment = new TemperatureModesFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_DAY", day);
        args.putInt("EXTRA_BOX", box);
        args.putInt("THERMOSTAT_TEMERATURE_MODE", thermostatMode);
        args.putInt("SELECTED_THERMOSTAT_ID", thermostatId);
        args.putDouble("THERMOSTAT_SETPOINT_STEP", setpointStepValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the mode chosen before recreation. onCreateView reads the same key again after
        // its -1 fallback, so the saved choice wins over the slot's stored mode.
        if(savedInstanceState != null){
            mCurrentMode = savedInstanceState.getInt("MODE_EXTRA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot set to false, because the fragment system attaches the
        // returned view itself.
        view = inflater.inflate(R.layout.schedule_modes_layout, container, false);
        Bundle args = getArguments();
        manager = ThermostatScheduleManager.getInstance();
        // Without arguments, the day, slot, id and mode keep the int default 0, and the step keeps
        // 0.0 until initMinMaxTemp runs.
        if(args != null){
            // Get extras from args
            mDay = args.getInt("EXTRA_DAY");
            mBox = args.getInt("EXTRA_BOX");
            mSelectedThermostatId = args.getInt("SELECTED_THERMOSTAT_ID");
            mScheduleMode = args.getInt("THERMOSTAT_TEMERATURE_MODE");
            mSetpointStep = args.getDouble("THERMOSTAT_SETPOINT_STEP");
        }

        // Read before the fallback below, so that an unset mCurrentMode opens on the mode already
        // stored at this slot.
        mModeToStart = manager.getModeAtPosition(mDay, mBox);
        // For example, schedule type 1 gives 7 day columns, and any other type gives 2.
        mNumberOfDays = manager.getScheduleType() == 1 ? 7 : 2;
        // A manager value of 1 means four slots per day; any other value means two.
        mNumberOfSetpoints = manager.getNumberOfSetpoints() == 1 ? 4 : 2;

        if (mCurrentMode == -1) {
            mCurrentMode = mModeToStart;
        }

        // Grid of mode codes indexed as [day][slot]. It is used to paint the calendar whenever a
        // standard mode is selected.
        mModesList = manager.getCalendarDotsArray();

        // Runs after the -1 fallback, so a saved mode overrides the slot's stored mode when the
        // fragment is recreated.
        if(savedInstanceState != null){
            mCurrentMode = savedInstanceState.getInt("MODE_EXTRA");
        }

        // The action bar shows the name of the thermostat looked up by id in the cached thermostat
        // list.
        GetThermostatsListResponse response = getCachedResponse(GetThermostatsListResponse.class);
        ThermostatItem currentThermostat = response.getThermostatsMap().get(mSelectedThermostatId);
        setActionBarText(currentThermostat.getThermostatName());

        GetThermostatsListResponse thermostatsList = getCachedResponse(GetThermostatsListResponse.class);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The layout is rebuilt on every start, so the ranges, setpoints, calendar and sensor
        // label are read again from the manager and the cache each time the fragment becomes
        // visible.
        initLayout();
    }

    @Override
    public void onDestroy() {
        refreshBranding();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a chosen mode is written to the bundle; the -1 sentinel is never stored.
        if(mCurrentMode != -1){
            outState.putInt("MODE_EXTRA", mCurrentMode);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The call order matters. The limits and step must be set before any setpoint is formatted,
     * and the day columns must exist before any mode paints circles. The title, image and sensor
     * views must also be bound before setCurrentMode, because its enable methods resize titles,
     * toggle images and refresh the sensor label.
     */
    private void initLayout(){

        initMinMaxTemp();
        initCalendarBars();
        initModeImageLayout();
        initTemperatureLayout();
        initOnClickListeners();
        initModeTextLayout();
        initTempSensorSelector();
        setCurrentMode();
    }

    /**
     * Shows the panel for the selected mode, and a code outside 0 to 3 enables none. All four
     * arrow pairs are refreshed afterwards, so that each reflects its own setpoint against the
     * limits just loaded.
     */
    private void setCurrentMode(){
        switch(mCurrentMode){
            case 0:
                setCustomModeEnabled();
                break;
            case 1:
                setAwayModeEnabled();
                break;
            case 2:
                setHomeModeEnabled();
                break;
            case 3:
                setSleepModeEnabled();
                break;
        }
        updateAwayArrows();
        updateHomeArrows();
        updateSleepArrows();
        updateCustomArrows();
    }

    /**
     * Finds the selected thermostat in the cached list by id and stops at the first match. It
     * takes that thermostat's step, and uses the cool limits when mScheduleMode is 2 or the heat
     * limits otherwise. If there is no cached response or no match, the earlier step and the
     * limits are left untouched.
     */
    private void initMinMaxTemp(){
        GetThermostatsListResponse response = getCachedResponse(GetThermostatsListResponse.class);
        if(response != null){
            List<ThermostatItem> thermostatItems = response.getThermostatsList();
            for(ThermostatItem item : thermostatItems){
                if(item.getId() == mSelectedThermostatId){
                    // Set setpoint step
                    mSetpointStep = item.getSetpointStepValue();

                    // Set min and max values
                    if(mScheduleMode == 2){
                        mMaxTemp = item.getMaxValidCoolTemp();
                        mMinTemp = item.getMinValidCoolTemp();
                    }
                    else{
                        mMaxTemp = item.getMaxValidHeatTemp();
                        mMinTemp = item.getMinValidHeatTemp();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Inflates one day column per day into calendar_layout. The existing children are removed
     * first, so repeated onStart calls do not stack duplicate columns. In two-slot mode, rows 3
     * and 4 are hidden, which leaves circles 0 to 2 visible.
     */
    private void initCalendarBars(){
        mCalendarList = new ArrayList<LinearLayout>();
        LinearLayout calendarLayout = (LinearLayout) view.findViewById(R.id.calendar_layout);
        LayoutInflater inflater = (LayoutInflater) getAlarmActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        calendarLayout.removeAllViews();
        boolean isHebrewLangauge;
        // Java reports Hebrew with the legacy language code iw, which is why the comparison uses
        // that string.
        String currLanguage = Locale.getDefault().getLanguage();
        isHebrewLangauge = currLanguage.equals("iw");
        for(int day = 0; day < mNumberOfDays; day++){
            LinearLayout dayLayout = (LinearLayout) inflater.inflate(R.layout.day_layout, calendarLayout, false);

            TextView dayTitle = (TextView) dayLayout.findViewById(R.id.day_label);
            String dayName = getTitleForPosition(day, isHebrewLangauge);
            dayTitle.setText(dayName);

            // Remove rows if in 2 setpoint mode
            if(mNumberOfSetpoints == 2){
                dayLayout.findViewById(R.id.day_row_3).setVisibility(View.GONE);
                dayLayout.findViewById(R.id.day_row_4).setVisibility(View.GONE);
            }

            mCalendarList.add(dayLayout); // Keep a list of all calendar row layouts
            calendarLayout.addView(dayLayout);
        }
    }

    /**
     * Binds each mode's heat, cool and disabled images from the mode image area. Custom has only
     * heat and cool images.
     */
    private void initModeImageLayout(){
        LinearLayout modeImageLayout = (LinearLayout) view.findViewById(R.id.modes_image_layout);

        // Init Away Layout views
        mAwayImageLayout = (LinearLayout) modeImageLayout.findViewById(R.id.away_images_layout);
        mAwayHeatImage = (ImageView) modeImageLayout.findViewById(R.id.away_enabled_heat_image);
        mAwayDisabledImage = (ImageView) modeImageLayout.findViewById(R.id.away_disabled_image);
        mAwayCoolImage = (ImageView) modeImageLayout.findViewById(R.id.away_enabled_cool_image);

        // Init Home Layout views
        mHomeImageLayout = (LinearLayout) modeImageLayout.findViewById(R.id.home_images_layout);
        mHomeHeatImage = (ImageView) modeImageLayout.findViewById(R.id.home_enabled_heat_image);
        mHomeDisabledImage = (ImageView) modeImageLayout.findViewById(R.id.home_disabled_image);
        mHomeCoolImage = (ImageView) modeImageLayout.findViewById(R.id.home_enabled_cool_image);

        // Init Sleep Layout views
        mSleepImageLayout = (LinearLayout) modeImageLayout.findViewById(R.id.sleep_images_layout);
        mSleepHeatImage = (ImageView) modeImageLayout.findViewById(R.id.sleep_enabled_heat_image);
        mSleepDisabledImage = (ImageView) modeImageLayout.findViewById(R.id.sleep_disabled_image);
        mSleepCoolImage = (ImageView) modeImageLayout.findViewById(R.id.sleep_enabled_cool_image);

        // Init Custom Layout views
        mCustomImageLayout = (LinearLayout) modeImageLayout.findViewById(R.id.custom_images_layout);
        mCustomHeatImage = (ImageView) modeImageLayout.findViewById(R.id.custom_enabled_heat_image);
        mCustomCoolImage = (ImageView) modeImageLayout.findViewById(R.id.custom_enabled_cool_image);
    }

    private void initModeTextLayout(){
        LinearLayout modeTextLayout = (LinearLayout) view.findViewById(R.id.modes_text_layout);
        // Init Layout views
        mAwayTitleLayout = (LinearLayout) modeTextLayout.findViewById(R.id.away_title_layout);
        mHomeTitleLayout = (LinearLayout) modeTextLayout.findViewById(R.id.home_title_layout);
        mSleepTitleLayout = (LinearLayout) modeTextLayout.findViewById(R.id.sleep_title_layout);
        mCustomTitleLayout = (LinearLayout) modeTextLayout.findViewById(R.id.custom_title_layout);

        // Init TextView titles views
        mAwayTitle = (TextView) modeTextLayout.findViewById(R.id.away_title);
        mHomeTitle = (TextView) modeTextLayout.findViewById(R.id.home_title);
        mSleepTitle = (TextView) modeTextLayout.findViewById(R.id.sleep_title);
        mCustomTitle = (TextView) modeTextLayout.findViewById(R.id.custom_title);
    }

    /**
     * Sets up the row that opens the remote temperature sensor picker. The row and its divider are
     * hidden when the thermostat cannot pair remote sensors, when no remote sensors exist, or when
     * the user lacks read permission. The views are still bound and the listener is still set,
     * because updateRemoteTemperatureSensorsText writes to them in every case.
     */
    private void initTempSensorSelector(){
        LinearLayout selectorLayout = (LinearLayout) view.findViewById(R.id.schedule_temp_sensors_layout);
        setButtonDim(selectorLayout);
        View sensorsDivider = view.findViewById(R.id.schedule_sensors_divider);

        GetThermostatsListResponse thermostatsList = getCachedResponse(GetThermostatsListResponse.class);
        if (thermostatsList != null) {
            ThermostatItem item = thermostatsList.getThermostatsMap().get(mSelectedThermostatId);
            if (!item.supportsRemoteTempSensorPairing()
                    || thermostatsList.getRemoteTemperatureSensorsList().size() == 0
                    || !hasReadPermission(PermissionEnum.USE_REMOTE_TEMPERATURE_SENSORS)) {
                selectorLayout.setVisibility(View.GONE);
                sensorsDivider.setVisibility(View.GONE);
            }
        }

        mSensorGlyph = (ImageView) selectorLayout.findViewById(R.id.temp_sensors_glyph);
        mTempSensorText = (TextView) selectorLayout.findViewById(R.id.primary_device_text);
        mMultiSensorText = (TextView) selectorLayout.findViewById(R.id.multi_sensors_text);

        // Default icon, until updateRemoteTemperatureSensorsText chooses the thermostat or remote
        // icon for the selected mode.
        mSensorGlyph.setImageResource(R.drawable.icn_thermostat);

        selectorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the mode selected at tap time, together with this screen's day and slot.
                startNewFragment(ThermostatRemoteTemperatureSensorsFragment.getFragmentForSchedules(mSelectedThermostatId, mCurrentMode, mDay, mBox), true);
            }
        });
    }

    /**
     * Update the RTS Value assigned to the current position of this thermostat for this schedule mode
     */
    private void updateRemoteTemperatureSensorsText() {
        // Standard modes have one sensor list per mode, while Custom has one per day and slot. If
        // the thermostat's own id is in the list, its name and icon are shown; otherwise the first
        // id is shown as a remote sensor. For example, ids [12, 40, 41] without the thermostat's
        // id show sensor 12's description with the suffix (+2).
        GetThermostatsListResponse thermostatsList = getCachedResponse(GetThermostatsListResponse.class);
        List<Integer> sensorIds = null;

        switch (mCurrentMode) {
            case 1:
            case 2:
            case 3:
                sensorIds = manager.getStandardRtsList(mCurrentMode);
                break;
            case 0:
                sensorIds = manager.getCustomRtsList(mDay, mBox);
                break;
            default:
        }


        if (sensorIds.size() > 0) {
            if (sensorIds.contains(mSelectedThermostatId)){
                mTempSensorText.setText(thermostatsList.getThermostatsMap().get(mSelectedThermostatId).getThermostatName());
                mSensorGlyph.setImageResource(R.drawable.icn_thermostat);
            }
            else{
                // Only the first id names the label here; the remaining ids are counted in the
                // suffix below.
                mTempSensorText.setText(thermostatsList.getRemoteTemperatureSensorsMap().get(sensorIds.get(0)).getDescription());
                mSensorGlyph.setImageResource(R.drawable.icn_remote_temperature);
            }

            if(sensorIds.size() > 1) {
                mMultiSensorText.setVisibility(View.VISIBLE);
                mMultiSensorText.setText("(+"+(sensorIds.size()-1)+")");
            } else {
                mMultiSensorText.setVisibility(View.GONE);
            }
        } else { // No sensors (using the thermostat's onboard temperature sensor)
            mTempSensorText.setText(thermostatsList.getThermostatsMap().get(mSelectedThermostatId).getThermostatName());
            mMultiSensorText.setVisibility(View.GONE);
            mSensorGlyph.setImageResource(R.drawable.icn_thermostat);
        }
    }

    /**
     * Maps day index 0 to 6 to its label string resource. Any other index yields an empty string.
     */
    private String getTitleStringForPosition(int position){
        switch(position){
            case 0:
                return getAlarmActivity().getResources().getString(R.string.su);
            case 1:
                return getAlarmActivity().getResources().getString(R.string.m);
            case 2:
                return getAlarmActivity().getResources().getString(R.string.tu);
            case 3:
                return getAlarmActivity().getResources().getString(R.string.w);
            case 4:
                return getAlarmActivity().getResources().getString(R.string.th);
            case 5:
                return getAlarmActivity().getResources().getString(R.string.f);
            case 6:
                return getAlarmActivity().getResources().getString(R.string.sa);
            default:
                return "";
        }
    }

    /**
     * For a seven-day schedule, Hebrew keeps the whole label and other languages show only its
     * first character, so a label "Xy" becomes "X"; an empty label stays empty. For a two-day
     * schedule, index 0 gets the weekday label and every other index gets the weekend label.
     */
    private String getTitleForPosition(int position, boolean isHebrewLangauge) {
        if (mNumberOfDays == 7) {
            String dayName = getTitleStringForPosition(position);
            if (!BaseStringUtils.isNullOrEmpty(dayName)) {
                if (isHebrewLangauge) {
                    return dayName;
                } else {
                    return String.valueOf(dayName.charAt(0));
                }
            } else {
                return "";
            }
        } else {
            if (position == 0) {
                return getAlarmActivity().getResources().getString(R.string.weekday);
            } else {
                return getAlarmActivity().getResources().getString(R.string.weekend);
            }
        }
    }

    /**
     * Binds the setpoint rows, arrows and text views. It then shows the three standard setpoints
     * and the Custom setpoint at (mDay, mBox), each formatted with the current step, which is why
     * initMinMaxTemp must run first.
     */
    private void initTemperatureLayout(){
        LinearLayout temperatureLayout = (LinearLayout) view.findViewById(R.id.temperature_layout);
        // Init Layout views
        mAwaySetpointLayout = (LinearLayout) temperatureLayout.findViewById(R.id.away_setpoint_layout);
        mHomeSetpointLayout = (LinearLayout) temperatureLayout.findViewById(R.id.home_setpoint_layout);
        mSleepSetpointLayout = (LinearLayout) temperatureLayout.findViewById(R.id.sleep_setpoint_layout);
        mCustomSetpointLayout = (LinearLayout) temperatureLayout.findViewById(R.id.custom_setpoint_layout);

        // Init arrow views
        mAwayUpGlyph = (ImageView) temperatureLayout.findViewById(R.id.away_arrow_up_glyph);
        mAwayDownGlyph = (ImageView) temperatureLayout.findViewById(R.id.away_arrow_down_glyph);
        mHomeUpGlyph = (ImageView) temperatureLayout.findViewById(R.id.home_arrow_up_glyph);
        mHomeDownGlyph = (ImageView) temperatureLayout.findViewById(R.id.home_arrow_down_glyph);
        mSleepUpGlyph = (ImageView) temperatureLayout.findViewById(R.id.sleep_arrow_up_glyph);
        mSleepDownGlyph = (ImageView) temperatureLayout.findViewById(R.id.sleep_arrow_down_glyph);
        mCustomUpGlyph = (ImageView) temperatureLayout.findViewById(R.id.custom_arrow_up_glyph);
        mCustomDownGlyph = (ImageView) temperatureLayout.findViewById(R.id.custom_arrow_down_glyph);

        // Init Setpoint TextViews
        mAwaySetpoint = (TextView) temperatureLayout.findViewById(R.id.away_setpoint);
        mHomeSetpoint = (TextView) temperatureLayout.findViewById(R.id.home_setpoint);
        mSleepSetpoint = (TextView) temperatureLayout.findViewById(R.id.sleep_setpoint);
        mCustomSetpoint = (TextView) temperatureLayout.findViewById(R.id.custom_setpoint);

        mAwaySetpoint.setText(ThermostatUtils.formatSetpointWithStepValue(
                manager.getStandardSetpoint(1), mSetpointStep, true, getResources()));
        mHomeSetpoint.setText(ThermostatUtils.formatSetpointWithStepValue(
                manager.getStandardSetpoint(2), mSetpointStep, true, getResources()));
        mSleepSetpoint.setText(ThermostatUtils.formatSetpointWithStepValue(
                manager.getStandardSetpoint(3), mSetpointStep, true, getResources()));
        mCustomSetpoint.setText(ThermostatUtils.formatSetpointWithStepValue(
                manager.getSetpointAtPosition(mDay, mBox), mSetpointStep, true, getResources()));

        setButtonFade(mAwayUpGlyph);
        setButtonFade(mAwayDownGlyph);
        setButtonFade(mHomeUpGlyph);
        setButtonFade(mHomeDownGlyph);
        setButtonFade(mSleepUpGlyph);
        setButtonFade(mSleepDownGlyph);
        setButtonFade(mCustomUpGlyph);
        setButtonFade(mCustomDownGlyph);
    }

    /**
     * Tapping a standard mode's image or setpoint row selects that mode; Custom has no selection
     * listener. Each arrow steps only its own mode's setpoint, with code 0 standing for Custom.
     */
    private void initOnClickListeners(){
        mAwaySetpointLayout.setOnClickListener(mAwayOnClickListener);
        mHomeSetpointLayout.setOnClickListener(mHomeOnClickListener);
        mSleepSetpointLayout.setOnClickListener(mSleepOnClickListener);
        mAwayImageLayout.setOnClickListener(mAwayOnClickListener);
        mHomeImageLayout.setOnClickListener(mHomeOnClickListener);
        mSleepImageLayout.setOnClickListener(mSleepOnClickListener);

        mAwayUpGlyph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addValue(1, mAwaySetpoint);
            }
        });

        mHomeUpGlyph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addValue(2, mHomeSetpoint);
            }
        });

        mSleepUpGlyph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addValue(3, mSleepSetpoint);
            }
        });

        mCustomUpGlyph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addValue(0, mCustomSetpoint);
            }
        });

        mAwayDownGlyph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subtractValue(1, mAwaySetpoint);
            }
        });

        mHomeDownGlyph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subtractValue(2, mHomeSetpoint);
            }
        });

        mSleepDownGlyph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subtractValue(3, mSleepSetpoint);
            }
        });

        mCustomDownGlyph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subtractValue(0, mCustomSetpoint);
            }
        });
    }

    /**
     * Lowers the setpoint by one step only while it is strictly above the minimum, then redraws
     * the text even when nothing changed. For example, with minimum 50, step 0.5 and setpoint 51,
     * taps give 50.5 and then 50.0. A further tap leaves 50.0 in place, and updateArrows dims the
     * down arrow because the value now equals the minimum.
     */
    private void subtractValue(int mode, TextView setpointText){
        double increment = mSetpointStep;
        switch(mode){
            case 1:
                if(manager.getStandardSetpoint(1) > mMinTemp){
                    manager.setStandardSetpoint(1,
                            manager.getStandardSetpoint(1) - increment);
                }
                setpointText.setText(ThermostatUtils.formatSetpointWithStepValue(
                        manager.getStandardSetpoint(1), mSetpointStep, true, getResources()));
                break;
            case 2:
                if(manager.getStandardSetpoint(2) > mMinTemp){
                    manager.setStandardSetpoint(2,
                            manager.getStandardSetpoint(2) - increment);
                }
                setpointText.setText(ThermostatUtils.formatSetpointWithStepValue(
                        manager.getStandardSetpoint(2), mSetpointStep, true, getResources()));
                break;
            case 3:
                if(manager.getStandardSetpoint(3) > mMinTemp){
                    manager.setStandardSetpoint(3,
                            manager.getStandardSetpoint(3) - increment);
                }
                setpointText.setText(ThermostatUtils.formatSetpointWithStepValue(
                        manager.getStandardSetpoint(3), mSetpointStep, true, getResources()));
                break;
            case 0:
                // Custom writes a value for this one day and slot through setCustomSetpoint, not a
                // per-mode standard setpoint.
                if(manager.getSetpointAtPosition(mDay, mBox) > mMinTemp){
                    manager.setCustomSetpoint(mDay, mBox, manager.getSetpointAtPosition(mDay, mBox) - increment);
                }
                setpointText.setText(ThermostatUtils.formatSetpointWithStepValue(
                        manager.getSetpointAtPosition(mDay, mBox), mSetpointStep, true, getResources()));
                break;
            default:
                break;
        }
        // Only the edited mode's arrows are refreshed, since no other setpoint changed.
        updateArrows(mode);
    }

    /**
     * Mirror of subtractValue. It raises the setpoint by one step only while it is strictly below
     * the maximum. For example, with maximum 90, step 1 and setpoint 89, one tap gives 90, after
     * which updateArrows dims and disables the up arrow.
     */
    private void addValue(int mode, TextView setpointText){
        // Increment setpoint value for mode
        double increment = mSetpointStep;
        switch(mode){
            case 1:
                if(manager.getStandardSetpoint(1) < mMaxTemp){
                    manager.setStandardSetpoint(1,
                            manager.getStandardSetpoint(1) + increment);
                }
                setpointText.setText(ThermostatUtils.formatSetpointWithStepValue(
                        manager.getStandardSetpoint(1), mSetpointStep, true, getResources()));
                break;
            case 2:
                if(manager.getStandardSetpoint(2) < mMaxTemp){
                    manager.setStandardSetpoint(2,
                            manager.getStandardSetpoint(2) + increment);
                }
                setpointText.setText(ThermostatUtils.formatSetpointWithStepValue(
                        manager.getStandardSetpoint(2), mSetpointStep, true, getResources()));
                break;
            case 3:
                if(manager.getStandardSetpoint(3) < mMaxTemp){
                    manager.setStandardSetpoint(3,
                            manager.getStandardSetpoint(3) + increment);
                }
                setpointText.setText(ThermostatUtils.formatSetpointWithStepValue(
                        manager.getStandardSetpoint(3), mSetpointStep, true, getResources()));
                break;
            case 0:
                if(manager.getSetpointAtPosition(mDay, mBox) < mMaxTemp){
                    manager.setCustomSetpoint(mDay, mBox, manager.getSetpointAtPosition(mDay, mBox) + increment);
                }
                setpointText.setText(ThermostatUtils.formatSetpointWithStepValue(
                        manager.getSetpointAtPosition(mDay, mBox), mSetpointStep, true, getResources()));
                break;
            default:
                break;
        }
        updateArrows(mode);
    }

    /**
     * An arrow is dimmed to half alpha and disabled when the setpoint equals the whole-number
     * limit exactly. Any other value leaves the arrow at full alpha and enabled.
     */
    private void updateAwayArrows(){
        // Update Up Arrow
        if(manager.getStandardSetpoint(1) == mMaxTemp){
            mAwayUpGlyph.setAlpha(0.5F);
            mAwayUpGlyph.setEnabled(false);
        }
        else{
            mAwayUpGlyph.setAlpha(1F);
            mAwayUpGlyph.setEnabled(true);
        }

        // Update Down Arrow
        if(manager.getStandardSetpoint(1) == mMinTemp){
            mAwayDownGlyph.setAlpha(0.5F);
            mAwayDownGlyph.setEnabled(false);
        }
        else{
            mAwayDownGlyph.setAlpha(1F);
            mAwayDownGlyph.setEnabled(true);
        }
    }

    /**
     * Same rule as updateAwayArrows, applied to the Home setpoint.
     */
    private void updateHomeArrows(){
        // Update Up Arrow
        if(manager.getStandardSetpoint(2) == mMaxTemp){
            mHomeUpGlyph.setAlpha(0.5F);
            mHomeUpGlyph.setEnabled(false);
        }
        else{
            mHomeUpGlyph.setAlpha(1F);
            mHomeUpGlyph.setEnabled(true);
        }

        // Update Down Arrow
        if(manager.getStandardSetpoint(2) == mMinTemp){
            mHomeDownGlyph.setAlpha(0.5F);
            mHomeDownGlyph.setEnabled(false);
        }
        else{
            mHomeDownGlyph.setAlpha(1F);
            mHomeDownGlyph.setEnabled(true);
        }
    }

    /**
     * Dispatches to the arrow refresh for one mode code. Codes outside 0 to 3 change nothing.
     */
    public void updateArrows(int mode){
        switch(mode){
            case 1:
                updateAwayArrows();
                break;
            case 2:
                updateHomeArrows();
                break;
            case 3:
                updateSleepArrows();
                break;
            case 0:
                updateCustomArrows();
                break;

        }
    }

    /**
     * Same rule as updateAwayArrows, applied to the Sleep setpoint.
     */
    private void updateSleepArrows(){
        // Update Up Arrow
        if(manager.getStandardSetpoint(3) == mMaxTemp){
            mSleepUpGlyph.setAlpha(0.5F);
            mSleepUpGlyph.setEnabled(false);
        }
        else{
            mSleepUpGlyph.setAlpha(1F);
            mSleepUpGlyph.setEnabled(true);
        }

        // Update Down Arrow
        if(manager.getStandardSetpoint(3) == mMinTemp){
            mSleepDownGlyph.setAlpha(0.5F);
            mSleepDownGlyph.setEnabled(false);
        }
        else{
            mSleepDownGlyph.setAlpha(1F);
            mSleepDownGlyph.setEnabled(true);
        }
    }

    /**
     * Same rule as updateAwayArrows, but compared against the Custom setpoint at (mDay, mBox).
     */
    private void updateCustomArrows(){
        // Update Up Arrow
        if(manager.getSetpointAtPosition(mDay, mBox) == mMaxTemp){
            mCustomUpGlyph.setAlpha(0.5F);
            mCustomUpGlyph.setEnabled(false);
        }
        else{
            mCustomUpGlyph.setAlpha(1F);
            mCustomUpGlyph.setEnabled(true);
        }

        // Update Down Arrow
        if(manager.getSetpointAtPosition(mDay, mBox) == mMinTemp){
            mCustomDownGlyph.setAlpha(0.5F);
            mCustomDownGlyph.setEnabled(false);
        }
        else{
            mCustomDownGlyph.setAlpha(1F);
            mCustomDownGlyph.setEnabled(true);
        }
    }

    /**
     * Records code 1 so that saved state and the sensor picker see the new choice, then shows Away
     * enlarged and the other two modes shrunk.
     */
    private View.OnClickListener mAwayOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mCurrentMode = 1;
            setAwayModeEnabled();
            setHomeModeDisabled();
            setSleepModeDisabled();
        }
    };

    /**
     * Home counterpart of the Away listener, recording code 2.
     */
    private View.OnClickListener mHomeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mCurrentMode = 2;
            setHomeModeEnabled();
            setAwayModeDisabled();
            setSleepModeDisabled();
        }
    };

    /**
     * Sleep counterpart of the Away listener, recording code 3.
     */
    private View.OnClickListener mSleepOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mCurrentMode = 3;
            setSleepModeEnabled();
            setAwayModeDisabled();
            setHomeModeDisabled();
        }
    };

    /**
     * Enlarges the Away panel to text sizes 41 and 18, in sp, and shows the heat image when
     * mScheduleMode is 1 or the cool image otherwise. It repaints the calendar for code 1, shrinks
     * Home and Sleep, and refreshes the sensor label. mCurrentMode must already be 1 so that the
     * label matches this mode.
     */
    private void setAwayModeEnabled(){
        // Heat/Cool Image
        if(mScheduleMode == 1){
            mAwayHeatImage.setVisibility(View.VISIBLE);
        }
        else{
            mAwayCoolImage.setVisibility(View.VISIBLE);
        }
        mAwayDisabledImage.setVisibility(View.GONE);

        // Arrows
        mAwayUpGlyph.setVisibility(View.VISIBLE);
        mAwayDownGlyph.setVisibility(View.VISIBLE);

        // Text
        mAwaySetpoint.setTextSize(41);
        mAwayTitle.setTextSize(18);

        // Calendar
        updateCalendarForMode(1);

        // Disable Other Modes
        setSleepModeDisabled();
        setHomeModeDisabled();

        // Schedule temp sensor label
        updateRemoteTemperatureSensorsText();
    }

    /**
     * Shrunk state: both enabled images are removed and the disabled image is shown. The arrows
     * are made INVISIBLE rather than GONE so they keep their space in the row, and the text
     * returns to sizes 14 and 24.
     */
    private void setAwayModeDisabled(){
        mAwayHeatImage.setVisibility(View.GONE);
        mAwayCoolImage.setVisibility(View.GONE);
        mAwayDisabledImage.setVisibility(View.VISIBLE);

        mAwayUpGlyph.setVisibility(View.INVISIBLE);
        mAwayDownGlyph.setVisibility(View.INVISIBLE);

        mAwayTitle.setTextSize(14);
        mAwaySetpoint.setTextSize(24);
    }

    /**
     * Home counterpart of setAwayModeEnabled, which paints calendar code 2 and shrinks Away and
     * Sleep.
     */
    private void setHomeModeEnabled(){
        // Heat/Cool Image
        if(mScheduleMode == 1){
            mHomeHeatImage.setVisibility(View.VISIBLE);
        }
        else{
            mHomeCoolImage.setVisibility(View.VISIBLE);
        }
        mHomeDisabledImage.setVisibility(View.GONE);

        // Arrows
        mHomeUpGlyph.setVisibility(View.VISIBLE);
        mHomeDownGlyph.setVisibility(View.VISIBLE);

        // Text
        mHomeSetpoint.setTextSize(41);
        mHomeTitle.setTextSize(18);

        // Calendar
        updateCalendarForMode(2);

        // Disable Other Modes
        setAwayModeDisabled();
        setSleepModeDisabled();

        // Schedule temp sensor label
        updateRemoteTemperatureSensorsText();
    }

    /**
     * Home counterpart of setAwayModeDisabled.
     */
    private void setHomeModeDisabled(){
        mHomeHeatImage.setVisibility(View.GONE);
        mHomeCoolImage.setVisibility(View.GONE);
        mHomeDisabledImage.setVisibility(View.VISIBLE);

        mHomeUpGlyph.setVisibility(View.INVISIBLE);
        mHomeDownGlyph.setVisibility(View.INVISIBLE);

        mHomeTitle.setTextSize(14);
        mHomeSetpoint.setTextSize(24);
    }

    /**
     * Sleep counterpart of setAwayModeEnabled, which paints calendar code 3 and shrinks Away and
     * Home.
     */
    private void setSleepModeEnabled(){
        // Heat/Cool Image
        if(mScheduleMode == 1){
            mSleepHeatImage.setVisibility(View.VISIBLE);
        }
        else{
            mSleepCoolImage.setVisibility(View.VISIBLE);
        }
        mSleepDisabledImage.setVisibility(View.GONE);

        // Arrows
        mSleepUpGlyph.setVisibility(View.VISIBLE);
        mSleepDownGlyph.setVisibility(View.VISIBLE);

        // Text
        mSleepSetpoint.setTextSize(41);
        mSleepTitle.setTextSize(18);

        // Calendar
        updateCalendarForMode(3);

        // Disable Other Modes
        setAwayModeDisabled();
        setHomeModeDisabled();

        // Schedule temp sensor label
        updateRemoteTemperatureSensorsText();
    }

    /**
     * Sleep counterpart of setAwayModeDisabled.
     */
    private void setSleepModeDisabled(){
        mSleepHeatImage.setVisibility(View.GONE);
        mSleepCoolImage.setVisibility(View.GONE);
        mSleepDisabledImage.setVisibility(View.VISIBLE);

        mSleepUpGlyph.setVisibility(View.INVISIBLE);
        mSleepDownGlyph.setVisibility(View.INVISIBLE);

        mSleepTitle.setTextSize(14);
        mSleepSetpoint.setTextSize(24);
    }

    /**
     * Custom replaces the three standard panels instead of enlarging one of them. Their image,
     * setpoint and title layouts are set to GONE, and only Custom's are shown. The calendar is not
     * repainted from mModesList; only the edited slot and its wrap-around partner are recoloured.
     */
    private void setCustomModeEnabled(){
        // Heat/Cool Image
        if(mScheduleMode == 1){
            mCustomHeatImage.setVisibility(View.VISIBLE);
        }
        else{
            mCustomCoolImage.setVisibility(View.VISIBLE);
        }

        // Hide other image layouts
        mAwayImageLayout.setVisibility(View.GONE);
        mHomeImageLayout.setVisibility(View.GONE);
        mSleepImageLayout.setVisibility(View.GONE);
        mCustomImageLayout.setVisibility(View.VISIBLE);

        // Hide other setpoint layouts
        mAwaySetpointLayout.setVisibility(View.GONE);
        mHomeSetpointLayout.setVisibility(View.GONE);
        mSleepSetpointLayout.setVisibility(View.GONE);

        // Hide other title layouts
        mAwayTitleLayout.setVisibility(View.GONE);
        mHomeTitleLayout.setVisibility(View.GONE);
        mSleepTitleLayout.setVisibility(View.GONE);
        mCustomTitleLayout.setVisibility(View.VISIBLE);

        mCustomSetpointLayout.setVisibility(View.VISIBLE);

        //Arrows
        mCustomUpGlyph.setVisibility(View.VISIBLE);
        mCustomDownGlyph.setVisibility(View.VISIBLE);

        //Setpoint text size
        mCustomSetpoint.setTextSize(41);
        mCustomTitle.setTextSize(18);

        // Calendar
        updateCalendarForCustom();

        // Schedule temp sensor label
        updateRemoteTemperatureSensorsText();
    }

    /**
     * Paints every circle in the grid. Circles whose stored code matches desiredMode get that
     * mode's drawable, and all others get the disabled drawable. For example, desiredMode 3 with
     * mModesList[1][2] == 3 gives day 1, circle 2 the sleep drawable. The grid must not have more
     * days than mCalendarList or more slots per day than the five rows.
     */
    private void updateCalendarForMode(int desiredMode){
        for(int day = 0; day < mModesList.length; day++){
            // The loop starts at box 0, so every circle of the day is repainted here. Each day's
            // inner length comes from mModesList, not from mNumberOfSetpoints.
            for(int box = 0; box < mModesList[day].length; box++){
                if(mModesList[day][box] == desiredMode){
                    ImageView circle = getCircleForPosition(day, box);
                    setDrawableForMode(circle, desiredMode);
                }
                else{
                    ImageView circle = getCircleForPosition(day, box);
                    circle.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_disabled));
                }
            }
        }
    }

    /**
     * Colours the edited circle with the custom heat or cool drawable. Slot boundaries are shared
     * between days, so the matching circle at the neighbouring day's edge is coloured too.
     */
    private void updateCalendarForCustom(){
        ImageView customCircle = getCircleForPosition(mDay, mBox);
        if(mScheduleMode == 1){
            customCircle.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_custom_heat));
        }
        else{
            customCircle.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_custom_cool));
        }


        // Slot 0 is also drawn as the previous day's trailing circle. In a seven-day schedule day
        // 0 wraps to day 6, and in a two-day schedule the same day is used. For example, mDay 0
        // and mBox 0 with four slots also paint day 6, circle 4.
        if(mBox == 0){
            int extraDay = mDay;
            if(mNumberOfDays == 7){
                extraDay = mDay == 0 ? mNumberOfDays - 1 : mDay - 1;
            }
            // Circle index mNumberOfSetpoints is the day's trailing circle, which is 4 with four
            // slots and 2 with two.
            ImageView extraCircle = getCircleForPosition(extraDay, mNumberOfSetpoints);
            if(mScheduleMode == 1){
                extraCircle.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_custom_heat));
            }
            else{
                extraCircle.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_custom_cool));
            }
        }

        // The trailing circle likewise paints the next day's circle 0, with day 6 wrapping to day
        // 0 in a seven-day schedule. For example, mDay 6 and mBox 4 with four slots also paint day
        // 0, circle 0.
        if(((mBox == 4) && (mNumberOfSetpoints == 4))
                || ((mBox == 2) && (mNumberOfSetpoints == 2))){
            int extraDay = mDay;
            if(mNumberOfDays == 7){
                extraDay = mDay == mNumberOfDays - 1 ? 0 : mDay + 1;
            }
            ImageView extraCircle = getCircleForPosition(extraDay, 0);
            if(mScheduleMode == 1){
                extraCircle.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_custom_heat));
            }
            else{
                extraCircle.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_custom_cool));
            }
        }
    }

    /**
     * Finds a day column's circle by slot index 0 to 4, and any other index returns null. The day
     * must be below the number of built day columns.
     */
    private ImageView getCircleForPosition(int day, int box){
        LinearLayout dayLayout = mCalendarList.get(day);
        switch(box){
            case 0:
                return (ImageView) dayLayout.findViewById(R.id.day_row_0);
            case 1:
                return (ImageView) dayLayout.findViewById(R.id.day_row_1);
            case 2:
                return (ImageView) dayLayout.findViewById(R.id.day_row_2);
            case 3:
                return (ImageView) dayLayout.findViewById(R.id.day_row_3);
            case 4:
                return (ImageView) dayLayout.findViewById(R.id.day_row_4);
            default:
                return null;
        }
    }

    /**
     * Chooses the heat drawable when mScheduleMode is 1 and the cool drawable otherwise, for codes
     * 1 to 3. Any other code leaves the circle's drawable as it was.
     */
    private void setDrawableForMode(ImageView circle, int desiredMode){
        if(mScheduleMode == 1){
            switch(desiredMode){
                case 1:
                    circle.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_away_heat));
                    break;
                case 2:
                    circle.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_home_heat));
                    break;
                case 3:
                    circle.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_sleep_heat));
                    break;
                default:
                    break;
            }
        }
        else{
            switch(desiredMode){
                case 1:
                    circle.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_away_cool));
                    break;
                case 2:
                    circle.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_home_cool));
                    break;
                case 3:
                    circle.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_sleep_cool));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports the thermostats menu string as this screen's menu title.
     */
    @Override
    public int getMenuTitleResource() {
        return R.string.menu_thermostats;
    }

}
