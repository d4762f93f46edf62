/*
 * Lists the camera opt-in levels, each with a number used in parcels and requests plus two string
 * resources, and maps numbers back to levels.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject

import com.lorvirio.alarmmobile.android.cpi.R

enum class OptInEnum(val value: Int) {

    TYPE_NOT_SET(0) {

        override fun info() = R.string.community_watch_camera_settings_never_desc

        override fun resId() = R.string.community_watch_camera_settings_never
    },

    /**
     * TYPE_NONE differs from TYPE_NOT_SET only in its number; both show the "never" strings.
     */
    TYPE_NONE(1) {

        override fun info() = R.string.community_watch_camera_settings_never_desc

        override fun resId() = R.string.community_watch_camera_settings_never
    },

    TYPE_PROMPT(2) {

        override fun info() = R.string.community_watch_camera_settings_prompt_desc

        override fun resId() = R.string.community_watch_camera_settings_prompt
    },

    TYPE_FULL(3) {

        override fun info() = R.string.community_watch_camera_settings_always_desc

        override fun resId() = R.string.community_watch_camera_settings_always
    };

    /**
     * String resource id for the longer description of the level.
     */
    abstract fun info(): Int

    /**
     * String resource id for the level's short label.
     */
    abstract fun resId(): Int

    companion object Converter {
        private val map = OptInEnum.values().associateBy(OptInEnum::value)
        /**
         * Returns null for a number with no level, such as 5, so callers choose their own
         * fallback.
         */
        fun fromInt(value: Int) = map[value]
    }
}
