/*
 * Recycler adapter for the feature menu that only chooses row layouts and holders. Item count,
 * view types and binding all come from FeatureMenuAdapterDelegate, so the type codes the delegate
 * returns must match the ones handled below.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R

class FeatureMenuItemAdapter(private val delegate: FeatureMenuAdapterDelegate)
    : RecyclerView.Adapter<FeatureMenuItemViewHolder>() {


    override fun getItemCount(): Int = delegate.getItemCountFeatureMenu()

    override fun getItemViewType(position: Int): Int = delegate.getItemViewTypeFeatureMenu(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureMenuItemViewHolder =
        when (viewType) {
            // Type 0 is a plain single-action row.
            0 ->
                FeatureMenuItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.sliding_menu_item, parent, false))

            // Type 2 gets the dual holder with a secondary icon. Any other code, for example 1,
            // falls through to the header layout with the base holder, so that layout still needs
            // the glyph and title ids the holder looks up.
            2 ->
                FeatureMenuItemDualViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.sliding_menu_item_dual, parent, false))
            else ->
                FeatureMenuItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.sliding_menu_header, parent, false))
        }


    override fun onBindViewHolder(holder: FeatureMenuItemViewHolder, position: Int) = delegate.onBindViewHolderFeatureMenu(holder, position)


}
