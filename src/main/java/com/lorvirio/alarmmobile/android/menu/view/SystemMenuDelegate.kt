package com.lorvirio.alarmmobile.android.menu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SystemSelectionMenuViewModel
import com.lorvirio.alarmmobile.android.util.AlarmLogger
import java.util.Locale

/**
 * A delegate implementation of the system menu view.
 */
class SystemMenuDelegate : SystemMenuView {

    /**
     * Both adapters are set only by the init methods, so calls that touch them before then throw.
     */
    private lateinit var systemMenuItemsAdapter: SystemMenuItemAdapter
    private lateinit var featureMenuItemsAdapter: FeatureMenuItemAdapter

    private lateinit var systemMenuItemsRecyclerView: RecyclerView
    private lateinit var featureMenuItemsRecyclerView: RecyclerView
    private lateinit var searchView: SearchView

    /**
     * Initializes the views related to the system menu.
     */
    override fun onCreateView(view: View) {
        // The feature list lives in the layout, while the search bar and system list are inflated
        // and added to a container below.
        featureMenuItemsRecyclerView = view.findViewById(R.id.feature_menu_recycler_view)
        featureMenuItemsRecyclerView.layoutManager = LinearLayoutManager(view.context)

        val menuContainer = view.findViewById<LinearLayout>(R.id.customer_menu_recycler_container)
        searchView = LayoutInflater.from(view.context).inflate(
            R.layout.msa_search_bar,
            menuContainer, false
        ) as SearchView
        // Each text change refilters the system list; returning false leaves the default
        // SearchView handling in place.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Needs initSystemMenuItemsAdapter to have run, because systemMenuItemsAdapter is
                // lateinit.
                systemMenuItemsAdapter.filter.filter(newText)
                return false
            }

            // Submit is not used; filtering already happens on every change.
            override fun onQueryTextSubmit(newText: String?): Boolean {
                return false
            }
        })

        // Tapping anywhere on the collapsed bar expands it, not just its icon.
        searchView.setOnClickListener { searchView.isIconified = false }

        systemMenuItemsRecyclerView = LayoutInflater.from(view.context).inflate(
            R.layout.single_system_menu_recycler,
            menuContainer, false
        ) as RecyclerView
        systemMenuItemsRecyclerView.layoutManager = LinearLayoutManager(view.context)

        // Clearing first means repeated calls leave one search bar and one list, with the bar
        // above the list.
        menuContainer.removeAllViews()
        menuContainer.addView(searchView)
        menuContainer.addView(systemMenuItemsRecyclerView)
    }

    /**
     * Not supported by this delegate; only logs the call.
     */
    override fun updateViewModel(viewModel: SystemSelectionMenuViewModel) {
        // No state is kept; the view model is ignored.
        AlarmLogger.r("updateViewModel is not supported")
    }

    /**
     * Shows the system menu search bar.
     */
    override fun showSystemMenuSearchBar() {
        searchView.visibility = View.VISIBLE
    }

    /**
     * Sets the feature menu recycler view to be accessible or inaccessible.
     */
    override fun setAccessibilityForMenu(enabled: Boolean) {
        // Hiding descendants keeps screen readers out of the feature list items too, not just the
        // list itself.
        if (enabled) {
            featureMenuItemsRecyclerView.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
        } else {
            featureMenuItemsRecyclerView.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }
    }

    /**
     * Restarts the adapter with items for the selected automation system.
     */
    override fun initSystemMenuItemsAdapter(
        systemMenuAdapterDelegate: SystemMenuAdapterDelegate,
        locale: Locale
    ) {
        // A new adapter is built each time, so any earlier filter state is dropped with the old
        // one.
        systemMenuItemsAdapter = SystemMenuItemAdapter(systemMenuAdapterDelegate, locale)
        systemMenuItemsRecyclerView.adapter = systemMenuItemsAdapter
    }

    /**
     * Notifies the adapter that the system menu items have changed.
     */
    override fun notifyDataSetChangedSystemMenu() {
        systemMenuItemsAdapter.notifyDataSetChanged()
    }

    /**
     * Notifies the adapter that the system menu item at the particular position has changed.
     */
    override fun updateSystemMenuItem(position: Int) {
        systemMenuItemsAdapter.notifyItemChanged(position)
    }

    /**
     * Restarts the adapter with the feature menu items.
     */
    override fun initFeatureMenuItemsAdapter(
        featureMenuAdapterDelegate: FeatureMenuAdapterDelegate
    ) {
        featureMenuItemsAdapter = FeatureMenuItemAdapter(featureMenuAdapterDelegate)
        featureMenuItemsRecyclerView.adapter = featureMenuItemsAdapter
    }

    /**
     * Notifies the adapter that the feature menu items have changed.
     */
    override fun notifyDataSetChangedFeatureMenu() {
        featureMenuItemsAdapter.notifyDataSetChanged()
    }

    /**
     * Returns the feature menu items to be displayed in the menu.
     */
    override fun getFeatureMenuItems(
        unifiedNotificationFeatureEnabled: Boolean,
        notificationCount: Int,
        auxFeatureCount: Int,
        featureMenuItemClickListener: FeatureMenuItemClickListener
    ): List<FeatureMenuItem> {
        // The list context is used for resources, so onCreateView must run first;
        // unifiedNotificationFeatureEnabled is not passed on.
        val context = featureMenuItemsRecyclerView.context
        return FeatureMenuBuilder(
            context, featureMenuItemClickListener, MenuTheme(notificationCount, auxFeatureCount, 0), DrawerMenuDesign()
        )
            .buildFeatureMenuItems()
    }

    /**
     * Notifies the adapter that the feature menu items have been updated.
     */
    override fun updateFeatureMenuItems() {
        featureMenuItemsAdapter.notifyDataSetChanged()
    }

    /**
     * Clears any search text.
     */
    override fun clearSearchText() {
        // Setting the query to empty without submit still fires onQueryTextChange, which clears
        // the filter.
        searchView.setQuery("", false)
        searchView.clearFocus()
        // Collapses the bar back to its icon after clearing focus.
        searchView.isIconified = true
    }

    /**
     * Not supported by this delegate; only logs the call.
     */
    override fun switchSystem(systemId: Int, extraData: Bundle) {
        // No switch happens here; the call is only logged.
        AlarmLogger.r("switchSystem is not supported")
    }
}
