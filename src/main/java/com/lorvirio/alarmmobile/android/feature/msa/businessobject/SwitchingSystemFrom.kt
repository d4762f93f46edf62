/*
 * Lists the fixed set of places from which a system switch can be started.
 */
package com.lorvirio.alarmmobile.android.feature.msa.businessobject

enum class SwitchingSystemFrom {
    SLIDING_MENU, ACTION_BAR_MENU, APP_ACTION, SYSTEM_SELECTION_DIALOG, ENTERPRISE_MENU
}
