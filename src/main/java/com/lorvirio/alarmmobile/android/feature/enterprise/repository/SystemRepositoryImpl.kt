/*
 * Serves group and unit queries from the multi-system access manager but keeps the selected unit
 * in its own field, while the manager holds the selected group. Each setter clears the other kind
 * of selection.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.repository

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager

class SystemRepositoryImpl(private val msaManager: IMultiSystemAccessManager) : SystemRepository {

    private var selectedUnitValue: SystemUnit? = null

    override val systemGroupsInAlphabeticalOrder get() = msaManager.getSystemGroups()
    override val systemUnitsInAlphabeticalOrder get() = msaManager.getStandaloneUnits()

    override val selectedGroup get() = msaManager.getSelectedSystemGroup()
    override val selectedUnit get() = selectedUnitValue

    /**
     * Looks only among the standalone units; an unknown id leaves no unit selected.
     */
    override fun setSelectedUnit(unitId: Int) {
        val storedSystemUnits = msaManager.getStandaloneUnits()

        msaManager.setSelectedSystemGroup(null)
        selectedUnitValue = storedSystemUnits.find { storedUnit ->
            storedUnit.id == unitId
        }
    }

    /**
     * Finds the unit only inside the given group; if either the group id or the unit id is not
     * found, the selected unit becomes null.
     */
    override fun setSelectedUnit(unitId: Int, groupId: Int) {
        val storedSystemGroups = msaManager.getSystemGroups()

        msaManager.setSelectedSystemGroup(null)
        val group = storedSystemGroups.find { sysGroup -> sysGroup.id == groupId }

        val unit = group?.units?.find { sysUnit -> sysUnit.id == unitId }
        selectedUnitValue = unit
    }

    /**
     * An unknown group id passes null to the manager, which clears the group selection, and the
     * unit selection is cleared in every case.
     */
    override fun setSelectedGroup(groupId: Int) {
        val storedSystemGroups = msaManager.getSystemGroups()
        val group = storedSystemGroups.find { sysGroup -> sysGroup.id == groupId }

        msaManager.setSelectedSystemGroup(group)
        selectedUnitValue = null
    }

    override val selectedUnitAndGroup: Pair<Int, Int> get() = msaManager.getSelectedUnitAndGroup()
    override val isSystemGroupSelected: Boolean get() = msaManager.isSystemGroupSelected()

    override fun getUnitName(unitId: Int): String = msaManager.getUnitName(unitId)

    override fun getGroupName(groupId: Int): String = msaManager.getGroupName(groupId)
}
