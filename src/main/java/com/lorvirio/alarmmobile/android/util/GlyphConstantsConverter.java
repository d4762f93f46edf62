/*
 * Maps a scene glyph name string to a drawable resource id for display, returning the generic
 * scenes icon when the name is null, empty or not recognised. Matching is exact and case-sensitive
 * through a string switch, so every input yields a valid drawable id.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.cpi.R;

public class GlyphConstantsConverter
{
    /**
     * For example "adc-scenes-garage-open" gives icn_garage_open, while "ADC-scenes-home" differs
     * in case and falls to the default icon.
     */
    public static int GlyphConstantFromName(String glyphName)
    {
        // The null check must come before the switch, because switching on a null String throws
        // NullPointerException; the empty check returns the same default early.
        if (glyphName == null || glyphName.isEmpty())
        {
            return R.drawable.icn_feature_scenes;
        }
        switch (glyphName)
        {
            case "adc-scenes-home" : return R.drawable.icn_scenes_home;
            case "adc-scenes-away" : return R.drawable.icn_scenes_away;
            case "adc-scenes-sleep" : return R.drawable.icn_scenes_sleep;
            case "adc-scenes-wake-up" : return R.drawable.icn_scenes_wake_up;
            case "adc-scenes-security" : return R.drawable.icn_scenes_security;
            // Several names map to icons outside the scenes set, such as the lock, garage, gate,
            // thermostat and shade drawables, whose resource names drop the scenes prefix.
            case "adc-scenes-padlock-closed" : return R.drawable.icn_lock_locked;
            case "adc-scenes-padlock-open" : return R.drawable.icn_lock_unlocked;
            case "adc-scenes-garage-closed" : return R.drawable.icn_garage_closed;
            case "adc-scenes-garage-open" : return R.drawable.icn_garage_open;
            case "adc-scenes-gate-closed" : return R.drawable.icn_gate_closed;
            case "adc-scenes-gate-open" : return R.drawable.icn_gate_open;
            // The on state uses icn_scenes_light with no suffix, while the off state has its own
            // _off drawable.
            case "adc-scenes-light-on" : return R.drawable.icn_scenes_light;
            case "adc-scenes-light-off" : return R.drawable.icn_scenes_light_off;
            case "adc-scenes-savings" : return R.drawable.icn_scenes_savings;
            case "adc-scenes-daylight" : return R.drawable.icn_scenes_daylight;
            case "adc-scenes-travel" : return R.drawable.icn_scenes_vacation;
            case "adc-scenes-movie" : return R.drawable.icn_scenes_movie;
            case "adc-scenes-thermostat" : return R.drawable.icn_thermostat;
            case "adc-scenes-game" : return R.drawable.icn_scenes_game;
            case "adc-scenes-romantic" : return R.drawable.icn_scenes_romantic;
            case "adc-scenes-pets" : return R.drawable.icn_scenes_pet;
            case "adc-scenes-party" : return R.drawable.icn_scenes_party;
            case "adc-scenes-study" : return R.drawable.icn_scenes_study;
            case "adc-scenes-dinner" : return R.drawable.icn_scenes_dinner;
            case "adc-scenes-car" : return R.drawable.icn_scenes_car;
            case "adc-scenes-generic-1" : return R.drawable.icn_scenes_generic_1;
            case "adc-scenes-generic-2" : return R.drawable.icn_scenes_generic_2;
            case "adc-scenes-generic-3" : return R.drawable.icn_scenes_generic_3;
            case "adc-scenes-commercial-open" : return R.drawable.icn_scenes_commercial_open;
            case "adc-scenes-commercial-closed" : return R.drawable.icn_scenes_commercial_closed;
            case "adc-scenes-commercial-occupied" : return R.drawable.icn_scenes_commercial_occupied;
            case "adc-scenes-shade-open" : return R.drawable.icn_shades_open;
            case "adc-scenes-shade-closed" : return R.drawable.icn_shades_closed;
            // Any glyph name not listed here shows the generic icon instead of failing.
            default:
                return R.drawable.icn_feature_scenes;
        }
    }
}
