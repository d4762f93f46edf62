/*
 * Persists enterprise system-group data as flat strings in a CustomerPermissionsPreferencesAdapter
 * and rebuilds session objects from those strings. putEnterpriseProperties writes the group id
 * list, the description and member keys of each group, the standalone unit list, the default-unit
 * flag and the selected group's menu items. The load methods read the same keys back. Id lists are
 * semicolon-separated strings parsed with toIntList, and unit names come from the adapter's
 * loadUnitDescription. Keys are built the same way on the write and read sides, so any change to
 * one side must be mirrored in the other.
 */
package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import com.lorvirio.alarmmobile.android.database.CustomerPermissionsPreferencesAdapter
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.EnterpriseProperties
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItemEnum
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit
import com.lorvirio.alarmmobile.android.util.toIntList

class EnterprisePreferencesDelegate {

    /**
     * Retrieves system group session info from preferences adapter
     * Returns list of SystemGroupSessionInfo objects with populated member units
     */
    fun loadSystemGroups(
        preferencesAdapter: CustomerPermissionsPreferencesAdapter,
        groupIds: List<Int>
    ): List<SystemGroupSessionInfo> {
        // The result keeps the order of groupIds and has one entry per id, duplicates included.
        val systemGroups = ArrayList<SystemGroupSessionInfo>(groupIds.size)
        for (groupId in groupIds) {
            // For group 7 this reads GROUP_ID_KEY_PREFIX_7_GROUP_DESCRIPTION_KEY_PREFIX, the same
            // key that putEnterpriseProperties writes.
            val groupDescKey = "GROUP_ID_KEY_PREFIX_" +
                groupId + "_GROUP_DESCRIPTION_KEY_PREFIX"
            val groupDesc = preferencesAdapter.getString(groupDescKey, "")

            val unitListKey = "GROUP_ID_KEY_PREFIX_" +
                groupId + "_GROUP_MEMBERS_KEY_PREFIX"
            // Member ids come from the raw unitCustomerIds string stored for the group, parsed
            // with toIntList.
            val unitIds = preferencesAdapter.getString(unitListKey, "").toIntList()
            val systemGroupUnits = loadGroupMembers(preferencesAdapter, groupId, unitIds)

            // Every loaded group gets false as its third constructor argument, since the stored
            // data has no value for it.
            systemGroups.add(
                SystemGroupSessionInfo(
                    groupId,
                    systemGroupUnits,
                    false,
                    groupDesc
                )
            )
        }
        return systemGroups
    }

    /**
     * Loads unit descriptions for all member IDs of a system group
     */
    private fun loadGroupMembers(
        preferencesAdapter: CustomerPermissionsPreferencesAdapter,
        groupId: Int,
        unitList: List<Int>
    ): List<SystemUnit> {
        val units = ArrayList<SystemUnit>(unitList.size)
        for (customerId in unitList) {
            val unitDescription = preferencesAdapter.loadUnitDescription(customerId)
            // Each member keeps the id of its group, unlike the units built by
            // loadStandaloneSystemUnits.
            val systemUnit = SystemUnit(customerId, unitDescription, groupId)
            units.add(systemUnit)
        }
        return units
    }

    /**
     * Loads standalone system units (units not in any group) from preferences
     */
    fun loadStandaloneSystemUnits(
        preferencesAdapter: CustomerPermissionsPreferencesAdapter
    ): List<SystemUnit> {
        val standaloneCustomerIds = preferencesAdapter.getString(
            "STANDALONE_CUSTOMER_ID_LIST_KEY",
            ""
        ).toIntList()

        val standaloneUnits = ArrayList<SystemUnit>(standaloneCustomerIds.size)
        for (customerId in standaloneCustomerIds) {
            val unitDescription = preferencesAdapter.loadUnitDescription(customerId)
            // Built without a group id, unlike units loaded through loadGroupMembers.
            val systemUnit = SystemUnit(customerId, unitDescription)
            standaloneUnits.add(systemUnit)
        }
        return standaloneUnits
    }

    /**
     * Loads list of system group IDs from preferences
     */
    fun loadSystemGroupList(
        preferencesAdapter: CustomerPermissionsPreferencesAdapter
    ): List<Int> {
        // Reads the list written by putEnterpriseProperties; groups 3 and 7 are stored as "3;7;".
        return preferencesAdapter.getString("GROUP_ID_LIST_KEY", "").toIntList()
    }

    /**
     * Checks if the default unit is a member of a system group
     */
    fun isDefaultUnitMemberOfGroup(
        preferencesAdapter: CustomerPermissionsPreferencesAdapter
    ): Boolean {
        return preferencesAdapter.getBoolean(
            "IS_DEFAULT_UNIT_MEMBER_OF_GROUP",
            false
        )
    }

    /**
     * Loads selected system group menu items from preferences
     */
    fun loadSelectedSystemGroupMenuItems(
        preferencesAdapter: CustomerPermissionsPreferencesAdapter
    ): List<SystemGroupMenuItem> {
        val selectedGroupId = loadSelectedSystemGroupId(preferencesAdapter)
        // -1 is also the default returned when no selection is stored, so in that case no menu key
        // is read.
        if (selectedGroupId == -1) {
            return emptyList()
        }

        // Reads the list written by putSelectedSystemGroupMenuItems. For group 7 with menu types
        // of value 2 and 5, the key is SYSTEM_GROUP_MENU_ENUMS_PREFIX_7 and the stored value is
        // "2;5".
        val menuItemEnumIds = preferencesAdapter
            .getString("SYSTEM_GROUP_MENU_ENUMS_PREFIX_$selectedGroupId", "")
            .toIntList()

        val menuItems = ArrayList<SystemGroupMenuItem>(menuItemEnumIds.size)
        // The !! throws NullPointerException for any stored id that fromInt maps to no enum value.
        // Each rebuilt item gets an empty string as its first argument and the enum's title.
        menuItemEnumIds.forEach { menuItemEnumId ->
            val menuItemEnum = SystemGroupMenuItemEnum.fromInt(menuItemEnumId)!!
            val systemGroupMenuItem = SystemGroupMenuItem(
                "",
                menuItemEnum,
                menuItemEnum.title
            )
            menuItems.add(systemGroupMenuItem)
        }
        return menuItems
    }

    /**
     * Loads the selected system group ID from preferences
     */
    fun loadSelectedSystemGroupId(
        preferencesAdapter: CustomerPermissionsPreferencesAdapter
    ): Int {
        return preferencesAdapter.getInt(
            "SELECTED_SYSTEM_GROUP_ID",
            -1
        )
    }

    /**
     * Stores enterprise properties to preferences
     * Saves system groups, standalone units, group membership, and menu items
     */
    fun putEnterpriseProperties(
        preferencesAdapter: CustomerPermissionsPreferencesAdapter,
        enterpriseProperties: EnterpriseProperties?
    ) {
        // A null argument writes nothing, so earlier stored values remain.
        if (enterpriseProperties == null) return

        val groupIdsBuilder = StringBuilder()
        val systemGroups = enterpriseProperties.systemGroups
        for (systemGroup in systemGroups) {
            val groupId = systemGroup.groupId
            // Each id is followed by a semicolon, so groups 3 and 7 produce "3;7;".
            groupIdsBuilder
                .append(groupId)
                .append(";")

            val descriptionKey = "GROUP_ID_KEY_PREFIX_" +
                groupId + "_GROUP_DESCRIPTION_KEY_PREFIX"
            // Every write in this method passes commit = false, and that includes the selected-id
            // write, because putSelectedSystemGroupMenuItems is called with its default commit
            // value.
            preferencesAdapter.putString(descriptionKey, systemGroup.groupDescription, commit = false)

            val membersKey = "GROUP_ID_KEY_PREFIX_" +
                groupId + "_GROUP_MEMBERS_KEY_PREFIX"
            preferencesAdapter.putString(membersKey, systemGroup.unitCustomerIds, commit = false)
        }

        // Overwrites the id list. Description and member keys of groups missing from this call
        // stay in storage but are no longer reached through the list.
        preferencesAdapter.putString(
            "GROUP_ID_LIST_KEY",
            groupIdsBuilder.toString(),
            commit = false
        )

        // Store standalone units that are not in any system group
        preferencesAdapter.putString(
            "STANDALONE_CUSTOMER_ID_LIST_KEY",
            enterpriseProperties.standaloneUnitCustomerIds,
            commit = false
        )

        preferencesAdapter.putBoolean(
            "IS_DEFAULT_UNIT_MEMBER_OF_GROUP",
            enterpriseProperties.isDefaultUnitInSystemGroup,
            commit = false
        )

        // Store menu items for the selected system group
        putSelectedSystemGroupMenuItems(
            preferencesAdapter,
            enterpriseProperties.selectedSystemGroupId,
            enterpriseProperties.systemGroupMenuItems
        )
    }

    /**
     * Stores menu items for a specific system group ID
     */
    fun putSelectedSystemGroupMenuItems(
        preferencesAdapter: CustomerPermissionsPreferencesAdapter,
        systemGroupId: Int,
        systemGroupMenuItems: List<SystemGroupMenuItem>,
        commit: Boolean = false
    ) {
        // Only each item's menuType value is stored, joined by semicolons. On load, the first
        // argument becomes an empty string and the title comes from the enum.
        val menuItemEnumIds = systemGroupMenuItems.joinToString(";") {
            it.menuType.value.toString()
        }

        // The menu list is always written with commit = false. Only the selected-id write below
        // uses the commit argument.
        preferencesAdapter.putString(
            "SYSTEM_GROUP_MENU_ENUMS_PREFIX_$systemGroupId",
            menuItemEnumIds,
            commit = false
        )
        // Also makes systemGroupId the selected group, which is the id
        // loadSelectedSystemGroupMenuItems uses to locate this list.
        preferencesAdapter.putInt(
            "SELECTED_SYSTEM_GROUP_ID",
            systemGroupId,
            commit = commit
        )
    }
}
