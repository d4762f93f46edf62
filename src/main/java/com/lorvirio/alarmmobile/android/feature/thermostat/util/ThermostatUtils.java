/*
 * Static helpers for thermostat screens turn setpoints and temperatures into display strings and
 * map numeric mode and fan codes to strings, drawables and colors. They also enable or dim the
 * four setpoint arrows, decide whether an event opt-out confirmation dialog is needed and build
 * it, and assemble a desired thermostat state. Nothing is stored between calls. getModeList and
 * getModeDisplayList apply the same 0 to 4 filter, so the display list lines up index for index
 * with the filtered mode list. The opt-out check calls isOptOutCommandInProgress first, and both
 * dialog builders share one private builder.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.util;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.FanMode;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;

import java.util.ArrayList;

public class ThermostatUtils {
    /**
     * Formats the setpoint value with correct decimal place as a string.
     *
     * @param setpoint                value to format
     * @param incrementValue          is the step value used by the dial
     * @param shouldIncludeUnitInText should a "°" be appended to the value
     * @param resources               used to format the string from incorporating the unit
     * @return a formatted string
     */
    public static String formatSetpointWithStepValue(final double setpoint, final double incrementValue, final boolean shouldIncludeUnitInText, Resources resources) {
        // Rounding happens in the two-argument overload; the unit is only wrapped around its
        // result.
        final String formattedString = formatSetpointWithStepValue(setpoint, incrementValue);
        if (shouldIncludeUnitInText) {
            return resources.getString(R.string.x_degrees, formattedString);
        } else {
            return formattedString;
        }
    }

    public static String formatSetpointWithStepValue(double setpoint, double incrementValue) {
        // Only an increment of exactly 0.5 keeps a half step: the value is doubled, rounded and
        // halved, so 71.3 becomes "71.5" and 71.0 prints as "71.0". Any other increment, 0.1
        // included, rounds to a whole number, so 71.5 prints as "72".
        if (incrementValue == 0.5) {
            float roundedVal = Math.round(setpoint * 2) / 2f;
            return String.valueOf(roundedVal);
        } else {
            return String.valueOf((int) Math.round(setpoint));
        }
    }

    public static String formatTemperature(final double temperature, final boolean shouldInsertUnit, final String unitFormat) {
        // Rounds to the nearest whole degree first, so 68.5 shows as "69". unitFormat receives the
        // number as a String, so its placeholder must accept a string argument such as %s.
        final String temperatureAsString = String.valueOf((int) Math.round(temperature));
        if (shouldInsertUnit) {
            return String.format(unitFormat, temperatureAsString);
        } else {
            return temperatureAsString;
        }
    }

    public static String formatTemperature(final double temperature, final boolean shouldInsertUnit, final Resources resources) {
        // Reuses the degree resource from the setpoint formatter, read as a raw format string.
        return formatTemperature(temperature, shouldInsertUnit, resources.getString(R.string.x_degrees));
    }

    public static String getFanModeText(final int fanMode, final int fanDuration, final Resources resources) {

        // Codes 1, 3 and 5 show the plain on label when the duration is 0, and otherwise insert
        // the duration into a format of their own. An unknown code yields an empty string rather
        // than an exception.
        switch (fanMode) {
            case 0:
                return resources.getString(R.string.auto);
            case 1:
                return fanDuration == 0 ? resources.getString(R.string.on)
                        : String.format(resources.getString(R.string.fan_on_duration), fanDuration);
            case 2:
                return resources.getString(R.string.auto_high);
            case 3:
                return fanDuration == 0 ? resources.getString(R.string.on)
                        : String.format(resources.getString(R.string.fan_on_high_duration), fanDuration);
            case 4:
                return resources.getString(R.string.auto_medium);
            case 5:
                return fanDuration == 0 ? resources.getString(R.string.on)
                        : String.format(resources.getString(R.string.fan_on_medium_duration), fanDuration);
            case 6:
                return resources.getString(R.string.fan_circulate);
            case 7:
                return resources.getString(R.string.fan_humidity);
        }
        return "";
    }

    public static void updateArrows(final ImageView leftBottomArrow, final ImageView leftTopArrow, final ImageView rightBottomArrow, final ImageView rightTopArrow,
                                    final double leftValue, final double rightValue, final int leftMin, final int leftMax, final int rightMin, final int rightMax, final int maxHoldRange) {
        // Each arrow is disabled and drawn at half opacity when it may not move further, and is
        // re-enabled at full opacity otherwise, so every call sets the state of all four arrows.
        if (leftValue <= leftMin) {
            leftBottomArrow.setEnabled(false);
            leftBottomArrow.setAlpha(.5f);
        } else {
            leftBottomArrow.setEnabled(true);
            leftBottomArrow.setAlpha(1f);
        }
        // With maxHoldRange 3, the left up and right down arrows also stop once the gap is 3 or
        // less. Example: left 70 and right 73 disable both, while left 70 and right 74 leave them
        // enabled. Any other maxHoldRange skips the gap check.
        if (leftValue >= leftMax || (maxHoldRange == 3 && rightValue - leftValue <= 3)) {
            leftTopArrow.setEnabled(false);
            leftTopArrow.setAlpha(.5f);
        } else {
            leftTopArrow.setEnabled(true);
            leftTopArrow.setAlpha(1f);
        }
        if (rightValue <= rightMin || (maxHoldRange == 3 && rightValue - leftValue <= 3)) {
            rightBottomArrow.setEnabled(false);
            rightBottomArrow.setAlpha(.5f);
        } else {
            rightBottomArrow.setEnabled(true);
            rightBottomArrow.setAlpha(1f);
        }
        if (rightValue >= rightMax) {
            rightTopArrow.setEnabled(false);
            rightTopArrow.setAlpha(.5f);
        } else {
            rightTopArrow.setEnabled(true);
            rightTopArrow.setAlpha(1f);
        }
    }

    public static ArrayList<String> getFanModeAsDisplayString(ArrayList<FanMode> fanModes, Resources resources) {
        ArrayList<String> fanDisplayList = new ArrayList<>();
        // Keeps the order of fanModes, so a selected index maps back to the same FanMode; unknown
        // codes appear as empty strings.
        for (FanMode fanMode : fanModes) {
            fanDisplayList.add(getFanModeText(fanMode.getMode(), fanMode.getDuration(), resources));
        }
        return fanDisplayList;
    }

    public static ArrayList<Integer> getModeList(ThermostatItem thermostatItem) {
        ArrayList<Integer> dupeList = thermostatItem.getSupportedModesList();
        ArrayList<Integer> modeList = new ArrayList<>();

        // Keeps only codes 0 to 4 in their original order and drops every other code the
        // thermostat reports; duplicates among 0 to 4 are kept.
        for (int i = 0; i < dupeList.size(); i++) {
            switch (dupeList.get(i)) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    modeList.add(dupeList.get(i));
                    break;
            }
        }

        return modeList;
    }

    public static boolean thermostatSupportsMode(ThermostatItem thermostatItem, int mode) {
        if (thermostatItem == null) {
            return false;
        }
        // Searches the full supported list, not the 0 to 4 subset, so codes dropped by getModeList
        // still count; a null thermostat supports nothing.
        ArrayList<Integer> modeList = thermostatItem.getSupportedModesList();
        for (int i = 0; i < modeList.size(); i++) {
            if (modeList.get(i) == mode) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<String> getModeDisplayList(ThermostatItem thermostatItem, Resources resources) {
        ArrayList<Integer> dupeList = thermostatItem.getSupportedModesList();
        ArrayList<String> modeList = new ArrayList<>();

        // The filter matches getModeList, so for the same thermostat the two lists have equal
        // length and matching indexes.
        for (int i = 0; i < dupeList.size(); i++) {
            switch (dupeList.get(i)) {
                case 0:
                    modeList.add(resources.getString(R.string.off));
                    break;
                case 1:
                    modeList.add(resources.getString(R.string.heat));
                    break;
                case 2:
                    modeList.add(resources.getString(R.string.cool));
                    break;
                case 3:
                    modeList.add(resources.getString(R.string.auto));
                    break;
                case 4:
                    modeList.add(resources.getString(R.string.heat_emer));
                    break;
            }
        }

        return modeList;
    }

    public static boolean shouldShowTemperature(RemoteTemperatureSensorItem remoteSensorItem) {
        // A reading of -1 is hidden unless hasRealValue is true, and a malfunctioning sensor is
        // never shown.
        return (remoteSensorItem.getCurrentTempConverted() != -1 || remoteSensorItem.hasRealValue()) && !remoteSensorItem.isInMalfunction();
    }

    public static boolean shouldShowWarning(RemoteTemperatureSensorItem remoteSensorItem) {
        // Unlike shouldShowTemperature, the -1 reading plays no part: a warning needs the
        // out-of-threshold flag, a real value and no malfunction.
        return remoteSensorItem.isTemperatureOutsideOfThreshold() && remoteSensorItem.hasRealValue() && !remoteSensorItem.isInMalfunction();
    }

    /**
     * Should show VCS Opt Out dialog if there is a pending command or if the user is trying to
     * change the set points or mode.
     *
     * @param desiredState                         the desired thermostatState
     * @param isPendingOptOutEventTransparencyMode true if there is am Opt Out command in progress.
     * @param eventTransparencyItems               null if no active VCS periods exist
     * @param hasRequestedHeatMode                 true if the user is requesting heat mode,
     *                                             otherwise false
     * @param hasRequestedCoolMode                 true if the user is requesting cool mode,
     *                                             otherwise false
     * @param hasRequestedAutoMode                 true if the user is requesting auto mode,
     *                                             otherwise false
     */
    public static boolean shouldShowEventTransparencyOptOutDialog(final ThermostatStateItem desiredState,
                                                                  final boolean isPendingOptOutEventTransparencyMode,
                                                                  final ArrayList<ThermostatEventTransparencyItem> eventTransparencyItems,
                                                                  boolean hasRequestedHeatMode, boolean hasRequestedCoolMode, boolean hasRequestedAutoMode) {

        //We always want to check VCS items in all cases.  Even if they're trying to Opt Out,
        //they might be checking the confirmation dialog to ensure the System Push isn't changing etc.
        boolean shouldShowDialog = false;
        // Returns false when there are no event items or when an opt-out is already in progress.
        if (!ListUtils.isNullOrEmpty(eventTransparencyItems)) {
            if (!isOptOutCommandInProgress(desiredState, isPendingOptOutEventTransparencyMode)) {
                // Only the first item's confirmation flags are read. Traces: heat alone returns
                // the setpoint-up flag, and cool alone returns the setpoint-down flag. Auto alone
                // returns the setpoint-down flag. Heat with auto returns true when the down flag
                // is set and the up flag otherwise. Cool with auto, or no request at all, returns
                // false.
                final ThermostatEventTransparencyItem firstEventTransparencyItem = eventTransparencyItems.get(0);
                if (hasRequestedCoolMode || hasRequestedHeatMode) {
                    if (hasRequestedHeatMode) {
                        // VC setpoint up action only confirms heat
                        shouldShowDialog = firstEventTransparencyItem.getConfirmationSetpointUpAction();
                    } else if (hasRequestedAutoMode) {
                        //No confirmation necessary for auto
                        shouldShowDialog = false;
                    } else {
                        // VC setpoint down action is always cool
                        shouldShowDialog = firstEventTransparencyItem.getConfirmationSetpointDownAction();
                    }
                }
                if (!hasRequestedCoolMode && hasRequestedAutoMode && firstEventTransparencyItem.getConfirmationSetpointDownAction()) {
                    //Auto mode is the combination of both an increase and decrease.
                    shouldShowDialog = true;
                }
            }
        }
        return shouldShowDialog;
    }

    public static boolean isOptOutCommandInProgress(final ThermostatStateItem desiredState, final boolean isPendingOptOutEventTransparencyMode) {
        // Either the pending flag or a desired state marked as opt-out counts; with a null desired
        // state only the flag is checked.
        return isPendingOptOutEventTransparencyMode || (desiredState != null && desiredState.isOptOutCommand());
    }

    public static AlarmDialogFragmentNew buildThermostatOptOutEventTransparencyModeDialog(final DialogListener listener,
                                                                                          final int requestCode, final ThermostatEventTransparencyItem item,
                                                                                          final int newMode) {
        // Stores the event item and the chosen mode under fixed string keys in the dialog's extra
        // arguments, so any code reading them back must use the same keys.
        Bundle managerArgs = new Bundle();
        managerArgs.putParcelable("EXTRA_EVENT_TRANSPARENCY_ITEM", item);
        managerArgs.putInt("EXTRA_SELECTED_MODE", newMode);
        return buildThermostatOptOutEventTransparencyDialog(listener, requestCode, item, managerArgs);
    }

    public static AlarmDialogFragmentNew buildThermostatOptOutEventTransparencySetpointDialog(final DialogListener listener,
                                                                                          final int requestCode, final ThermostatEventTransparencyCommand item) {
        Bundle managerArgs = new Bundle();
        // Stores the whole command and takes the event item for the message from it, so the
        // command must carry an item.
        managerArgs.putParcelable("EXTRA_EVENT_TRANSPARENCY_COMMAND", item);
        return buildThermostatOptOutEventTransparencyDialog(listener, requestCode, item.getThermostatEventTransparencyItem(), managerArgs);
    }

    private static AlarmDialogFragmentNew buildThermostatOptOutEventTransparencyDialog(final DialogListener listener,
                                                                                          final int requestCode, final ThermostatEventTransparencyItem item,
                                                                                          Bundle args) {
        // Both public builders end here: the message is the event item's opt-out text, the dialog
        // has confirm and cancel buttons, and it is cancelable.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(R.string.thermostat_active_event)
                .message(item.getOptOutConfirmationText())
                .positiveButton(R.string.thermostat_confirm)
                .negativeButton(R.string.cancel)
                .extraArgs(args)
                .cancelable(true)
                .build();

    }

    public static ThermostatStateItem buildDesiredThermostatState(double coolSetPoint,
                                                                  double heatSetPoint, int currentMode, int scheduleMode, int fanMode,
                                                                  boolean isOptOutCommand) {
        ThermostatStateItem desiredThermostatState = new ThermostatStateItem();
        // The cool setpoint goes to the AC setback and the heat setpoint to the heater setback,
        // while currentMode sets the programming mode and scheduleMode the temperature mode. The
        // parameter names and the setter names differ, so the pairing is easy to swap by mistake.
        desiredThermostatState.setAcSetBack(coolSetPoint);
        desiredThermostatState.setHeaterSetBack(heatSetPoint);
        desiredThermostatState.setProgrammingMode(currentMode);
        desiredThermostatState.setTemperatureMode(scheduleMode);
        desiredThermostatState.setFanMode(fanMode);
        desiredThermostatState.setIsOptOutCommand(isOptOutCommand);
        return desiredThermostatState;
    }

    public static int getFanModeBasicStringResource(int fanMode) {
        // Collapses the fan codes: 1, 3 and 5 all read as on, 6 as circulate, and every other
        // code, including 2, 4 and 7, as auto.
        switch (fanMode) {
            case 1:
            case 3:
            case 5:
                return R.string.on;
            case 6:
                return R.string.fan_circulate;
            default:
                return R.string.auto;
        }
    }

    public static int getFanModeGlyph(int fanMode) {
        // Groups codes exactly as getFanModeBasicStringResource does, so the icon and the label
        // agree.
        switch (fanMode) {
            case 1:
            case 3:
            case 5:
                return R.drawable.icn_fan_on;
            case 6:
                return R.drawable.icn_fan_circulate;
            default:
                return R.drawable.icn_fan_off;
        }
    }

    public static int getGlyphColorForMode(int mode){
        // Codes 1 and 4 share the heat color, 3 is transparent, and 0 or any unknown code falls
        // back to gray.
        switch(mode){
            case 1:
                return R.color.thermostat_heat;
            case 2:
                return R.color.thermostat_cool;
            case 3:
                return R.color.transparent;
            case 4:
                return R.color.thermostat_heat;
            default:
                return R.color.button_gray;
        }
    }

    public static int getGlyphResourceForMode(int mode){
        // An unknown code returns a drawable resource rather than throwing.
        switch(mode){
            case 0:
                return R.drawable.icn_power;
            case 1:
                return R.drawable.icn_heat;
            case 2:
                return R.drawable.icn_cool;
            case 3:
                return R.drawable.icn_auto_c;
            case 4:
                return R.drawable.icn_heat_emergency;
            default:
                return R.drawable.color_picker_pointer_gone;
        }
    }

    public static int getStringResourceForMode(int mode){
        // Gives the same labels as getModeDisplayList, as resource ids; an unknown code gets the
        // empty-string resource.
        switch(mode){
            case 0:
                return R.string.off;
            case 1:
                return R.string.heat;
            case 2:
                return R.string.cool;
            case 3:
                return R.string.auto;
            case 4:
                return R.string.heat_emer;
            default:
                return R.string.empty_string;
        }
    }
}
