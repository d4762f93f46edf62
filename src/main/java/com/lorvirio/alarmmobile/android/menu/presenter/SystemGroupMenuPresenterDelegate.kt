/*
 * Drives the system-group form of the menu. It reads the selected unit or group from a repository
 * built over the multi-system access manager, re-applies that selection, sets the account title
 * and pushes a fresh view model to the view. initSystemGroupsMenu wires the view once and then
 * runs that update; onSystemChanged repeats the update, and setSelectedGroup repeats only the
 * reload. Clicks on a unit or another unit ask the view to switch system, tagged as coming from
 * the enterprise menu.
 */
package com.lorvirio.alarmmobile.android.menu.presenter

import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SelectionSystemMenuViewModelImpl
import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SystemGroupMenuClickListener
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemRepository
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemRepositoryImpl
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom
import com.lorvirio.alarmmobile.android.menu.view.MenuView
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuAdapterDelegate
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuClickListener
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuView
import com.lorvirio.alarmmobile.android.util.BundleUtils
import java.util.Locale

class SystemGroupMenuPresenterDelegate(msaManager: IMultiSystemAccessManager, private val locale: Locale) :
    SystemGroupMenuClickListener {
    /**
     * Built here from the manager, so this delegate owns its repository and every read below goes
     * through it.
     */
    private val repository: SystemRepository = SystemRepositoryImpl(msaManager)

    fun initSystemGroupsMenu(
        view: MenuView?,
        systemMenuAdapterDelegate: SystemMenuAdapterDelegate,
        systemMenuClickListener: SystemMenuClickListener
    ) {
        // The view is created and wired first, and only then does updateSelectedUnit send it the
        // title and the first view model.
        view?.createMenuView()
        view?.initSystemMenuItemsAdapter(systemMenuAdapterDelegate, locale)
        view?.setOnSystemSelectorClickListener(systemMenuClickListener)
        updateSelectedUnit(view)
    }

    /**
     * Re-applies the repository's current selection so the title and the view model agree with it.
     * A selected group gives the group name as title. Otherwise the unit is selected, together
     * with its group when the group id is not -1, and the unit name becomes the title.
     */
    private fun updateSelectedUnit(view: MenuView?) {
        val isGroupSelected: Boolean = repository.isSystemGroupSelected
        val (toBeUnitId, toBeGroupId) = repository.selectedUnitAndGroup
        val title: String
        if (isGroupSelected) {
            title = repository.getGroupName(toBeGroupId)
            repository.setSelectedGroup(toBeGroupId)
        } else {
            if (toBeGroupId == -1) {
                repository.setSelectedUnit(toBeUnitId)
            } else {
                repository.setSelectedUnit(toBeUnitId, toBeGroupId)
            }
            title = repository.getUnitName(toBeUnitId)
        }
        view?.updateCustomerAccountName(title)
        reload(view)
    }

    private fun reload(view: SystemMenuView?) {
        val groups = repository.systemGroupsInAlphabeticalOrder
        val units = repository.systemUnitsInAlphabeticalOrder
        // Both flags need non-empty lists. For example, 3 groups and no loose units give
        // hasUnitsAndGroups false, yet hasSearchableLocations can still be true if those groups
        // hold more than 10 units.
        val hasUnitsAndGroups: Boolean = units.isNotEmpty() && groups.isNotEmpty()
        val hasSearchableLocations: Boolean = groups.isNotEmpty() && thereAreEnoughLocationsToSearch(groups, units)
        val newMenuItems = SelectionSystemMenuViewModelImpl(
            groups,
            units,
            hasSearchableLocations,
            hasUnitsAndGroups,
            repository.selectedUnit,
            repository.selectedGroup
        )

        view?.updateViewModel(newMenuItems)
    }

    // More than 10 locations in total makes the menu searchable
    private fun thereAreEnoughLocationsToSearch(groups: List<SystemGroupSessionInfo>, units: List<SystemUnit>): Boolean {
        // Counts loose units first, then adds each group's units and stops as soon as the sum
        // passes 10. For example, 4 loose units with groups of 5 and 2 give 4, then 9, then 11, so
        // the result is true at the second group.
        var locationCount: Int = units.size
        if (locationCount > 10) {
            return true
        }

        for (group: SystemGroupSessionInfo in groups) {
            locationCount += group.units.size
            if (locationCount > 10) {
                return true
            }
        }

        return false
    }

    override fun onOtherUnitClicked(view: SystemMenuView?, customerId: Int) {
        view?.switchSystem(
            customerId,
            BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM", SwitchingSystemFrom.ENTERPRISE_MENU)
        )
    }

    override fun onGroupSummaryClicked(view: SystemMenuView?, groupId: Int) {
    }

    override fun onUnitClicked(view: SystemMenuView?, customerId: Int, groupId: Int) {
        view?.switchSystem(
            customerId,
            BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM", SwitchingSystemFrom.ENTERPRISE_MENU)
        )
    }

    /**
     * Stores the group choice and redraws the menu but leaves the account title as it was, unlike
     * updateSelectedUnit.
     */
    fun setSelectedGroup(view: SystemMenuView?, groupId: Int) {
        repository.setSelectedGroup(groupId)
        reload(view)
    }

    fun onSystemChanged(
        view: MenuView?,
        systemMenuAdapterDelegate: SystemMenuAdapterDelegate,
        systemMenuClickListener: SystemMenuClickListener
    ) {
        // Repeats the selection and reload steps of initialization without creating or rewiring
        // the view again.
        updateSelectedUnit(view)
    }

    fun isSystemGroupSelected(): Boolean {
        return repository.isSystemGroupSelected
    }
}
