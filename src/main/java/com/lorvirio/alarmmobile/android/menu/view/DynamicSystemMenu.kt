/*
 * Builds the menu header around a customer button and its dropdown, and passes the system list
 * calls to a delegate that createMenuView or initSystemMenu picks. onCreateView must run first: it
 * stores the root view and the header views, and every later call reads them. Only initSystemMenu
 * sets the delegate field, so a forwarding call made before it throws. Feature items are built
 * here from the root view's context, not by the delegate.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SystemSelectionMenuViewModel
import com.lorvirio.alarmmobile.android.util.AlarmLogger
import com.lorvirio.alarmmobile.android.util.SlidingDropdownAnimationHelper
import com.lorvirio.alarmmobile.android.webservice.response.PoweredByFooterState

import java.util.Locale

/**
 * Wraps one of two system menu delegates and forwards the SystemMenuView calls to it, while itself
 * owning the customer button, account name, dropdown and overlay views. The delegate is the system
 * group menu when shouldShowSystemGroupMenu is set, else the plain system list; the feature items
 * follow menuDesign.
 */
class DynamicSystemMenu(
    private val showGlyphMenuItemType: Boolean,
    private val shouldShowSystemGroupMenu: Boolean,
    private val menuDesign: MenuDesign,
    private val poweredByFooterState: PoweredByFooterState
) : SystemMenuView {

    private lateinit var customerAccountName: TextView
    private lateinit var customerButtonGlyph: ImageView
    /**
     * Nullable so that onDestroyView can drop it; after that, every call that reaches it through
     * ?. does nothing.
     */
    private var customerButton: View? = null
    private lateinit var overlay: View
    private lateinit var dropdownAnimation: SlidingDropdownAnimationHelper
    private lateinit var dynamicView : View
    private lateinit var systemMenu : SystemMenuView


    public override fun onCreateView(view: View) {
        dynamicView = view
        customerButton = view.findViewById<View>(R.id.customer_menu_button)
        customerAccountName = view.findViewById<TextView>(R.id.customer_menu_account_name)
        customerButtonGlyph = view.findViewById<ImageView>(R.id.customer_menu_icon)
        val customer_menu_container = view.findViewById<LinearLayout>(R.id.customer_menu_recycler_container)
        val customerMenuShadowOverlay = view.findViewById<View>(R.id.menu_shadow_overlay)
        // The helper drives the container, its shadow overlay, the button and its glyph together,
        // and isDropdownShowing reads the open state from it.
        dropdownAnimation = SlidingDropdownAnimationHelper(customer_menu_container, customerMenuShadowOverlay, customerButton, customerButtonGlyph)
        overlay = view.findViewById(R.id.view_overlay)
    }

    /**
     * Each call makes a new delegate and replaces the old one, so adapters given to the old
     * delegate must be set again. It reads dynamicView, so onCreateView must come first.
     */
    fun initSystemMenu(shouldUseSystemGroup : Boolean){
        if(shouldUseSystemGroup){
            systemMenu = SystemGroupMenuDelegate()
            systemMenu.onCreateView(dynamicView)
        }else{
            systemMenu = SystemMenuDelegate()
            systemMenu.onCreateView(dynamicView)
        }
    }

    /**
     * Builds the system list the constructor chose.
     */
    fun createMenuView() {
        initSystemMenu(shouldShowSystemGroupMenu)
    }

    /**
     * Without multi-system access, the header opens no list of systems.
     */
    fun disableDynamicSystemMenu() {
        customerButtonGlyph.visibility = View.GONE
        // Android's setOnClickListener makes a view clickable again, so calling
        // setOnSystemSelectorClickListener after this undoes the disable.
        customerButton?.isClickable = false
    }

    fun setOnSystemSelectorClickListener(systemMenuClickListener: OnSystemSelectorClickListener?) {
        // If this is called before onCreateView, customerButton is null and no listener is set.
        // With a null listener, the button still takes clicks and ignores them.
        customerButton?.setOnClickListener(View.OnClickListener {
            if (systemMenuClickListener != null) {
                systemMenuClickListener.systemSelectorButtonClicked()
            }
        })
    }

    fun hideCustomerButtonGlyph() {
        customerButtonGlyph.visibility = View.GONE
    }

    fun updateCustomerAccountName(unitDescription: String) {
        customerAccountName.setText(unitDescription)
        // The content description is the accessibility_switch_system string formatted with the
        // same name, so the spoken label follows the shown one.
        customerButton?.setContentDescription(customerAccountName.getContext().getString(R.string.accessibility_switch_system, unitDescription))
    }

    fun toggleCustomerList() {
        dropdownAnimation.performAnimation()
    }

    override fun initSystemMenuItemsAdapter(systemMenuAdapterDelegate: SystemMenuAdapterDelegate, locale: Locale) {
        systemMenu.initSystemMenuItemsAdapter(systemMenuAdapterDelegate, locale)
    }

    override fun notifyDataSetChangedSystemMenu() {
        systemMenu.notifyDataSetChangedSystemMenu()
    }

    override fun updateSystemMenuItem(position: Int) {
        systemMenu.updateSystemMenuItem(position)
    }

    fun hideCustomerList(animate: Boolean) {
        // Does nothing while the dropdown is closed. When animate is true it calls
        // performAnimation, the same call toggleCustomerList makes; otherwise hide() closes it at
        // once.
        if (dropdownAnimation.isDropdownShowing()) {
            if (animate) {
                dropdownAnimation.performAnimation()
            } else {
                dropdownAnimation.hide()
            }
        }
    }

    fun refreshCustomerButtonBranding(brandingColor: Int, textColor: Int) {
        // Skipped after onDestroyView, when the button has been cleared.
        if(customerButton != null) {
            customerButton?.setBackgroundColor(brandingColor)
            customerAccountName.setTextColor(textColor)
            customerButtonGlyph.setColorFilter(textColor)
        }
    }

    fun isDropdownShowing(): Boolean {
        return dropdownAnimation.isDropdownShowing()
    }

    override fun updateViewModel(viewModel: SystemSelectionMenuViewModel) {
        systemMenu.updateViewModel(viewModel)
    }

    /**
     * The list of systems after a search, shown the same way.
     */
    fun filteredViewModel(viewModel: SystemSelectionMenuViewModel) {
        systemMenu.updateViewModel(viewModel)
    }

    /**
     * After a search the list holds only the matches, so the first one is at the top.
     */
    fun scrollToFirstHighlighted() {
        // The container is searched rather than looked up by id, so the first RecyclerView at any
        // depth inside it is scrolled. If none is found, nothing happens.
        findRecyclerView(dynamicView.findViewById(R.id.customer_menu_recycler_container))?.scrollToPosition(0)
    }

    fun scrollToTop() {
        dynamicView.findViewById<RecyclerView>(R.id.feature_menu_recycler_view).scrollToPosition(0)
    }

    /**
     * Searches depth-first: the view itself, then each child in index order, returning the first
     * match. For a LinearLayout holding a TextView and a FrameLayout that wraps a RecyclerView,
     * the TextView yields null and the search returns the nested RecyclerView.
     */
    private fun findRecyclerView(view: View): RecyclerView? {
        if (view is RecyclerView) {
            return view
        }
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) {
                findRecyclerView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    /**
     * The views go with the fragment's view; the button's listener holds the presenter.
     */
    fun onDestroyView() {
        // The lateinit views are kept; only the button and its listener are released.
        customerButton?.setOnClickListener(null)
        customerButton = null
    }

    override fun setAccessibilityForMenu(backupMode: Boolean) {
        systemMenu.setAccessibilityForMenu(backupMode)
    }

    override fun getFeatureMenuItems(shouldUseFeatureGroups : Boolean, screenViewIndex: Int, menuPageSize: Int, listener: FeatureMenuItemClickListener): List<FeatureMenuItem> {
        // The group builder gets no menuDesign; the plain builder takes it along with a MenuTheme
        // whose third value is 0. Both builders need dynamicView, so onCreateView must come first.
        return if (shouldUseFeatureGroups) {
            SystemGroupFeatureMenuBuilder(dynamicView.context, screenViewIndex, menuPageSize, listener).buildFeatureMenuItems()
        } else {
            FeatureMenuBuilder(dynamicView.context, listener, MenuTheme(screenViewIndex, menuPageSize, 0), menuDesign).buildFeatureMenuItems()
        }
    }

    override fun initFeatureMenuItemsAdapter(featureMenuAdapterDelegate: FeatureMenuAdapterDelegate) {
        systemMenu.initFeatureMenuItemsAdapter(featureMenuAdapterDelegate)
    }

    override fun notifyDataSetChangedFeatureMenu() {
        systemMenu.notifyDataSetChangedFeatureMenu()
    }

    override fun updateFeatureMenuItems() {
        systemMenu.updateFeatureMenuItems()
    }

    override fun clearSearchText() {
        systemMenu.clearSearchText()
    }

    fun showOverLay() {
        overlay.visibility = View.VISIBLE
    }

    fun hideOverlay() {
        overlay.visibility = View.GONE
    }

    override fun showSystemMenuSearchBar() {
        systemMenu.showSystemMenuSearchBar()
    }

    override fun switchSystem(int: Int, extraData: Bundle) {
        // Only logs: the system is not switched and extraData is ignored.
        AlarmLogger.r("switchSystem is not supported")
    }
}
