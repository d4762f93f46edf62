/*
 * Gives access to system groups and units, their names by id, and the current group or unit
 * selection, which setSelectedGroup and setSelectedUnit change.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.repository

interface SystemRepository {

    // region System Groups

    val isSystemGroupSelected: Boolean
    fun getGroupName(groupId: Int): String
    val systemGroupsInAlphabeticalOrder: List<SystemGroupSessionInfo>

    val selectedGroup: SystemGroupSessionInfo?
    fun setSelectedGroup(groupId: Int)

    // endregion System Groups

    // region System Units


    fun getUnitName(unitId: Int): String
    val systemUnitsInAlphabeticalOrder: List<SystemUnit>

    val selectedUnit: SystemUnit?
    val selectedUnitAndGroup: Pair<Int, Int>
    fun setSelectedUnit(unitId: Int)
    fun setSelectedUnit(unitId: Int, groupId: Int)

    // endregion System Units
}
