/*
 * Describes what the system selection menu shows: the groups and units to list, whether the search
 * bar and other locations appear, and which unit or group is selected.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.presenter

import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit

interface SystemSelectionMenuViewModel {
    val systemGroups: List<SystemGroupSessionInfo>
    val systemUnits: List<SystemUnit>
    val showSearchBar: Boolean
    val showOtherLocations: Boolean
    val selectedSystemUnit: SystemUnit?
    val selectedSystemGroup: SystemGroupSessionInfo?
}
