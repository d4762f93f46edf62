/*
 * Builds a water card's footer from two views: a header tab with a glyph and an optional count
 * badge, and a content view holding a RecyclerView of water device items. The init block inflates
 * both layouts and wires the list and its adapter, so every lateinit field is set before any
 * method can run. showItems diffs the adapter's current list against the new one, stores the new
 * list, then sends the changes. activateHeader and deactivateHeader announce the new state and
 * swap the TalkBack action hint between hide and show.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListAdapterItem
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListDiffCallback
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterV2DeviceRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.util.setTalkBackActionDescription
import com.lorvirio.alarmmobile.android.util.setTint
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.CardFooter
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator
import com.lorvirio.alarmmobile.android.view.NestedLinearLayoutManager

class WaterV2CardFooter(footerHeaderLayout: ViewGroup, footerContentLayout: ViewGroup) : CardFooter {

    private val context: Context = footerHeaderLayout.context
    private lateinit var cardFooterHeaderTab: View
    private lateinit var cardFooterHeaderGlyph: ImageView
    private lateinit var cardFooterHeaderCount: TextView
    private lateinit var cardFooterContent: View
    private lateinit var waterDeviceRecyclerView: RecyclerView
    private lateinit var waterDeviceRecyclerViewAdapter: WaterV2DeviceRecyclerViewAdapter

    override fun getContent(): View =
            cardFooterContent

    override fun getHeader(): View =
            cardFooterHeaderTab

    /**
     * The footer can be opened whatever it holds, even when the device list is empty.
     */
    override fun canOpen(): Boolean {
        return true
    }

    override fun onOpen() {
        // Nothing
    }

    init {
        // footer header
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false: the parent only supplies layout params, and the tab is handed out
        // through getHeader instead of being added here.
        cardFooterHeaderTab = inflater.inflate(R.layout.card_water_v2_footer_tab_layout, footerHeaderLayout, false)
        cardFooterHeaderGlyph = cardFooterHeaderTab.findViewById(R.id.water_v2_footer_header_glyph)
        cardFooterHeaderCount = cardFooterHeaderTab.findViewById(R.id.water_v2_footer_header_count)

        cardFooterHeaderTab.contentDescription = context.getString(R.string.accessibility_water_status)
        // The first hint offers to display the status, the same hint deactivateHeader sets back,
        // so the tab starts in its closed state.
        var talkbackActionDescription = context.getString(R.string.accessibility_water_display_status)
        setTalkBackActionDescription(cardFooterHeaderTab, talkbackActionDescription)



        // footer content
        cardFooterContent = inflater.inflate(R.layout.card_water_v2_footer_content_layout, footerContentLayout, false)
        waterDeviceRecyclerView = cardFooterContent.findViewById(R.id.water_v2_footer_recycler_view)
        waterDeviceRecyclerView.layoutManager = NestedLinearLayoutManager(context)
        waterDeviceRecyclerView.isNestedScrollingEnabled = false
        waterDeviceRecyclerView.addItemDecoration(ListDividerDecorator(context))

        // A single adapter lives for the footer's lifetime; showItems replaces its list in place
        // instead of creating a new adapter.
        waterDeviceRecyclerViewAdapter = WaterV2DeviceRecyclerViewAdapter()
        waterDeviceRecyclerView.adapter = waterDeviceRecyclerViewAdapter
    }

    override fun activateHeader() {
        // The shown state is announced first, then the hint changes to hide, so the next action
        // TalkBack offers is always the opposite of the current state.
        cardFooterHeaderTab.announceForAccessibility(cardFooterHeaderTab.getContext().getString(R.string.accessibility_water_status_displayed))

        val talkbackActionDescription = context.getString(R.string.accessibility_water_hide_status)
        setTalkBackActionDescription(cardFooterHeaderTab, talkbackActionDescription)
    }

    override fun deactivateHeader() {
        cardFooterHeaderTab.announceForAccessibility(cardFooterHeaderTab.getContext().getString(R.string.accessibility_water_status_hidden))

        val talkbackActionDescription = context.getString(R.string.accessibility_water_display_status)
        setTalkBackActionDescription(cardFooterHeaderTab, talkbackActionDescription)
    }

    fun showItems(items: List<WaterDeviceListAdapterItem>) {
        // The diff must be computed before the adapter's items are replaced, because the old list
        // is read from the adapter itself.
        val diffResult = DiffUtil.calculateDiff(WaterDeviceListDiffCallback(waterDeviceRecyclerViewAdapter.items, items))

        // The new list is stored before the updates are sent, so the adapter already reports the
        // new items and count when the change notifications arrive.
        waterDeviceRecyclerViewAdapter.items = items
        diffResult.dispatchUpdatesTo(waterDeviceRecyclerViewAdapter)
    }

    fun setFooterHeaderGlyph(glyph: Int) {
        cardFooterHeaderGlyph.setTint(glyph)
    }

    fun showFooterHeaderCount(count: Int) {
        // Each call makes the badge visible again, which undoes an earlier hideFooterHeaderCount.
        cardFooterHeaderCount.setVisibilityVisibleOrGone(true)

        cardFooterHeaderCount.text = count.toString()
        // The content description wraps the count in a localized sentence, so TalkBack reads a
        // phrase rather than a bare number.
        cardFooterHeaderCount.contentDescription = context.getString(R.string.accessibility_active_sensors_count, count)
    }

    fun hideFooterHeaderCount() {
        // Only visibility changes here; the last text and description stay until the next
        // showFooterHeaderCount.
        cardFooterHeaderCount.setVisibilityVisibleOrGone(false)
    }
}
