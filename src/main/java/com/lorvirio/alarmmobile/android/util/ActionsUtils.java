/*
 * Builds Android views that describe the actions of a scene (an ActionSet), and creates default
 * action objects from device items. Each action's device type and desired status code are mapped
 * to drawable, color and string resource ids. The row builders merge actions that share a status
 * into one row and give failing actions their own rows with alert glyphs. initActions runs the
 * per-category builders in a fixed order and appends their rows to one LinearLayout. The
 * thermostat, audio and security builders read responses cached by the application object, so
 * without a cached response they add fewer rows or none.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.SensorImageRetriever;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ActionShade;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;
import com.lorvirio.alarmmobile.android.webservice.response.ActionPartition;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.ActionThermostat;
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatActionValueItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Contains common methods used by different parts of the app that display actions.
 */
public class ActionsUtils {

    /**
     * Retrieves the glyph resources for the given action
     *
     * @param partition the given action
     * @return the glyph resources for the given action
     */
    public static int getGlyphFromActionPartition(ActionPartition partition) {
        // Only DISARM, ARM_STAY and ARM_AWAY have their own icons; any other state gets the
        // default resource. A null state throws NullPointerException, as any switch on a null enum
        // does.
        switch (partition.getDeviceArmingState()) {
            case DISARM:
                return R.drawable.icn_system_disarmed;
            case ARM_STAY:
                return R.drawable.icn_system_armed_stay;
            case ARM_AWAY:
                return R.drawable.icn_system_armed_away;
            default:
                return R.drawable.color_picker_pointer_gone;
        }
    }

    /**
     * Retrieves the glyph resources for the given action
     *
     * @param action the given action
     * @return the glyph resources for the given action
     */
    public static int getGlyphFromAction(SimpleAction action) {
        // The outer switch picks the device family and the inner switch the desired status. Across
        // this file, statuses 2 and 3 select the two opposite icons of a family, and any other
        // status gives the help icon. Example: a LOCKS action with status 2 gets the locked icon,
        // and with status 3 the unlocked one.
        switch (action.getDeviceType()) {
            case LOCKS:
                switch (action.getDesiredOpenCloseStatus()) {
                    case 2:
                        return R.drawable.icn_lock_locked;
                    case 3:
                        return R.drawable.icn_lock_unlocked;
                    default:
                        return R.drawable.icn_help;
                }
            // Garage doors, gates, water valves, lights, access control doors and shades follow
            // the same two-status pattern as locks; only the drawables differ.
            case GARAGE_DOOR:
                switch (action.getDesiredOpenCloseStatus()) {
                    case 2:
                        return R.drawable.icn_garage_closed;
                    case 3:
                        return R.drawable.icn_garage_open;
                    default:
                        return R.drawable.icn_help;
                }
            case GATE:
                switch (action.getDesiredOpenCloseStatus()) {
                    case 2:
                        return R.drawable.icn_gate_closed;
                    case 3:
                        return R.drawable.icn_gate_open;
                    default:
                        return R.drawable.icn_help;
                }
            case WATER:
                switch (action.getDesiredOpenCloseStatus()) {
                    case 2:
                        return R.drawable.icn_water_valve_closed;
                    case 3:
                        return R.drawable.icn_water_valve_open;
                    default:
                        return R.drawable.icn_help;
                }
            case LIGHTS:
                switch (action.getDesiredOpenCloseStatus()) {
                    case 2:
                        return R.drawable.icn_light_off;
                    case 3:
                        return R.drawable.icn_light_on;
                    default:
                        return R.drawable.icn_help;
                }
            // Audio zones also accept status 30, commented as muted. Unlike the other families, an
            // unknown audio status falls back to the sound-off icon rather than the help icon.
            case AUDIO_ZONE:
                switch (action.getDesiredOpenCloseStatus()) {
                    case 2:
                        return R.drawable.icn_sound_off;
                    case 3:
                        return R.drawable.icn_play;
                    case 30: // Muted
                        return R.drawable.icn_sound_mute;
                    default:
                        return R.drawable.icn_sound_off;
                }
            case ACCESS_CONTROL_DOOR:
                switch (action.getDesiredOpenCloseStatus()) {
                    case 2:
                        return R.drawable.icn_user_control_closed;
                    case 3:
                        return R.drawable.icn_user_control_open;
                    default:
                        return R.drawable.icn_help;
                }
            case SHADES:
                switch (action.getDesiredOpenCloseStatus()) {
                    case 2:
                        return R.drawable.icn_shades_closed;
                    case 3:
                        return R.drawable.icn_shades_open;
                    default:
                        return R.drawable.icn_help;
                }
            // Device types with no case, security among them, always get the help icon whatever
            // their status; partitions use getGlyphFromActionPartition instead.
            default:
                return R.drawable.icn_help;
        }
    }

    /**
     * Retrieves the glyph color resources for the given action
     *
     * @param partition the given action
     * @return the glyph color resources for the given action
     */
    public static int getGlyphColorFromActionPartition(ActionPartition partition) {
        // Uses the same state keys as getGlyphFromActionPartition, so each icon is tinted with its
        // matching color. An unlisted state gets the neutral card text color.
        switch (partition.getDeviceArmingState()) {
            case DISARM:
                return R.color.system_disarmed;
            case ARM_STAY:
                return R.color.system_armed_stay;
            case ARM_AWAY:
                return R.color.system_armed_away;
            default:
                return R.color.card_text_color;
        }
    }

    /**
     * Retrieves the glyph color resources for the given action
     *
     * @param action the given action
     * @return the glyph color resources for the given action
     */
    public static int getGlyphColorFromAction(SimpleAction action) {
        // Switches on status first and device type second, the reverse of getGlyphFromAction.
        // Statuses other than 2 and 3, including audio's 30, get the neutral card text color.
        switch (action.getDesiredOpenCloseStatus()) {
            case 2:
                if (action.getDeviceType() == DeviceTypeEnumForActions.LIGHTS) {
                    return R.color.lights_off;
                } else if (action.getDeviceType() == DeviceTypeEnumForActions.WATER) {
                    return R.color.water_valve_closed;
                } else if (action.getDeviceType() == DeviceTypeEnumForActions.AUDIO_ZONE) {
                    // Audio zones use the same black tint for both status 2 and status 3; only the
                    // icon tells them apart.
                    return R.color.action_icon_black;
                } else if (action.getDeviceType() == DeviceTypeEnumForActions.SHADES) {
                    return R.color.shade_closed;
                }

                // Every other device type with status 2 falls through to the lock color: locks,
                // garage doors, gates and access control doors all share it.
                return R.color.lock_locked;
            case 3:
                if (action.getDeviceType() == DeviceTypeEnumForActions.LIGHTS) {
                    return R.color.lights_on;
                } else if (action.getDeviceType() == DeviceTypeEnumForActions.WATER) {
                    return R.color.water_valve_open;
                } else if (action.getDeviceType() == DeviceTypeEnumForActions.AUDIO_ZONE) {
                    return R.color.action_icon_black;
                } else if (action.getDeviceType() == DeviceTypeEnumForActions.SHADES) {
                    return R.color.shade_open;
                }

                // Same fall-through for status 3: every device type without its own branch shares
                // the unlocked-lock color.
                return R.color.lock_unlocked;
            default:
                return R.color.card_text_color;
        }
    }

    /**
     * Retrieves the action string resources for the given action partition (location
     * / security partition)
     *
     * @param partition - the given action partition
     * @return the action string resources for the given action partition
     */
    private static int getActionPartitionString(ActionPartition partition) {
        // Private. Supplies only the action text of the security rows built in this class.
        switch (partition.getDeviceArmingState()) {
            case DISARM:
                return R.string.scenes_panel_disarm;
            case ARM_STAY:
                return R.string.scenes_panel_arm_stay;
            case ARM_AWAY:
                return R.string.scenes_panel_arm_away;
            default:
                return R.string.unknown;
        }
    }

    /**
     * Retrieves the action string resources for the given action
     *
     * @param action - the given action
     * @return the action string resources for the given action
     */
    public static int getActionStringResourceFromAction(SimpleAction action) {
        // The status is read once, so every ternary below compares the same value. Garage doors,
        // gates, water valves and shades share the generic close and open strings. Locks, lights,
        // audio zones and access control doors have their own wording.
        int state = action.getDesiredOpenCloseStatus();
        switch (action.getDeviceType()) {
            case LOCKS:
                switch (state) {
                    case 2:
                        return R.string.scenes_locks_lock;
                    case 3:
                        return R.string.scenes_locks_unlock;
                    default:
                        return R.string.unknown;
                }
            case GARAGE_DOOR:
                return (state == 2) ? R.string.scenes_device_close : (state == 3) ? R.string.scenes_device_open : R.string.unknown;
            case GATE:
                return (state == 2) ? R.string.scenes_device_close : (state == 3) ? R.string.scenes_device_open : R.string.unknown;
            case WATER:
                return (state == 2) ? R.string.scenes_device_close : (state == 3) ? R.string.scenes_device_open : R.string.unknown;
            case LIGHTS:
                return (state == 2) ? R.string.scenes_lights_turn_off : (state == 3) ? R.string.scenes_lights_turn_on : R.string.unknown;
            // Only audio zones map status 30 to a string; for every other type, status 30 yields
            // the unknown string.
            case AUDIO_ZONE:
                switch (state) {
                    case 2:
                        return R.string.scenes_audio_zone_turn_off;
                    case 3:
                        return R.string.scenes_audio_zone_source_play;
                    case 30:
                        return R.string.scenes_audio_zone_mute;
                    default:
                        return R.string.unknown;
                }
            case ACCESS_CONTROL_DOOR:
                // Access control doors reuse the reader lock and unlock strings rather than the
                // lock family's.
                return (state == 2) ? R.string.scenes_readers_lock : (state == 3) ? R.string.scenes_readers_unlock : R.string.unknown;
            case SHADES:
                return (state == 2) ? R.string.scenes_device_close : (state == 3) ? R.string.scenes_device_open : R.string.unknown;
            default:
                return R.string.unknown;
        }
    }

    /**
     * Retrieves the multi-item count string resource for the given action's device type
     *
     * @param action - the given action
     * @return the multi-item count string resource for the given action
     */
    private static int getMultiItemStringResourceFromAction(BaseAction action) {
        // Gives the count string used when several actions of one type share a row. Types with no
        // case, audio zones among them, map to the unknown string; audio rows are built by
        // initZoneActionRow, which never uses count text.
        switch (action.getDeviceType()) {
            case LOCKS:
                return R.string.scenes_number_locks;
            case GARAGE_DOOR:
                return R.string.scenes_number_garage;
            case GATE:
                return R.string.scenes_number_gate;
            case WATER:
                return R.string.scenes_number_water;
            case LIGHTS:
                return R.string.scenes_number_lights;
            // Partitions reach this method through addSecurityRow, so SECURITY is the type that
            // supplies the partition count text.
            case SECURITY:
                return R.string.scenes_number_partitions;
            case ACCESS_CONTROL_DOOR:
                return R.string.scenes_number_access_control_doors;
            case SHADES:
                return R.string.scenes_number_shades;
            default:
                return R.string.unknown;
        }
    }

    /**
     * Creates a new action scene
     *
     * @return a new action scene
     */
    public static ActionSet createNewActionSet() {
        // Builds an empty set: id -1, empty strings for the two text arguments, two fixed color
        // strings, and 0 as the last argument.
        return new ActionSet(-1L, "", "", "#333333", "#DDDDDE", 0);
    }

    /**
     * Creates a new action partition
     *
     * @param item - that which is used to initialize the action partition
     * @return a new action partition
     */
    public static ActionPartition createActionPartition(ArmingStateItem item) {
        // Copies the partition's device id and name. Both arming-state arguments start as DISARM
        // and the option set starts empty, so a new partition action disarms until the caller
        // changes it.
        return new ActionPartition(item.getDeviceId(), item.getPartitionName(), ArmingStateEnum.DISARM,
                ArmingStateEnum.DISARM,
                new HashSet<ArmingOptionEnum>());
    }

    /**
     * Creates a new action
     *
     * @param item       - that which is used to initialize the action
     * @param deviceType - action type
     * @return a new action
     */
    public static SimpleAction createActionCommon(MultiStateItem item, DeviceTypeEnumForActions deviceType) {
        // Copies only the id, the name and the caller's device type; no desired status is passed
        // at creation.
        return new SimpleAction(item.getItemId(), item.getItemName(), deviceType);
    }

    /**
     * Creates a new light action
     *
     * @param item - that which is used to initialize the action
     * @return a new light action
     */
    public static ActionLight createActionLight(LightItem item) {
        // The starting value depends on the light's color format. Format 1 takes the hex color
        // code; format 3 takes the kelvin percentage as text (a percentage of 40 becomes "40").
        // Every other format keeps the literal "50".
        String value = "50";
        int lightColorFormat = item.getLightColorFormat();
        switch (lightColorFormat) {
            case 1:
                value = item.getHexStringColorCode();
                break;
            case 3:
                value = String.valueOf(item.getKelvinPercentage());
                break;
        }

        // The color format is passed through unchanged, so the stored value and format always
        // match the choice made above. The last argument is 0.
        return new ActionLight(item.getLightId(), item.getLightName(), value, lightColorFormat, 0);
    }

    /**
     * Creates a new thermostat action
     *
     * @param item        - that which is used to initialize the thermostat action
     * @param presetIndex - which preset was selected for the action
     * @return a new thermostat action
     */
    public static ActionThermostat createActionThermostat(ThermostatItem item, int presetIndex) {
        // Adds one value item for each code from 1 to 7. These are the same numbers the init
        // methods below use as value-map keys: 1 mode, 2 and 3 setpoints, 4 fan, 5 programming
        // mode, 6 and 7 RTS lists. Every item is created with false as its third argument.
        ArrayList<ThermostatActionValueItem> thermostatActionValueItemList = new ArrayList<>();
        // Mode and fan items hold -1 values here. The fan item gets two entries because
        // initFanMode reads a mode at index 0 and a run time at index 1.
        thermostatActionValueItemList.add(new ThermostatActionValueItem(1, new double[]{-1d}, false));
        // Copies the thermostat's current programming mode into item 5, which initSchedule reads.
        thermostatActionValueItemList.add(new ThermostatActionValueItem(5, new double[]{item.getProgrammingMode()}, false));
        thermostatActionValueItemList.add(new ThermostatActionValueItem(4, new double[]{-1d, -1d}, false));

        // Preset 0 takes its setpoints from the thermostat's setback values and leaves both RTS
        // lists empty. Any other index looks that preset up in the heat and cool preset maps.
        if (presetIndex == 0) {
            // Setpoints
            thermostatActionValueItemList.add(new ThermostatActionValueItem(2, new double[]{item.getHeaterSetBack()}, false));
            // Only the cooling setback is rounded before it is stored; for example 72.6 becomes
            // 73.0. The heating setback is stored as is.
            thermostatActionValueItemList.add(new ThermostatActionValueItem(3, new double[]{Math.round(item.getAcSetBack())}, false));

            // RTS
            thermostatActionValueItemList.add(new ThermostatActionValueItem(6, new double[]{}, false));
            thermostatActionValueItemList.add(new ThermostatActionValueItem(7, new double[]{}, false));
        } else {
            // Setpoints
            thermostatActionValueItemList.add(new ThermostatActionValueItem(2, new double[]{item.getHeatPresetSetpointMap().get(presetIndex)}, false));
            thermostatActionValueItemList.add(new ThermostatActionValueItem(3, new double[]{item.getCoolPresetSetpointMap().get(presetIndex)}, false));

            // RTS
            thermostatActionValueItemList.add(new ThermostatActionValueItem(6, Utils.integerArrayListToDoubleArrayList(item.getHeatPresetRtsMap().get(presetIndex)), false));
            // RTS lists are kept as integer lists per preset and converted here to doubles,
            // because value items hold doubles.
            thermostatActionValueItemList.add(new ThermostatActionValueItem(7, Utils.integerArrayListToDoubleArrayList(item.getCoolPresetRtsMap().get(presetIndex)), false));
        }
        return new ActionThermostat(item.getId(), item.getThermostatName(), thermostatActionValueItemList);
    }

    /**
     * Creates a new action audio zone
     *
     * @param item       - that which is used to initialize the audio zone action
     * @param actionType - the audio action type, stored as the zone action's command
     * @return a new action audio zone
     */
    public static ActionAudioZone createActionAudioZone(AudioZoneItem item, int actionType) {
        return new ActionAudioZone(item.getDeviceId(), item.getName(), actionType);
    }

    /**
     * Creates a new action shade with shade level
     *
     * @param shadeItem - that which is used to initialize the shade action
     * @return a new shade action
     */
    public static ActionShade createActionShade(ShadeItem shadeItem) {
        // The shade's current level becomes the action's level.
        return new ActionShade(shadeItem.getId(), shadeItem.getShadeName(), shadeItem.getShadeLevel());
    }

    private static View createDivider() {
        // Dividers are built from the application instance rather than an activity, so no activity
        // is needed to create one.
        return ViewUtils.createDivider(AlarmMobile.getApplicationInstance());
    }

    /**
     * Appends rows in a fixed order: security, locks, garages, gates, lights, water valves,
     * thermostats, audio zones, access control doors, shades. Each category helper passes true as
     * customActionSet to its row builder, so the execute layouts and the malfunction split always
     * apply here. checkForMalfunction only decides padding and dividers in addActionRow.
     * invalidStateRow is used only by the security rows.
     */
    public static void initActions(ActionSet actionSet, LinearLayout actionList, View invalidStateRow, boolean checkForMalfunction, FragmentActivity activity) {
        initSecurityDevices(actionSet, actionList, invalidStateRow, checkForMalfunction, activity);
        initDevices(actionSet.getActionLocks(), actionList, checkForMalfunction, activity);
        initDevices(actionSet.getActionGarages(), actionList, checkForMalfunction, activity);
        initDevices(actionSet.getActionGates(), actionList, checkForMalfunction, activity);
        initDevices(actionSet.getActionLights(), actionList, checkForMalfunction, activity);
        initDevices(actionSet.getActionWaters(), actionList, checkForMalfunction, activity);
        initThermostatDevices(actionSet, actionList, checkForMalfunction, activity);
        initAudioDevices(actionSet, actionList, checkForMalfunction, activity);
        initDevices(actionSet.getActionAccessControlDoors(), actionList, checkForMalfunction, activity);
        initDevices(actionSet.getActionShades(), actionList, checkForMalfunction, activity);
    }

    public static View getCustomActionSetDialogBodyView(ActionSet actionSet, FragmentActivity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Always true here, so addActionRow adds every row with zero padding and no divider.
        boolean checkForMalfunction = true;
        // Inflated without a parent, so the returned layout is detached and the caller decides
        // where it goes.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.action_set_item_placeholder, null);

        LinearLayout deviceMalfunctionRow = (LinearLayout) view.findViewById(R.id.device_malfunction_row);
        LinearLayout invalidStateRow = (LinearLayout) view.findViewById(R.id.device_invalid_state_row);
        // Clears the padding of both status rows to match the zero padding addActionRow gives each
        // row in this mode.
        deviceMalfunctionRow.setPaddingRelative(0, 0, 0, 0);
        invalidStateRow.setPaddingRelative(0, 0, 0, 0);

        boolean showMalfunctionTitle = false;
        // Stops at the first failing action, because one is enough to show the malfunction title.
        for (BaseAction baseAction : actionSet.getBaseActions()) {
            if (baseAction.isInMalfunction()) {
                showMalfunctionTitle = true;
                break;
            }
        }

        // With no base actions, the no-device message is made visible as well.
        if (actionSet.getBaseActions().size() == 0) {
            View noDeviceText = view.findViewById(R.id.no_device_text);
            noDeviceText.setPaddingRelative(0, 0, 0, 0);
            noDeviceText.setVisibility(View.VISIBLE);
        }

        // Building the security rows can make invalidStateRow visible as a side effect, so that
        // row's state is settled during this call.
        initActions(actionSet, view, invalidStateRow, checkForMalfunction, activity);

        // Only changes the visibility of a row already in the inflated layout; the action rows
        // were appended by initActions just above.
        if (showMalfunctionTitle) {
            deviceMalfunctionRow.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private static void initSecurityDevices(ActionSet actionSet, LinearLayout actionList, View invalidStateRow, boolean customActionSet, FragmentActivity activity) {
        // Calls the private getSecurityRows with the caller's invalidStateRow and true for
        // customActionSet. Partitions needing a warning are therefore split out even when this
        // method's own customActionSet parameter is false.
        if (actionSet.getActionPartitions().size() > 0) {
            for (View actionRow : getSecurityRows(actionSet, true, invalidStateRow, activity)) {
                addActionRow(actionList, actionRow, customActionSet);
            }
        }
    }

    private static void addActionRow(LinearLayout actionList, View actionRow, boolean customActionSet) {
        // Execute dialogs get rows with padding removed and no dividers. Otherwise every row,
        // including the last, is followed by a divider.
        if (customActionSet) {
            actionRow.setPaddingRelative(0, 0, 0, 0);
            actionList.addView(actionRow);
        } else {
            actionList.addView(actionRow);
            actionList.addView(createDivider());
        }
    }

    /**
     * The wildcard accepts a list of any SimpleAction subtype. Passing true to getDeviceRows means
     * failing actions always get their own rows here.
     */
    private static void initDevices(ArrayList<? extends SimpleAction> actions, LinearLayout actionList, boolean customActionSet, FragmentActivity activity) {
        if (actions.size() > 0) {
            for (View actionRow : getDeviceRows(actions, true, activity)) {
                addActionRow(actionList, actionRow, customActionSet);
            }
        }
    }

    private static void initThermostatDevices(ActionSet actionSet, LinearLayout actionList, boolean customActionSet, FragmentActivity activity) {
        // Same pattern as initDevices; an empty thermostat list skips the cache lookup done in
        // getThermostatRows.
        if (actionSet.getActionThermostats().size() > 0) {
            for (View actionRow : getThermostatRows(actionSet, true, activity)) {
                addActionRow(actionList, actionRow, customActionSet);
            }
        }
    }

    private static void initAudioDevices(ActionSet actionSet, LinearLayout actionList, boolean customActionSet, FragmentActivity activity) {
        // An empty audio list skips the audio controller cache lookup in getAudioZoneRows.
        if (actionSet.getActionAudioZones().size() > 0) {
            for (View actionRow : getAudioZoneRows(actionSet, true, activity)) {
                addActionRow(actionList, actionRow, customActionSet);
            }
        }
    }

    /**
     * Builds at most one row for a group of partitions that share a desired arming state. The
     * first partition supplies the glyph, color and action text. With one partition the row shows
     * its name; with several it shows count text, so three partitions give
     * scenes_number_partitions formatted with 3.
     */
    private static void addSecurityRow(ArrayList<ActionPartition> actionPartitions, boolean customActionSet, ArrayList<View> actionRows, Context context) {
        View actionRow;
        // Uses the execute layout for custom action sets and the edit layout otherwise.
        // addActiveSensors looks up the active sensors container in this row.
        int layout = customActionSet ? R.layout.scenes_execute_action_row : R.layout.scenes_edit_scene_action_row;

        if (actionPartitions.size() > 0) {
            ActionPartition actionPartition = actionPartitions.get(0);
            actionRow = createActionRow(layout, getGlyphFromActionPartition(actionPartition),
                    getGlyphColorFromActionPartition(actionPartition),
                    context.getString(getActionPartitionString(actionPartition)),
                    actionPartitions.size() == 1 ? actionPartition.getDeviceName() : getMultiItemText(getMultiItemStringResourceFromAction(actionPartition), actionPartitions.size(), context),
                    context);

            // In custom mode the row is added only together with its open sensor list. When no
            // security list response is cached, the row is not added at all.
            if (customActionSet) {
                addActiveSensors(actionRows, actionPartitions, actionRow, context);
            } else {
                actionRows.add(actionRow);
            }
        }
    }

    private static void addActiveSensors(ArrayList<View> actionRows, ArrayList<ActionPartition> actionPartitions, View actionRow, Context context) {
        GetSecuritySystemListResponse getSecuritySystemListResponse = AlarmMobile.getApplicationInstance().getCachedResponse(GetSecuritySystemListResponse.class);
        if (getSecuritySystemListResponse != null) {
            // The row must contain active_sensors_layout, so it has to come from a layout that has
            // that container.
            LinearLayout activeSensorsLayout = (LinearLayout) actionRow.findViewById(R.id.active_sensors_layout);
            activeSensorsLayout.addView(createActiveSensors(actionPartitions, getSecuritySystemListResponse, context));
            actionRows.add(actionRow);
        }
    }

    public static ArrayList<View> getSecurityRows(ActionSet actionSet, boolean customActionSet, Context context) {
        // Passes a new, unattached View as invalidStateRow, so any warning visibility set on it is
        // never displayed. Callers of this overload see warnings only through the row glyphs.
        return getSecurityRows(actionSet, customActionSet, new View(context), context);
    }

    /**
     * Splits partitions into arm away, arm stay and disarm groups plus a malfunction list. In
     * custom mode a partition goes to the malfunction list when it is failing or when
     * shouldShowPartitionWarning is true. Rows come out in the order away, stay, disarm, then one
     * row per malfunction partition.
     */
    private static ArrayList<View> getSecurityRows(ActionSet actionSet, boolean customActionSet, View invalidStateRow, Context context) {
        ArrayList<View> actionRows = new ArrayList<>();
        ArrayList<ActionPartition> armAway = new ArrayList<>();
        ArrayList<ActionPartition> armStay = new ArrayList<>();
        ArrayList<ActionPartition> disarm = new ArrayList<>();
        ArrayList<ActionPartition> malfunction = new ArrayList<>();

        for (ActionPartition actionPartition : actionSet.getActionPartitions()) {
            if (customActionSet && (actionPartition.isInMalfunction() || shouldShowPartitionWarning(actionPartition))) {
                malfunction.add(actionPartition);
            } else {
                // A partition whose state is none of the three listed is left out of every row.
                if (actionPartition.getDeviceArmingState() == ArmingStateEnum.ARM_AWAY) {
                    armAway.add(actionPartition);
                } else if (actionPartition.getDeviceArmingState() == ArmingStateEnum.ARM_STAY) {
                    armStay.add(actionPartition);
                } else if (actionPartition.getDeviceArmingState() == ArmingStateEnum.DISARM) {
                    disarm.add(actionPartition);
                }
            }
        }

        addSecurityRow(armAway, customActionSet, actionRows, context);
        addSecurityRow(armStay, customActionSet, actionRows, context);
        addSecurityRow(disarm, customActionSet, actionRows, context);

        if (malfunction.size() > 0) {
            // The cached security list is fetched once for the whole loop rather than once per
            // partition.
            GetSecuritySystemListResponse getSecuritySystemListResponse = AlarmMobile.getApplicationInstance().getCachedResponse(GetSecuritySystemListResponse.class);
            for (ActionPartition actionPartition : malfunction) {
                boolean shouldShowPartitionWarning = shouldShowPartitionWarning(actionPartition);
                // Any single partition with a warning makes the shared invalidStateRow visible;
                // nothing here hides it again.
                if (shouldShowPartitionWarning) {
                    invalidStateRow.setVisibility(View.VISIBLE);
                }

                View actionRow;
                // Always uses the execute layout, because malfunction partitions are only
                // collected in custom mode.
                actionRow = createArmingMalfunctionActionRow(R.layout.scenes_execute_action_row,
                        getGlyphFromActionPartition(actionPartition),
                        getGlyphColorFromActionPartition(actionPartition),
                        context.getString(getActionPartitionString(actionPartition)),
                        actionPartition.getDeviceName(),
                        actionPartition.isInMalfunction(),
                        shouldShowPartitionWarning,
                        context);


                // Without a cached security list the row is built but not added, as in
                // addActiveSensors, which also adds nothing in that case.
                if (getSecuritySystemListResponse != null) {
                    // Each malfunction partition gets its own row, so its sensor list is built
                    // from a one-element list.
                    ArrayList<ActionPartition> singleAction = new ArrayList<>();
                    singleAction.add(actionPartition);
                    addActiveSensors(actionRows, singleAction, actionRow, context);
                }
            }
        }

        return actionRows;
    }

    /**
     * Returns true only when the action arms and the cached security list reports the same device
     * as already not disarmed. Example: an ARM_STAY action for a partition reported ARM_AWAY gives
     * true. The same action gives false for a disarmed partition, when no list is cached, or when
     * no item matches the device id.
     */
    private static boolean shouldShowPartitionWarning(ActionPartition actionPartition) {
        if (actionPartition.getDeviceArmingState() == ArmingStateEnum.DISARM) {
            return false;
        }

        GetSecuritySystemListResponse getSecuritySystemListResponse = AlarmMobile.getApplicationInstance().getCachedResponse(GetSecuritySystemListResponse.class);
        if (getSecuritySystemListResponse != null) {
            ArmingStateItem targetArmingStateItem = getSecuritySystemListResponse.getArmingStateItemFromDeviceId(actionPartition.getDeviceId());
            if (targetArmingStateItem != null && targetArmingStateItem.getArmingState() != ArmingStateEnum.DISARM) {
                return true;
            }
        }

        return false;
    }

    /**
     * In custom mode failing actions get their own list. Every other action is grouped by desired
     * status 2 or 3, whatever its device family, and an action with any other status produces no
     * row.
     */
    public static ArrayList<View> getDeviceRows(ArrayList<? extends SimpleAction> actions, boolean customActionSet, Context context) {
        ArrayList<SimpleAction> lockActions = new ArrayList<>();
        ArrayList<SimpleAction> unlockActions = new ArrayList<>();
        ArrayList<SimpleAction> malfunctionActions = new ArrayList<>();

        for (SimpleAction action : actions) {
            if (customActionSet && action.isInMalfunction()) {
                malfunctionActions.add(action);
            } else {
                if (action.getDesiredOpenCloseStatus() == 2) {
                    lockActions.add(action);
                } else if (action.getDesiredOpenCloseStatus() == 3) {
                    unlockActions.add(action);
                }
            }
        }

        // Same layout choice as addSecurityRow: the execute layout in custom mode and the edit
        // layout otherwise.
        int layout = customActionSet ? R.layout.scenes_execute_action_row : R.layout.scenes_edit_scene_action_row;
        return getRows(lockActions, unlockActions, malfunctionActions, layout, context);
    }

    public static ArrayList<View> getThermostatRows(ActionSet actionSet, boolean customActionSet, Context context) {
        // The application context must be an AlarmApplication. The cache is keyed by a request
        // built from the selected customer id; with no cached list, an empty list of rows is
        // returned.
        AlarmApplication alarmApplication = (AlarmApplication) context.getApplicationContext();
        GetThermostatsListResponse cachedResponse = alarmApplication.getCachedResponse(GetThermostatsListResponse.class, new ThermostatsListRequest(alarmApplication.getSelectedCustomerId(), false, false));
        ArrayList<View> actionRows = new ArrayList<>();
        if (cachedResponse != null) {
            Map<Integer, ThermostatItem> tmpList = cachedResponse.getThermostatsMap();

            for (ActionThermostat actionThermostat : actionSet.getActionThermostats()) {
                // The cached map may lack this device. thermostatItem is then null, and a step
                // value of 1 is used below.
                ThermostatItem thermostatItem = tmpList.get(actionThermostat.getDeviceId());

                int layoutResId = customActionSet ? R.layout.actions_thermostat_execute_view : R.layout.actions_thermostat_edit_view;
                // Each thermostat action gets its own view; thermostats are never merged into one
                // row.
                View view = LayoutInflater.from(context).inflate(layoutResId, null, false);

                // Update Name
                TextView thermostatName = (TextView) view.findViewById(R.id.thermostat_name);
                thermostatName.setText(actionThermostat.getDeviceName());

                // Update fields
                double value;
                if (thermostatItem == null) {
                    value = 1d;
                } else {
                    value = thermostatItem.getSetpointStepValue();
                }
                // The set's preset type only picks the temperature icon; the step value controls
                // how the setpoints are formatted.
                initTemperature(view, actionThermostat, context, actionSet.getThermostatPresetType(), value);
                initMode(view, actionThermostat, context);
                initSchedule(view, actionThermostat, context);
                initFanMode(view, actionThermostat, context);
                initRts(view, actionThermostat, context);

                actionRows.add(view);
            }
        }
        return actionRows;
    }

    public static ArrayList<View> getAudioZoneRows(ActionSet actionSet, boolean customActionSet, Context context) {
        ArrayList<View> actionRows = new ArrayList<>();
        ArrayList<AudioSourceItem> sourceItems = new ArrayList<>();
        ArrayList<AudioFavoriteItem> favoriteItems = new ArrayList<>();
        AlarmApplication alarmApplication = (AlarmApplication) context.getApplicationContext();
        // The cache is keyed by a request for the selected customer; with no cached response, no
        // audio rows are produced.
        GetAudioControllersResponse getAudioControllersResponse = alarmApplication.getCachedResponse(GetAudioControllersResponse.class, new GetAudioControllersRequest(alarmApplication.getSelectedCustomerId()));
        if (getAudioControllersResponse != null) {
            // The source and favorite lists are passed in empty and read afterwards as filled by
            // AudioUtils.initResponse; the null argument stands for a list that is not needed
            // here.
            AudioUtils.initResponse(getAudioControllersResponse, sourceItems, null, favoriteItems);
            ArrayList<ActionAudioZone> offAudioZones = new ArrayList<>();
            ArrayList<ActionAudioZone> mutedAudioZones = new ArrayList<>();
            Map<String, ArrayList<ActionAudioZone>> sourceAudioZonesMap = new HashMap<>();
            // Groups zones by desired status. Playing zones are grouped by the unique id of what
            // they play and muted zones are grouped together. Off zones are grouped together with
            // any zone whose status is unknown.
            for (ActionAudioZone actionAudioZone : actionSet.getActionAudioZones()) {
                switch (actionAudioZone.getDesiredOpenCloseStatus()) {
                    case 2: // Off
                        offAudioZones.add(actionAudioZone);
                        break;
                    case 3: // Play
                        String uniqueId = actionAudioZone.getUniqueId();
                        ArrayList<ActionAudioZone> sourceAudioZones = sourceAudioZonesMap.get(uniqueId);
                        if (sourceAudioZones == null) {
                            sourceAudioZones = new ArrayList<>();
                            sourceAudioZones.add(actionAudioZone);
                            sourceAudioZonesMap.put(uniqueId, sourceAudioZones);
                            // The break in each branch ends the case 3 block, so a playing zone
                            // never falls through into the muted group.
                            break;
                        } else {
                            sourceAudioZones.add(actionAudioZone);
                            break;
                        }
                    case 30: // Muted
                        mutedAudioZones.add(actionAudioZone);
                        break;
                    default:
                        offAudioZones.add(actionAudioZone);
                        break;
                }
            }
            // HashMap iteration order is unspecified, so the order of the playing rows does not
            // follow the order of the actions.
            Iterator<Map.Entry<String, ArrayList<ActionAudioZone>>> iterator = sourceAudioZonesMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<ActionAudioZone>> entry = iterator.next();
                boolean shouldBreak = false;
                // Favorites are checked before sources, so an id found in both is shown with the
                // favorite's name. An id found in neither list gets no row, and its zones are not
                // shown.
                for (AudioFavoriteItem audioFavoriteItem : favoriteItems) {
                    if (audioFavoriteItem.getUniqueId().equals(entry.getKey())) {
                        actionRows.add(initZoneActionRow(customActionSet, 3, entry.getValue(),
                                audioFavoriteItem.getName(), audioFavoriteItem.getUniqueId(), context));
                        shouldBreak = true;
                        break;
                    }
                }
                if (shouldBreak) {
                    continue;
                }
                for (AudioSourceItem audioSourceItem : sourceItems) {
                    if (audioSourceItem.getUniqueId().equals(entry.getKey())) {
                        actionRows.add(initZoneActionRow(customActionSet, 3, entry.getValue(),
                                audioSourceItem.getName(), audioSourceItem.getUniqueId(), context));
                        break;
                    }
                }
            }

            // The muted row and then the off row come after all playing rows. Each passes null for
            // the name and id, since only playing rows show a source.
            if (!mutedAudioZones.isEmpty()) {
                actionRows.add(initZoneActionRow(customActionSet, 30, mutedAudioZones, null, null, context));
            }

            if (!offAudioZones.isEmpty()) {
                actionRows.add(initZoneActionRow(customActionSet, 2, offAudioZones, null, null, context));
            }
        }
        return actionRows;
    }

    /**
     * Fills the temperature row of a thermostat action view. The mode argument is the set's preset
     * type and only picks the icon: values 0 to 3 each set one image, and other values keep the
     * layout's image. The value map must hold keys 1, 2 and 3, or the reads below throw
     * NullPointerException.
     */
    public static void initTemperature(View view, ActionThermostat actionThermostat, Context context, int mode, double value) {
        LinearLayout temperatureRow = (LinearLayout) view.findViewById(R.id.temperature_layout);
        TextView presetName = (TextView) temperatureRow.findViewById(R.id.row_text);
        ImageView presetIcon = (ImageView) temperatureRow.findViewById(R.id.row_image);

        presetName.setText(context.getString(R.string.temperature));
        switch (mode) {
            case 0:
                presetIcon.setImageResource(R.drawable.icn_schedule_custom);
                break;
            case 1:
                presetIcon.setImageResource(R.drawable.icn_thermostat_away);
                break;
            case 2:
                presetIcon.setImageResource(R.drawable.icn_thermostat_home);
                break;
            case 3:
                presetIcon.setImageResource(R.drawable.icn_thermostat_sleep);
                break;
            default:
                break;
        }
        // The preset icon is always tinted with the neutral text color, whatever the preset.
        BaseBrandingUtils.setImageViewTint(presetIcon, context.getResources().getColor(R.color.card_text_color));

        ImageView heatTempGlyph = (ImageView) temperatureRow.findViewById(R.id.heat_temp_glyph);
        TextView heatTempText = (TextView) temperatureRow.findViewById(R.id.heat_temp_text);
        ImageView coolTempGlyph = (ImageView) temperatureRow.findViewById(R.id.cool_temp_glyph);
        TextView coolTempText = (TextView) temperatureRow.findViewById(R.id.cool_temp_text);
        TextView temperatureDash = (TextView) temperatureRow.findViewById(R.id.temperature_dash);

        // Value item keys: 1 mode, 2 heating setpoint, 3 cooling setpoint
        ThermostatActionValueItem heatTempItem = actionThermostat.getValueItemMap().get(2);
        ThermostatActionValueItem coolTempItem = actionThermostat.getValueItemMap().get(3);

        // The row is hidden when neither setpoint item is enabled. Otherwise an enabled mode item
        // decides which setpoints appear; without one, both are written.
        if (!coolTempItem.isEnabled() && !heatTempItem.isEnabled()) {
            // Hide the temperature section if neither setpoint is present
            temperatureRow.setVisibility(View.GONE);
        } else if (actionThermostat.getValueItemMap().get(1).isEnabled()) {
            // Determine Mode
            int modePosition = actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0);

            // Heat (1) and emergency (4) share one branch and show only the heating setpoint, cool
            // shows only the cooling one, and auto shows both with the dash between. Every branch
            // hides the glyphs, and mode 0 or an unknown mode leaves the row as inflated. Example:
            // mode 2 with a cooling setpoint of 74 shows only the formatted 74.
            switch (modePosition) {
                case 1:
                    // Heat Mode
                case 4:
                    // Emergency
                    heatTempText.setText(ThermostatUtils.formatSetpointWithStepValue(heatTempItem.getValues().get(0), value, true, context.getResources()));
                    coolTempGlyph.setVisibility(View.GONE);
                    coolTempText.setVisibility(View.GONE);
                    heatTempGlyph.setVisibility(View.GONE);
                    break;
                case 2:
                    // Cool Mode
                    coolTempText.setText(ThermostatUtils.formatSetpointWithStepValue(coolTempItem.getValues().get(0), value, true, context.getResources()));
                    heatTempGlyph.setVisibility(View.GONE);
                    heatTempText.setVisibility(View.GONE);
                    coolTempGlyph.setVisibility(View.GONE);
                    break;
                case 3:
                    // Auto
                    temperatureDash.setVisibility(View.VISIBLE);
                    heatTempText.setText(ThermostatUtils.formatSetpointWithStepValue(heatTempItem.getValues().get(0), value, true, context.getResources()));
                    coolTempText.setText(ThermostatUtils.formatSetpointWithStepValue(coolTempItem.getValues().get(0), value, true, context.getResources()));
                    heatTempGlyph.setVisibility(View.GONE);
                    coolTempGlyph.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // Auto
            heatTempText.setText(ThermostatUtils.formatSetpointWithStepValue(heatTempItem.getValues().get(0), value, true, context.getResources()));
            coolTempText.setText(ThermostatUtils.formatSetpointWithStepValue(coolTempItem.getValues().get(0), value, true, context.getResources()));
        }
    }

    /**
     * Sets the mode text and icon, and also tints the thermostat image. Mode 0 dims both images to
     * half opacity. Heat and emergency tint both with the heat color and cool tints both with the
     * cool color. Auto tints only the thermostat image, and modes outside 0 to 4 leave the row as
     * inflated.
     */
    public static void initMode(View view, ActionThermostat actionThermostat, Context context) {
        LinearLayout modeRow = (LinearLayout) view.findViewById(R.id.mode_layout);
        TextView modeName = (TextView) modeRow.findViewById(R.id.row_text);
        modeName.setText(context.getString(R.string.mode));
        TextView modeText = (TextView) modeRow.findViewById(R.id.mode_text);
        ImageView modeGlyph = (ImageView) modeRow.findViewById(R.id.row_image);
        ImageView thermGlyph = (ImageView) view.findViewById(R.id.thermostat_image);

        if (actionThermostat.getValueItemMap().get(1).isEnabled()) {
            // Determine Mode
            int modePosition = actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0);

            switch (modePosition) {
                case 0:
                    // Off
                    modeText.setText(context.getString(R.string.off));
                    modeGlyph.setImageResource(R.drawable.icn_power);
                    modeGlyph.setAlpha(0.50f);
                    BaseBrandingUtils.setImageViewTint(thermGlyph, context.getResources().getColor(R.color.card_text_color));
                    BaseBrandingUtils.setImageViewTint(modeGlyph, context.getResources().getColor(R.color.card_text_color));
                    thermGlyph.setAlpha(0.50f);
                    break;
                case 1:
                    // Heat Mode
                    modeText.setText(context.getString(R.string.heat));
                    modeGlyph.setImageResource(R.drawable.icn_heat);
                    BaseBrandingUtils.setImageViewTint(modeGlyph, context.getResources().getColor(R.color.thermostat_heat));
                    BaseBrandingUtils.setImageViewTint(thermGlyph, context.getResources().getColor(R.color.thermostat_heat));
                    break;
                case 2:
                    // Cool Mode
                    modeText.setText(context.getString(R.string.cool));
                    modeGlyph.setImageResource(R.drawable.icn_cool);
                    BaseBrandingUtils.setImageViewTint(thermGlyph, context.getResources().getColor(R.color.thermostat_cool));
                    BaseBrandingUtils.setImageViewTint(modeGlyph, context.getResources().getColor(R.color.thermostat_cool));
                    break;
                case 3:
                    // Auto
                    modeText.setText(context.getString(R.string.auto));
                    modeGlyph.setImageResource(R.drawable.icn_auto_c);
                    BaseBrandingUtils.setImageViewTint(thermGlyph, context.getResources().getColor(R.color.thermostat_auto));
                    break;
                case 4:
                    // Emergency
                    modeText.setText(context.getString(R.string.emer));
                    modeGlyph.setImageResource(R.drawable.icn_heat_emergency);
                    BaseBrandingUtils.setImageViewTint(thermGlyph, context.getResources().getColor(R.color.thermostat_heat));
                    BaseBrandingUtils.setImageViewTint(modeGlyph, context.getResources().getColor(R.color.thermostat_heat));
                    break;
            }
        } else {
            // Don't show property
            modeRow.setVisibility(View.GONE);
            // Even with the mode row hidden, the thermostat image still gets the neutral tint.
            BaseBrandingUtils.setImageViewTint(thermGlyph, context.getResources().getColor(R.color.card_text_color));
        }
    }

    /**
     * Reads the programming mode from item 5. Position 0 shows off with a dimmed icon, 1 basic,
     * and 2 smart with its own tint. Any other position leaves the row's text and icon as
     * inflated.
     */
    public static void initSchedule(View view, ActionThermostat actionThermostat, Context context) {
        LinearLayout scheduleRow = (LinearLayout) view.findViewById(R.id.schedules_layout);
        TextView scheduleName = (TextView) scheduleRow.findViewById(R.id.row_text);
        scheduleName.setText(context.getString(R.string.schedule));
        ImageView scheduleGlyph = (ImageView) scheduleRow.findViewById(R.id.row_image);
        TextView scheduleText = (TextView) scheduleRow.findViewById(R.id.schedule_text);

        // Value item key 5 holds the programming (schedule) mode
        if (actionThermostat.getValueItemMap().get(5).isEnabled()) {
            // Determine Schedule Mode
            int schedulePosition = actionThermostat.getValueItemMap().get(5).getValuesAsIntegers().get(0);

            switch (schedulePosition) {
                case 0:
                    // Off
                    scheduleText.setText(context.getString(R.string.off));
                    scheduleGlyph.setImageResource(R.drawable.icn_schedule);
                    BaseBrandingUtils.setImageViewTint(scheduleGlyph, context.getResources().getColor(R.color.card_text_color));
                    scheduleGlyph.setAlpha(0.50f);
                    break;
                case 1:
                    // Basic
                    scheduleText.setText(context.getString(R.string.basic));
                    scheduleGlyph.setImageResource(R.drawable.icn_schedule);
                    BaseBrandingUtils.setImageViewTint(scheduleGlyph, context.getResources().getColor(R.color.card_text_color));
                    break;
                case 2:
                    // Smart
                    scheduleText.setText(context.getString(R.string.smart));
                    scheduleGlyph.setImageResource(R.drawable.icn_schedule_smart);
                    BaseBrandingUtils.setImageViewTint(scheduleGlyph, context.getResources().getColor(R.color.smart_schedule));
                    break;
            }
        } else {
            // Don't show property
            scheduleRow.setVisibility(View.GONE);
        }
    }

    public static void initFanMode(View view, ActionThermostat actionThermostat, Context context) {
        LinearLayout fanRow = (LinearLayout) view.findViewById(R.id.fan_layout);
        TextView fanName = (TextView) fanRow.findViewById(R.id.row_text);
        ImageView fanIcon = (ImageView) fanRow.findViewById(R.id.row_image);
        TextView fanText = (TextView) fanRow.findViewById(R.id.fan_text);

        // Value item key 4 holds the fan mode and its run time
        if (actionThermostat.getValueItemMap().get(4).isEnabled()) {
            // Determine Fan Schedule Mode
            int fanMode = actionThermostat.getValueItemMap().get(4).getValuesAsIntegers().get(0);
            // The fan item must hold at least two values: the mode at index 0 and a run time in
            // seconds at index 1. ThermostatUtils turns both into the glyph and text.
            int runSeconds = actionThermostat.getValueItemMap().get(4).getValuesAsIntegers().get(1);

            fanIcon.setImageResource(ThermostatUtils.getFanModeGlyph(fanMode));
            fanName.setText(context.getString(R.string.fan));
            fanText.setText(ThermostatUtils.getFanModeText(fanMode, runSeconds, context.getResources()));
            BaseBrandingUtils.setImageViewTint(fanIcon, context.getResources().getColor(R.color.card_text_color));
        } else {
            // Don't show property
            fanRow.setVisibility(View.GONE);
        }
    }

    /**
     * The sensor row shows counts, not temperatures: each text is the number of ids in the RTS
     * list. Example: heating RTS ids 4 and 9 show "2".
     */
    public static void initRts(View view, ActionThermostat actionThermostat, Context context) {
        LinearLayout rtsRow = (LinearLayout) view.findViewById(R.id.rts_layout);
        TextView rtsText = (TextView) rtsRow.findViewById(R.id.row_text);
        rtsText.setText(context.getString(R.string.sensors));
        ImageView rtsImage = (ImageView) rtsRow.findViewById(R.id.row_image);
        rtsImage.setImageResource(R.drawable.icn_remote_temperature);

        ImageView heatTempGlyph = (ImageView) rtsRow.findViewById(R.id.heat_rts_glyph);
        ImageView coolTempGlyph = (ImageView) rtsRow.findViewById(R.id.cool_rts_glyph);
        TextView heatTempText = (TextView) rtsRow.findViewById(R.id.heat_rts_text);
        TextView coolTempText = (TextView) rtsRow.findViewById(R.id.cool_rts_text);

        BaseBrandingUtils.setImageViewTint(rtsImage, context.getResources().getColor(R.color.card_text_color));

        // Value item keys: 6 heating RTS, 7 cooling RTS
        ThermostatActionValueItem heatTempItem = actionThermostat.getValueItemMap().get(6);
        ThermostatActionValueItem coolTempItem = actionThermostat.getValueItemMap().get(7);

        // Hidden when neither RTS item is enabled. Mode 0 also hides this row, unlike
        // initTemperature, which leaves its row visible for mode 0.
        if (!coolTempItem.isEnabled() && !heatTempItem.isEnabled()) {
            // Hide the sensors section if neither RTS list is present
            rtsRow.setVisibility(View.GONE);
        } else if (actionThermostat.getValueItemMap().get(1).isEnabled()) {
            // Determine Mode
            int modePosition = actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0);

            // Heat and emergency show only the heating count and cool only the cooling count. Auto
            // writes both counts and leaves the glyphs visible, unlike the auto branch in
            // initTemperature.
            switch (modePosition) {
                case 0:
                    // Off
                    rtsRow.setVisibility(View.GONE);
                    break;
                case 1:
                    // Heat Mode
                case 4:
                    // Emergency
                    heatTempText.setText(String.valueOf(heatTempItem.getValuesAsIntegers().size()));
                    coolTempText.setVisibility(View.GONE);
                    coolTempGlyph.setVisibility(View.GONE);
                    heatTempGlyph.setVisibility(View.GONE);
                    break;
                case 2:
                    // Cool Mode
                    coolTempText.setText(String.valueOf(coolTempItem.getValuesAsIntegers().size()));
                    heatTempText.setVisibility(View.GONE);
                    heatTempGlyph.setVisibility(View.GONE);
                    coolTempGlyph.setVisibility(View.GONE);
                    break;
                case 3:
                    // Auto
                    heatTempText.setText(String.valueOf(heatTempItem.getValuesAsIntegers().size()));
                    coolTempText.setText(String.valueOf(coolTempItem.getValuesAsIntegers().size()));
                    break;
            }
        } else {
            // Auto
            heatTempText.setText(String.valueOf(heatTempItem.getValuesAsIntegers().size()));
            coolTempText.setText(String.valueOf(coolTempItem.getValuesAsIntegers().size()));
        }
    }

    /**
     * Builds one audio row for a group of zones. The list must not be empty, because its first
     * zone supplies the action text, icon and tint through the same mappings used for other
     * devices. The action argument only decides whether the source name and volumes appear.
     */
    public static View initZoneActionRow(boolean customActionSet, int action, ArrayList<ActionAudioZone> actionAudioZones,
                                         String sourceName, String uniqueId, Context context) {
        // Uses the execute view for custom action sets and the edit view otherwise, like the
        // thermostat rows.
        int layoutResId = customActionSet ? R.layout.actions_audio_execute_view : R.layout.actions_audio_edit_view;
        View view = LayoutInflater.from(context).inflate(layoutResId, null, false);

        TextView actionText = (TextView) view.findViewById(R.id.audio_action_zone_state);
        TextView zoneNames = (TextView) view.findViewById(R.id.audio_zone_selected_zones);
        TextView sourceNameTextView = (TextView) view.findViewById(R.id.audio_source_or_favorite_name);
        ImageView actionImage = (ImageView) view.findViewById(R.id.audio_action_image);

        actionText.setText(ActionsUtils.getActionStringResourceFromAction(actionAudioZones.get(0)));
        actionImage.setImageResource(ActionsUtils.getGlyphFromAction(actionAudioZones.get(0)));
        BaseBrandingUtils.setImageViewTint(actionImage, context.getResources()
                .getColor(ActionsUtils.getGlyphColorFromAction(actionAudioZones.get(0))));

        // Action 3 is play
        if (action == 3) {
            sourceNameTextView.setText(sourceName);
            sourceNameTextView.setVisibility(View.VISIBLE);
        } else {
            sourceNameTextView.setVisibility(View.GONE);
        }

        // Joins the zone entries with ", " and no trailing separator. For play, each entry is the
        // scenes_audio_action_volume string formatted with the zone's name and volume. Example:
        // zones Kitchen and Patio in an off row give "Kitchen, Patio".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < actionAudioZones.size(); i++) {
            ActionAudioZone actionAudioZone = actionAudioZones.get(i);
            // Use zone volume only for favorites/sources
            if (action == 3) {
                builder.append(String.format(context.getResources().getString(R.string.scenes_audio_action_volume),
                        actionAudioZone.getDeviceName(), actionAudioZone.getZoneVolume()));
            } else {
                builder.append(actionAudioZone.getDeviceName());
            }
            if (i < actionAudioZones.size() - 1) {
                builder.append(", ");
            }
        }
        zoneNames.setText(builder.toString());

        // The view id holds the action code and the tag holds the source or favorite unique id
        // (null for muted and off rows), so code holding the view can read back both.
        view.setId(action);
        view.setTag(uniqueId);

        return view;
    }

    /**
     * Returns the status 2 group row, then the status 3 group row, then one row per failing
     * action; an empty group adds nothing.
     */
    private static ArrayList<View> getRows(ArrayList<? extends SimpleAction> lockActions, ArrayList<? extends SimpleAction> unlockActions, ArrayList<? extends SimpleAction> malfunctionActions, int layout, Context context) {
        ArrayList<View> actionRows = new ArrayList<>();
        if (lockActions.size() > 0) {
            doAddActionRow(lockActions, actionRows, layout, context);
        }

        if (unlockActions.size() > 0) {
            doAddActionRow(unlockActions, actionRows, layout, context);
        }

        if (malfunctionActions.size() > 0) {
            for (SimpleAction action : malfunctionActions) {
                doAddMalfunctionRow(layout, context, actionRows, action);
            }
        }

        return actionRows;
    }

    /**
     * Each failing action gets its own row with the alert glyph, even when other actions share its
     * status.
     */
    private static void doAddMalfunctionRow(int layout, Context context, ArrayList<View> actionRows, SimpleAction action) {
        String actionString = context.getString(getActionStringResourceFromAction(action));

        actionRows.add(createMalfunctionActionRow(layout, getGlyphFromAction(action), getGlyphColorFromAction(action),
                actionString,
                action.getDeviceName(),
                context));
    }

    /**
     * Uses the first action for icon, tint and text, so the list must share one status. With one
     * action the row shows its name; with several it shows a count string for the device type, so
     * four lights give scenes_number_lights formatted with 4.
     */
    private static void doAddActionRow(ArrayList<? extends SimpleAction> actions, ArrayList<View> actionRows, int layout, Context context) {
        SimpleAction action = actions.get(0);
        actionRows.add(createActionRow(layout, getGlyphFromAction(action), getGlyphColorFromAction(action),
                context.getString(getActionStringResourceFromAction(action)),
                actions.size() == 1 ? action.getDeviceName() :
                        getMultiItemText(getMultiItemStringResourceFromAction(action), actions.size(), context),
                context));
    }

    private static String getMultiItemText(int resId, int size, Context context) {
        // getString(resId, size) inserts the count into the resource's format string.
        return String.format(context.getResources().getString(resId, size));
    }

    /**
     * Inflates a new row on each call, detached from any parent. The layout must contain
     * action_device_icon, action_device_action and action_device_name. iconColor is a color
     * resource id, resolved here before tinting.
     */
    private static View createActionRow(int layout, int glyphResource, int iconColor, String action, String name, Context context) {
        View actionRow = LayoutInflater.from(context).inflate(layout, null, false);
        ImageView icon = (ImageView) actionRow.findViewById(R.id.action_device_icon);
        TextView lockTextView = (TextView) actionRow.findViewById(R.id.action_device_action);
        TextView nameTextView = (TextView) actionRow.findViewById(R.id.action_device_name);
        icon.setImageResource(glyphResource);
        BaseBrandingUtils.setImageViewTint(icon, context.getResources().getColor(iconColor));
        lockTextView.setText(action);
        nameTextView.setText(name);
        return actionRow;
    }

    /**
     * Builds the open sensor list for the given partitions from the security list. A sensor is
     * listed when its partition device id equals a partition's getPartition value and its status
     * is 3; it is listed once for each partition it matches. The view is hidden when there are no
     * sensors or no match, but it is still returned and added.
     */
    public static View createActiveSensors(ArrayList<ActionPartition> actionPartitions, GetSecuritySystemListResponse getSecuritySystemListResponse, Context context) {
        LinearLayout activeSensorsRow = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.scenes_active_sensors, null, false);
        LinearLayout activeSensorsLayout = (LinearLayout) activeSensorsRow.findViewById(R.id.active_sensors_layout);

        if (getSecuritySystemListResponse.getSensorStatusItems().size() > 0) {
            boolean removeLayout = true;
            for (SensorStatusItem sensorStatusItem : getSecuritySystemListResponse.getSensorStatusItems()) {
                for (ActionPartition actionPartition : actionPartitions) {
                    // Device status 3 marks an open sensor
                    if (sensorStatusItem.getPartitionDeviceId() == actionPartition.getPartition() && sensorStatusItem.getDeviceStatus() == 3) {
                        // Inflated with the list as parent but not attached, so the list's layout
                        // params apply; it is added explicitly below.
                        LinearLayout activeSensorsListLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.active_sensors, activeSensorsLayout, false);

                        TextView name = (TextView) activeSensorsListLayout.findViewById(R.id.active_sensor_name);
                        name.setText(sensorStatusItem.getDeviceName());

                        TextView state = (TextView) activeSensorsListLayout.findViewById(R.id.sensor_state_text);
                        state.setText(sensorStatusItem.getPrimaryDeviceStatusText());
                        state.setTextColor(context.getResources().getColor(R.color.card_text_color));

                        ImageView icon = (ImageView) activeSensorsListLayout.findViewById(R.id.active_sensor_icon);
                        icon.setImageResource(new SensorImageRetriever().getSensorGlyphFromDevice(sensorStatusItem.getDeviceType(), sensorStatusItem.getDeviceStatus(), sensorStatusItem.getDeviceRoles()));
                        BaseBrandingUtils.setImageViewTint(icon, context.getResources().getColor(R.color.card_text_color));

                        activeSensorsLayout.addView(activeSensorsListLayout);
                        removeLayout = false;
                    }
                }
            }
            if (removeLayout) {
                // Hidden rather than left out, so the caller can always add the returned view
                // without checking.
                activeSensorsRow.setVisibility(View.GONE);
            }
        } else {
            activeSensorsRow.setVisibility(View.GONE);
        }
        return activeSensorsRow;
    }

    private static View createMalfunctionActionRow(int layout, int glyphResource, int iconColor,
                                                   String action, String name, Context context) {
        View view = createActionRow(layout, glyphResource, iconColor, action, name, context);
        // The layout must contain action_device_alert_glyph; the row is otherwise the same as a
        // plain action row.
        view.findViewById(R.id.action_device_alert_glyph).setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Chooses glyphs for a partition in the malfunction list. A failing partition without a state
     * warning shows only the alert glyph, and one with a warning shows both the alert and
     * ineligible glyphs. A partition that is not failing is in the list only for the warning, so
     * it shows only the ineligible glyph.
     */
    private static View createArmingMalfunctionActionRow(int layout, int glyphResource, int iconColor,
                                                         String action, String name, boolean inMalfunction, boolean partitionStateError, Context context) {
        View view;
        if (inMalfunction) {
            if (!partitionStateError) {
                return createMalfunctionActionRow(layout, glyphResource, iconColor, action, name, context);
            } else {
                view = createMalfunctionActionRow(layout, glyphResource, iconColor, action, name, context);
            }
        } else {
            view = createActionRow(layout, glyphResource, iconColor, action, name, context);
        }
        view.findViewById(R.id.action_device_ineligible_glyph).setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Clamps both setpoints into the thermostat's valid heat and cool ranges. In mode 3 it also
     * keeps the cooling setpoint at least 3 degrees above the heating one. Both results are
     * written back into index 0 of the items, changing them in place, so each item needs a value
     * at index 0.
     */
    public static void ensureValidTempValues(ThermostatActionValueItem heatTempItem, ThermostatActionValueItem coolTempItem, ThermostatItem thermostatItem, int mode) {
        double heatTemp = heatTempItem.getValues().get(0);
        double coolTemp = coolTempItem.getValues().get(0);

        if (heatTemp < thermostatItem.getMinValidHeatTemp()) {
            heatTemp = thermostatItem.getMinValidHeatTemp();
        }

        if (heatTemp > thermostatItem.getMaxValidHeatTemp()) {
            heatTemp = thermostatItem.getMaxValidHeatTemp();
        }

        if (coolTemp > thermostatItem.getMaxValidCoolTemp()) {
            coolTemp = thermostatItem.getMaxValidCoolTemp();
        }

        if (coolTemp < thermostatItem.getMinValidCoolTemp()) {
            coolTemp = thermostatItem.getMinValidCoolTemp();
        }

        // Mode 3 is auto
        if (mode == 3) {
            // Ensure heat temp is at least 3 degrees lower than cool temp
            if ((coolTemp - heatTemp) < 3.0) {
                // Example: heat 70 and cool 71 differ by only 1, so cool is raised to 73.
                coolTemp = heatTemp + 3.0;
            }

            // Need to make sure this auto mode stays within min/max values for range of temps
            while (coolTemp > thermostatItem.getMaxValidCoolTemp()) {
                // Each step lowers both setpoints by 1, which keeps the gap. With a maximum cool
                // of 72, a cool of 73 becomes 72 and a heat of 70 becomes 69.
                coolTemp = coolTemp - 1;
                heatTemp = heatTemp - 1;
            }
        }

        heatTempItem.getValues().set(0, heatTemp);
        coolTempItem.getValues().set(0, coolTemp);
    }

    /**
     * Linear search that returns the first index holding the color, or -1 when it is absent; with
     * duplicates the earlier position wins.
     */
    static int getPositionByActionSetColor(int[] actionSetColorArray, int color) {
        for (int i = 0; i < actionSetColorArray.length; i++) {
            if (actionSetColorArray[i] == color) {
                return i;
            }
        }
        return -1;
    }

    public static String getActionSetColorByPosition(int[] actionSetColorsArray, int position) {
        // The position must be a valid index into the array. The stored color becomes "#" followed
        // by six lowercase hex digits.
        return "#" + getActionSetValidColor(actionSetColorsArray[position]);
    }

    public static String getActionSetColorByPosition(Resources resources, int position) {
        // The palette is chosen by whether the dark theme is active, so the same position can give
        // a different color in each theme.
        return getActionSetColorByPosition(resources.getIntArray(Utils.isDarkThemeActive(resources) ? R.array.action_icon_dark_mode_colors : R.array.action_icon_colors), position);
    }

    /**
     * Create a six-digit hex action set color string from an opaque color value.
     */
    public static String getActionSetValidColor(int color) {
        // 0xFF000000 is negative as an int. Subtracting it wraps around and removes the alpha byte
        // of an opaque color, leaving only the 24 RGB bits. Example: 0xFF0000FF becomes 0xFF, hex
        // "ff". A color whose alpha byte is not FF gives a different result, so callers must pass
        // opaque colors.
        StringBuilder stringBuilder = new StringBuilder(Integer.toHexString(color - 0xFF000000));
        // Integer.toHexString drops leading zeros, so zeros are added in front up to six digits;
        // "ff" becomes "0000ff".
        while (stringBuilder.length() < 6) {
            stringBuilder.insert(0, "0");
        }
        return stringBuilder.toString();
    }
}
