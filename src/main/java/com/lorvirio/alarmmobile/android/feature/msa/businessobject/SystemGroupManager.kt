/*
 * Holds the in-memory state of system groups: the known groups, the standalone system units, the
 * selected menu items and the currently selected group. The setters replace whole lists, and the
 * getters hand back the lists they hold. Id-based lookups scan the groups in order and use the
 * first match. The selected group can be set directly as an object or chosen by id from the
 * current groups list.
 */
package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit
import com.lorvirio.alarmmobile.android.util.AlarmLogger

class SystemGroupManager(
    private var systemGroups: List<SystemGroupSessionInfo> = listOf(),
    private var standaloneSystemUnits: List<SystemUnit> = listOf(),
    isSelected: Boolean = false,
    private var selectedSystemGroupMenuItems: List<SystemGroupMenuItem> = listOf()
) {
    /**
     * Null means no group is selected, and isSystemGroupSelected reports exactly that.
     */
    private var selectedSystemGroup: SystemGroupSessionInfo? = null

    fun getSelectedSystemGroup(): SystemGroupSessionInfo? {
        return selectedSystemGroup
    }

    fun setSelectedSystemGroup(selectedSystemGroup: SystemGroupSessionInfo?) {
        this.selectedSystemGroup = selectedSystemGroup
    }

    /**
     * Does nothing when isSelected is false, so the previous selection is kept. When it is true
     * and no group has the id, the selection becomes null.
     */
    fun setSelectedSystemGroup(id: Int, isSelected: Boolean) {
        if (isSelected.not()) return

        val selectedGroup = systemGroups.firstOrNull { it.id == id }
        selectedSystemGroup = selectedGroup
    }

    fun hasSystemGroups(): Boolean {
        // The list type is non-null, so this is true only when at least one group is held.
        return systemGroups.isNullOrEmpty().not()
    }

    fun getSystemGroups(): List<SystemGroupSessionInfo> {
        return systemGroups
    }

    fun getSelectedSystemGroupMenuItems(): List<SystemGroupMenuItem> {
        return selectedSystemGroupMenuItems
    }

    fun setSelectedSystemGroupMenuItems(menuItems: List<SystemGroupMenuItem>) {
        selectedSystemGroupMenuItems = menuItems
    }

    fun isSystemGroupSelected(): Boolean {
        return selectedSystemGroup != null
    }

    fun setSystemGroups(systemGroups: List<SystemGroupSessionInfo>) {
        this.systemGroups = systemGroups
    }

    fun getStandaloneSystemUnits(): List<SystemUnit> {
        return standaloneSystemUnits
    }

    fun setStandaloneSystemUnits(standaloneSystemUnits: List<SystemUnit>) {
        this.standaloneSystemUnits = standaloneSystemUnits
    }

    /**
     * Returns the id of the first group whose contains(id) is true, or -1 when no group matches.
     * For example, id 7 held by group 3 gives 3, and an unknown id gives -1.
     */
    fun getGroupId(id: Int): Int {
        return systemGroups.firstOrNull { systemGroup ->
            systemGroup.contains(id)
        }?.id ?: -1
    }

    /**
     * When no group has the id, it logs the miss and returns an empty name instead of throwing.
     */
    fun getGroupName(id: Int): String {
        val group = systemGroups.firstOrNull { it.id == id } ?: kotlin.run {
            AlarmLogger.r("Error: unable to find system group description for group id $id")
            return ""
        }
        return group.groupName
    }

}
