/*
 * Wraps one reader item in a card-style SimpleDeviceView and keeps it in sync through a
 * DevicePresentableStateAdapter. The adapter owns the binding between item and view. This class
 * exposes the view, id and name through that adapter and forwards new items to it on refresh.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.common

import android.content.Context
import android.view.View

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable
import com.lorvirio.alarmmobile.android.listener.CardClickListener
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView

class ReaderPagerPage<P : OpenCloseDevicePresentable<ReaderItem, BaseResourcesCollection<*>>>(context: Context?, readerItem: P,
                                                                                              cardClickListener: CardClickListener<Int>) {

    private val view = SimpleDeviceView(context, SimpleDeviceView.ViewStyle.CARD)

    private val readerStateAdapter : DevicePresentableStateAdapter<SimpleDeviceView, P, Int> = DevicePresentableStateAdapter(view, readerItem)

    val page: View
        get() = view

    val deviceId: Int
        get() = readerStateAdapter.deviceId

    val name: CharSequence
        get() = readerStateAdapter.deviceName

    /**
     * The click listener is attached only if the item reports enabled at construction. refresh
     * does not revisit this, so a later change in enabled state leaves the listener as it was.
     */
    init {
        if(readerStateAdapter.isEnabled) {
            readerStateAdapter.setCardClickListener(cardClickListener)
        }

        readerStateAdapter.updateView()
    }

    fun refresh(readerItem: P) {
        // Replaces the bound item and redraws the same view, so the pager keeps one view per page
        // across refreshes.
        readerStateAdapter.setItemAndUpdate(readerItem)
    }


}
