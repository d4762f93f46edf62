/*
 * Picks the drawable shown beside an event history item. The event source is checked first, then
 * the event type id selects a glyph; for sensor active and idle events and lock events the device
 * type, and for some device types the device roles, refine that choice. Several ids share one
 * glyph, and some ids delegate to the item's own business-hour glyph method. Any id not listed
 * falls back to a warning icon.
 */
package com.lorvirio.alarmmobile.android.feature.history;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.sensor.DeviceRoleEnum;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

import java.util.ArrayList;

public class HistoryHelper {
    /**
     * Convenience overload that reads device type and roles from the item itself; item must not be
     * null.
     */
    public static int getEventGlyph(EventHistoryItem item) {
        return getEventGlyph(item, item.getDeviceType(), item.getDeviceRoles());
    }

    /**
     * Takes device type and roles separately so a caller can supply values other than those stored
     * on the item.
     */
    public static int getEventGlyph(EventHistoryItem item, int deviceType, ArrayList<DeviceRoleEnum> deviceRoles) {
        // Checked before the event type, so a "C" source always yields the tap icon whatever the
        // id; the constant-first equals also handles a null source.
        if ("C".equals(item.getEventSource())) {
            return R.drawable.icn_tap;
        }

        switch (item.getEventTypeId()) {
            case -1:
            case 2:
            case 42:
                return R.drawable.color_picker_pointer_gone;
            //Sensor Active Events
            case 15:
                // Starts from the motion glyph and overwrites it per device type, e.g. event 15
                // with device type 1 and the PULL_APART_SENSOR role gives icn_magnapull_open,
                // while device type 1 without that role gives icn_sensor_open.
                int motionActiveGlyph = R.drawable.icn_motion_active;
                if (deviceType == 2) {
                    motionActiveGlyph = R.drawable.icn_motion_active;

                    // deviceRoles must be non-null here and in the type 1 branch, or contains
                    // throws.
                    if (deviceRoles.contains(DeviceRoleEnum.DRIVEWAY_SENSOR)) {
                        motionActiveGlyph = R.drawable.icn_driveway_active;
                    }
                } else if (deviceType == 30 || deviceType == 11) {
                    motionActiveGlyph = R.drawable.icn_motion_active;
                } else if (deviceType == 36) {
                    motionActiveGlyph = R.drawable.icn_garage_open;
                } else if (deviceType == 46) {
                    motionActiveGlyph = R.drawable.icn_car_start;
                } else if (deviceType == 19) {
                    motionActiveGlyph = R.drawable.icn_glassbreak_active;
                } else if (deviceType == 107) {
                    motionActiveGlyph = R.drawable.icn_shades_open;
                } else if (deviceType == 115) {
                    motionActiveGlyph = R.drawable.icn_gate_open;
                } else if (deviceType == 1) {
                    if (deviceRoles.contains(DeviceRoleEnum.PULL_APART_SENSOR)) {
                        motionActiveGlyph = R.drawable.icn_magnapull_open;
                    } else {
                        motionActiveGlyph = R.drawable.icn_sensor_open;
                    }
                } else {
                    motionActiveGlyph = R.drawable.icn_sensor_open;
                }

                return motionActiveGlyph;
            case 105:
            case 120:
                return R.drawable.icn_thermostat;
            //Sensor Idle Events
            case 0:
                // Mirrors the active branch device type for device type, swapping each open or
                // active glyph for its closed or idle counterpart.
                int motionIdleGlyph = R.drawable.icn_motion_idle;
                if (deviceType == 2) {
                    motionIdleGlyph = R.drawable.icn_motion_idle;

                    if (deviceRoles.contains(DeviceRoleEnum.DRIVEWAY_SENSOR)) {
                        motionIdleGlyph = R.drawable.icn_driveway_idle;
                    }
                } else if (deviceType == 30 || deviceType == 11) {
                    motionIdleGlyph = R.drawable.icn_motion_idle;
                } else if (deviceType == 36) {
                    motionIdleGlyph = R.drawable.icn_garage_closed;
                } else if (deviceType == 46) {
                    motionIdleGlyph = R.drawable.icn_car_stop;
                } else if (deviceType == 19) {
                    motionIdleGlyph = R.drawable.icn_glassbreak_idle;
                } else if (deviceType == 107) {
                    motionIdleGlyph = R.drawable.icn_shades_closed;
                } else if (deviceType == 115) {
                    motionIdleGlyph = R.drawable.icn_gate_closed;
                } else if (deviceType == 1) {
                    if (deviceRoles.contains(DeviceRoleEnum.PULL_APART_SENSOR)) {
                        motionIdleGlyph = R.drawable.icn_magnapull_closed;
                    } else {
                        motionIdleGlyph = R.drawable.icn_sensor_closed;
                    }
                } else {
                    motionIdleGlyph = R.drawable.icn_sensor_closed;
                }

                return motionIdleGlyph;
            // These ids, plus 177, 47 and 48, get their glyph from the item, always passing false.
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
                return item.getBusinessHourEventTypeGlyph(false);
            case 55:
                return R.drawable.icn_check;
            case 56:
                return R.drawable.icn_close;
            case 177:
                return item.getBusinessHourEventTypeGlyph(false);
            //System Disarmed
            case 8:
                return R.drawable.icn_system_disarmed;
            // Shares the armed-away glyph with id 10.
            case 74:
                return R.drawable.icn_system_armed_away;
            //Armed Stay
            case 9:
                return R.drawable.icn_system_armed_stay;
            case 113:
                return R.drawable.icn_system_armed_night;
            //Armed Away
            case 10:
                return R.drawable.icn_system_armed_away;
            //Button Press Event
            case 136:
                return R.drawable.icn_button_press;
            case 99:
                return R.drawable.icn_image_sensor;
            case 100:
                return R.drawable.icn_sensor_open;
            //Car Events
            case 142:
                return R.drawable.icn_car_lowbattery;
            case 143:
                return R.drawable.icn_car_battery;
            case 144:
            case 145:
            case 147:
                return R.drawable.icn_car;
            case 146:
                return R.drawable.icn_car_checkengine;
            case 148:
                return R.drawable.icn_car_unauthorized;
            case 149:
                return R.drawable.icn_car_speed;
            case 150:
                return R.drawable.icn_car_acceleration;
            case 151:
                return R.drawable.icn_car_hardbrake;
            case 137:
                return R.drawable.icn_car_lowfuel;
            case 180:
                return R.drawable.icn_user_control_denied;
            //Thermostat
            case 94:
            case 95:
                return R.drawable.icn_thermostat;
            //Camera Events
            case 76:
            case 71:
                return R.drawable.icn_video;
            //Lock Events
            case 90:
                // Device type 73 swaps the lock glyphs for user-control ones; for id 92 the other
                // types get the same unlocked glyph as id 90.
                return deviceType == 73 ? R.drawable.icn_user_control_open : R.drawable.icn_lock_unlocked;
            case 91:
                return deviceType == 73 ? R.drawable.icn_user_control_closed : R.drawable.icn_lock_locked;
            case 92:
                return deviceType == 73 ? R.drawable.icn_user_control_access : R.drawable.icn_lock_unlocked;
            case 93:
                return R.drawable.icn_lock;
            //Switched lights
            case 315:
                return R.drawable.icn_light_on;
            case 316:
                return R.drawable.icn_light_off;
            case 317:
                // Device type 107 shows the shades-open glyph here, matching its active glyph in
                // case 15.
                if (deviceType == 107) {
                    return R.drawable.icn_shades_open;
                }
                return R.drawable.icn_light_on;
            case 47:
            case 48:
                return item.getBusinessHourEventTypeGlyph(false);
            case 182:
                return R.drawable.icn_buzz_open;
            case 307:
                return R.drawable.icn_intercom;
            // Any id not listed, including new ones from the server, shows the warning icon rather
            // than failing.
            default:
                return R.drawable.icn_warning;
        }
    }

}
