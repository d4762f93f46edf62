package com.lorvirio.alarmmobile.android.feature.enterprise.businessobject

/**
 * Metadata about the enterprise customer.
 */
class EnterpriseProperties(

    /**
     *  Gets a list of the system groups that make up this enterprise. An empty
     *  list is returned if the enterprise is only represented by one security
     *  system.
     */
    var systemGroups: List<SystemGroup> = emptyList(),

    /**
     *  Gets a comma-separated list of customer ids that represent the ungrouped
     *  security systems that are associated with the enterprise.
     */
    var standaloneUnitCustomerIds: String = "",

    /**
     *  Gets a value indicating whether the enterprise is one large group of
     *  systems or whether there are multiple smaller groups.
     */
    var isDefaultUnitInSystemGroup: Boolean = false,

    /**
     * Used to keep track of the currently selected system group.
     */
    var selectedSystemGroupId: Int = -1,

    var systemGroupMenuItems: List<SystemGroupMenuItem> = listOf()
)
