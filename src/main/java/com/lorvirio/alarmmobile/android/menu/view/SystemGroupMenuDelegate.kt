/*
 * Drives the system group navigation menu through two lists: one RecyclerView shows system groups
 * and units through a FlexibleAdapter, and another shows feature entries built by
 * SystemGroupFeatureMenuBuilder. onCreateView must run first, because it binds the views held in
 * lateinit fields. updateViewModel rebuilds the system list from a SystemSelectionMenuViewModel,
 * and onItemClick maps a tapped row back to unit or group ids for the SystemMenuAdapterDelegate.
 * Several SystemMenuView operations only log a message.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo
import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SystemSelectionMenuViewModel
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child.SearchForMoreItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child.SystemGroupSummaryItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child.SystemUnitItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group.OtherLocationsItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group.SystemOtherUnitItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group.SystemsGroupItem
import com.lorvirio.alarmmobile.android.util.AlarmLogger
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractExpandableItem
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Locale

class SystemGroupMenuDelegate : SystemMenuView, FlexibleAdapter.OnItemClickListener {
    /**
     * Created with an empty list and with this as click listener, so taps arrive in onItemClick;
     * updateViewModel later replaces the whole data set.
     */
    private val adapter = FlexibleAdapter<IFlexible<*>>(mutableListOf<IFlexible<*>>(), this)
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchBar: View
    private lateinit var systemMenuItemsDelegate: SystemMenuAdapterDelegate
    private lateinit var featureMenuItemsRecyclerView: RecyclerView
    private lateinit var featureMenuItemsAdapter: FeatureMenuItemAdapter

    override fun onCreateView(view: View) {
        val menuContainer = view.findViewById<RecyclerView>(R.id.feature_menu_recycler_view)
        // Layout managers
        featureMenuItemsRecyclerView = menuContainer
        featureMenuItemsRecyclerView.layoutManager = LinearLayoutManager(view.context)
        val systemMenuContainer = view.findViewById<LinearLayout>(R.id.customer_menu_recycler_container)
        // Inflated without attaching, and the container is emptied before the layout is added, so
        // repeated calls leave a single copy.
        val children = LayoutInflater.from(view.context)
            .inflate(R.layout.system_selection_menu_fragment_layout, systemMenuContainer, false) as ConstraintLayout
        systemMenuContainer.removeAllViews()
        systemMenuContainer.addView(children)

        searchBar = view.findViewById(R.id.search_bar)
        recyclerView = view.findViewById(R.id.system_group_menu_recycler_view)
        LinearLayoutManager(view.context, LinearLayout.VERTICAL, false)
        recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayout.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        // Set before any data arrives: headers show from the start, stay pinned while scrolling,
        // and items marked expanded open when the data set loads.
        with(adapter) {
            setDisplayHeadersAtStartUp(true)
            setStickyHeaders(true)
            expandItemsAtStartUp()
        }
    }

    override fun initSystemMenuItemsAdapter(
        systemMenuAdapterDelegate: SystemMenuAdapterDelegate,
        locale: Locale
    ) {
        // Must be set before the first tap, because onItemClick reads this lateinit field.
        this.systemMenuItemsDelegate = systemMenuAdapterDelegate
    }

    /**
     * Like the other logging overrides in this class, this does nothing else; the system list
     * refreshes only through updateViewModel.
     */
    override fun notifyDataSetChangedSystemMenu() {
        AlarmLogger.r("notifyDataSetChangedSystemMenu is not supported")
    }

    override fun updateSystemMenuItem(position: Int) {
        AlarmLogger.r("updateSystemMenuItem is not supported")
    }

    override fun showSystemMenuSearchBar() {
        AlarmLogger.r("showSystemMenuSearchBar is not supported")
    }

    /**
     * Rows go in a fixed order: each system group with its children, then the other-locations row
     * when flagged, then the loose system units, marking the one equal to selectedSystemUnit.
     */
    override fun updateViewModel(viewModel: SystemSelectionMenuViewModel) {
        val items = mutableListOf<IFlexible<*>>()
        viewModel.systemGroups.forEach {
            items.add(createGroupItem(it, viewModel))
        }
        if (viewModel.showOtherLocations) {
            items.add(OtherLocationsItem())
        }
        viewModel.systemUnits.forEach {
            items.add(SystemOtherUnitItem(it.id, it.name, it == viewModel.selectedSystemUnit))
        }
        adapter.updateDataSet(items, true)
        searchBar.setVisibilityVisibleOrGone(viewModel.showSearchBar)
    }

    private fun createGroupItem(
        group: SystemGroupSessionInfo,
        viewModel: SystemSelectionMenuViewModel
    ): AbstractExpandableItem<*, *> {
        // A group opens when it is the selected group or holds the selected unit. For example,
        // with unit U of group B selected, B opens, but its summary row is marked selected only if
        // B is also selectedSystemGroup.
        val isExpanded = group == viewModel.selectedSystemGroup
                || group.units.contains(viewModel.selectedSystemUnit)
        return SystemsGroupItem(
            group.id,
            group.groupName,
            isExpanded
        ).apply {
            setExpanded(isExpanded)
            // Children go in the order summary row, units, then an optional search-for-more row,
            // and each receives this group as its first argument.
            addSubItem(
                SystemGroupSummaryItem(
                    this, group.id,
                    group.groupName,
                    group == viewModel.selectedSystemGroup
                )
            )
            group.units.forEach { systemUnit ->
                addSubItem(
                    SystemUnitItem(
                        this,
                        systemUnit.id,
                        systemUnit.name,
                        systemUnit == viewModel.selectedSystemUnit
                    )
                )
            }
            if (group.hasTooManyUnitsToBeFullyShown) {
                addSubItem(SearchForMoreItem(this))
            }
        }
    }

    /**
     * Dispatches by row type: loose unit rows send their id, unit rows inside a group also send
     * the group id, and summary rows send the group id. Group headers, the other-locations row and
     * search-for-more rows trigger nothing, and false is returned in every case.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        val item = adapter.getItem(position)
        if (item is SystemOtherUnitItem) {
            systemMenuItemsDelegate.onOtherUnitClicked(this, item.uId)
        } else {
            if (item is SystemUnitItem) {
                // The unit's group id comes from the header the adapter reports; if that header is
                // not a SystemsGroupItem, the tap is dropped.
                val parent = adapter.getHeaderOf(item)
                if (parent is SystemsGroupItem) {
                    systemMenuItemsDelegate.onUnitClicked(this, item.uId, parent.uId)
                }
            } else {
                if (item is SystemGroupSummaryItem) {
                    systemMenuItemsDelegate.onGroupSummaryClicked(this, item.uId)
                }
            }
        }
        return false
    }

    /**
     * Needs onCreateView first for the recycler view, and must run before either feature notify
     * method, since both use this lateinit adapter.
     */
    override fun initFeatureMenuItemsAdapter(featureMenuAdapterDelegate: FeatureMenuAdapterDelegate) {
        featureMenuItemsAdapter = FeatureMenuItemAdapter(featureMenuAdapterDelegate)
        featureMenuItemsRecyclerView.adapter = featureMenuItemsAdapter
    }

    override fun notifyDataSetChangedFeatureMenu() {
        featureMenuItemsAdapter.notifyDataSetChanged()
    }

    override fun getFeatureMenuItems(
        addExpandedItems: Boolean,
        iconColor: Int,
        textColor: Int,
        listener: FeatureMenuItemClickListener
    ): List<FeatureMenuItem> {
        // The builder takes its context from the feature recycler view, so onCreateView must have
        // run; each call builds a new list.
        val context = featureMenuItemsRecyclerView.context
        return SystemGroupFeatureMenuBuilder(context, iconColor, textColor, listener).buildFeatureMenuItems()
    }

    override fun updateFeatureMenuItems() {
        featureMenuItemsAdapter.notifyDataSetChanged()
    }

    override fun switchSystem(positionOfSystem: Int, extraData: Bundle) {
        AlarmLogger.r("switchSystem is not supported")
    }

    /**
     * Both are empty here, so search text and accessibility settings are left unchanged.
     */
    override fun clearSearchText() {}

    override fun setAccessibilityForMenu(isAccessibilityEnabled: Boolean) {}
}
