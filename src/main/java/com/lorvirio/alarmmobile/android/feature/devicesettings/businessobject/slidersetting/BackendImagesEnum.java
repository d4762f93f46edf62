/*
 * Maps small integer codes to drawable resources. Each constant pairs a numeric code with one
 * image, and fromInt turns a received code back into its constant. Codes run from 0 to 35 with no
 * gaps. NOT_SET, code 0, is also the result for any code that matches no constant.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting;

import com.lorvirio.alarmmobile.android.cpi.R;

public enum BackendImagesEnum {

	NOT_SET(0,R.drawable.color_picker_pointer_gone),
    VOLUME_MIN(1,R.drawable.icn_sound_low),
    VOLUME_MAX(2,R.drawable.icn_sound),

    /**
     * Codes 3 and 33 share the same drawable, so an image resource cannot be mapped back to a
     * single constant. Only the code is unique across constants.
     */
    GENERIC_WHATS_NEW_ICON(3,R.drawable.icn_announcement),

    /*Feature Group Mappings*/
    ALERT(4,R.drawable.icn_warning),
    EFFICIENCY(5,R.drawable.icn_car_efficiency),
    ACCESS_CONTROL(6,R.drawable.icn_user_control_open),
    ENERGY_MONITOR(7,R.drawable.icn_energy_monitor),
    IMAGE_SENSOR(8,R.drawable.icn_image_sensor),
    LUTRON(9,R.drawable.icn_lutron),
    SHADES(10,R.drawable.icn_shades_closed),
    SUMP_PUMP(11,R.drawable.icn_sumppump),
    WATER_VALVE(12,R.drawable.icn_water_valve_open),

    /*Feature Mappings*/
    ABOUT(13,R.drawable.icn_feature_about),
    AUTOMATION(14,R.drawable.icn_feature_automation),
    CAR(15,R.drawable.icn_car),
    DOORBELL(16,R.drawable.icn_feature_doorbell),
    ENERGY(17,R.drawable.icn_energy),
    GARAGE(18,R.drawable.icn_feature_garage),
    HOME(19,R.drawable.icn_home),
    IRRIGATION(20,R.drawable.icn_feature_irrigation),
    LIGHT(21,R.drawable.icn_feature_lights),
    LOCK(22,R.drawable.icn_feature_locks),
    NOTIFICATION(23,R.drawable.icn_feature_notifications),
    REPORTS(24,R.drawable.icn_feature_reports),
    SCENE(25,R.drawable.icn_feature_scenes),
    SETTINGS(26,R.drawable.icn_feature_settings),
    SYSTEM(27,R.drawable.icn_feature_system),
    THERMOSTAT(28,R.drawable.icn_feature_thermostat),
    USERS(29,R.drawable.icn_feature_users),
    VIDEO(30,R.drawable.icn_feature_video),
    WATER(31,R.drawable.icn_feature_water),
    WELLNESS(32,R.drawable.icn_feature_wellness),

    WHATS_NEW(33,R.drawable.icn_announcement),

	BUG_FIX(34,R.drawable.icn_schedule_custom),

	WEATHER(35,R.drawable.icn_w_cloud_sun);

    private final int value;
    private final int image;

    BackendImagesEnum(int value,int image) {
		this.value = value;
        this.image = image;
	}

	public int getValue() {
		return value;
	}

    public int getImage() {
        return image;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code matches. For
     * example, 21 returns LIGHT, while 99 or -1 finds nothing and falls back to NOT_SET, so the
     * result is never null.
     */
    public static BackendImagesEnum fromInt(int value) {

        // values() builds a fresh array on each call, so each lookup costs one array copy plus up
        // to 36 comparisons.
        for (BackendImagesEnum bie : values()) {
            if (bie.getValue() == value)
                return bie;
        }

        return NOT_SET;
    }

}
