/*
 * Shows each of the customer's thermostats as a swipeable page and turns taps on those pages into
 * thermostat requests. Lists of ThermostatItem objects, taken from the cached list response or
 * delivered by polling and update callbacks, flow through updateThermostats into mThermostatItems
 * and then into ThermostatPagerAdapter, which builds a setup page or a content page per item and
 * pushes fresh items into them with refresh. Content pages change setpoints locally and send at
 * most one mode request two seconds after the last tap. Mode, fan and schedule choices go through
 * dialogs whose results come back to onDialogFinished by request code. The selected page index
 * lives in the application's session info adapter, and while a thermostat is polled the polling
 * manager's desired state takes precedence over the item's own values.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.database.ThermostatPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ThermostatShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.FanMode;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.dialog.ThermostatSchedulesDialog;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.SetThermostatModeRequestListener;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatsListRequestListener;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatFanModeRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSchedulesResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewSetupWizardFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Hosts the pager, the page indicator dots and the empty-state text, and acts as the target for
 * every dialog result, polling callback and swipe-to-refresh on its pages.
 */
public class ThermostatsFragment extends AlarmFragment {

    /**
     * Request codes passed to each dialog builder; onDialogFinished switches on them, so each
     * dialog must use a distinct value.
     */
    private static final int SINGLE_CHOICE_REQUEST_CODE = 0;
    private static final int SCHEDULES_DIALOG_REQUEST_CODE = 1;
    private static final int FAN_DIALOG_REQUEST_CODE = 2;
    private static final int EMER_CONFIRMATION_REQUEST_CODE = 3;
    private static final int MODE_OPT_OUT_DIALOG_REQUEST_CODE = 4;
    private static final int OPT_OUT_SETPOINT_CONFIRMATION_REQUEST_CODE = 5;

    /**
     * Argument keys read once in onStart to preselect a thermostat or open the system performance
     * dashboard on launch.
     */
    private static final String EXTRA_SELECT_THERMOSTAT_ID = "EXTRA_SELECT_THERMOSTAT_ID";
    private static final String EXTRA_LAUNCH_HVAC_DASHBOARD = "EXTRA_LAUNCH_HVAC_DASHBOARD";

    private ViewPager mThermostatPager;
    /**
     * Fragment-side copy of the latest thermostat list; it is cleared and refilled on every
     * update, and its order matches the adapter's pages position by position.
     */
    private ArrayList<ThermostatItem> mThermostatItems;
    private LinearLayout mPageIconLayout;
    /**
     * One indicator dot per page, or null when fewer than two thermostats exist, so the page
     * listener has to check for null before touching it.
     */
    private ImageView[] mPageIcons;
    private TextView mNoThermostatsText;
    /**
     * Read once in onCreateView from the smart schedules permission and handed to the schedules
     * dialog.
     */
    private boolean mHasSmartSchedules;
    private ThermostatPreferencesAdapter mThermostatsPreferencesAdapter;

    /**
     * Page shown for a thermostat that still needs setup when the user may run the setup wizard;
     * it holds only a branded button that opens the wizard for that thermostat.
     */
    public class ThermostatSetupPagerPage implements ThermostatPagerPage {

        private View mmPage;
        private TextView mmSetupButton;

        public ThermostatSetupPagerPage(final ThermostatItem thermostat) {
            // Inflating against the pager with attachToRoot false gives the view the pager's
            // layout params without adding it; the adapter adds it later in instantiateItem.
            mmPage = LayoutInflater.from(getAlarmActivity()).
                    inflate(R.layout.card_thermostats_setup_content_page, mThermostatPager,
                            false);
            mmSetupButton = mmPage.findViewById(R.id.thermostat_setup_button);
            mmSetupButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(
                    getResources(), getAlarmApplication().getBrandingManager().
                            getBrandingColor()));
            mmSetupButton.setSelected(true);
            // Logs the analytics event before opening the wizard fragment, which is pushed with
            // the same thermostat id the page was built for.
            mmSetupButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    ADCAnalyticsUtilsActions.feature("Thermostats",
                            "Feature Screen",
                            "Launch Dreamstat Setup Wizard");

                    WebViewSetupWizardFragment newFragment =
                            new WebViewSetupWizardFragment();
                    Bundle args = new Bundle();
                    // The wizard fragment reads the thermostat id from this argument key, so the
                    // key must match what that fragment expects.
                    args.putInt("THERMOSTAT_ID", thermostat.getId());
                    newFragment.setArguments(args);
                    startNewFragment(newFragment, true);
                }
            });
        }


        public View getPage() {
            return mmPage;
        }

        /**
         * The setup page shows no live data, so refreshes from the adapter are ignored.
         */
        @Override
        public void refresh(ThermostatItem item) {
            // do nothing
        }
    }

    /**
     * Tracks the page and fields being adjusted in the ThermostatFragment.
     */
    public class ThermostatContentPagerPage implements ThermostatPagerPage {

        /**
         * Root view of the page; being a SwipeRefreshLayout is what lets the adapter's
         * clearRefreshing find and stop the spinner on content pages only.
         */
        private SwipeRefreshLayout mmPage;
        private TextView mmThermostatName;
        private TextView mmMultiSensorIndicator;
        private TextView mmLastUpdated;
        private View mmCurrentTempAndHumidityContainer;
        private TextView mmCurrentTempTitle;
        private TextView mmCurrentTemp;
        private TextView mmTargetTempLabel;
        private ImageView mmTargetTempLowerBoundUpButton;
        private ImageView mmTargetTempLowerBoundDownButton;
        private TextView mmTargetTempLowerBoundValue;
        private TextView mmTargetTempHyphen;
        private TextView mmTargetTempUpperBoundValue;
        private ImageView mmTargetTempUpperBoundUpButton;
        private ImageView mmTargetTempUpperBoundDownButton;
        private LinearLayout mmModeLayout;
        private TextView mmThermostatMode;
        private ImageView mmModeGlyph;
        private TextView mmModeText;
        private View mmModeScheduleDivider;
        private LinearLayout mmScheduleLayout;
        private TextView mmSchedulesText;
        private TextView mmScheduleState;
        private ImageView mmSchedulesGlyph;
        private ImageView mmFanGlyph;
        private View mmScheduleFanDivider;
        private LinearLayout mmFanLayout;
        private TextView mmFanState;
        /**
         * True from the first setpoint tap until the delayed command runs; while it is set,
         * refresh skips replacing the item so polling data cannot overwrite the values the user is
         * still adjusting.
         */
        private boolean mmIsSendingTempCommand;
        private Handler mmTempCommandHandler;
        private Runnable mmTempCommandRunnable;
        /**
         * Locally edited setpoints shown on screen. In auto mode (3) the lower is the heat value
         * and the upper the cool value; in other modes only the upper is used and the lower stays
         * 0.
         */
        private double mmLowerBound;
        private double mmUpperBound;
        /**
         * True only in auto mode, where both setpoints are adjustable; passed to the opt-out check
         * so it knows which bound applies.
         */
        private boolean mmHasLowerBound;
        /**
         * Limits for the two bounds, copied from the item's valid heat and cool ranges in
         * updateSetpoints and used by the can-update checks and the arrow state.
         */
        private int mmMinLowerBound;
        private int mmMinUpperBound;
        private int mmMaxLowerBound;
        private int mmMaxUpperBound;
        /**
         * Latest thermostat shown on this page; replaced in refresh except while a setpoint
         * command is pending.
         */
        private ThermostatItem mmItem;
        /**
         * Set when more than one remote sensor is selected, which switches the current temperature
         * title to an average and shows the sensor count.
         */
        private boolean mmShowAdditionalTempSensorLayout;
        private LinearLayout mmRtsLayout;

        private LinearLayout mHumidityDisplayLayout;
        private TextView mHumidityDisplayTextview;
        private ImageView mHumidityGlyph;

        private LinearLayout mmEventTransparencyLayout;
        private ImageView mmEventTransparencyIcon;
        private TextView mmEventTransparencyText;

        private View mmRtsDivider;
        private LinearLayout mmSystemPerformanceLayout;
        private View mmSystemPerformanceDivider;
        /**
         * Desired state from the polling manager while this thermostat is being polled, otherwise
         * null; the setback and mode getters prefer its values over the item's.
         */
        private ThermostatStateItem mmDesiredState;
        /**
         * Set once the user confirms opting out of an event for a setpoint change, so the check in
         * confirmSetpointChange is given that confirmation; cleared on each full refresh.
         */
        private boolean mmOptOutCommandConfirmed;

        /**
         * Opens the remote temperature sensors screen for the page's current thermostat; reads
         * mmItem at click time, so it follows the latest refreshed item.
         */
        private View.OnClickListener mmTempSensorsClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                ThermostatRemoteTemperatureSensorsFragment newFragment =
                        new ThermostatRemoteTemperatureSensorsFragment();
                Bundle args = new Bundle();
                args.putInt("SELECTED_THERMOSTAT_ID", mmItem.getId());
                newFragment.setArguments(args);
                startNewFragment(newFragment, true);
            }
        };

        /**
         * Delegates to the fragment so the dashboard opens the same way as from the launch
         * argument in onStart.
         */
        private View.OnClickListener mmSystemPerformanceClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                getFragment().launchHvacDashboard(mmItem.getId());
            }

        };


        /**
         * Builds the content page: looks up every view, sets up the debounced setpoint command
         * and, only with write permission, wires the tap handlers before the first refresh fills
         * in the data.
         */
        public ThermostatContentPagerPage(ThermostatItem thermostat) {
            mmPage = (SwipeRefreshLayout) LayoutInflater.from(getAlarmActivity()).
                    inflate(R.layout.thermostats_content_page, mThermostatPager, false);
            // Swipe-to-refresh on any content page is routed to the fragment, which refreshes the
            // whole thermostat list.
            mmPage.setOnRefreshListener(ThermostatsFragment.this);
            mmThermostatName = mmPage.findViewById(R.id.thermostat_page_thermostat_name);
            mmMultiSensorIndicator = mmPage.findViewById(R.id.
                    thermostat_page_multi_sensor_indicator);

            mmLastUpdated = mmPage.findViewById(R.id.thermostat_page_last_updated);
            mmCurrentTempAndHumidityContainer = mmPage.findViewById(R.id.thermostats_temp_and_humidity_container);
            mmCurrentTempTitle= mmPage.findViewById(R.id.thermostats_current_temp_title);
            mmCurrentTemp = mmPage.findViewById(R.id.thermostat_page_current_temp);
            mmTargetTempLabel = mmPage.findViewById(R.id.
                    thermostat_page_target_temp_label);
            mmTargetTempLowerBoundUpButton = mmPage.findViewById(R.id.
                    thermostat_page_target_temp_lower_bound_up_button);
            mmTargetTempLowerBoundDownButton = mmPage.findViewById(R.id.
                    thermostat_page_target_temp_lower_bound_down_button);
            mmTargetTempLowerBoundValue = mmPage.findViewById(R.id.
                    thermostat_page_target_temp_lower_bound);
            mmTargetTempHyphen = mmPage.findViewById(R.id.thermostat_page_target_temp_hyphen);
            mmTargetTempUpperBoundValue = mmPage.findViewById(R.id.
                    thermostat_page_target_temp_upper_bound);
            mmTargetTempUpperBoundUpButton = mmPage.findViewById(R.id.
                    thermostat_page_target_temp_upper_bound_up_button);
            mmTargetTempUpperBoundDownButton = mmPage.findViewById(R.id.
                    thermostat_page_target_temp_upper_bound_down_button);
            mmModeLayout = mmPage.findViewById(R.id.thermostat_page_mode_layout);
            mmThermostatMode = mmPage.findViewById(R.id.thermostat_page_current_mode);
            mmModeScheduleDivider = mmPage.findViewById(R.id.thermostat_page_mode_schedule_divider);
            mmScheduleLayout = mmPage.findViewById(R.id.thermostat_page_schedule_layout);
            mmScheduleState = mmPage.findViewById(R.id.thermostat_page_schedule_state);
            mmModeGlyph = mmPage.findViewById(R.id.thermostat_mode_glyph);
            mmModeText = mmPage.findViewById(R.id.thermostat_mode_text);
            mmSchedulesGlyph = mmPage.findViewById(R.id.thermostat_schedule_glyph);
            mmFanGlyph = mmPage.findViewById(R.id.thermostat_fan_glyph);
            mmScheduleFanDivider = mmPage.findViewById(R.id.thermostat_page_schedule_fan_divider);
            mmFanLayout = mmPage.findViewById(R.id.thermostat_page_fan_layout);
            mmSchedulesText = mmPage.findViewById(R.id.thermostat_page_schedules);
            mmFanState = mmPage.findViewById(R.id.thermostat_page_fan_state);
            mmRtsLayout = mmPage.findViewById(R.id.rts_layout);
            mmRtsDivider = mmPage.findViewById(R.id.rts_bottom_divider);
            mmSystemPerformanceLayout = mmPage.findViewById(R.id.system_performance_layout);
            mmSystemPerformanceDivider = mmPage.findViewById(R.id.system_performance_bottom_divider);

            mHumidityDisplayLayout= mmPage.findViewById(R.id.thermostat_page_humidity_display_layout);
            mHumidityDisplayTextview= mmPage.findViewById(R.id.thermostat_page_current_humidity_view);
            mHumidityGlyph= mmPage.findViewById(R.id.thermostat_page_current_humidity_glyph);

            mmEventTransparencyLayout = mmPage.findViewById(R.id.thermostat_event_transparency_layout);
            mmEventTransparencyIcon = mmPage.findViewById(R.id.thermostat_event_transparency_icon);
            mmEventTransparencyText = mmPage.findViewById(R.id.thermostat_event_transparency_text);

            // setup common listeners
            setButtonDim(mmModeLayout);
            setButtonDim(mmScheduleLayout);
            setButtonDim(mmFanLayout);

            // We don't want to send a Thermostat command every time the up or down arrow is clicked.
            // Create a runnable that will only send the command after the user has stopped
            // adjusting the setpoint for a set time period.  If the user keeps adjusting the
            // setpoint before the Runnable is triggered, removeCallbacks will remove the previous
            // Runnable and a new Runnable will be called in another two seconds.
            mmTempCommandHandler = new Handler();
            // Runs two seconds after the last setpoint tap. It compares the edited bound with the
            // current setback and queues a mode request only if the value actually changed,
            // attaching a desired state so polling can track the expected result.
            mmTempCommandRunnable = new Runnable() {
                public void run() {
                    // Cleared first so the next refresh accepts new data even when the fragment is
                    // no longer active and no request is sent.
                    mmIsSendingTempCommand = false;
                    // Only make a request if we are in a safe state to bother the user.
                    if (isActiveFragment()) {
                        SetThermostatModeRequest modeRequest = null;
                        ThermostatStateItem desiredState = null;
                        // The mode comes from the desired state when one exists, so a mode the
                        // user just chose is the one the setpoint is sent for.
                        switch (getTemperatureMode()) {
                            case 2:
                                // Cool mode sends only the upper bound. Example: the cool setback
                                // is 74, the user taps up then down; the upper is back at 74, so
                                // no request is queued.
                                if (mmUpperBound != getAcSetBack()) {
                                    modeRequest = new SetThermostatModeRequest(
                                            getSelectedCustomerId(),
                                            mmItem.getId(),
                                            getTemperatureMode(),
                                            getProgrammingMode(),
                                            mmUpperBound,
                                            true);
                                    desiredState = buildDesiredThermostatState(mmUpperBound, getHeaterSetBack());
                                }
                                break;
                            case 3:
                                // Auto mode sends when either bound differs, and passes both
                                // values with the cool (upper) value first, matching the order
                                // used for the desired state.
                                if ((mmLowerBound != getHeaterSetBack()) || (mmUpperBound
                                        != getAcSetBack())) {
                                    modeRequest = new SetThermostatModeRequest(
                                            getSelectedCustomerId(),
                                            mmItem.getId(),
                                            getTemperatureMode(),
                                            getProgrammingMode(),
                                            mmUpperBound,
                                            mmLowerBound,
                                            true);
                                    desiredState = buildDesiredThermostatState(mmUpperBound, mmLowerBound);
                                }
                                break;
                            case 4:
                            case 1:
                                // Heat and emergency heat edit the heat value through the upper
                                // bound; the desired state keeps the current cool setback and puts
                                // the edited value in the heat slot.
                                if (mmUpperBound != getHeaterSetBack()) {
                                    modeRequest = new SetThermostatModeRequest(
                                            getSelectedCustomerId(),
                                            mmItem.getId(),
                                            getTemperatureMode(),
                                            getProgrammingMode(),
                                            mmUpperBound,
                                            true);
                                    desiredState = buildDesiredThermostatState(getAcSetBack(), mmUpperBound);
                                }
                                break;
                            default:
                                break;
                        }

                        // Null when the value was unchanged or the mode has no setpoint, such as
                        // off; in that case nothing is queued and no progress is shown.
                        if (modeRequest != null) {
                            modeRequest.setListener(new SetThermostatModeRequestListener(
                                    modeRequest, getAlarmApplication(), mmItem.getId(),
                                    desiredState, "Feature Screen"));
                            getAlarmApplication().getRequestProcessor().queueRequest(modeRequest);
                            showProgressIndicator(false);
                        }
                    }
                }
            };
            // With write permission the arrows and rows become interactive; without it no click
            // listeners are attached and the arrows are only tinted grey.
            if (hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                // Here, fade (dim) the temperature adjustment for temp up/down button
                setButtonFade(mmTargetTempLowerBoundUpButton);
                setButtonFade(mmTargetTempLowerBoundDownButton);
                setButtonFade(mmTargetTempUpperBoundUpButton);
                setButtonFade(mmTargetTempUpperBoundDownButton);
                // Opens the mode picker for the page's current item; its result returns through
                // SINGLE_CHOICE_REQUEST_CODE.
                mmModeLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ThermostatContentPagerPage currentPage = ThermostatContentPagerPage.this;
                        ThermostatsFragment fragment = currentPage.getFragment();
                        showFragmentDialog(fragment.createThermostatModeDialog(currentPage.mmItem));
                    }
                });

                // The thermostat id travels in the dialog's extra arguments so onDialogFinished
                // can look the item up again in the cached response.
                mmScheduleLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putInt("EXTRA_THERMOSTAT_ID", mmItem.getId());
                        showFragmentDialog(ThermostatSchedulesDialog.newInstance(
                                getListenerTag(), SCHEDULES_DIALOG_REQUEST_CODE, mmItem,
                                mHasSmartSchedules, hasWritePermission(
                                PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES),
                                args));
                    }
                });

                mmFanLayout.setOnClickListener(v ->
                    showFragmentDialog(createThermostatFanDialog(mmItem))
                );

                // Each arrow first checks its limit and announces when it is reached; otherwise it
                // asks confirmSetpointChange, which returns true when an opt-out dialog took over
                // and the change must wait for confirmation.
                mmTargetTempLowerBoundUpButton.setOnClickListener(v -> {
                    if (!canUpdateLowerBoundUpButton()) {
                        speak(getString(R.string.limit_reached));
                    } else {
                        // Arguments are (increase, upper bound clicked); the same pair is stored
                        // in the command so the confirmed change can be replayed later.
                        if (!confirmSetpointChange(true, false)) {
                            adjustLowerSetpoint(true);
                        }
                    }
                });

                mmTargetTempLowerBoundDownButton.setOnClickListener(v -> {
                    if (!canUpdateLowerBoundDownButton()) {
                        speak(getString(R.string.limit_reached));
                    } else {
                        if (!confirmSetpointChange(false, false)) {
                            adjustLowerSetpoint(false);
                        }
                    }
                });

                mmTargetTempUpperBoundUpButton.setOnClickListener(v -> {
                    if (!canUpdateUpperBoundUpButton()) {
                        speak(getString(R.string.limit_reached));
                    } else {
                        if (!confirmSetpointChange(true, true)) {
                            adjustUpperSetpoint(true);
                        }
                    }
                });

                mmTargetTempUpperBoundDownButton.setOnClickListener(v -> {
                    if (!canUpdateUpperBoundDownButton()) {
                        speak(getString(R.string.limit_reached));
                    } else {
                        if (!confirmSetpointChange(false, true)) {
                            adjustUpperSetpoint(false);
                        }
                    }
                });

                // The sensors and system performance rows only get click handlers with write
                // permission; their visibility is decided later in refresh.
                setButtonDim(mmRtsLayout);
                mmRtsLayout.setOnClickListener(mmTempSensorsClickListener);

                // Here, fade (dim) the system performance click listener
                setButtonDim(mmSystemPerformanceLayout);
                mmSystemPerformanceLayout.setOnClickListener(mmSystemPerformanceClickListener);
            } else {
                // Without write permission the four arrows are tinted with the grey auto color;
                // updateArrows also disables them in this case.
                int grey50 = getResources().getColor(R.color.thermostat_auto_50);

                setGlyphTintColor(mmTargetTempLowerBoundUpButton, grey50);
                setGlyphTintColor(mmTargetTempLowerBoundDownButton, grey50);
                setGlyphTintColor(mmTargetTempUpperBoundUpButton, grey50);
                setGlyphTintColor(mmTargetTempUpperBoundDownButton, grey50);
            }
            // Fills the page with the initial item; this runs after the listeners exist so the
            // first updateArrows sees the permission state.
            refresh(thermostat);
        }

        /**
         * Updates the arrow states for the new bounds, then restarts the two-second timer and
         * marks a command as pending.
         */
        private void updateArrowsAndRemoveCallBacks() {
            ThermostatUtils.updateArrows(
                    mmTargetTempLowerBoundDownButton,
                    mmTargetTempLowerBoundUpButton,
                    mmTargetTempUpperBoundDownButton,
                    mmTargetTempUpperBoundUpButton,
                    mmLowerBound,
                    mmUpperBound,
                    mmMinLowerBound,
                    mmMaxLowerBound,
                    mmMinUpperBound,
                    mmMaxUpperBound,
                    getTemperatureMode());
            // This starts the set of commands to the thermostat when the user stops clicking the buttons
            mmTempCommandHandler.removeCallbacks(mmTempCommandRunnable);
            // Removing the pending runnable before posting restarts the delay. Example: taps at 0
            // s, 1 s and 1.5 s give a single run at 3.5 s with the final value.
            mmTempCommandHandler.postDelayed(mmTempCommandRunnable, 2000L);
            // Set after posting so the refresh skip in refresh stays active until the runnable
            // clears it.
            mmIsSendingTempCommand = true;
            // Track when the user adjusts the setpoint
            ADCAnalyticsUtilsActions.feature("Thermostats",
                    "Feature Screen",
                    "Change SetPoint");
        }

        /**
         * Builds the desired state with the page's current programming mode, temperature mode and
         * fan mode, plus whether an opt-out is in progress, so polling can compare against the
         * full expected state.
         */
        private ThermostatStateItem buildDesiredThermostatState(double upperSetpoint, double lowerSetpoint){
            return ThermostatUtils.buildDesiredThermostatState(upperSetpoint, lowerSetpoint,
                    getProgrammingMode(), getTemperatureMode(), getCurrentFanMode(), isOptOutCommandInProgress());
        }

        /**
         * Returns true when an opt-out confirmation dialog was shown instead of changing the
         * setpoint; the decision itself is made by ThermostatUtils from the desired state, the
         * confirmation flag and the event list.
         */
        private boolean confirmSetpointChange(final boolean setpointIncreased, final boolean upperBoundClicked){
            if (ThermostatUtils.shouldShowEventTransparencyOptOutDialog(mmDesiredState, mmOptOutCommandConfirmed, mmItem.getEventTransparencyList(),
                        setpointIncreased, upperBoundClicked, mmHasLowerBound)){
                logEventTransparencyAnalyticsAction("Trigger_Setpoint_Opt_Out");

                // Only the first event transparency entry is used, and the command records the
                // direction and bound so onSetpointChangeConfirmed can repeat the tap.
                ThermostatEventTransparencyCommand command = new ThermostatEventTransparencyCommand((ThermostatEventTransparencyItem) mmItem.
                        getEventTransparencyList().get(0), setpointIncreased, upperBoundClicked);

                showFragmentDialog(ThermostatUtils.buildThermostatOptOutEventTransparencySetpointDialog(
                        ThermostatsFragment.this, OPT_OUT_SETPOINT_CONFIRMATION_REQUEST_CODE, command));
                // Tells the click handler not to adjust now; the adjustment happens when the
                // dialog result arrives.
                return true;
            }
            return false;
        }

        /**
         * True when the desired state or the local confirmation marks an opt-out as under way, as
         * decided by ThermostatUtils.
         */
        boolean isOptOutCommandInProgress(){
            return ThermostatUtils.isOptOutCommandInProgress(mmDesiredState, mmOptOutCommandConfirmed);
        }

        /**
         * Called after the user confirms the opt-out dialog. It records the confirmation before
         * replaying the tap, so the adjustment builds its desired state as an opt-out.
         */
        void onSetpointChangeConfirmed(ThermostatEventTransparencyCommand command){
            mmOptOutCommandConfirmed = true;
            if (command.getUpperBoundClicked()){
                adjustUpperSetpoint(command.getSetpointIncreased());
            } else {
                adjustLowerSetpoint(command.getSetpointIncreased());
            }
        }

        /**
         * Moves the lower bound by one step and shows it. Example: a step of 0.5 at 68.0 gives
         * 68.5, formatted with the step value and spoken for accessibility.
         */
        private void adjustLowerSetpoint(boolean increase){
            if (increase) {
                mmLowerBound += mmItem.getSetpointStepValue();
            } else {
                mmLowerBound -= mmItem.getSetpointStepValue();
            }
            String formattedTemp = ThermostatUtils.formatSetpointWithStepValue(mmLowerBound, mmItem.getSetpointStepValue(), true, getResources());
            mmTargetTempLowerBoundValue.setText(formattedTemp);
            speak(formattedTemp);
            updateArrowsAndRemoveCallBacks();
        }

        /**
         * Same as adjustLowerSetpoint for the upper bound, which is the only adjustable bound
         * outside auto mode.
         */
        private void adjustUpperSetpoint(boolean increase){
            if (increase) {
                mmUpperBound += mmItem.getSetpointStepValue();
            } else {
                mmUpperBound -= mmItem.getSetpointStepValue();
            }
            String formattedTemp = ThermostatUtils.formatSetpointWithStepValue(mmUpperBound, mmItem.getSetpointStepValue(), true, getResources());
            mmTargetTempUpperBoundValue.setText(formattedTemp);
            speak(formattedTemp);
            updateArrowsAndRemoveCallBacks();
        }

        /**
         * The limit checks decide whether a tap is allowed; updateArrows applies matching rules to
         * the enabled state of the buttons.
         */
        private boolean canUpdateLowerBoundDownButton(){
            return mmLowerBound > mmMinLowerBound;
        }

        private boolean canUpdateLowerBoundUpButton(){
            // The lower bound must stay more than 3 degrees below the upper. Example: lower 68,
            // upper 72: 68 < 69, so up is allowed; at 69 it is refused.
            return mmLowerBound < mmMaxLowerBound && mmLowerBound < mmUpperBound - 3.0;
        }

        private boolean canUpdateUpperBoundDownButton(){
            // Mirrors the lower check. Example: lower 68, upper 72: 72 > 71, so down is allowed;
            // at 71 it is refused.
            return mmUpperBound > mmMinUpperBound && mmUpperBound > mmLowerBound + 3.0;
        }

        private boolean canUpdateUpperBoundUpButton(){
            return mmUpperBound < mmMaxUpperBound;
        }

        public View getPage() {
            return mmPage;
        }

        /**
         * Always updates the refresh spinner and animations, then, unless a setpoint command is
         * pending, replaces the item, reloads the desired state and redraws every section.
         */
        public void refresh(ThermostatItem item) {
            // Runs before the pending-command check so the refresh spinner and pulse animation
            // follow polling even while local edits are held.
            updateAnimations(item);

            // Skip the update if a change to the lowerBound or upperBound
            // is in the process of being sent to the thermostat because polling may not have
            // updated the values yet, and the thermostat would end up bouncing back to the older
            // set of values.
            if (mmIsSendingTempCommand) {
                return;
            }
            mmItem = item;
            // The desired state is only read while this thermostat id is being polled; otherwise
            // the getters fall back to the item's own values.
            mmDesiredState = isPollingForId(mmItem.getId()) ? getAlarmApplication().getUberPollingManager()
                    .getDesiredThermostatState(mmItem.getId()) : null;
            // Each new item clears any earlier opt-out confirmation, so a later setpoint change
            // may ask again.
            mmOptOutCommandConfirmed = false;

            // Order matters: the name is set before the sensors section may replace it, setpoints
            // before target temp and arrows read them, mode before fan and schedules adjust row
            // visibility, and content descriptions last because they read text set above.
            updateThermostatNameAndGlyph();
            updateSetpoints();
            updateHumidityDisplay();
            updateDateTime();
            updateRemoteTemperatureSensors();
            updateSystemPerformance();
            updateTargetTemp();
            updateThermostatMode();
            updateFanLayout();
            updateSchedulesLayout();
            updateArrows();
            updateEventTransparency();
            updateContentDescriptionsForAccessibility();

            // A user-started refresh ends its timed analytics event here, once data has reached
            // the page.
            if (mmPage.isRefreshing()) {
                ADCAnalyticsUtilsActions.endTimeEventRefresh();
            }
        }

        /**
         * Stops the spinner when nothing is polling and registers a pulse over the target values,
         * started only while this thermostat is polled.
         */
        private void updateAnimations(ThermostatItem item) {
            if (!isPolling()) {
                mmPage.setRefreshing(false);
            }

            // The animation covers the lower value, the upper value and the hyphen, keyed by
            // thermostat id so the fragment can start it on its own.
            registerAnimation(item.getId(), new ProgressPulseAnimation(
                    new View[]{mmTargetTempLowerBoundValue, mmTargetTempUpperBoundValue,
                            mmTargetTempHyphen}), true);

            if (isPollingForId(item.getId())) {
                startAnimation(item.getId());
            }
        }

        public void updateThermostatNameAndGlyph() {
            mmThermostatName.setText(mmItem.getThermostatName());
        }

        /**
         * Loads the bounds and their limits for the current mode and shows the ambient
         * temperature, which every branch formats the same way.
         */
        public void updateSetpoints() {

            // Reset so only the auto branch marks both bounds as adjustable.
            mmHasLowerBound = false;

            switch (getTemperatureMode()) {
                // Cool: the upper bound holds the cool setback with the cool range; the lower
                // bound is 0 and its limits keep their previous values.
                case 2:
                    mmLowerBound = 0;
                    mmUpperBound = getAcSetBack();
                    mmMinUpperBound = mmItem.getMinValidCoolTemp();
                    mmMaxUpperBound = mmItem.getMaxValidCoolTemp();

                    mmCurrentTemp.setText(ThermostatUtils.formatSetpointWithStepValue(
                            mmItem.getForwardingAmbientTemperature(), mmItem.getSetpointStepValue(),
                            true, getResources()));
                    break;

                // Auto: both bounds are live, lower from the heat setback and heat range, upper
                // from the cool setback and cool range.
                case 3:
                    mmLowerBound = getHeaterSetBack();
                    mmMinLowerBound = mmItem.getMinValidHeatTemp();
                    mmMaxLowerBound = mmItem.getMaxValidHeatTemp();
                    mmUpperBound = getAcSetBack();
                    mmMinUpperBound = mmItem.getMinValidCoolTemp();
                    mmMaxUpperBound = mmItem.getMaxValidCoolTemp();
                    mmHasLowerBound = true;

                    mmCurrentTemp.setText(ThermostatUtils.formatSetpointWithStepValue(
                            mmItem.getForwardingAmbientTemperature(), mmItem.getSetpointStepValue(),
                            true, getResources()));
                    break;

                // Heat and emergency heat share one layout: the upper bound holds the heat setback
                // with the heat range.
                case 4:
                case 1:
                    mmLowerBound = 0;
                    mmUpperBound = getHeaterSetBack();
                    mmMinUpperBound = mmItem.getMinValidHeatTemp();
                    mmMaxUpperBound = mmItem.getMaxValidHeatTemp();

                    mmCurrentTemp.setText(ThermostatUtils.formatSetpointWithStepValue(
                            mmItem.getForwardingAmbientTemperature(), mmItem.getSetpointStepValue(),
                            true, getResources()));
                    break;

                // Any other mode, such as off, leaves the bounds unchanged and only shows the
                // ambient temperature.
                default:
                    mmCurrentTemp.setText(ThermostatUtils.formatSetpointWithStepValue(
                            mmItem.getForwardingAmbientTemperature(), mmItem.getSetpointStepValue(),
                            true, getResources()));
                    break;
            }
        }

        /**
         * Humidity is shown only when the item supports it, has a value other than -1 and the user
         * enabled it for this thermostat in the stored preferences.
         */
        public void updateHumidityDisplay() {

            if (!(mmItem.humidityDisplayValueSupported() && (mmItem.getHumidityDisplayValue() != -1)
                    && mThermostatsPreferencesAdapter.getThermostatHumidityDisplayEnabled(mmItem.getId()))) {

                    mHumidityDisplayLayout.setVisibility(View.GONE);
            } else {
                mHumidityDisplayLayout.setVisibility(View.VISIBLE);
                mHumidityDisplayTextview.setText(String.format(
                        getString(R.string.thermostat_humidity_display_percentage),
                        mmItem.getHumidityDisplayValue()));
                mHumidityGlyph.setImageResource(R.drawable.icn_humidity);
            }
        }

        /**
         * Hides the last-updated line when either the parsed date or the raw string is missing, or
         * the string is empty; otherwise shows a relative time.
         */
        public void updateDateTime() {

            if (mmItem.getCurrentTemperatureDateParsed() == null || mmItem.getCurrentTemperatureDate() == null
                    || mmItem.getCurrentTemperatureDate().equals("")) {
                mmLastUpdated.setVisibility(View.GONE);
            } else {
                String dateTime = String.format(getResources().getString(
                        R.string.last_updated_x), StringUtils.getRelativeTime(
                        mmItem.getCurrentTemperatureDateParsed(), getResources()));
                mmLastUpdated.setText(dateTime);
                mmLastUpdated.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Decides whether the sensors row shows and which name heads the page: the thermostat's
         * own name, or the first selected sensor's description when the thermostat itself is not
         * among the selected sensors.
         */
        public void updateRemoteTemperatureSensors() {
            // If a remote temperature sensor is selected, display its description.
            // Otherwise, show the default name of the thermostat.
            // Only show the sensors row if the thermostat supports RTS pairing and the user has RTS permission.
            ArrayList<Integer> selectedSensors = mmItem.getSelectedRemoteTemperatureSensorIdsList();
            int eligibleSensors = mmItem.getEligibleRemoteTemperatureSensorIdsList().size();
            // More than one selected sensor means the displayed temperature is shown as an
            // average.
            mmShowAdditionalTempSensorLayout = (selectedSensors.size() > 1);

            GetThermostatsListResponse cachedResponse = getCachedResponse(
                    GetThermostatsListResponse.class);

            // The row needs pairing support, read permission and at least one sensor in the cached
            // list response; if any is missing the row and its divider are hidden.
            if (!mmItem.supportsRemoteTempSensorPairing()
                    || !hasReadPermission(PermissionEnum.USE_REMOTE_TEMPERATURE_SENSORS)
                    || cachedResponse == null || cachedResponse.getRemoteTemperatureSensorsList().
                    size() <= 0) {

                mmRtsLayout.setVisibility(View.GONE);
                mmRtsDivider.setVisibility(View.GONE);

            } else {

                mmRtsLayout.setVisibility(View.VISIBLE);
                mmRtsDivider.setVisibility(View.VISIBLE);

                if (selectedSensors.size() > 0) {

                    // If the selected RTS is the selected thermostat...
                    if (selectedSensors.contains(mmItem.getId())) {

                        // When the thermostat itself is one of the selected sensors its own name
                        // is kept.
                        mmThermostatName.setText(mmItem.getThermostatName());

                    } else {

                        // The first selected id is looked up in the cached sensor list; if no
                        // sensor matches, the thermostat name is used.
                        int itemIndex = selectedSensors.get(0);
                        RemoteTemperatureSensorItem itemFound = getRtsItemById(itemIndex);
                        mmThermostatName.setText(itemFound != null
                                ? itemFound.getDescription() : mmItem.getThermostatName());

                    }
                } else {

                    mmThermostatName.setText(mmItem.getThermostatName());

                }
            }
            // Runs even when the row is hidden. Example: three selected sensors pass 2, which the
            // indicator text shows as the count.
            initAdditionalTempSensorLayout(selectedSensors.size()-1);
        }

        /**
         * Shows a banner for the first event transparency entry; it opens the details screen only
         * when that entry has a full description.
         */
        private void updateEventTransparency(){

            if (!ListUtils.isNullOrEmpty(mmItem.getEventTransparencyList())){
                final ThermostatEventTransparencyItem item =
                        (ThermostatEventTransparencyItem) mmItem.getEventTransparencyList().get(0);
                mmEventTransparencyLayout.setVisibility(View.VISIBLE);
                mmEventTransparencyIcon.setImageResource(item.getIcon().getImage());
                mmEventTransparencyText.setText(item.getShortEventDescriptionText());

                // Without a full description the banner stays visible but is not clickable.
                if (!BaseStringUtils.isNullOrEmpty(item.getEventDescriptionText())){

                    mmEventTransparencyLayout.setClickable(true);
                    mmEventTransparencyLayout.setOnClickListener(view -> {
                        logEventTransparencyAnalyticsAction("Banner_Pressed");
                        startNewFragment(ThermostatEventTransparencyDetailsFragment.newInstance(item), true);
                    });
                } else {
                    mmEventTransparencyLayout.setClickable(false);
                }
            } else {
                mmEventTransparencyLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Gives screen readers one description for the temperature block, including humidity only
         * when that view is visible, so it must run after updateHumidityDisplay and
         * updateSetpoints.
         */
        public void updateContentDescriptionsForAccessibility(){
            if (mHumidityDisplayLayout.getVisibility() == View.VISIBLE) {
                mmCurrentTempAndHumidityContainer.setContentDescription(getResources()
                        .getString(R.string.thermostats_current_temp_and_humidity,
                        mmCurrentTemp.getText(), mHumidityDisplayTextview.getText()));
            } else {
                mmCurrentTempAndHumidityContainer.setContentDescription(getResources()
                        .getString(R.string.thermostats_current_temp_only,
                        mmCurrentTemp.getText()));
            }
        }

        /**
         * The indicator shows only with several selected sensors and pairing support; otherwise
         * the plain current-temperature title is restored.
         */
        private void initAdditionalTempSensorLayout(int sensorsCount){

            if (mmShowAdditionalTempSensorLayout && mmItem.supportsRemoteTempSensorPairing()){
                mmMultiSensorIndicator.setVisibility(View.VISIBLE);
                mmMultiSensorIndicator.setText(getResources()
                        .getString(R.string.multi_sensor_indicator,
                                sensorsCount));
                mmCurrentTempTitle.setText(getString(R.string.thermostats_current_avg));
            } else {
                mmMultiSensorIndicator.setVisibility(View.GONE);
                mmCurrentTempTitle.setText(getString(R.string.thermostats_current));
            }
        }

        /**
         * Linear search of the cached list response's sensors by device id; returns null when none
         * matches.
         */
        private RemoteTemperatureSensorItem getRtsItemById(int sensorId) {
            GetThermostatsListResponse cachedResponse = getCachedResponse(GetThermostatsListResponse.class);
            for (RemoteTemperatureSensorItem sensor : cachedResponse.getRemoteTemperatureSensorsList()) {
                if (sensor.getDeviceId() == sensorId) {
                    return sensor;
                }
            }
            return null;
        }
        
        /**
         * The system performance row and its divider share one visibility, driven by the dashboard
         * permission and the item's analytics support.
         */
        private void updateSystemPerformance() {
            boolean shouldShowLayout = hasReadPermission(PermissionEnum.HVAC_DASHBOARD)
                            && mmItem.getSupportsHvacAnalytics();
            int layoutVisibility = shouldShowLayout ? View.VISIBLE : View.GONE;
            mmSystemPerformanceLayout.setVisibility(layoutVisibility);
            mmSystemPerformanceDivider.setVisibility(layoutVisibility);
        }

        /**
         * Resets the setpoint area to a single upper value with arrows, then adjusts it per mode;
         * values come from the setback getters, so a polled desired state is shown instead of the
         * item's values.
         */
        public void updateTargetTemp() {

            String formattedHeatTemp = ThermostatUtils.formatSetpointWithStepValue(
                    getHeaterSetBack(), mmItem.getSetpointStepValue(),
                    true, getResources());

            String formattedCoolTemp = ThermostatUtils.formatSetpointWithStepValue(
                    getAcSetBack(), mmItem.getSetpointStepValue(),
                    true, getResources());

            // Defaults Visibilities/Contents
            mmTargetTempLowerBoundUpButton.setVisibility(View.GONE);
            mmTargetTempLowerBoundDownButton.setVisibility(View.GONE);
            mmTargetTempLowerBoundValue.setVisibility(View.GONE);
            mmTargetTempHyphen.setVisibility(View.GONE);
            mmTargetTempUpperBoundValue.setVisibility(View.VISIBLE);
            mmTargetTempUpperBoundUpButton.setVisibility(View.VISIBLE);
            mmTargetTempUpperBoundDownButton.setVisibility(View.VISIBLE);

            // Only auto mode reveals the lower value, its arrows and the hyphen; other modes keep
            // the defaults set above.
            switch (getTemperatureMode()) {
                case 2:
                    int coolColor = getResources().getColor(R.color.thermostat_cool);

                    mmTargetTempLabel.setText(R.string.target_temp);
                    mmTargetTempUpperBoundValue.setText(formattedCoolTemp);
                    mmTargetTempUpperBoundValue.setTextColor(coolColor);
                    mmTargetTempUpperBoundUpButton.setContentDescription(getString(R.string.increase_cooling_temp));
                    mmTargetTempUpperBoundDownButton.setContentDescription(getString(R.string.decrease_cooling_temp));

                    break;

                // Both values use the auto color; the lower shows the heat setback and the upper
                // the cool setback.
                case 3:
                    int autoColor = getResources().getColor(R.color.thermostat_auto);

                    mmTargetTempLabel.setText(R.string.target_temp);

                    mmTargetTempLowerBoundUpButton.setVisibility(View.VISIBLE);
                    mmTargetTempLowerBoundDownButton.setVisibility(View.VISIBLE);

                    mmTargetTempLowerBoundValue.setText(formattedHeatTemp);
                    mmTargetTempLowerBoundValue.setTextColor(autoColor);
                    mmTargetTempLowerBoundValue.setVisibility(View.VISIBLE);

                    mmTargetTempHyphen.setTextColor(autoColor);
                    mmTargetTempHyphen.setVisibility(View.VISIBLE);

                    mmTargetTempUpperBoundValue.setText(formattedCoolTemp);
                    mmTargetTempUpperBoundValue.setTextColor(autoColor);

                    // In mode 3 the upper-bound buttons hold the cool value, so they use the
                    // cooling content descriptions.
                    mmTargetTempUpperBoundUpButton.setContentDescription(getString(R.string.increase_cooling_temp));
                    mmTargetTempUpperBoundDownButton.setContentDescription(getString(R.string.decrease_cooling_temp));
                    break;

                case 4:
                case 1:
                    int heatColor = getResources().getColor(R.color.thermostat_heat);

                    mmTargetTempLabel.setText(R.string.target_temp);
                    mmTargetTempUpperBoundValue.setText(formattedHeatTemp);
                    mmTargetTempUpperBoundValue.setTextColor(heatColor);
                    mmTargetTempUpperBoundUpButton.setContentDescription(getString(R.string.increase_heating_temp));
                    mmTargetTempUpperBoundDownButton.setContentDescription(getString(R.string.decrease_heating_temp));
                    break;

                // Any other mode, such as off, shows a placeholder and hides both upper arrows.
                default:
                    int offColor = getResources().getColor(R.color.thermostat_off);

                    mmTargetTempLabel.setText(R.string.target_temp);
                    mmTargetTempUpperBoundValue.setText("- -");
                    mmTargetTempUpperBoundValue.setTextColor(offColor);
                    mmTargetTempUpperBoundUpButton.setVisibility(View.GONE);
                    mmTargetTempUpperBoundDownButton.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Colors the mode row, picks the mode glyph and shows or hides the dependent rows;
         * lower-value views get their animations cleared before being hidden so the pulse does not
         * keep them visible.
         */
        public void updateThermostatMode() {

            switch (getTemperatureMode()) {
                case 2:
                    mmThermostatMode.setTextColor(getResources().getColor(
                            R.color.thermostat_cool));
                    mmThermostatMode.setText(R.string.cool);
                    mmModeGlyph.setVisibility(View.VISIBLE);
                    mmModeGlyph.setImageResource(R.drawable.icn_cool);
                    setGlyphTintColor(mmModeGlyph, getResources().getColor(
                            R.color.thermostat_cool));
                    mmModeText.setTextColor(getResources().getColor(R.color.thermostat_cool));
                    mmTargetTempLowerBoundValue.clearAnimation();
                    mmTargetTempLowerBoundValue.setVisibility(View.GONE);
                    mmTargetTempHyphen.clearAnimation();
                    mmTargetTempHyphen.setVisibility(View.GONE);
                    mmModeScheduleDivider.setVisibility(View.VISIBLE);
                    mmScheduleLayout.setVisibility(View.VISIBLE);
                    mmFanLayout.setVisibility(View.VISIBLE);
                    mmScheduleFanDivider.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    mmThermostatMode.setTextColor(getResources().getColor(
                            R.color.thermostat_auto));
                    mmModeText.setTextColor(getResources().getColor(R.color.thermostat_auto));
                    mmModeGlyph.setImageResource(R.drawable.icn_auto_c);
                    mmThermostatMode.setText(R.string.auto);
                    mmModeScheduleDivider.setVisibility(View.VISIBLE);
                    mmScheduleLayout.setVisibility(View.VISIBLE);
                    mmFanLayout.setVisibility(View.VISIBLE);
                    mmScheduleFanDivider.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    mmThermostatMode.setTextColor(getResources().getColor(
                            R.color.thermostat_heat));
                    mmThermostatMode.setText(R.string.emer);
                    mmModeGlyph.setVisibility(View.VISIBLE);
                    mmModeGlyph.setImageResource(R.drawable.icn_heat_emergency);
                    setGlyphTintColor(mmModeGlyph,
                            getResources().getColor(R.color.thermostat_heat));
                    mmModeText.setTextColor(getResources().getColor(R.color.thermostat_heat));
                    mmTargetTempLowerBoundValue.clearAnimation();
                    mmTargetTempLowerBoundValue.setVisibility(View.GONE);
                    mmTargetTempHyphen.clearAnimation();
                    mmTargetTempHyphen.setVisibility(View.GONE);
                    mmModeScheduleDivider.setVisibility(View.VISIBLE);
                    mmScheduleLayout.setVisibility(View.VISIBLE);
                    mmFanLayout.setVisibility(View.VISIBLE);
                    mmScheduleFanDivider.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    mmThermostatMode.setTextColor(getResources().getColor(
                            R.color.thermostat_heat));
                    mmThermostatMode.setText(R.string.heat);
                    mmModeGlyph.setVisibility(View.VISIBLE);
                    mmModeGlyph.setImageResource(R.drawable.icn_heat);
                    setGlyphTintColor(mmModeGlyph, getResources().getColor(
                            R.color.thermostat_heat));
                    mmModeText.setTextColor(getResources().getColor(R.color.thermostat_heat));
                    mmTargetTempLowerBoundValue.clearAnimation();
                    mmTargetTempLowerBoundValue.setVisibility(View.GONE);
                    mmTargetTempHyphen.clearAnimation();
                    mmTargetTempHyphen.setVisibility(View.GONE);
                    mmModeScheduleDivider.setVisibility(View.VISIBLE);
                    mmScheduleLayout.setVisibility(View.VISIBLE);
                    mmFanLayout.setVisibility(View.VISIBLE);
                    mmScheduleFanDivider.setVisibility(View.VISIBLE);
                    break;

                // Off (any unlisted mode) also hides the sensors row and the schedule row with its
                // divider.
                default:
                    mmThermostatMode.setTextColor(getResources().getColor(
                            R.color.thermostat_off));
                    mmModeText.setTextColor(getResources().getColor(R.color.thermostat_off));
                    mmThermostatMode.setText(R.string.off);
                    mmModeGlyph.setImageResource(R.drawable.icn_power);
                    setGlyphTintColor(mmModeGlyph, getResources().getColor(
                            R.color.thermostat_off));
                    mmModeGlyph.setVisibility(View.VISIBLE);
                    mmRtsLayout.setVisibility(View.GONE);
                    mmRtsDivider.setVisibility(View.GONE);
                    mmTargetTempLowerBoundValue.clearAnimation();
                    mmTargetTempLowerBoundValue.setVisibility(View.GONE);
                    mmTargetTempHyphen.clearAnimation();
                    mmTargetTempHyphen.setVisibility(View.GONE);
                    mmModeScheduleDivider.setVisibility(View.GONE);
                    mmScheduleLayout.setVisibility(View.GONE);
                    break;
            }

            // Applied after the switch so the permission check wins over any mode branch that
            // showed the schedule row.
            if (!hasReadPermission(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES)) {
                mmScheduleLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Hides the fan row when fan mode is unsupported or no fan modes are listed; otherwise
         * shows the current fan mode text and glyph with the fan tint.
         */
        public void updateFanLayout() {
            if (!mmItem.getSupportsFanMode() || mmItem.getSupportedFanModesList().size() <= 0) {
                mmFanLayout.setVisibility(View.GONE);
                mmScheduleFanDivider.setVisibility(View.GONE);
            } else {
                mmFanState.setText(ThermostatUtils.getFanModeBasicStringResource(getCurrentFanMode()));
                mmFanGlyph.setImageResource(ThermostatUtils.getFanModeGlyph(getCurrentFanMode()));
                BaseBrandingUtils.setImageViewTint(mmFanGlyph, getColor(R.color.fan));
            }

        }

        /**
         * Fills the schedule row from the programming mode and hides it when the thermostat has no
         * schedules.
         */
        public void updateSchedulesLayout() {
            // Without smart schedule permission the row is simply on (programming mode 1) or off;
            // any other value shows off.
            if(!hasReadPermission(PermissionEnum.USE_SMART_SCHEDULES)) {
                mmScheduleState.setText(getProgrammingMode() == 1 ? R.string.on : R.string.off);
                mmSchedulesGlyph.setImageResource(R.drawable.icn_schedule);
                int scheduleColor = getProgrammingMode() == 1 ?
                        getResources().getColor(R.color.schedule_on) :
                        getResources().getColor(R.color.schedule_off);
                setGlyphTintColor(mmSchedulesGlyph, scheduleColor);
                mmScheduleState.setTextColor(scheduleColor);
                mmSchedulesText.setTextColor(scheduleColor);
            } else {
                // With permission, 0 shows off, 1 basic and 2 smart; other values leave the row as
                // it was.
                switch (getProgrammingMode()) {
                    case 0:
                        mmSchedulesGlyph.setImageResource(R.drawable.icn_schedule);
                        mmScheduleState.setVisibility(View.VISIBLE);
                        mmScheduleState.setText(R.string.off);
                        mmSchedulesText.setText(R.string.schedule);
                        mmScheduleState.setTextColor(getResources().getColor(
                                R.color.schedule_off));
                        mmSchedulesText.setTextColor(getResources().getColor(
                                R.color.schedule_off));
                        setGlyphTintColor(mmSchedulesGlyph, getResources().getColor(
                                R.color.schedule_off));
                        break;

                    case 1:
                        mmSchedulesGlyph.setImageResource(R.drawable.icn_schedule);
                        mmScheduleState.setTextColor(getResources().getColor(
                                R.color.schedule_on));
                        mmSchedulesText.setTextColor(getResources().getColor(
                                R.color.schedule_on));
                        setGlyphTintColor(mmSchedulesGlyph, getResources().getColor(
                                R.color.schedule_on));
                        mmScheduleState.setText(R.string.basic);
                        break;

                    case 2:
                        mmSchedulesGlyph.setImageResource(R.drawable.icn_schedule_smart);
                        mmScheduleState.setTextColor(getResources().getColor(
                                R.color.smart_schedule));
                        mmSchedulesText.setTextColor(getResources().getColor(
                                R.color.smart_schedule));
                        setGlyphTintColor(mmSchedulesGlyph, getResources().getColor(
                                R.color.smart_schedule));
                        mmScheduleState.setText(R.string.smart);
                        break;
                }
            }

            // Runs after updateThermostatMode, so a thermostat without schedules hides the row
            // even where the mode branch showed it.
            if (!mmItem.getSupportsSchedules()) {
                mmModeScheduleDivider.setVisibility(View.GONE);
                mmScheduleLayout.setVisibility(View.GONE);
            } else {
                mmModeScheduleDivider.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Each getter prefers a non-null value from the polled desired state and falls back to the
         * item, so a pending change is shown instead of stale polled values.
         */
        private double getAcSetBack() {
            return (mmDesiredState == null || mmDesiredState.getAcSetBack() == null) ? mmItem.getAcSetBack() : mmDesiredState.getAcSetBack();
        }

        private double getHeaterSetBack() {
            return (mmDesiredState == null || mmDesiredState.getHeaterSetBack() == null) ? mmItem.getHeaterSetBack() : mmDesiredState.getHeaterSetBack();
        }

        /**
         * Programming and fan modes always come from the item; only the setbacks and the
         * temperature mode consult the desired state.
         */
        private int getProgrammingMode() {
            return mmItem.getProgrammingMode();
        }

        private int getTemperatureMode() {
            return (mmDesiredState == null || mmDesiredState.getTemperatureMode() == null) ? mmItem.getTemperatureMode() : mmDesiredState.getTemperatureMode();
        }

        private int getCurrentFanMode() {
            return mmItem.getCurrentFanMode();
        }


        /**
         * Sets each arrow's enabled state and alpha from the bounds and limits; without write
         * permission all four are disabled.
         */
        public void updateArrows() {
            if (hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                // Upper Arrows
                if (mmUpperBound >= mmMaxUpperBound) {
                    ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempUpperBoundUpButton, false);
                } else {
                    ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempUpperBoundUpButton, true);
                }

                // Upper down is disabled at the minimum, or in auto mode when the gap is 3 or
                // less. Example: upper 71, lower 68 gives 3, so it is disabled.
                if ((mmUpperBound <= (mmMinUpperBound))
                        || (getTemperatureMode() == 3
                        && (mmUpperBound - mmLowerBound <= 3.0))) {
                    ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempUpperBoundDownButton, false);
                } else {
                    ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempUpperBoundDownButton, true);
                }

                // Lower Arrows
                if ((mmLowerBound >= mmMaxLowerBound)
                        || (getTemperatureMode() == 3
                        && (mmUpperBound - mmLowerBound <= 3.0))) {
                    // Lower up follows the same 3-degree auto gap as the upper down arrow, so the
                    // two bounds cannot come closer than 3 degrees.
                    ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempLowerBoundUpButton, false);
                } else {
                    ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempLowerBoundUpButton, true);
                }

                if (mmLowerBound <= mmMinLowerBound) {
                    ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempLowerBoundDownButton, false);
                } else {
                    ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempLowerBoundDownButton, true);
                }

            } else {
                // Read-only users see all four arrows disabled whatever the bounds are.
                ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempUpperBoundDownButton, false);
                ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempUpperBoundUpButton, false);
                ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempLowerBoundDownButton, false);
                ViewExtensionsKt.setEnabledAndAlpha(mmTargetTempLowerBoundUpButton,false);
            }
        }

        public int getThermostatId() {
            return mmItem.getId();
        }

        /**
         * Lets the anonymous listeners reach the enclosing fragment's private members.
         */
        final ThermostatsFragment getFragment() {
            return ThermostatsFragment.this;
        }
    }

    /**
     * Holds one page object per thermostat in the same order as the list it was built from; pages
     * are created once and then refreshed in place.
     */
    private class ThermostatPagerAdapter extends PagerAdapter {

        private ArrayList<ThermostatPagerPage> mmPages;

        /**
         * A thermostat gets the setup page only when it needs setup and the user may run the
         * wizard; otherwise it gets a content page, even if it still needs setup.
         */
        public ThermostatPagerAdapter(ArrayList<ThermostatItem> items) {
            mmPages = new ArrayList<>();
            for (ThermostatItem item : items) {
                if (item.getNeedsSetup()
                        && hasWritePermission(PermissionEnum.RUN_THERMOSTAT_SETUP_WIZARD)) {
                    mmPages.add(new ThermostatSetupPagerPage(item));
                } else {
                    mmPages.add(new ThermostatContentPagerPage(item));
                }
            }
        }

        public int getCount() {
            return mmPages.size();
        }

        /**
         * The adapter's key objects are the page wrappers, so a view matches when it is that
         * wrapper's root view.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == ((ThermostatPagerPage) object).getPage();
        }

        /**
         * Adds the prebuilt page view at index 0 of the container and returns the wrapper as the
         * key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ThermostatPagerPage page = mmPages.get(position);
            container.addView(page.getPage(),0);
            return page;
        }

        /**
         * Only detaches the view; the wrapper stays in the list and its view is added again when
         * the page returns.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((ThermostatPagerPage) object).getPage());
        }

        /**
         * Refreshes each page with the item at the same index, so items must hold at least as many
         * entries as there are pages.
         */
        public void refreshPages(ArrayList<ThermostatItem> items) {
            for (int i = 0; i < mmPages.size(); ++i) {
                mmPages.get(i).refresh(items.get(i));
            }
        }

        /**
         * Uses the fragment's list, which must still line up with the pages.
         */
        public void refreshPage(int position) {
            mmPages.get(position).refresh(mThermostatItems.get(position));
        }

        /**
         * Returns the content page for a thermostat id, or null when none matches or the
         * thermostat has a setup page.
         */
        public ThermostatContentPagerPage getPage(int thermostatId){

            for (ThermostatPagerPage page : mmPages){
                if (page instanceof ThermostatContentPagerPage){
                    ThermostatContentPagerPage contentPage = (ThermostatContentPagerPage) page;
                    if (contentPage.getThermostatId() == thermostatId){
                        return contentPage;
                    }
                }
            }
            return null;
        }

        /**
         * Only content pages have a SwipeRefreshLayout root, so setup pages are skipped.
         */
        public void clearRefreshing() {
            for (ThermostatPagerPage page : mmPages) {
                if (page.getPage() instanceof SwipeRefreshLayout) {
                    ((SwipeRefreshLayout) page.getPage()).setRefreshing(false);
                }
            }
        }

        /**
         * POSITION_NONE tells ViewPager that no page position is kept when the data set changes,
         * so every page is treated as changed.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Common contract for setup and content pages: expose the root view and accept a fresh item.
     */
    public interface ThermostatPagerPage {

        public View getPage();

        public void refresh(ThermostatItem item);
    }

    /**
     * @param args Arguments to attach to the Fragment
     */
    public static ThermostatsFragment newInstance(Bundle args) {
        ThermostatsFragment newFragment = new ThermostatsFragment();
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * Creates the preferences adapter for the selected customer, finds the pager views and
     * installs the page listener; no adapter is set until the first thermostat list arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mThermostatsPreferencesAdapter = new ThermostatPreferencesAdapter(getActivity(), getSelectedCustomerId());

        View view = inflater.inflate(R.layout.thermostats_fragment, container, false);
        mThermostatPager = view.findViewById(R.id.thermostats_pager);
        mPageIconLayout = view.findViewById(R.id.thermostats_page_indicator_layout);
        mNoThermostatsText = view.findViewById(R.id.thermostats_no_thermostats_found_text);

        mThermostatItems = new ArrayList<>();

        // On each page change, clears the cached schedules, stores the selected index, moves the
        // active dot and refreshes the newly shown page with its item.
        mThermostatPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                // The cached schedules response is cleared so the newly selected thermostat does
                // not reuse schedules loaded for another page.
                clearCachedResponse(GetThermostatSchedulesResponse.class);
                getAlarmApplication().getSessionInfoAdapter().setSelectedThermostat(position);

                if (mPageIcons != null) {
                    // Update the page indicator images
                    for (int i = 0; i < mPageIcons.length; i++) {
                        if (position == i) {
                            mPageIcons[i].setImageResource(R.drawable.page_circle_active);
                        } else {
                            mPageIcons[i].setImageResource(R.drawable.page_circle_inactive);
                        }
                    }
                }
                ((ThermostatPagerAdapter) mThermostatPager.getAdapter()).refreshPage(position);
            }


            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            public void onPageScrollStateChanged(int state) {
            }
        });

        // The smart schedules flag is captured here and passed to every schedules dialog.
        mHasSmartSchedules = hasReadPermission(PermissionEnum.USE_SMART_SCHEDULES);
        return view;
    }

    /**
     * Clears cached settings and schedules, draws any cached thermostat list right away, applying
     * one-time launch arguments, then fetches a fresh list when nothing is polling.
     */
    @Override
     public void onStart() {
        super.onStart();
        clearCachedResponse(GetThermostatSettingsResponse.class);
        clearCachedResponse(GetThermostatSchedulesResponse.class);

        // Launch arguments are handled only when a cached list exists, since the selection is
        // resolved against that list.
        GetThermostatsListResponse response = getCachedResponse(GetThermostatsListResponse.class);
        if (response != null) {
            Bundle args = getArguments();
            if (args != null) {
                // A launcher shortcut takes precedence; its id selects the page and the arguments
                // are cleared so a later start does not apply it again.
                ThermostatShortcutDetails thermostatShortcutDetails = args.getParcelable("SHORTCUT_DETAILS");
                if (thermostatShortcutDetails != null) {
                    setSelectedThermostatById(response.getThermostatsList(), thermostatShortcutDetails.getThermostatId());
                    args.clear();
                } else {
                    // -1 means no thermostat was requested. The dashboard flag is read
                    // independently, so it opens even without an id, and then -1 is passed as the
                    // id.
                    int selectedThermostatId = args.getInt(EXTRA_SELECT_THERMOSTAT_ID, -1);
                    boolean launchHvacDashboard = args.getBoolean(EXTRA_LAUNCH_HVAC_DASHBOARD, false);
                    if (selectedThermostatId != -1) {
                        setSelectedThermostatById(response.getThermostatsList(), selectedThermostatId);
                        args.clear();
                    }
                    if (launchHvacDashboard) {
                        launchHvacDashboard(selectedThermostatId);
                        args.clear();
                    }
                }
            }
            // Draws the cached list, using the selected index just stored, before any network
            // response arrives.
            updateThermostats(response.getThermostatsList());
        }

        // While polling runs, list updates arrive through the polling callbacks, so a direct
        // request is only queued when nothing is polling.
        if (!isPolling()) {
            BaseLogger.i("Not polling, let's get the latest Thermostats List");
            getLatestThermostatsResponse();
        }
    }

    /**
     * Opens the system performance web view for a thermostat, passing its id as a string and the
     * system performance title.
     */
    private void launchHvacDashboard(int thermostatId) {
        startNewFragment(EmberWebViewFragment.newInstance(
                WebViewItemEnum.EMBER_HVAC_DASHBOARD,
                Integer.toString(thermostatId),
                R.string.system_performance,
                "",
                true,
                false), true);
    }

    /**
     * Queues a thermostat list request for the selected customer; its result returns through the
     * request listener.
     */
    private void getLatestThermostatsResponse() {
        ThermostatsListRequest thermostatsListRequest = new ThermostatsListRequest(getSelectedCustomerId(), false, true);
        thermostatsListRequest.setListener(new ThermostatsListRequestListener(thermostatsListRequest, getAlarmApplication(), "Thermostats", true));
        getAlarmApplication().getRequestProcessor().queueRequest(thermostatsListRequest);
    }

    /**
     * Stores the index of the thermostat with the given id; an unknown id stores 0, so the first
     * page is chosen.
     */
    private void setSelectedThermostatById(ArrayList<ThermostatItem> thermostats, int selectedThermostatId) {
        int index = 0;
        for (int i = 0; i < thermostats.size(); i++) {
            if (thermostats.get(i).getId() == selectedThermostatId) {
                index = i;
                break;
            }
        }
        getAlarmApplication().getSessionInfoAdapter().setSelectedThermostat(index);
    }

    /**
     * Kept so updateOptionsMenu can run again whenever the thermostat list changes after the menu
     * was built.
     */
    private Menu mMenu;
    private MenuItem mSettingsGlyph;

    /**
     * Adds the settings cog, which logs an analytics event and opens the right settings screen,
     * then sets its visibility from the current list.
     */
    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {
        mMenu = menu;
        mSettingsGlyph = initializeMenuGlyphButton(menu, 100, R.string.thermostat_settings, R.string.thermostat_settings, R.drawable.icn_cog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADCAnalyticsUtilsActions.feature("Thermostats",
                        "Feature Screen",
                        "Open Settings");
                launchCorrectSettingsFragment();
            }
        });

        updateOptionsMenu();
    }

    /**
     * Shows the settings glyph when any thermostat supports configuration, and the history item otherwise.
     */
    private void updateOptionsMenu() {
        // Guards against updates that arrive before the menu has been created.
        if (mMenu != null && mSettingsGlyph != null) {
            // If no thermostats with configurable settings are found, hide the option to view these settings.
            boolean availableSettings = doAnyThermostatsSupportConfiguration(mThermostatItems);
            mSettingsGlyph.setVisible(availableSettings);

            // Hide the option to view history when these configuration settings can be accessed.
            showHistoryItem(mMenu, !availableSettings);
        }
    }

    /**
     * With several thermostats a picker opens first; with one, setup takes priority over advanced
     * settings, then third-party settings; with none nothing opens.
     */
    private void launchCorrectSettingsFragment() {
        if (mThermostatItems.size() > 1) {
            ThermostatSelectThermostatFragment newFragment = new ThermostatSelectThermostatFragment();
            startNewFragment(newFragment, true);
        } else if (mThermostatItems.size() == 1) {
            ThermostatItem thermostatItem = mThermostatItems.get(0);

            if (thermostatItem.getNeedsSetup()) {
                WebViewSetupWizardFragment newFragment = new WebViewSetupWizardFragment();
                Bundle args = new Bundle();
                args.putInt("THERMOSTAT_ID", thermostatItem.getId());
                newFragment.setArguments(args);
                startNewFragment(newFragment, true);
            } else if (thermostatItem.supportsAdvancedConfiguration()) {
                ThermostatSettingsFragment newFragment = ThermostatSettingsFragment.newInstance(mThermostatItems.get(0).getId(), thermostatItem.getTempUnits(), false);
                startNewFragment(newFragment, true);
            } else if (thermostatItem.supportsThirdPartySettings()) {
                startNewFragment(ThirdPartySettingsFragment.newInstance(thermostatItem.getThermostatName(),
                        thermostatItem.getThirdPartySettingsUrlDesc(), thermostatItem.getThirdPartySettingsUrl()), true);
            }
        }
    }

    /**
     * True when at least one thermostat offers advanced or third-party settings; an empty list
     * gives false.
     */
    private boolean doAnyThermostatsSupportConfiguration(ArrayList<ThermostatItem> thermostatItems) {
        for (int i = 0; i < thermostatItems.size(); i++) {
            if (thermostatItems.get(i).supportsAdvancedConfiguration() || thermostatItems.get(i).supportsThirdPartySettings()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches dialog results by request code. A result of 1 is handled as acceptance and 0 as
     * cancel; each branch looks the thermostat up again in the cached list response by the id
     * carried in the dialog's extra arguments.
     */
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SINGLE_CHOICE_REQUEST_CODE:
                // The selected value is an index into the dialog's list, not a mode;
                // handleModeDialog maps it to the mode type.
                if (resultCode == 1) {
                    int selectedMode = data.getIntExtra("selected_single_choice_item", -1);
                    int thermostatId = data.getBundleExtra("extra_args").getInt(
                            "EXTRA_THERMOSTAT_ID");
                    handleModeDialog(getCachedResponse(GetThermostatsListResponse.class).
                            getThermostatsMap().get(thermostatId), selectedMode, false);
                } else if (resultCode == 0) {
                    ADCAnalyticsUtilsActions.feature("Thermostats",
                            "Feature Screen",
                            "Cancel Change Mode");
                }
                break;

            // The schedules dialog returns either a new schedule mode or an edit type; the mode is
            // checked first, and -1 means it was not chosen.
            case SCHEDULES_DIALOG_REQUEST_CODE:
                if (resultCode == 1) {
                    int scheduleMode = data.getBundleExtra("extra_args").getInt(
                            "SELECTED_SCHEDULE_MODE", -1);
                    int thermostatId = data.getBundleExtra("extra_args").getInt(
                            "EXTRA_THERMOSTAT_ID");
                    ThermostatItem thermostat = getCachedResponse(GetThermostatsListResponse.class).
                            getThermostatsMap().get(thermostatId);

                    if (scheduleMode != -1) {
                        changeThermostatScheduleMode(thermostat, scheduleMode);
                    } else {
                        // An edit type opens the schedule editor with the thermostat's name,
                        // units, step value and custom setpoint support.
                        int scheduleType = data.getBundleExtra("extra_args").getInt(
                                "SELECTED_EDIT_MODE", -1);
                        if (scheduleType != -1) {

                            trackScheduleEdit(scheduleType);

                            ThermostatEditSchedulesNewFragment thermostatEditSchedulesNewFragment =
                                    ThermostatEditSchedulesNewFragment.getFragment(thermostat.getThermostatName(),
                                            thermostat.getId(), scheduleType, thermostat.getTempUnits(),
                                            thermostat.getSetpointStepValue(),
                                            thermostat.supportsCustomSetpointInSchedules());
                            startNewFragment(thermostatEditSchedulesNewFragment, true);
                        }

                    }
                } else if (resultCode == 0) {
                    ADCAnalyticsUtilsActions.feature("Thermostats",
                            "Feature Screen",
                            "Cancel Schedule Change");
                }
                break;

            // After opting out of an event, the mode is sent with the opt-out flag set, which
            // makes handleModeDialog skip the confirmation check this time.
            case MODE_OPT_OUT_DIALOG_REQUEST_CODE:
                if (resultCode == 1) {
                    logEventTransparencyAnalyticsAction("Confirm_Opt_Out");
                    Bundle extras = data.getBundleExtra("extra_args");
                    int selectedMode = extras.getInt("EXTRA_SELECTED_MODE");
                    ThermostatEventTransparencyItem item =
                            extras.getParcelable("EXTRA_EVENT_TRANSPARENCY_ITEM");
                    // The thermostat is found through the event item's device id, since this
                    // dialog carries no thermostat id of its own.
                    handleModeDialog(getCachedResponse(GetThermostatsListResponse.class).
                            getThermostatsMap().get(item.getDeviceId()), selectedMode, true);
                } else {
                    logEventTransparencyAnalyticsAction("Cancel_Opt_Out");
                }
                break;

            // A fan choice of -1 means nothing was selected; changeThermostatFanMode ignores it.
            case FAN_DIALOG_REQUEST_CODE:
                if (resultCode == 1) {
                    int selectedMode = data.getIntExtra("selected_single_choice_item", -1);
                    int thermostatId = data.getBundleExtra("extra_args").getInt(
                            "EXTRA_THERMOSTAT_ID");
                    ThermostatItem thermostatItem = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(thermostatId);
                    changeThermostatFanMode(thermostatItem, selectedMode);
                } else if (resultCode == 0) {
                    ADCAnalyticsUtilsActions.feature("Thermostats",
                            "Feature Screen",
                            "Cancel Fan Change");
                }
                break;

            // Only after the warning is accepted is emergency heat (mode 4) sent, carrying the
            // opt-out flag stored when the warning was shown.
            case EMER_CONFIRMATION_REQUEST_CODE:
                if(resultCode == 1) {
                    int thermostatId = data.getBundleExtra("extra_args").getInt(
                            "EXTRA_THERMOSTAT_ID");
                    ThermostatItem thermostatItem = getCachedResponse(GetThermostatsListResponse.class).
                            getThermostatsMap().get(thermostatId);
                    changeThermostatMode(thermostatItem, 4,
                            data.getBundleExtra("extra_args").
                            getBoolean("EXTRA_IS_OPT_OUT_COMMAND"));
                }
                break;

            // The confirmed command is handed to its thermostat's page, which replays the setpoint
            // tap.
            case OPT_OUT_SETPOINT_CONFIRMATION_REQUEST_CODE:
                if (resultCode == 1){
                    logEventTransparencyAnalyticsAction("Confirm_Opt_Out");
                    ThermostatEventTransparencyCommand command = data
                            .getBundleExtra("extra_args")
                            .getParcelable("EXTRA_EVENT_TRANSPARENCY_COMMAND");
                    handleOptOutSetpointCommandConfirmationDialog(command);

                } else {
                    logEventTransparencyAnalyticsAction("Cancel_Opt_Out");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Logs an edit schedule event; type 1 is reported as heat and anything else as cool.
     */
    private void trackScheduleEdit(int scheduleType) {
        HashMap<String, String> analyticsData = new HashMap<>();
        String analyticsParam = (scheduleType == 1) ? "Heat" : "Cool";

        analyticsData.put("Schedule Type", analyticsParam);
        ADCAnalyticsUtilsActions.feature("Thermostats",
                "Feature Screen",
                "Edit Schedule", analyticsData);
    }

    /**
     * Sends a mode change with the item's setpoints and a matching desired state, then logs it.
     */
    private void changeThermostatMode(ThermostatItem item, int mode, boolean isOptOutCommand){
        // Runs first so auto mode gets a valid heat setback, and the adjusted value is also used
        // in the request and the desired state.
        ensureAutoModeBuffer(item, mode);

        SetThermostatModeRequest modeRequest;
        // Heat and emergency heat send the heat setback for both setpoint arguments; other modes
        // send the cool then heat setbacks.
        if (mode == 1 || mode == 4) {
            modeRequest = new SetThermostatModeRequest(
                    getSelectedCustomerId(),
                    item.getId(),
                    mode,
                    item.getProgrammingMode(),
                    item.getHeaterSetBack(),
                    item.getHeaterSetBack(),
                    true);
        } else {
            modeRequest = new SetThermostatModeRequest(getSelectedCustomerId(),
                    item.getId(),
                    mode,
                    item.getProgrammingMode(),
                    item.getAcSetBack(),
                    item.getHeaterSetBack(),
                    true);
        }
        // The desired state uses the new mode with the item's current setpoints, programming mode
        // and fan mode.
        ThermostatStateItem desiredState = ThermostatUtils.buildDesiredThermostatState(
                item.getAcSetBack(), item.getHeaterSetBack(), item.getProgrammingMode(), mode,
                item.getCurrentFanMode(), isOptOutCommand);
        modeRequest.setListener(new SetThermostatModeRequestListener(
                modeRequest, getAlarmApplication(), item.getId(), desiredState,
                "Feature Screen"));
        getAlarmApplication().getRequestProcessor().queueRequest(modeRequest);
        showProgressIndicator(false);

        trackModeChange(mode);
    }

    /**
     * Maps modes 1 to 3 to names for analytics; emergency heat and any other value are reported as
     * default.
     */
    private void trackModeChange(int mode) {
        HashMap<String, String> analyticsData = new HashMap<>();
        String analyticsParam;
        switch (mode) {
            case 3:
                analyticsParam ="Auto";
                break;
            case 2:
                analyticsParam ="Cool";
                break;
            case 1:
                analyticsParam ="Heat";
                break;
            default:
                analyticsParam = "default";
        }
        analyticsData.put("Mode", analyticsParam);
        ADCAnalyticsUtilsActions.feature("Thermostats",
                "Feature Screen",
                "Change Mode", analyticsData);
    }

    /**
     * Turns a dialog index into a mode and either sends it, shows the emergency heat warning, or
     * asks the user to opt out of the current event first.
     */
    private void handleModeDialog(ThermostatItem item, int mode, boolean isOptOutCommand){
        // Example: if the mode list is [3, 2, 1] and the user picked index 1, the mode sent is 2.
        int modeTypeToSend = ThermostatUtils.getModeList(item).get(mode);

        // The non-short-circuit operator evaluates the page's opt-out state even when
        // isOptOutCommand is already true, so a content page for the item must exist.
        boolean isOptOutCommandInProgress = isOptOutCommand
                | getThermostatPage(item.getId()).isOptOutCommandInProgress();

        // If an opt out is already in progress, or the current event doesn't require confirming
        // this mode, change the mode right away.
        if (isOptOutCommandInProgress || item.getEventTransparencyList().isEmpty()
                || !((ThermostatEventTransparencyItem) item.getEventTransparencyList().get(0)).getConfirmModeOptOuts().contains(modeTypeToSend)) {

            // Emergency heat (4) always passes through a warning dialog before it is sent.
            if (modeTypeToSend != 4) {

                changeThermostatMode(item, modeTypeToSend, isOptOutCommandInProgress);

            } else {

                showEmerWarningDialog(item, isOptOutCommandInProgress);
            }
        } else {
            // Otherwise, ask the user to confirm opting out of the event.
            logEventTransparencyAnalyticsAction("Trigger_Mode_Opt_Out");
            // The dialog stores the event item and the original index, which
            // MODE_OPT_OUT_DIALOG_REQUEST_CODE uses to call this method again with the opt-out
            // flag.
            AlarmDialogFragmentNew optOutDialog = ThermostatUtils.buildThermostatOptOutEventTransparencyModeDialog(this,
                    MODE_OPT_OUT_DIALOG_REQUEST_CODE, (ThermostatEventTransparencyItem) item.getEventTransparencyList().get(0), mode);
            showFragmentDialog(optOutDialog);
        }
    }

    /**
     * The thermostat id and opt-out flag are carried in the dialog extras so the accept branch can
     * send mode 4 with the same flag.
     */
    private void showEmerWarningDialog(ThermostatItem item, boolean isOptOutCommandInProgress) {
        Bundle extras = new Bundle();
        extras.putInt("EXTRA_THERMOSTAT_ID", item.getId());
        extras.putBoolean("EXTRA_IS_OPT_OUT_COMMAND", isOptOutCommandInProgress);
        AlarmDialogFragmentNew.Builder builder =
                new AlarmDialogFragmentNew.Builder(this, EMER_CONFIRMATION_REQUEST_CODE);
        builder.title(R.string.warning);
        builder.message(R.string.emer_warning);
        builder.extraArgs(extras);
        builder.positiveButton(R.string.accept);
        builder.negativeButton(R.string.cancel);
        showFragmentDialog(builder.build());
    }

    /**
     * If the thermostat no longer has a content page the confirmation is dropped.
     */
    private void handleOptOutSetpointCommandConfirmationDialog(ThermostatEventTransparencyCommand command){
        ThermostatContentPagerPage page = getThermostatPage(command.getThermostatId());
        if (page != null) {
            page.onSetpointChangeConfirmed(command);
        }
    }

    /**
     * Uses the pager's current adapter, so it assumes the adapter has been set by
     * updateThermostats.
     */
    private ThermostatContentPagerPage getThermostatPage(int thermostatId){
        return ((ThermostatPagerAdapter) mThermostatPager.getAdapter()).getPage(thermostatId);
    }

    /**
     * Replaces the fragment's list with the given items in order; the item objects themselves are
     * shared, not copied.
     */
    private void initilializeThermostatItems(ArrayList<ThermostatItem> thermostatList) {

        // Make a Pager Item for each thermostat.
        mThermostatItems.clear();

        for (ThermostatItem item : thermostatList) {

            mThermostatItems.add(item);

        }
    }

    /**
     * Applies the chosen fan mode to the item, refreshes every page from the cached list, then
     * queues the fan request and logs it.
     */
    private void changeThermostatFanMode(ThermostatItem thermostatItem, int selectedMode) {
        if (selectedMode != -1) {
            // The index points into the mode-and-duration list, which is the same list the dialog
            // entries were built from.
            FanMode fanMode = thermostatItem.getSupportedFanModeAndDurationList().get(selectedMode);
            thermostatItem.setCurrentFanMode(fanMode.getMode());

            // Optimistically update the UI so that the user sees the change right away
            initilializeThermostatItems(getCachedResponse(GetThermostatsListResponse.class).
                getThermostatsList());
            ((ThermostatPagerAdapter) mThermostatPager.getAdapter()).refreshPages(mThermostatItems);

            // The request carries both the fan mode and its duration from the chosen entry.
            SetThermostatFanModeRequest fanModeRequest = new SetThermostatFanModeRequest(getSelectedCustomerId(),
                    thermostatItem.getId(), fanMode.getMode(), fanMode.getDuration());
            fanModeRequest.setListener(new BaseModelRequestListener<>(fanModeRequest, getApplicationInstance()));
            getAlarmApplication().getRequestProcessor().queueRequest(fanModeRequest);
            showProgressIndicator(false);

            trackFanModeChange(fanMode);
        }
    }

    /**
     * Timed fan mode 1 is reported by its duration, for example 2 as "2 hr"; other modes use their
     * display text.
     */
    private void trackFanModeChange(FanMode fanMode) {
        HashMap<String, String> analyticsData = new HashMap<>();
        String analyticsParam = (fanMode.getMode() == 1) ?
                (fanMode.getDuration() + " hr") : getFanDisplayString(fanMode);

        analyticsData.put("Fan Mode", analyticsParam);
        ADCAnalyticsUtilsActions.feature("Thermostats",
                "Feature Screen",
                "Fan Change", analyticsData);
    }

    /**
     * Sends the new programming mode with the thermostat's current mode and setpoints, updates the
     * item right away and refreshes all pages from the cached list.
     */
    private void changeThermostatScheduleMode(ThermostatItem thermostat, int scheduleMode) {
        SetThermostatModeRequest thermostatModeRequest;

        // Heat and emergency heat send the heat setback twice; other modes send the cool then heat
        // setbacks.
        if (thermostat.getTemperatureMode() == 1 ||
                thermostat.getTemperatureMode() == 4) {
            thermostatModeRequest = new SetThermostatModeRequest(getSelectedCustomerId(),
                    thermostat.getId(), thermostat.getTemperatureMode(),
                    scheduleMode, thermostat.getHeaterSetBack(),
                    thermostat.getHeaterSetBack(), false);
        } else {
            thermostatModeRequest = new SetThermostatModeRequest(getSelectedCustomerId(),
                    thermostat.getId(), thermostat.getTemperatureMode(),
                    scheduleMode, thermostat.getAcSetBack(),
                    thermostat.getHeaterSetBack(), false);
        }

        // Optimistically update the UI so that the user sees the change right away
        thermostat.setProgrammingMode(scheduleMode);
        // A plain base listener is used here, so no desired state is registered for polling.
        thermostatModeRequest.setListener(new BaseModelRequestListener<>
                (thermostatModeRequest, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(thermostatModeRequest);
        showProgressIndicator(false);

        trackScheduleChange(scheduleMode);
        initilializeThermostatItems(getCachedResponse(GetThermostatsListResponse.class).
                getThermostatsList());
        ((ThermostatPagerAdapter) mThermostatPager.getAdapter()).refreshPages(mThermostatItems);
    }

    /**
     * Maps programming modes 0, 1 and 2 to names for analytics; other values are reported as
     * "null".
     */
    private void trackScheduleChange(int scheduleMode) {
        String analyticsParam;
        switch (scheduleMode) {
            case 0:
                analyticsParam ="Manual";
                break;
            case 1:
                analyticsParam ="Basic";
                break;
            case 2:
                analyticsParam ="Smart";
                break;
            default:
                analyticsParam = "null";
        }
        HashMap<String, String> analyticsData = new HashMap<>();
        analyticsData.put("Schedule Type", analyticsParam);
        ADCAnalyticsUtilsActions.feature("Thermostats",
                "Feature Screen",
                "Change Schedule", analyticsData);
    }

    /**
     * The history item is offered only when no thermostat has settings, matching
     * updateOptionsMenu.
     */
    public boolean showHistory() {
        return !doAnyThermostatsSupportConfiguration(mThermostatItems);
    }

    public int getTitleResource() {
        return R.string.menu_thermostats;
    }

    public boolean hasTitle() {
        return true;
    }

    public boolean canRefresh() {
        return true;
    }


    /**
     * Pull-to-refresh queues a list request for the selected customer; a customer id of -1 sends
     * nothing.
     */
    public void doRefresh() {
        int customerId = getSelectedCustomerId();
        if (customerId != -1) {
            ThermostatsListRequest thermostatsListRequest = new ThermostatsListRequest(
                    customerId, true, true);
            thermostatsListRequest.setListener(new ThermostatsListRequestListener(thermostatsListRequest,
                    getAlarmApplication(), "Feature Screen"));
            getAlarmApplication().getRequestProcessor().queueRequest(thermostatsListRequest);
        }
    }


    /**
     * Hides the progress indicator and stops the spinner on every content page; the adapter may
     * still be null before the first list arrives.
     */
    public void clearRefreshing() {
        hideProgressIndicator();
        ThermostatPagerAdapter adapter = (ThermostatPagerAdapter) mThermostatPager.getAdapter();
        if (adapter != null) {
            adapter.clearRefreshing();
        }
    }


    /**
     * Copies the new items, updates the menu, then either rebuilds the adapter when the thermostat
     * count changed or refreshes pages in place, and finally moves the pager to the stored
     * selection.
     */
    public void updateThermostats(ArrayList<ThermostatItem> items) {
        // Computed before the list is replaced; the first call with at least one item always
        // rebuilds because the list starts empty.
        boolean shouldUpdateViews = items.size() != mThermostatItems.size();

        // Copy the new items into the fragment's list.
        initilializeThermostatItems(items);

        // Show or hide menu option to afford access to advanced thermostat settings.
        updateOptionsMenu();

        // An empty list hides the pager and shows the no-thermostats text; the old adapter is
        // kept.
        if (mThermostatItems.size() > 0) {
            mThermostatPager.setVisibility(View.VISIBLE);
            mNoThermostatsText.setVisibility(View.GONE);

            // A count change means the old pages no longer line up with the items, so a new
            // adapter with new pages is built.
            if (shouldUpdateViews) {
                // handle the case of a shortcut being triggered before the page length has changed
                Bundle args = getArguments();
                if (args != null) {
                    ThermostatShortcutDetails thermostatShortcutDetails = args.getParcelable("SHORTCUT_DETAILS");
                    if (thermostatShortcutDetails != null) {
                        setSelectedThermostatById(mThermostatItems, thermostatShortcutDetails.getThermostatId());
                    }
                }
                // Reading the index before setAdapter and writing it back after keeps the stored
                // selection, even if the page listener records another position while the adapter
                // is swapped.
                int index = getAlarmApplication().getSessionInfoAdapter().getSelectedThermostat();
                mThermostatPager.setAdapter(new ThermostatPagerAdapter(mThermostatItems));
                getAlarmApplication().getSessionInfoAdapter().setSelectedThermostat(index);
                initializePageIcons(mThermostatItems.size());
            } else {
                ((ThermostatPagerAdapter) mThermostatPager.getAdapter()).refreshPages(mThermostatItems);
            }
        } else {
            mThermostatPager.setVisibility(View.GONE);
            mNoThermostatsText.setVisibility(View.VISIBLE);
        }

        // Set the currently displayed page.
        mThermostatPager.setCurrentItem(getAlarmApplication().getSessionInfoAdapter().getSelectedThermostat());
    }

    /**
     * Rebuilds the dot row for count pages; with fewer than two pages no dots are shown and the
     * array is set to null.
     */
    private void initializePageIcons(int count) {
        mPageIconLayout.removeAllViews();
        if (count < 2) {
            mPageIcons = null;
        } else {
            // Each dot is padded by 8dp converted to pixels; for example a density of 2.0 gives 16
            // px on every side.
            mPageIcons = new ImageView[count];

            // 8dp scaled to pixel density
            int size = Math.round(getResources().getDisplayMetrics().density * 8);

            for (int i = 0; i < count; i++) {
                ImageView page = new ImageView(getAlarmActivity());
                page.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                page.setPaddingRelative(size, size, size, size);
                page.setImageResource(R.drawable.page_circle_inactive);
                mPageIconLayout.addView(page);
                mPageIcons[i] = page;
            }

            // The current pager position can be past the end after the count changes, so index 0
            // is marked active in that case.
            int currentPage = mThermostatPager.getCurrentItem();
            int validPage = currentPage < mPageIcons.length ? currentPage : 0;

            mPageIcons[validPage].setImageResource(R.drawable.page_circle_active);
        }
    }

    /**
     * Auto mode needs the heat setback more than 3 degrees below cool. Example: heat 70, cool 72:
     * 70 >= 69, so heat becomes 69. The item itself is changed.
     */
    private void ensureAutoModeBuffer(ThermostatItem item, int mode) {
        if (mode == 3 &&
                item.getHeaterSetBack() >=
                        item.getAcSetBack() - 3.0) {
            item.setHeaterSetBack(
                    item.getAcSetBack() - 3.0);
        }
    }

    /**
     * Builds the mode picker from the thermostat's mode list, preselects the current mode and
     * carries the thermostat id so the result can find it again.
     */
    private AlarmDialogFragmentNew createThermostatModeDialog(ThermostatItem thermostat) {
        ArrayList<Integer> modeList = ThermostatUtils.getModeList(thermostat);
        ArrayList<String> modeDisplayList = ThermostatUtils.getModeDisplayList(
                thermostat, getResources());
        int selectedMode = getSelectedModeIndexFromList(thermostat, modeList);

        Bundle args = new Bundle();
        args.putInt("EXTRA_THERMOSTAT_ID", thermostat.getId());

        AlarmDialogFragmentNew.Builder builder =
                new AlarmDialogFragmentNew.Builder(this, SINGLE_CHOICE_REQUEST_CODE);

        builder.title(R.string.mode);
        builder.singleChoiceItems(modeDisplayList);
        builder.setSelectedSingleChoiceItem(selectedMode);
        builder.positiveButton(R.string.thermostats_set_mode_temp_dialog_positive_button_text);
        builder.negativeButton(R.string.cancel);
        builder.extraArgs(args);

        return builder.build();
    }

    /**
     * Finds the position of the current mode in the list, preferring the polled desired mode;
     * returns 0 when the mode is not in the list.
     */
    private int getSelectedModeIndexFromList(ThermostatItem item, ArrayList<Integer> modeList){
        ThermostatStateItem desiredState = isPollingForId(item.getId()) ?
                getAlarmApplication().getUberPollingManager().getDesiredThermostatState(item.getId()) : null;
        int temperatureMode = (desiredState == null || desiredState.getTemperatureMode() == null) ?
                item.getTemperatureMode() : desiredState.getTemperatureMode();

        for (int mode = 0; mode < modeList.size(); mode++) {
            if (modeList.get(mode) == temperatureMode) {
                return mode;
            }
        }
        return 0;
    }

    /**
     * Returns the list position of the current fan mode. For modes 1, 3 and 5, whose entries also
     * carry a duration, the search is skipped and -1 is passed to the dialog as the selection.
     */
    private int getFanModeSelectedIndex(ThermostatItem thermostat) {
        ArrayList<FanMode> fanModes = thermostat.getSupportedFanModeAndDurationList();

        if (thermostat.getCurrentFanMode() != 1 && thermostat.getCurrentFanMode() != 3
                && thermostat.getCurrentFanMode() != 5) {
            for (int i = 0; i < fanModes.size(); i++) {
                if (fanModes.get(i).getMode() == thermostat.getCurrentFanMode()) {
                    // Return the index into the fanModes and hence fanModesList
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Builds the fan picker; its entries come from the same list that changeThermostatFanMode
     * indexes into, so positions match.
     */
    private AlarmDialogFragmentNew createThermostatFanDialog(ThermostatItem thermostat) {
        ArrayList<String> fanModesList = getFanModesList(thermostat);

        Bundle args = new Bundle();
        args.putInt("EXTRA_THERMOSTAT_ID", thermostat.getId());

        AlarmDialogFragmentNew.Builder builder =
                new AlarmDialogFragmentNew.Builder(this, FAN_DIALOG_REQUEST_CODE);
        builder.singleChoiceItems(fanModesList);
        builder.setSelectedSingleChoiceItem(getFanModeSelectedIndex(thermostat));
        builder.title(R.string.fan);
        builder.positiveButton(R.string.thermostats_set_mode_temp_dialog_positive_button_text);
        builder.negativeButton(R.string.cancel);
        builder.extraArgs(args);

        return builder.build();
    }

    /**
     * One display string per supported mode-and-duration entry, in list order.
     */
    private ArrayList<String> getFanModesList(ThermostatItem thermostat) {
        ArrayList<String> fanModesList = new ArrayList<>();
        for (FanMode fanMode : thermostat.getSupportedFanModeAndDurationList()) {
            fanModesList.add(getFanDisplayString(fanMode));
        }
        return fanModesList;
    }

    /**
     * Timed modes 1, 3 and 5 show plain on for a duration of 0 and otherwise format the duration,
     * for example mode 3 with 2 fills the high-speed duration text with 2. Unknown modes give an
     * empty string.
     */
    private String getFanDisplayString(FanMode fanMode) {
        switch (fanMode.getMode()) {
            case 0:
                return getString(R.string.auto);
            case 1:
                if (fanMode.getDuration() == 0) {
                    return getString(R.string.on);
                } else {
                    return String.format(getString(R.string.fan_on_duration),
                            fanMode.getDuration());
                }
            case 2:
                return getString(R.string.auto_high);
            case 3:
                if (fanMode.getDuration() == 0) {
                    return getString(R.string.on);
                } else {
                    return String.format(getString(R.string.fan_on_high_duration),
                            fanMode.getDuration());
                }
            case 4:
                return getString(R.string.auto_medium);
            case 5:
                if (fanMode.getDuration() == 0) {
                    return getString(R.string.on);
                } else {
                    return String.format(getString(R.string.fan_on_medium_duration),
                            fanMode.getDuration());
                }
            case 6:
                return getString(R.string.fan_circulate);
            case 7:
                return getString(R.string.fan_humidity);
            default:
                return "";
        }
    }

    /**
     * Logs an event transparency analytics action with a given String param
     * @param action the analytics action to log
     */
    private static void logEventTransparencyAnalyticsAction(String action){

        ADCAnalyticsUtilsActions.feature("Thermostat_Event_Transparency",
                "Feature Screen",
                action);
    }

    /**
     * After a successful poll the list is redrawn and a fresh list request is queued.
     */
    @Override
    public <T extends BaseResponse> void doUberPollingSucceeded(T response, Bundle extras) {
        updateThermostats(((GetThermostatsListResponse) response).getThermostatsList());
        getLatestThermostatsResponse();
    }

    /**
     * Updates are relevant only for the list request and the mode and fan requests sent by this
     * screen, matched by canonical class name.
     */
    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        return ThermostatsListRequest.class.getCanonicalName().equals(requestClassName) ||
                SetThermostatModeRequest.class.getCanonicalName().equals(requestClassName) || SetThermostatFanModeRequest.class.getCanonicalName().equals(requestClassName);
    }

    /**
     * Thermostat ids currently polled, taken from the polling manager.
     */
    @Override
    public Set<Integer> getPollingIds()
    {
        return getAlarmApplication().getUberPollingManager().getPollingThermostatIds();
    }

    /**
     * Guarded by isAdded because polling can start when the fragment is not attached; refreshing
     * pages reloads each page's desired state before the animations start.
     */
    @Override
    public void doHandlePollingStarted(Bundle extras) {
        if (isAdded()) {
            ((ThermostatPagerAdapter) mThermostatPager.getAdapter()).refreshPages(mThermostatItems);
            startAnimations();
        }
    }

    /**
     * Does not validate the response, so only responses from successful requests should be
     * sent to this method.
     *
     * Uses the adapter's logic to determine whether a particular item should be marked as
     * needing setup or real content.
     * @param response Validated update response
     * @param extras Additional information
     */
    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        if (response instanceof GetThermostatsListResponse) {
            handleGetThermostatsListResponse(((GetThermostatsListResponse) response));
        }
    }

    /**
     * Any successful list response goes through updateThermostats, the same path used by the
     * cached and polled lists.
     */
    private void handleGetThermostatsListResponse(GetThermostatsListResponse thermostatsListResponse) {
        updateThermostats(thermostatsListResponse.getThermostatsList());
    }
}
