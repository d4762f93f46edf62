/*
 * Lists the kinds of system group menu entry, each pairing a numeric value with an Android string
 * resource for its title.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.businessobject

import com.lorvirio.alarmmobile.android.cpi.R

enum class SystemGroupMenuItemEnum(val value: Int, val title: Int) {
    UNKNOWN(0, 0),                                              //no title resource

    SUMMARY(1, R.string.system_group_menu_summary),
    THERMOSTATS(2, R.string.system_group_menu_thermostats),
    REPORTS(3, R.string.system_group_menu_reports),
    USER_ACCESS(4, R.string.system_group_menu_user_access);

    companion object Converter {
        private val map = SystemGroupMenuItemEnum.values().associateBy(SystemGroupMenuItemEnum::value)
        /**
         * Looks up an entry by its value, and values with no entry, such as 5, return null rather
         * than UNKNOWN.
         */
        fun fromInt(type: Int) = map[type]
    }
}
