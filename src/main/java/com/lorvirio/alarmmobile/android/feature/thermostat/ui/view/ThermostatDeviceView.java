/*
 * Shows one thermostat as a card and turns taps on its setpoint arrows into delayed, merged
 * temperature commands. The host builds the view with a branding manager and a listener, then must
 * call setAdapter before update or any tap, because both read the adapter without a null check.
 * update copies every displayed value from the adapter. A setpoint tap instead asks the adapter to
 * move a bound, redraws that bound here, and restarts a 2000 ms timer whose runnable sends one
 * command through the listener. While that timer is pending, the adapter's sending flag makes
 * update skip the control refresh, so polled data does not overwrite the value the user just
 * picked.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.adapter.ThermostatStateAdapter;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.view.AdapterView;
import com.lorvirio.alarmmobile.android.view.PollingView;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

/**
 * Serves both as a PollingView, with a pulse animation while polling, and as an AdapterView, where
 * setAdapter binds state and click handlers; getView hands back this same instance.
 */
public class ThermostatDeviceView extends LinearLayout implements PollingView, AdapterView<ThermostatStateAdapter> {

    private ImageView mModeGlyph;
    private ImageView mScheduleGlyph;
    private ImageView mFanGlyph;
    private ImageView mTargetTempLowerBoundUpButton;
    private ImageView mTargetTempLowerBoundDownButton;
    private ImageView mTargetTempUpperBoundUpButton;
    private ImageView mTargetTempUpperBoundDownButton;
    private ImageView mEventTransparencyIcon;
    private TextView mTargetTempLowerBoundValue;
    private TextView mTargetTempHyphen;
    private TextView mTargetTempUpperBoundValue;
    private TextView mSetupButton;
    private TextView mThermostatName;
    private TextView mMultiSensorIndicator;
    private TextView mEventTransparencyText;
    private LinearLayout mSetupParentLayout;
    private LinearLayout mControlParentLayout;
    private LinearLayout mThermostatNameAndIcons;
    private LinearLayout mLowerUpperBoundValuesLayout;
    private LinearLayout mEventTransparencyLayout;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so the
     * command runnable runs on that thread; construction must happen on a thread that has a
     * Looper, normally the main thread.
     */
    private Handler mTempCommandHandler;

    /**
     * Non-null only between startPolling and clearPolling.
     */
    private ProgressPulseAnimation mProgressPulseAnimation;

    /**
     * Holds all thermostat state and permissions; every draw and every setpoint change goes
     * through it.
     */
    private ThermostatStateAdapter mThermostatStateAdapter;
    /**
     * Receives every user-driven event: announcements, setup and glyph taps, opt-out requests and
     * the final temperature command.
     */
    private ThermostatStateAdapter.ThermostatStateChangeListener mListener;

    /**
     * init runs before mListener is assigned; this works because init registers no click handlers,
     * which are attached only in setAdapter.
     */
    public ThermostatDeviceView(Context context, BrandingManager brandingManager, ThermostatStateAdapter.ThermostatStateChangeListener thermostatStateChangeListener) {
        super(context);

        init(context, brandingManager);
        mListener = thermostatStateChangeListener;
    }

    private void init(Context context, BrandingManager brandingManager) {
        mTempCommandHandler = new Handler();
        setViews(context, brandingManager);
        setButtonFades();
    }

    private void setViews(Context context, BrandingManager brandingManager) {
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the returned view is this and the lookups below search those children.
        View view = LinearLayout.inflate(context, R.layout.thermostat_device_view, this);

        mSetupParentLayout = view.findViewById(R.id.thermostats_setup_layout);
        mSetupButton = view.findViewById(R.id.thermostat_setup_button);
        mSetupButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(context.getResources(),
                brandingManager.getBrandingColor()));
        mSetupButton.setSelected(true);

        mControlParentLayout = view.findViewById(R.id.thermostats_content_layout);

        mThermostatNameAndIcons = view.findViewById(R.id.card_thermostat_name_and_icons);
        mLowerUpperBoundValuesLayout = view.findViewById(R.id.card_thermostat_page_lower_upper_bound_values);

        mThermostatName = view.findViewById(R.id.card_thermostat_page_thermostat_name);
        mMultiSensorIndicator = view.findViewById(R.id.card_thermostat_page_multi_sensor_indicator);
        mModeGlyph = view.findViewById(R.id.card_thermostat_page_mode_glyph);
        mScheduleGlyph = view.findViewById(R.id.card_thermostat_page_schedules_glyph);
        mFanGlyph = view.findViewById(R.id.card_thermostat_page_fan_glyph);

        mTargetTempLowerBoundUpButton = view.findViewById(R.id.card_thermostat_page_lower_bound_up_button);
        mTargetTempLowerBoundDownButton = view.findViewById(R.id.card_thermostat_page_lower_bound_down_button);
        mTargetTempLowerBoundValue = view.findViewById(R.id.card_thermostat_page_lower_bound_value);
        mTargetTempHyphen = view.findViewById(R.id.card_thermostat_page_hyphen);
        mTargetTempUpperBoundValue = view.findViewById(R.id.card_thermostat_page_upper_bound_value);
        mTargetTempUpperBoundUpButton = view.findViewById(R.id.card_thermostat_page_upper_bound_up_button);
        mTargetTempUpperBoundDownButton = view.findViewById(R.id.card_thermostat_page_upper_bound_down_button);

        mEventTransparencyLayout = view.findViewById(R.id.thermostat_event_transparency_layout);
        mEventTransparencyIcon = view.findViewById(R.id.thermostat_event_transparency_icon);
        mEventTransparencyText = view.findViewById(R.id.thermostat_event_transparency_text);

    }

    /**
     * Applies BrandingUtils' button fade to the four arrows and three glyphs, passing the adapter
     * field as it stands when init runs.
     */
    private void setButtonFades() {
        BrandingUtils.setButtonFade(mTargetTempLowerBoundUpButton, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mTargetTempLowerBoundDownButton, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mTargetTempUpperBoundUpButton, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mTargetTempUpperBoundDownButton, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mModeGlyph, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mScheduleGlyph, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mFanGlyph, mThermostatStateAdapter);

        // The three temperature texts share one group array, passed with each of them, so
        // BrandingUtils handles them as one unit rather than three separate buttons.
        View[] targetTemps = new View[3];
        targetTemps[0] = mTargetTempUpperBoundValue;
        targetTemps[1] = mTargetTempLowerBoundValue;
        targetTemps[2] = mTargetTempHyphen;

        BrandingUtils.setButtonFade(mTargetTempUpperBoundValue, targetTemps, false, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mTargetTempLowerBoundValue, targetTemps, false, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mTargetTempHyphen, targetTemps, false, mThermostatStateAdapter);
    }

    /**
     * The setpoint arrows get handlers only if the adapter grants control when setAdapter runs;
     * without control they have no click handler at all. Every arrow follows the same path: limit
     * check, then opt-out check, then the actual adjustment.
     */
    private void setButtonListeners() {
        if (mThermostatStateAdapter.canControlThermostat()) {
            // For example, if the adapter says the lower bound cannot go down, the listener only
            // receives the limit-reached text and nothing changes. If an opt-out dialog is needed,
            // the change waits until updateSetpointButtons replays it.
            mTargetTempLowerBoundDownButton.setOnClickListener(v -> {
                if (!mThermostatStateAdapter.canUpdateLowerBoundDownButton()) {
                    setpointLimitReached();
                } else if (!confirmSetpointChange(false, false)) {
                    adjustLowerSetpoint(false);
                }
            });

            mTargetTempLowerBoundUpButton.setOnClickListener(v -> {
                if (!mThermostatStateAdapter.canUpdateLowerBoundUpButton()) {
                    setpointLimitReached();
                } else if (!confirmSetpointChange(true, false)) {
                    adjustLowerSetpoint(true);
                }
            });

            mTargetTempUpperBoundDownButton.setOnClickListener(v -> {
                if (!mThermostatStateAdapter.canUpdateUpperBoundDownButton()) {
                    setpointLimitReached();
                } else if (!confirmSetpointChange(false, true)) {
                    adjustUpperSetpoint(false);
                }
            });

            mTargetTempUpperBoundUpButton.setOnClickListener(v -> {
                if (!mThermostatStateAdapter.canUpdateUpperBoundUpButton()) {
                    setpointLimitReached();
                } else if (!confirmSetpointChange(true, true)) {
                    adjustUpperSetpoint(true);
                }
            });
        }

        // Setup, banner and glyph handlers are attached whatever the control permission is.
        mSetupButton.setOnClickListener(v -> mListener.setupButtonPressed());

        // The active item is read from the adapter at click time, not when setAdapter ran.
        mEventTransparencyLayout.setOnClickListener(v -> mListener.onEventTransparencyDetailsClicked(mThermostatStateAdapter.getActiveEventTransparencyItem()));

        // A single shared handler, so tapping any glyph or any temperature text fires the same
        // glyphIconPressed callback.
        View.OnClickListener glyphButtonListener = v -> mListener.glyphIconPressed();

        mModeGlyph.setOnClickListener(glyphButtonListener);
        mFanGlyph.setOnClickListener(glyphButtonListener);
        mScheduleGlyph.setOnClickListener(glyphButtonListener);
        mTargetTempUpperBoundValue.setOnClickListener(glyphButtonListener);
        mTargetTempLowerBoundValue.setOnClickListener(glyphButtonListener);
        mTargetTempHyphen.setOnClickListener(glyphButtonListener);
    }

    /**
     * Uses the same callback as a real change, so the listener treats the limit message like any
     * other setpoint announcement.
     */
    private void setpointLimitReached() {
        mListener.onTargetTempButtonClicked(getResources().getString(R.string.limit_reached));
    }

    /**
     * Returns true when the change has been handed to the listener as a pending command, which
     * tells the caller not to apply it now; false means apply immediately. The command carries the
     * active item, the direction and the bound, which is enough for updateSetpointButtons to
     * replay it.
     */
    private boolean confirmSetpointChange(boolean increase, boolean upperBound) {
        if (mThermostatStateAdapter.shouldShowEventTransparencyOptOutDialog(increase, upperBound)) {
            mListener.onEventTransparencyOptOutCommandClicked(new ThermostatEventTransparencyCommand(mThermostatStateAdapter.getActiveEventTransparencyItem(), increase, upperBound));
            return true;
        }
        return false;
    }

    /**
     * Called back after the user answers the opt-out prompt. It replays the deferred tap directly
     * and skips both the limit check and the opt-out check. The upper-bound flag picks the bound
     * and the increase flag picks the direction.
     */
    public void updateSetpointButtons(ThermostatEventTransparencyCommand thermostatEventTransparencyCommand) {
        if (thermostatEventTransparencyCommand.getUpperBoundClicked()) {
            adjustUpperSetpoint(thermostatEventTransparencyCommand.getSetpointIncreased());
        } else {
            adjustLowerSetpoint(thermostatEventTransparencyCommand.getSetpointIncreased());
        }
    }

    /**
     * The adapter moves the bound first, so getUpperBound already returns the new value. One
     * formatted string serves both as the displayed text and as the announcement passed to the
     * listener.
     */
    private void adjustUpperSetpoint(boolean increase) {
        if (increase) {
            mThermostatStateAdapter.updateUpperBoundUpButton();
        } else {
            mThermostatStateAdapter.updateUpperBoundDownButton();
        }

        String tempAnnouncementText = ThermostatUtils.formatSetpointWithStepValue(
                mThermostatStateAdapter.getUpperBound(),
                mThermostatStateAdapter.getSetpointStepValue(),
                true,
                getResources()
        );
        updateUpperBoundText(tempAnnouncementText);
        // All four arrows are re-evaluated, because one step on either bound can reach a limit or
        // free one.
        updateButtons();
        // Queued before the listener call, so the sending flag is already set if that callback
        // triggers update. update then skips the refresh instead of redrawing the old value.
        queueCommandRunnable();
        mListener.onTargetTempButtonClicked(tempAnnouncementText);
    }

    /**
     * Mirrors adjustUpperSetpoint for the lower bound, read back through getLowerBound.
     */
    private void adjustLowerSetpoint(boolean increase) {
        if (increase) {
            mThermostatStateAdapter.updateLowerBoundUpButton();
        } else {
            mThermostatStateAdapter.updateLowerBoundDownButton();
        }

        String tempAnnouncementText = ThermostatUtils.formatSetpointWithStepValue(
                mThermostatStateAdapter.getLowerBound(),
                mThermostatStateAdapter.getSetpointStepValue(),
                true,
                getResources()
        );
        updateLowerBoundText(tempAnnouncementText);
        updateButtons();
        queueCommandRunnable();
        mListener.onTargetTempButtonClicked(tempAnnouncementText);
    }

    @Override
    public void setAdapter(ThermostatStateAdapter adapter) {
        mThermostatStateAdapter = adapter;
        setButtonListeners();
    }

    @Override
    public void startPolling() {
        mProgressPulseAnimation = new ProgressPulseAnimation(
                new View[] {
                        mTargetTempLowerBoundValue,
                        mTargetTempUpperBoundValue,
                        mTargetTempHyphen
                }
        );

        mProgressPulseAnimation.start();
    }

    @Override
    public void clearPolling() {
        // The null check lets clearPolling run before startPolling, or twice in a row, without
        // error; nulling the field marks polling as stopped.
        if (mProgressPulseAnimation != null) {
            mProgressPulseAnimation.stop(true);
            mProgressPulseAnimation = null;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void update() {
        if (mThermostatStateAdapter.needsSetup()) {
            showThermostatSetup(mThermostatStateAdapter.hasSetupWizardPermission());
        } else if (!mThermostatStateAdapter.isSendingTempCommand()) {
            showThermostatControls(mThermostatStateAdapter.canControlThermostat());
            updateRemoteTemperatureSensors();
            updateTargetTemps();
            updateThermostatMode();
            updateScheduleMode();
            updateFanMode();
            updateButtons();
            updateEventTransparency();

            // Runs last because it reads the name text and the glyph descriptions that the calls
            // above have just set. Moved earlier, it would describe the previous state.
            updateContentDescriptions();
        }
    }

    private void updateContentDescriptions() {
        // Mode 0 uses the off template, which includes only the name, the off text and the fan
        // description. Every other mode also includes the mode and schedule glyph descriptions.
        if(mThermostatStateAdapter.getTemperatureMode() == 0) {
            mThermostatNameAndIcons.setContentDescription(getResources().getString(R.string.card_thermostat_off_name_and_icons,
                    mThermostatName.getText(),
                    getResources().getString(R.string.thermostat_off),
                    mFanGlyph.getContentDescription()));
        } else {
            mThermostatNameAndIcons.setContentDescription(getResources().getString(R.string.card_thermostat_on_name_and_icons,
                    mThermostatName.getText(),
                    mModeGlyph.getContentDescription(),
                    mScheduleGlyph.getContentDescription(),
                    mFanGlyph.getContentDescription()));
        }
    }

    private void updateEventTransparency() {
        // Clickability is reset on every update, so the banner handler attached in setAdapter
        // fires only while the adapter allows details.
        if (mThermostatStateAdapter.showEventTransparencyBanner()) {
            mEventTransparencyLayout.setVisibility(VISIBLE);
            mEventTransparencyLayout.setClickable(mThermostatStateAdapter.canClickEventTransparencyDetails());
            mEventTransparencyIcon.setImageResource(mThermostatStateAdapter.getEventTransparencyIcon());
            mEventTransparencyText.setText(mThermostatStateAdapter.getEventTransparencyText());
        } else {
            mEventTransparencyLayout.setVisibility(GONE);
        }
    }

    /**
     * Both strings are formatted up front whatever the mode: the heater set-back becomes the lower
     * value and the AC set-back the upper value.
     */
    private void updateTargetTemps() {
        final String lowerBoundTemp = ThermostatUtils.formatSetpointWithStepValue(
                mThermostatStateAdapter.getHeaterSetBack(),
                mThermostatStateAdapter.getSetpointStepValue(),
                true,
                getResources()
        );

        final String upperBoundTemp = ThermostatUtils.formatSetpointWithStepValue(
                mThermostatStateAdapter.getAcSetBack(),
                mThermostatStateAdapter.getSetpointStepValue(),
                true,
                getResources()
        );

        // Mode 3 shows both values, and mode 2 shows only the AC value. Modes 1 and 4 pass the
        // heater value to showTargetTempsHeatMode, which writes it into the upper-bound text view,
        // the only value left visible. Any other mode, including 0, shows the off text.
        switch (mThermostatStateAdapter.getTemperatureMode()) {
            case 3:
                showTargetTempsAutoMode(upperBoundTemp, lowerBoundTemp);
                break;

            case 2:
                showTargetTempsCoolMode(upperBoundTemp);
                break;

            case 1:
            case 4:
                showTargetTempsHeatMode(lowerBoundTemp);
                break;

            default:
                showTargetTempsOffMode();
                break;
        }
    }

    private void updateScheduleMode() {
        // There is no default case, so an unlisted programming mode leaves the schedule glyph as
        // last drawn, including the visibility updateThermostatMode just set. The permission check
        // below hides the glyph in every case.
        switch (mThermostatStateAdapter.getProgrammingMode()) {
            case 2:
                showSmartScheduleProgrammingMode();
                break;

            case 1:
                showRegularScheduleProgrammingMode();
                break;

            case 0:
                showManualProgrammingMode();
                break;
        }

        if (!mThermostatStateAdapter.canSeeSchedules()) {
            hideSchedules();
        }
    }

    private void updateButtons() {
        // The lower arrows are evaluated even when hidden, so their enabled state is already
        // correct when auto mode reveals them.
        enableTargetTempUpperBoundUpButton(mThermostatStateAdapter.canEnableUpperBoundUpButton());
        enableTargetTempUpperBoundDownButton(mThermostatStateAdapter.canEnableUpperBoundDownButton());
        enableTargetTempLowerBoundUpButton(mThermostatStateAdapter.canEnableLowerBoundUpButton());
        enableTargetTempLowerBoundDownButton(mThermostatStateAdapter.canEnableLowerBoundDownButton());
    }

    // Restarts the delay so quick successive setpoint changes are sent as one command
    private void queueCommandRunnable() {
        // Example: taps at 0, 500 and 1000 ms each remove the pending post, so only one command
        // fires, at 3000 ms, carrying the final value.
        mTempCommandHandler.removeCallbacks(mTempCommandRunnable);
        mTempCommandHandler.postDelayed(mTempCommandRunnable, 2000L);
        // Cleared only by the runnable; until then update skips its control refresh.
        mThermostatStateAdapter.setIsSendingTempCommand(true);
    }

    private void updateThermostatMode() {
        // Picks the mode glyph. Modes 1 and 4 share the heat description but use different icons;
        // any other value hides the glyph and the schedule icon.
        switch (mThermostatStateAdapter.getTemperatureMode()) {
            case 2:
                showCoolMode();
                break;
            case 1:
                showHeatMode();
                break;
            case 3:
                showAutoMode();
                break;
            case 4:
                showAuxHeatMode();
                break;
            default:
                hideThermostatMode();
                break;
        }
    }

    private void updateRemoteTemperatureSensors() {
        // The sensor description text replaces the thermostat name only when all three adapter
        // checks pass; otherwise the plain name is shown.
        if (mThermostatStateAdapter.canSeeRemoteTemperatureSensors() && mThermostatStateAdapter.supportsRts() && mThermostatStateAdapter.hasRemoteTemperatureSensors()) {
            updateThermostatDescriptionTextForRts(mThermostatStateAdapter.getRtsDescriptionText());
        } else {
            updateThermostatDescriptionTextForRts(mThermostatStateAdapter.getName());
        }

        // The multi-sensor indicator is decided separately by shouldShowExtraSensors, not by the
        // three checks above.
        showRemoteTemperatureSensorInfo(
                mThermostatStateAdapter.shouldShowExtraSensors(),
                mThermostatStateAdapter.getNumberOfExtraSensors()
        );
    }

    private void updateThermostatDescriptionTextForRts(String rtsText) {
        mThermostatName.setText(rtsText);
    }

    private void showRemoteTemperatureSensorInfo(boolean shouldShowMultiSensorIndicator, int numberOfSensors) {
        if (shouldShowMultiSensorIndicator) {
            mMultiSensorIndicator.setVisibility(View.VISIBLE);
            // The sensor count is formatted into the multi_sensor_indicator string resource.
            mMultiSensorIndicator.setText(getResources().getString(R.string.multi_sensor_indicator, numberOfSensors));
        } else {
            mMultiSensorIndicator.setVisibility(View.GONE);
        }
    }

    private void updateFanMode() {
        // The glyph is re-tinted with the fan color on every update after its image is replaced.
        if (mThermostatStateAdapter.showFanMode()) {
            mFanGlyph.setVisibility(View.VISIBLE);
            mFanGlyph.setImageResource(mThermostatStateAdapter.getCurrentFanModeGlyph());
            BaseBrandingUtils.setImageViewTint(mFanGlyph, getResources().getColor(R.color.fan));
        } else {
            mFanGlyph.setVisibility(android.view.View.GONE);
        }

        // The content description is set even when the glyph is hidden. Fan modes 1, 3 and 5 share
        // the "on" text, 6 gets the circulate text, and every other value gets the auto text.
        switch (mThermostatStateAdapter.getCurrentFanMode()) {
            case 1:
            case 3:
            case 5:
                mFanGlyph.setContentDescription(getResources().getString(R.string.fan_on_description));
                break;

            case 6:
                mFanGlyph.setContentDescription(getResources().getString(R.string.fan_circulate_description));
                break;

            default:
                mFanGlyph.setContentDescription(getResources().getString(R.string.fan_auto_description));
                break;
        }
    }

    /**
     * The three schedule variants differ only in icon, tint color and description, and each one
     * makes the glyph visible.
     */
    private void showSmartScheduleProgrammingMode() {
        mScheduleGlyph.setImageResource(R.drawable.icn_schedule_smart);
        BaseBrandingUtils.setImageViewTint(mScheduleGlyph, getResources().getColor(R.color.smart_schedule));
        mScheduleGlyph.setContentDescription(getResources().getString(R.string.thermostats_schedules_on_smart));
        mScheduleGlyph.setVisibility(View.VISIBLE);
    }

    private void showRegularScheduleProgrammingMode() {
        mScheduleGlyph.setImageResource(R.drawable.icn_schedule);
        BaseBrandingUtils.setImageViewTint(mScheduleGlyph, getResources().getColor(R.color.schedule_on));
        mScheduleGlyph.setContentDescription(getResources().getString(R.string.thermostats_schedules_on));
        mScheduleGlyph.setVisibility(View.VISIBLE);
    }

    private void showManualProgrammingMode() {
        mScheduleGlyph.setImageResource(R.drawable.icn_schedule);
        BaseBrandingUtils.setImageViewTint(mScheduleGlyph, getResources().getColor(R.color.schedule_off));
        mScheduleGlyph.setContentDescription(getResources().getString(R.string.thermostats_schedules_off));
        mScheduleGlyph.setVisibility(View.VISIBLE);
    }

    private void hideSchedules() {
        mScheduleGlyph.setVisibility(android.view.View.GONE);
    }

    private void showTargetTempsCoolMode(String tempText) {
        // Every showTargetTemps method calls reset first, so each starts from the single-value
        // layout with only the upper-bound views visible. Cool and heat reuse those upper-bound
        // views for their one value.
        resetTargetTempViewsToDefault();

        final int color = getResources().getColor(R.color.thermostat_cool);
        mTargetTempUpperBoundValue.setText(tempText);
        mTargetTempUpperBoundValue.setTextColor(color);

        mTargetTempUpperBoundUpButton.setContentDescription(getResources().getString(R.string.increase_cooling_temp));
        mTargetTempUpperBoundDownButton.setContentDescription(getResources().getString(R.string.decrease_cooling_temp));
    }

    private void showTargetTempsHeatMode(String tempText) {
        resetTargetTempViewsToDefault();

        final int color = getResources().getColor(R.color.thermostat_heat);
        mTargetTempUpperBoundValue.setText(tempText);
        mTargetTempUpperBoundValue.setTextColor(color);

        mTargetTempUpperBoundUpButton.setContentDescription(getResources().getString(R.string.increase_heating_temp));
        mTargetTempUpperBoundDownButton.setContentDescription(getResources().getString(R.string.decrease_heating_temp));
    }

    /**
     * Only auto mode reveals the lower arrows, the lower value and the hyphen, and it colors all
     * three texts alike.
     */
    private void showTargetTempsAutoMode(String upperBoundTemp, String lowerBoundTemp) {
        resetTargetTempViewsToDefault();

        final int color = getResources().getColor(R.color.thermostat_auto);
        mTargetTempLowerBoundUpButton.setVisibility(View.VISIBLE);
        mTargetTempLowerBoundDownButton.setVisibility(View.VISIBLE);
        mTargetTempLowerBoundValue.setText(lowerBoundTemp);
        mTargetTempLowerBoundValue.setTextColor(color);
        mTargetTempLowerBoundValue.setVisibility(View.VISIBLE);
        mTargetTempHyphen.setTextColor(color);
        mTargetTempHyphen.setVisibility(View.VISIBLE);
        mTargetTempUpperBoundValue.setText(upperBoundTemp);
        mTargetTempUpperBoundValue.setTextColor(color);

        mTargetTempUpperBoundUpButton.setContentDescription(getResources().getString(R.string.increase_cooling_temp));
        mTargetTempUpperBoundDownButton.setContentDescription(getResources().getString(R.string.decrease_cooling_temp));

        mTargetTempLowerBoundUpButton.setContentDescription(getResources().getString(R.string.increase_heating_temp));
        mTargetTempLowerBoundDownButton.setContentDescription(getResources().getString(R.string.decrease_heating_temp));

        // Makes the row a single accessibility element with a combined description and hides its
        // children, so a screen reader reads the range once instead of three fragments.
        // resetTargetTempViewsToDefault reverses this.
        mLowerUpperBoundValuesLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        mTargetTempLowerBoundValue.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        mTargetTempHyphen.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        mTargetTempUpperBoundValue.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        // Built after both texts are set, so the description reads the new values.
        mLowerUpperBoundValuesLayout.setContentDescription(getResources().getString(
                R.string.card_thermostat_lower_to_upper_bound_values,
                mTargetTempLowerBoundValue.getText(),
                mTargetTempUpperBoundValue.getText()
        ));
    }

    private void showTargetTempsOffMode() {
        resetTargetTempViewsToDefault();

        final int color = getResources().getColor(R.color.thermostat_off);
        // Shows the off text in place of a temperature, and hides the upper arrows as well, so no
        // arrows remain visible.
        mTargetTempUpperBoundValue.setText(R.string.off);
        mTargetTempUpperBoundValue.setTextColor(color);
        mTargetTempUpperBoundUpButton.setVisibility(View.GONE);
        mTargetTempUpperBoundDownButton.setVisibility(View.GONE);
    }

    private void resetTargetTempViewsToDefault() {
        mTargetTempLowerBoundUpButton.setVisibility(View.GONE);
        mTargetTempLowerBoundDownButton.setVisibility(View.GONE);
        mTargetTempLowerBoundValue.setVisibility(View.GONE);
        mTargetTempHyphen.setVisibility(View.GONE);
        mTargetTempUpperBoundValue.setVisibility(View.VISIBLE);
        mTargetTempUpperBoundUpButton.setVisibility(View.VISIBLE);
        mTargetTempUpperBoundDownButton.setVisibility(View.VISIBLE);

        // Restores per-view accessibility, so the single visible value is read directly.
        mLowerUpperBoundValuesLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        mTargetTempLowerBoundValue.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        mTargetTempHyphen.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        mTargetTempUpperBoundValue.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    private void showCoolMode() {
        mModeGlyph.setVisibility(View.VISIBLE);
        mModeGlyph.setContentDescription(getResources().getString(R.string.thermostats_cool_mode));

        // Clears any view animation still attached, such as one left from polling, before the view
        // is hidden.
        mTargetTempLowerBoundValue.clearAnimation();
        mTargetTempLowerBoundValue.setVisibility(View.GONE);

        mTargetTempHyphen.clearAnimation();
        mTargetTempHyphen.setVisibility(View.GONE);

        mScheduleGlyph.setVisibility(View.VISIBLE);
        mModeGlyph.setImageResource(R.drawable.icn_cool);
        BaseBrandingUtils.setImageViewTint(mModeGlyph, getResources().getColor(R.color.thermostat_cool));
    }

    private void showAuxHeatMode() {
        mModeGlyph.setVisibility(View.VISIBLE);
        mModeGlyph.setContentDescription(getResources().getString(R.string.thermostats_heat_mode));

        mTargetTempLowerBoundValue.clearAnimation();
        mTargetTempLowerBoundValue.setVisibility(View.GONE);

        mTargetTempHyphen.clearAnimation();
        mTargetTempHyphen.setVisibility(View.GONE);

        mScheduleGlyph.setVisibility(View.VISIBLE);
        mModeGlyph.setImageResource(R.drawable.icn_heat_emergency);
        BaseBrandingUtils.setImageViewTint(mModeGlyph, getResources().getColor(R.color.thermostat_heat));
    }

    private void showHeatMode() {
        mModeGlyph.setVisibility(View.VISIBLE);
        mModeGlyph.setContentDescription(getResources().getString(R.string.thermostats_heat_mode));

        mTargetTempLowerBoundValue.clearAnimation();
        mTargetTempLowerBoundValue.setVisibility(View.GONE);

        mTargetTempHyphen.clearAnimation();
        mTargetTempHyphen.setVisibility(View.GONE);

        mScheduleGlyph.setVisibility(View.VISIBLE);
        mModeGlyph.setImageResource(R.drawable.icn_heat);
        BaseBrandingUtils.setImageViewTint(mModeGlyph, getResources().getColor(R.color.thermostat_heat));
    }

    private void showAutoMode() {
        mModeGlyph.setVisibility(View.VISIBLE);
        mScheduleGlyph.setVisibility(View.VISIBLE);
        // Unlike the other modes, the auto glyph gets a new icon but no tint change, and the value
        // views are left to updateTargetTemps.
        mModeGlyph.setImageResource(R.drawable.icn_auto_c);
        mModeGlyph.setContentDescription(getResources().getString(R.string.thermostats_auto_mode));
    }

    private void hideThermostatMode() {
        mTargetTempLowerBoundValue.clearAnimation();
        mTargetTempLowerBoundValue.setVisibility(View.GONE);

        mTargetTempHyphen.clearAnimation();
        mTargetTempHyphen.setVisibility(View.GONE);

        mScheduleGlyph.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the glyph's space in the layout, so the neighboring
        // name and icons do not shift.
        mModeGlyph.setVisibility(View.INVISIBLE);
    }

    private void enableTargetTempUpperBoundUpButton(boolean enableButton) {
        mTargetTempUpperBoundUpButton.setEnabled(enableButton);
        // A disabled arrow receives no clicks and is drawn at half opacity; enabled arrows return
        // to full opacity.
        mTargetTempUpperBoundUpButton.setAlpha(enableButton ? 1f : .5f);
    }

    private void enableTargetTempUpperBoundDownButton(boolean enableButton) {
        mTargetTempUpperBoundDownButton.setEnabled(enableButton);
        mTargetTempUpperBoundDownButton.setAlpha(enableButton ? 1f : .5f);
    }

    private void enableTargetTempLowerBoundUpButton(boolean enableButton) {
        mTargetTempLowerBoundUpButton.setEnabled(enableButton);
        mTargetTempLowerBoundUpButton.setAlpha(enableButton ? 1f : .5f);
    }

    private void enableTargetTempLowerBoundDownButton(boolean enableButton) {
        mTargetTempLowerBoundDownButton.setEnabled(enableButton);
        mTargetTempLowerBoundDownButton.setAlpha(enableButton ? 1f : .5f);
    }

    private void updateLowerBoundText(String value) {
        mTargetTempLowerBoundValue.setText(value);
    }

    private void updateUpperBoundText(String value) {
        mTargetTempUpperBoundValue.setText(value);
    }

    /**
     * The argument only decides whether the setup panel is enabled; the control panel is always
     * hidden and disabled here.
     */
    private void showThermostatSetup(boolean showSetup) {
        mSetupParentLayout.setVisibility(android.view.View.VISIBLE);
        mSetupParentLayout.setEnabled(showSetup);
        mControlParentLayout.setVisibility(android.view.View.GONE);
        mControlParentLayout.setEnabled(false);
    }

    /**
     * The reverse of showThermostatSetup; the control permission decides whether the controls
     * panel is enabled.
     */
    private void showThermostatControls(boolean showControls) {
        mSetupParentLayout.setVisibility(android.view.View.GONE);
        mSetupParentLayout.setEnabled(false);
        mControlParentLayout.setVisibility(android.view.View.VISIBLE);
        mControlParentLayout.setEnabled(showControls);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * A field initializer runs before the constructor body, so the runnable exists before any tap
     * can queue it.
     */
    private Runnable mTempCommandRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag check makes a run do nothing once the flag is already cleared. The flag is
            // cleared before the listener call, so an update triggered by the command redraws the
            // controls.
            if (mThermostatStateAdapter.isSendingTempCommand()) {
                mThermostatStateAdapter.setIsSendingTempCommand(false);
                // The request is read from the adapter when the timer fires, so it holds the bound
                // after the last tap in the burst.
                mListener.onTempCommandFired(mThermostatStateAdapter.getTempCommandRequestAndState());
            }
        }
    };
}
