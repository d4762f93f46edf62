/*
 * Maps each doorbell light state to the drawables, colors and label shown for it. The Context
 * constructor first runs the no-arg constructor, which passes 7 to ItemResourcesCollection. It
 * then resolves each color with ContextCompat.getColor and each label with getString, and stores
 * them as a ResTuple keyed by the state's Int value rather than the enum. Only OFF and ON get
 * their own icon pair, while NO_STATE and the group states reuse one group drawable for both icon
 * slots.
 */
package com.lorvirio.alarmmobile.android.feature.doorbell.wrapper

import android.content.Context

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple

class DoorbellLightGroupResourcesCollection : ItemResourcesCollection {

    /**
     * Adds no tuples itself; the 7 equals the number of tuples the Context constructor puts, one
     * per DoorbellLightState entry.
     */
    constructor() : super(7)

    constructor(context: Context) : this() {
        // NO_STATE falls back to gray for all three colors and the unknown label, and borrows the
        // all-off group drawable for both icon slots.
        val noStateValue = DoorbellLightState.NO_STATE.value
        val noStateColor = ContextCompat.getColor(context, R.color.button_gray)
        val noStateButtonColor = ContextCompat.getColor(context, R.color.button_gray)
        val noStateTextColor = ContextCompat.getColor(context, R.color.button_gray)
        val noStateString = context.getString(R.string.unknown)
        putResTuple(noStateValue, ResTuple(R.drawable.icn_light_group_all_off_state_hd_alias, R.drawable.icn_light_group_all_off_state_hd_alias,
                 noStateColor, noStateString,
                noStateButtonColor, noStateTextColor))

        // OFF and ON are the only states with separate drawables for the two icon slots, and both
        // use text_primary for the button color.
        val offValue = DoorbellLightState.OFF.value
        val offColor = ContextCompat.getColor(context, R.color.lights_off)
        val offButtonColor = ContextCompat.getColor(context, R.color.text_primary)
        val offTextColor = ContextCompat.getColor(context, R.color.lights_off)
        val offString = context.getString(R.string.off)
        putResTuple(offValue, ResTuple(R.drawable.icn_light_off, R.drawable.icn_light_off_hd_alias,
                offColor, offString, offButtonColor, offTextColor))

        val onValue = DoorbellLightState.ON.value
        val onColor = ContextCompat.getColor(context, R.color.lights_on)
        val onButtonColor = ContextCompat.getColor(context, R.color.text_primary)
        val onTextColor = ContextCompat.getColor(context, R.color.lights_on)
        val onString = context.getString(R.string.on)
        putResTuple(onValue, ResTuple(R.drawable.icn_light_on, R.drawable.icn_light_on_hd_alias,
                 onColor, onString, onButtonColor, onTextColor))

        // ALL_OFF repeats OFF's colors and off label, and differs from it only in the group
        // drawable.
        val allOffValue = DoorbellLightState.ALL_OFF.value
        val allOffColor = ContextCompat.getColor(context, R.color.lights_off)
        val allOffButtonColor = ContextCompat.getColor(context, R.color.text_primary)
        val allOffTextColor = ContextCompat.getColor(context, R.color.lights_off)
        val allOffString = context.getString(R.string.off)
        putResTuple(allOffValue, ResTuple(R.drawable.icn_light_group_all_off_state_hd_alias, R.drawable.icn_light_group_all_off_state_hd_alias,
                 allOffColor, allOffString,
                allOffButtonColor, allOffTextColor))

        val allOnValue = DoorbellLightState.ALL_ON.value
        val allOnColor = ContextCompat.getColor(context, R.color.lights_on)
        val allOnButtonColor = ContextCompat.getColor(context, R.color.text_primary)
        val allOnTextColor = ContextCompat.getColor(context, R.color.lights_on)
        val allOnString = context.getString(R.string.on)
        putResTuple(allOnValue, ResTuple(R.drawable.icn_light_group_all_on_state_hd_alias, R.drawable.icn_light_group_all_on_state_hd_alias,
                 allOnColor, allOnString,
                allOnButtonColor, allOnTextColor))

        // Both mixed states share the mixed group drawable, so only their colors and label tell
        // them apart; for example, MIXED_STATE_ON (6) gets lights_on and the on label.
        val multiOnValue = DoorbellLightState.MIXED_STATE_ON.value
        val multiOnColor = ContextCompat.getColor(context, R.color.lights_on)
        val multiOnButtonColor = ContextCompat.getColor(context, R.color.text_primary)
        val multiOnTextColor = ContextCompat.getColor(context, R.color.lights_on)
        val multiOnString = context.getString(R.string.on)
        putResTuple(multiOnValue, ResTuple(R.drawable.icn_light_group_mixed_state_hd_alias,
                R.drawable.icn_light_group_mixed_state_hd_alias, multiOnColor, multiOnString,
                multiOnButtonColor, multiOnTextColor))

        // Mirrors the entry above with lights_off and the off label, stored under value 5.
        val multiOffValue = DoorbellLightState.MIXED_STATE_OFF.value
        val multiOffColor = ContextCompat.getColor(context, R.color.lights_off)
        val multiOffButtonColor = ContextCompat.getColor(context, R.color.text_primary)
        val multiOffTextColor = ContextCompat.getColor(context, R.color.lights_off)
        val multiOffString = context.getString(R.string.off)
        putResTuple(multiOffValue, ResTuple(R.drawable.icn_light_group_mixed_state_hd_alias,
                R.drawable.icn_light_group_mixed_state_hd_alias, multiOffColor, multiOffString,
                multiOffButtonColor, multiOffTextColor))
    }
}
