/*
 * Maps numeric device type codes to the label string, glyph drawable and glyph color resources
 * used to present each type in actions. Callers turn a code into a constant with fromInt, then
 * read that constant's resources through the static accessors. KEYPADS, PICOS and AUDIO_CONTROLLER
 * reuse the unknown label and help icon, DOORBELL also uses the help icon, and every constant
 * shares the same gray color.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * Codes run from 0 to 14 without gaps, and each is unique, so fromInt finds at most one match.
 */
public enum DeviceTypeEnumForActions {

    /**
     * Device type codes.
     */
    /**
     * Device type code for Unknown.
     */
    UNKNOWN (0, R.string.unknown, R.drawable.icn_help, R.color.gray_80),
    /**
     * System.
     */
    SECURITY (1, R.string.menu_security, R.drawable.icn_feature_system, R.color.gray_80),
    /**
     * Locks
     */
    LOCKS (2, R.string.menu_locks, R.drawable.icn_feature_locks, R.color.gray_80),
    /**
     * Garage Doors
     */
    GARAGE_DOOR (3, R.string.menu_garage, R.drawable.icn_feature_garage, R.color.gray_80),
    /**
     * Lights
     */
    LIGHTS (4, R.string.menu_lights, R.drawable.icn_feature_lights, R.color.gray_80),
    /**
     * Thermostats
     */
    THERMOSTATS (5, R.string.menu_thermostats, R.drawable.icn_feature_thermostat, R.color.gray_80),
    /**
     * Shades
     */
    SHADES (6, R.string.menu_shades, R.drawable.icn_shades_closed, R.color.gray_80),
    /**
     * Keypads
     */
    KEYPADS (7, R.string.unknown, R.drawable.icn_help, R.color.gray_80),
    /**
     * PicoS
     */
    PICOS (8, R.string.unknown, R.drawable.icn_help, R.color.gray_80),
    /**
     * Water Valves
     */
    WATER (9, R.string.scenes_water_valves_text, R.drawable.icn_water_valve_open, R.color.gray_80),
    /**
     * Audio Zones
     */
    AUDIO_ZONE (10, R.string.menu_audio, R.drawable.icn_sound, R.color.gray_80),
    /**
     * Audio Controller
     */
    AUDIO_CONTROLLER (11, R.string.unknown, R.drawable.icn_help, R.color.gray_80),
    /**
     * Access Control Door
     */
    ACCESS_CONTROL_DOOR (12, R.string.menu_access_control, R.drawable.icn_user_control_closed, R.color.gray_80),
    /**
     * Doorbell
     */
    DOORBELL (13, R.string.doorbell, R.drawable.icn_help, R.color.gray_80),
    /**
     * Gate
     */
    GATE (14, R.string.menu_gate, R.drawable.icn_gate_open, R.color.gray_80);


    /**
     * This numeric code is the only field fromInt compares.
     */
    private final int deviceTypeValue;
    private final int deviceTypeNameResource;
    private final int deviceTypeGlyphResource;
    private final int deviceTypeGlyphColorResource;

    DeviceTypeEnumForActions(int value, int nameResource, int glyphResource, int glyphColorResource) {
        this.deviceTypeValue = value;
        this.deviceTypeNameResource = nameResource;
        this.deviceTypeGlyphResource = glyphResource;
        this.deviceTypeGlyphColorResource = glyphColorResource;
    }

    public int getValue() {
        return deviceTypeValue;
    }

    /**
     * These accessors are static, so callers pass the constant in; passing a null type throws a
     * NullPointerException.
     */
    public static int getNameResource(DeviceTypeEnumForActions type) {
        return type.deviceTypeNameResource;
    }

    public static int getFeatureGlyphResource(DeviceTypeEnumForActions type) {
        return type.deviceTypeGlyphResource;
    }

    public static int getFeatureGlyphColorResource(DeviceTypeEnumForActions type) {
        return type.deviceTypeGlyphColorResource;
    }

    /**
     * Scans all 15 constants in turn. An unmatched code such as 15 or -1 falls back to UNKNOWN
     * rather than null.
     */
    public static DeviceTypeEnumForActions fromInt(int value) {
        for (DeviceTypeEnumForActions deviceType : DeviceTypeEnumForActions.values()) {
            if (deviceType.getValue() == value) {
                return deviceType;
            }
        }

        return UNKNOWN;
    }
}
