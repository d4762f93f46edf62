/*
 * Holds one immutable snapshot of the system selection menu's state. Each field defaults to an
 * empty or unselected value, so a changed state is a new instance, built for example with copy.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.presenter

import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit

data class SelectionSystemMenuViewModelImpl(
    override val systemGroups: List<SystemGroupSessionInfo> = emptyList(),
    override val systemUnits: List<SystemUnit> = emptyList(),
    override val showSearchBar: Boolean = false,
    override val showOtherLocations: Boolean = true,
    override val selectedSystemUnit: SystemUnit? = null,
    override val selectedSystemGroup: SystemGroupSessionInfo? = null
) : SystemSelectionMenuViewModel
