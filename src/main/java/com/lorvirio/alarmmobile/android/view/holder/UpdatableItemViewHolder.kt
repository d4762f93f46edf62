/*
 * Base RecyclerView holder for items rebuilt from an UpdatablePresentable. Subclasses keep the
 * bound item in presentable and accept click and drag-start callbacks.
 */
package com.lorvirio.alarmmobile.android.view.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.view.UpdatablePresentable

abstract class UpdatableItemViewHolder<P : UpdatablePresentable>(view: View)
    : RecyclerView.ViewHolder(view), UpdatableViewHolder<P> {

    /**
     * As a lateinit property, reading it before assignment throws.
     */
    protected lateinit var presentable: P

    abstract fun setOnClickListener(onClickListener: (P) -> Unit)

    abstract fun setOnStartDragListener(onStartDragListener: (RecyclerView.ViewHolder) -> Unit)

}
