package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group.SystemsGroupItem

import eu.davidea.flexibleadapter.items.AbstractSectionableItem

/**
 * A base class for a subgroup item. Used just to force the header item type for the child item.
 */
abstract class BaseSubgroupItem<VH : RecyclerView.ViewHolder> internal constructor(header: SystemsGroupItem) : AbstractSectionableItem<VH, SystemsGroupItem>(header)
