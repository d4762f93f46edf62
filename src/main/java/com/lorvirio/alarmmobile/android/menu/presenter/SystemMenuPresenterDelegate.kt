/*
 * Drives the flat system-switching list of the menu. It takes the available systems and the
 * initial selection from the multi-system access manager and builds one item per system, drawing
 * the selected one in the branding color. A filtered copy of that list backs the adapter's count,
 * binding and clicks, while the full list keeps the positions used for highlighting. A click on
 * another system saves its full-list index and asks the view to switch; onSystemChanged then
 * recolors the old and new rows and rebuilds the list.
 */
package com.lorvirio.alarmmobile.android.menu.presenter

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemInfo
import com.lorvirio.alarmmobile.android.menu.view.MenuView
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuAdapterDelegate
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuClickListener
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuFilterer
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuItem
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuItemView
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuView
import com.lorvirio.alarmmobile.android.util.AlarmLogger
import com.lorvirio.alarmmobile.android.util.BundleUtils
import java.util.Locale

class SystemMenuPresenterDelegate(
    private val msaManager: IMultiSystemAccessManager,
    private val menuItemIconColor: Int,
    private val menuItemTextColor: Int,
    private var brandingColor: Int,
    private val locale: Locale
) : SystemMenuAdapterDelegate {

    /**
     * The full list, in the order the manager returned it; lastSystemMenuItemSelectedPos and
     * targetSystemMenuItemIndex index into this list, not the filtered one.
     */
    private var systemMenuItemList: List<SystemMenuItem> = emptyList()
    /**
     * What the adapter shows: it equals the full list after each rebuild, and publishResults
     * replaces it during a search.
     */
    private var filteredSystemMenuItems: List<SystemMenuItem> = emptyList()
    private val systemMenuFilterer = SystemMenuFilterer()
    /**
     * Customer id of the system shown as selected; a click on this id goes home instead of
     * switching.
     */
    private var selectedSystemCustomerId = 0
    private var lastSystemMenuItemSelectedPos = 0

    /**
     * This will store the location in the system menu list that the user has selected,
     * so we make sure we transition to the correct portion of the task
     */
    private var targetSystemMenuItemIndex: Int = -1

    fun initSystemMenuItems(
        view: MenuView?,
        systemMenuClickListener: SystemMenuClickListener,
        systemMenuAdapterDelegate: SystemMenuAdapterDelegate
    ) {
        view?.createMenuView()
        view?.initSystemMenuItemsAdapter(systemMenuAdapterDelegate, locale)

        // The title always follows the manager's initial selection, even when there is only one
        // system.
        val (availableSystems, initialSelectedSystem) = msaManager.getAvailableSystemsAndInitialSelection()
        selectedSystemCustomerId = initialSelectedSystem.customerId
        view?.updateCustomerAccountName(initialSelectedSystem.unitDescription)

        // Two or more systems make the selector clickable and build the item list; with fewer, the
        // selector gets no listener.
        if (availableSystems.size > 1) {
            view?.setOnSystemSelectorClickListener(systemMenuClickListener)
            // The listener is set on the selector and is also stored in every item, where it
            // handles row clicks.
            initMultipleSessions(view, systemMenuClickListener, availableSystems, initialSelectedSystem)

            // Num items > 9 will show search bar
            if (availableSystems.size > 9) {
                view?.showSystemMenuSearchBar()
            }
        } else {
            // No additional systems available
            view?.setOnSystemSelectorClickListener(null)
            view?.hideCustomerButtonGlyph()
        }
    }

    private fun initMultipleSessions(
        view: MenuView?,
        listener: SystemMenuClickListener,
        systems: List<SystemInfo>,
        selectedSystem: SystemInfo
    ) {
        var iconColor: Int
        var textColor: Int

        // Each item starts in the default colors. Only the one matching the selected customer id
        // takes brandingColor, and its index becomes lastSystemMenuItemSelectedPos; for example,
        // systems [A, B, C] with B selected give position 1.
        systemMenuItemList = systems.mapIndexed { index, systemInfo ->
            textColor = menuItemTextColor
            iconColor = menuItemIconColor
            if (systemInfo.customerId == selectedSystem.customerId) {
                textColor = brandingColor
                iconColor = brandingColor
                lastSystemMenuItemSelectedPos = index
            }
            SystemMenuItem(
                systemInfo.customerId,
                systemInfo.unitDescription,
                iconColor,
                textColor,
                listener
            )
        }

        // Resetting the filtered list to the full list drops any earlier search result before the
        // adapter is told to refresh.
        filteredSystemMenuItems = systemMenuItemList
        view?.notifyDataSetChangedSystemMenu()
    }

    // SystemMenuAdapterDelegate
    override fun getItemCountSystemMenu(): Int {
        return filteredSystemMenuItems.size
    }

    // SystemMenuAdapterDelegate
    override fun onBindViewHolderSystemMenu(holder: SystemMenuItemView, position: Int) {
        val item = filteredSystemMenuItems[position]

        holder.setText(item.unitDescription)
        holder.setTextColor(item.textColor)
        holder.tintIcon(item.iconColor)
        holder.highlightText(item.highlightBounds, item.unitDescription)

        // The filtered-list position, not the full-list index, is passed to the item's listener;
        // onSystemMenuItemClicked below reads it back from filteredSystemMenuItems.
        holder.setOnClickListener { item.listener.onSystemMenuItemClicked(position) }
    }

    // SystemMenuAdapterDelegate
    override fun performFiltering(constraint: CharSequence?, locale: Locale): List<SystemMenuItem> {
        // Always filters the full list, so each new constraint starts from every system rather
        // than narrowing the last result.
        return systemMenuFilterer.performFiltering(constraint, systemMenuItemList, locale)
    }

    // SystemMenuAdapterDelegate
    override fun publishResults(constraint: CharSequence?, filterResults: List<SystemMenuItem>) {
        // Replaces only the adapter-facing list; the full list and the saved selected position are
        // untouched.
        filteredSystemMenuItems = filterResults
    }

    fun onSystemMenuItemClicked(view: MenuView?, position: Int) {
        view?.run {
            val id = filteredSystemMenuItems[position].customerId
            if (selectedSystemCustomerId != id) {
                /**
                 * Translate this position to the system menu item list instead of using
                 * the filtered list.
                 */
                targetSystemMenuItemIndex = translatePosition(filteredSystemMenuItems[position])
                // Search text is cleared only after the full-list index has been saved, so the
                // saved index does not depend on the filter.
                clearSearchText()
                switchSystem(id,
                    BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM", SwitchingSystemFrom.SLIDING_MENU)
                )
            } else {
                // Clicking the system that is already selected switches nothing and returns home.
                goBackHome()
            }
        }
    }

    /**
     * Translates the passed in item to an index in the system menu item list.
     *
     * @param item Item from the filtered system menu item list.
     * @return index of the item in the system menu item list, or -1 if absent
     */
    private fun translatePosition(item: SystemMenuItem): Int {
        return systemMenuItemList.indexOf(item)
    }

    /**
     * Updates the UI to reflect the newly selected system.
     */
    fun onSystemChanged(
        view: MenuView?,
        systemMenuClickListener: SystemMenuClickListener,
        systemMenuAdapterDelegate: SystemMenuAdapterDelegate
    ) {
        // A saved index from a menu click is used directly, then reset to -1 so that a later
        // change started elsewhere falls through to the lookup branch.
        if (targetSystemMenuItemIndex > -1) {
            // If we had received a location, we can just use it here.
            val item: SystemMenuItem = systemMenuItemList[targetSystemMenuItemIndex]
            updateSystemMenu(view, targetSystemMenuItemIndex, item)
            targetSystemMenuItemIndex = -1
            // After recoloring, the whole list is rebuilt from the manager, which recomputes the
            // colors, the selected position and the title.
            initSystemMenuItems(view, systemMenuClickListener, systemMenuAdapterDelegate)
        } else {
            // Need to locate the newly selected item.
            val systemOnMultiSystemAccessManager = msaManager.getSelectedCustomerId()
            val selectedItem = systemMenuItemList.firstOrNull { it.customerId == systemOnMultiSystemAccessManager }
            if (selectedItem == null) {
                AlarmLogger.r("Unable to find system menu item for customer id: $systemOnMultiSystemAccessManager")
            } else {
                updateSystemMenu(view, systemMenuItemList.indexOf(selectedItem), selectedItem)
                initSystemMenuItems(view, systemMenuClickListener, systemMenuAdapterDelegate)
            }
        }
    }

    /**
     * Recolors rows in place: the new item takes brandingColor, and the item at
     * lastSystemMenuItemSelectedPos returns to the default colors. Each row is refreshed by its
     * full-list position, and the new position is then remembered. For example, moving from
     * position 1 to 3 repaints row 3 and then row 1. Nothing happens when view is null.
     */
    private fun updateSystemMenu(view: MenuView?, position: Int, systemMenuItem: SystemMenuItem) {
        view?.let {
            if (it.isTabletLandscapeMode()) {
                it.hideCustomerList(false)
            }
            selectedSystemCustomerId = systemMenuItem.customerId
            it.updateCustomerAccountName(systemMenuItem.unitDescription)
            // Highlight the newly selected menu item
            systemMenuItem.iconColor = brandingColor
            systemMenuItem.textColor = brandingColor
            it.updateSystemMenuItem(position)
            // Reset the previously selected menu item
            val selectedItem: SystemMenuItem = systemMenuItemList[lastSystemMenuItemSelectedPos]
            selectedItem.iconColor = menuItemIconColor
            selectedItem.textColor = menuItemTextColor
            it.updateSystemMenuItem(lastSystemMenuItemSelectedPos)
            lastSystemMenuItemSelectedPos = position
        }
    }

    /**
     * These three unit and group callbacks only log that they are not supported in this list.
     */
    override fun onOtherUnitClicked(view: SystemMenuView?, customerId: Int) {
        AlarmLogger.r("onOtherUnitClicked is not supported")
    }

    override fun onGroupSummaryClicked(view: SystemMenuView?, groupId: Int) {
        AlarmLogger.r("onGroupSummaryClicked is not supported")
    }

    override fun onUnitClicked(view: SystemMenuView?, customerId: Int, groupId: Int) {
        AlarmLogger.r("onUnitClicked is not supported")
    }

}
