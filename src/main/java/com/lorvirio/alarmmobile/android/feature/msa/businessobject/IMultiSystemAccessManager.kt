/*
 * Declares the contract for multi-system access. It covers running code against a
 * PermissionsManager, tracking the selected system group and customer, listing groups and
 * standalone units with their names, and answering access and permission checks. One call both
 * caches a group's menu items and selects that group.
 */
package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

interface IMultiSystemAccessManager {

    /**
     * Generic in T, so callers get back a value of the block's own type, computed from a
     * PermissionsManager.
     */
    fun <T> execWithPermissionsManager(block: (PermissionsManager) -> T): T
    fun clear()
    fun setSelectedSystemGroup(systemGroup: SystemGroupSessionInfo?)
    fun getSystemNameForCustomerId(customerId: Int): String?
    fun isSystemGroupSelected(): Boolean
    fun hasSystemGroups(): Boolean
    fun getAllCustomerIdsForCurrentSession(): Set<Int>
    fun getSelectedCustomerId(): Int
    fun getSelectedUnitAndGroup(): Pair<Int, Int>
    fun getSelectedSystemGroup(): SystemGroupSessionInfo?
    fun getSystemGroups(): List<SystemGroupSessionInfo>
    fun getStandaloneUnits(): List<SystemUnit>
    /**
     * Returns the available systems together with the one to select first, as a single pair.
     */
    fun getAvailableSystemsAndInitialSelection(): Pair<List<SystemInfo>, SystemInfo>
    fun hasAccessToCustomer(customerId: Int): Boolean
    fun hasSufficientPermissions(permissionsChecker: PermissionsChecker): Boolean
    fun hasReadPermissions(readPermission: PermissionEnum): Boolean
    fun hasWritePermissions(writePermission: PermissionEnum): Boolean
    /**
     * Unlike hasWritePermissions, this takes the account's customer id explicitly.
     */
    fun accountHasWritePermission(accountCustomerId: Int, permission: PermissionEnum): Boolean
    fun getGroupName(groupId: Int): String
    fun getUnitName(unitCustomerId: Int): String
    fun cacheMenuItemsAndSelectSystemGroup(
        systemGroupId: Int,
        menuItems: List<SystemGroupMenuItem>
    )
}
