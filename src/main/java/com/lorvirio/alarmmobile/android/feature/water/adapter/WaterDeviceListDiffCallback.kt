package com.lorvirio.alarmmobile.android.feature.water.adapter

import androidx.recyclerview.widget.DiffUtil

/**
 * Compares two lists of water device rows: a row stands for the same device when the ids match,
 * and needs no rebinding when all its shown values are equal.
 */
class WaterDeviceListDiffCallback(
    private val oldList: List<WaterDeviceListAdapterItem>,
    private val newList: List<WaterDeviceListAdapterItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
