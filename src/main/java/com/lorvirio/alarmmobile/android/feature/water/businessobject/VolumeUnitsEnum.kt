/*
 * Maps each volume unit to an integer code and to the string and plural resources used to show it.
 * A stored code is turned back into a unit through a lookup table built once from all values.
 */
package com.lorvirio.alarmmobile.android.feature.water.businessobject

import com.lorvirio.alarmmobile.android.cpi.R

/**
 * The unit types for water volume.
 *
 * @property value The int value identifying the volume unit.
 */
enum class VolumeUnitsEnum(val value: Int) {
    GALLON(0) {
        override fun abbreviatedResId() = R.string.volume_unit_gallon_abbreviated

        override fun resId() = R.plurals.volume_units_gallon

        override fun usedResId() = R.plurals.volume_units_used_gallon
    },

    LITER(1) {
        override fun abbreviatedResId() = R.string.volume_unit_liter_abbreviated

        override fun resId() = R.plurals.volume_units_liter

        override fun usedResId() = R.plurals.volume_units_used_liter
    };

    abstract fun abbreviatedResId(): Int

    abstract fun resId(): Int

    abstract fun usedResId(): Int

    companion object Converter {
        /**
         * Returns null for any code without a unit, such as 2; 0 gives GALLON and 1 gives LITER.
         */
        fun fromInt(value: Int): VolumeUnitsEnum? = map[value]

        /**
         * Keyed by value, so each unit's code must stay unique, or a later entry replaces an
         * earlier one.
         */
        private val map = VolumeUnitsEnum.values().associateBy(VolumeUnitsEnum::value)
    }
}
